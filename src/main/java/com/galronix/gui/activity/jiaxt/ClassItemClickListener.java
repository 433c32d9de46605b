/*
 * Handles a tap in the account popup list. An entry with key "-5" opens ChildAddActivity and one
 * with key "-6" opens ClassAddActivity. Any other entry becomes the current account and is shown.
 * In every case the popup is then dismissed if it is showing.
 */
package com.galronix.gui.activity.jiaxt;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galronix.gui.activity.login.ChildAddActivity;
import com.galronix.gui.activity.login.ClassAddActivity;
import com.galronix.model.entity.LabeledItem;

final class ClassItemClickListener implements AdapterView.OnItemClickListener {
    private HomeSchoollExchangeActivity activity;

    ClassItemClickListener(HomeSchoollExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LabeledItem item = (LabeledItem)activity.accountList.get(position);
        if(item.key.equals("-5"))
        {
            activity.startActivity(new Intent(activity.getActivity(), ChildAddActivity.class));
        }
        else if(item.key.equals("-6"))
        {
            Intent intent = new Intent(activity.getActivity(), ClassAddActivity.class);
            intent.putExtra("home_add_class","home_add_class");
            activity.startActivity(intent);
        }
        else
        {
	        // Both the fragment's field and the application's copy are set, because onResume reads
	        // the current account back from the application.
	        activity.currentAccount = item;
	        activity.app.setCurrentAccount(item);
	        activity.showAccount(item);
        }
		if (activity.popupWindow != null && activity.popupWindow.isShowing())
			activity.popupWindow.dismiss();
    }
}
