/*
 * Dialog button handler that ends the publish activity with result code 1001 and an intent for
 * NewHworkDetailActivity carrying the activity's newEntity under the key "hwork_detail".
 */
package com.galronix.gui.activity.hwork;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

final class PublishSuccessDialogListener implements DialogInterface.OnClickListener {
	
	private NewHWorkPublishActivity activity;
	
	PublishSuccessDialogListener(NewHWorkPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity,
				NewHworkDetailActivity.class);
		Bundle bundle = new Bundle();
		// newEntity must be set before the dialog is clicked, and is passed as a Parcelable.
		bundle.putParcelable("hwork_detail", activity.newEntity);
		intent.putExtras(bundle);
		activity.setResult(1001, intent);
		activity.finish();
	}

}
