/*
 * Alert dialog showing one message in the view_tips_loading layout; the text is applied once in
 * onCreate, so it must be given to the constructor.
 */
package com.galronix.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.galronix.gui.activity.R;

public final class LoadingDialog extends AlertDialog {

    private TextView messageView;

    private String message = null;

    public LoadingDialog(Context context) {
        super(context);
        this.message = "";
    }

    public LoadingDialog(Context context, String message) {
        super(context);
        this.message = message;
        // Only this constructor blocks back-key cancelling; onCreate blocks outside-touch
        // cancelling for both.
        this.setCancelable(false);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置全局提示框的内容
        this.setContentView(R.layout.view_tips_loading);
        messageView = (TextView) this.findViewById(R.id.tips_loading_msg);
        messageView.setText(this.message);
        this.setCanceledOnTouchOutside(false);
    }

}
