/*
 * A single-button notice dialog 0.9 of the screen wide. Its confirm button calls the optional
 * OnDialogTipListener and then dismisses; with no listener it only dismisses. Closing with the
 * back key, allowed by setCancelable(true), skips the listener. The title, message and button
 * label are set after construction.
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

public class TipConfirmDialog extends Dialog {

	private TextView tiTxt;
	private TextView conTxt;
	private TextView okBtn;
	
	private OnDialogTipListener mListener;

	public TipConfirmDialog(Context context) {
		super(context, R.style.ConfirmDialogStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.ts_dialog_confirm_tip,
				null);
		this.setContentView(view);
		setCancelable(true);
		Window dlgWin = getWindow();
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		int w = (int) ((ScreenUtil.getScreenWidth(context)) * 0.9);
		lp.width = w;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dlgWin.setAttributes(lp);

		conTxt = (TextView) view.findViewById(R.id.TextView_msg);
		tiTxt = (TextView) view.findViewById(R.id.TextView_title_confirm);
		okBtn = (TextView) findViewById(R.id.Btn_YES);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener!=null) {
					mListener.onBtnClick();
				}
				dismiss();
			}
		});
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
	
	/**
	 * Called before the dialog dismisses itself, so during the call the dialog is still showing.
	 */
	public interface OnDialogTipListener {
		
		/** 确定*/
		void onBtnClick();
	}
	
	/**
	 * Replaces any earlier listener; null turns the callback off while the button still dismisses.
	 */
	public void setOnDialogTipListener(OnDialogTipListener listener) {
		this.mListener = listener;
	}
}
