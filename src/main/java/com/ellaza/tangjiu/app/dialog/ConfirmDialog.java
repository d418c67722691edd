/*
 * Shows a title, a message and two buttons in a dialog window 0.9 of the screen wide, for example
 * 972 px on a 1080 px screen, with its height wrapping the content. The cancel button always
 * dismisses the dialog. The confirm button does nothing until a listener is given through
 * setOnSubmitListener, and that listener must call dismiss itself if the dialog should close.
 * Setters change the texts after construction.
 */
package com.ellaza.tangjiu.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.util.ScreenUtil;

public class ConfirmDialog extends Dialog {

    private TextView tiTxt;
    private TextView conTxt;
    private TextView cancelBtn;
    private TextView callBtn;
    private TextView okBtn;

    public ConfirmDialog(Context context) {
        super(context, R.style.ConfirmDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm,
                null);
        this.setContentView(view);
        // The back key can close the dialog, and when it does neither button's listener runs.
        setCancelable(true);
        Window dlgWin = getWindow();
        WindowManager.LayoutParams lp = dlgWin.getAttributes();

        int w = (int) ((ScreenUtil.getScreenWidth(context)) * 0.9);
        lp.width = w;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dlgWin.setAttributes(lp);

        callBtn = (TextView) view.findViewById(R.id.Btn_YES);
        cancelBtn = (TextView) view.findViewById(R.id.Btn_CANCEL);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        conTxt = (TextView) view.findViewById(R.id.TextView_msg);
        tiTxt = (TextView) view.findViewById(R.id.TextView_title_confirm);
		// Looks up the same Btn_YES view as callBtn, through the dialog's content view, so
		// setPositiveBtn relabels the button whose click setOnSubmitListener controls.
		okBtn = (TextView) findViewById(R.id.Btn_YES);
    }

    public void setOnSubmitListener(View.OnClickListener btnOnClickListener) {
        callBtn.setOnClickListener(btnOnClickListener);
    }

    public void setContent(String con) {
        conTxt.setText(con);
    }

    public void setTitle(String ti) {
        tiTxt.setText(ti);
    }

    public void setPositiveBtn(String text) {
		okBtn.setText(text);
	}
}
