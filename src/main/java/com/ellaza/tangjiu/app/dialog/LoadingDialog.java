/*
 * A progress dialog whose message starts as "loading..." and can be replaced with setMessage; the
 * back key closes it.
 */
package com.ellaza.tangjiu.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;

public class LoadingDialog extends Dialog {
    private TextView txtMsg;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
        txtMsg = (TextView) view.findViewById(R.id.TextView_loading_dialog);
        // Only the LinearLayout found by R.id.layout becomes the content, stretched to match the
        // window in both directions.
        setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        txtMsg.setText("loading...");
        setCancelable(true);
    }

    public void setMessage(String msg) {
    	txtMsg.setText(msg);
    }
}
