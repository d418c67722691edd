/*
 * A confirmation dialog 0.9 of the screen wide whose two buttons both report to one optional
 * OnDialogIdleListener and then dismiss. Cancel reports 0 and confirm reports 1. The listener runs
 * before dismiss, and with no listener set the buttons just close the dialog. Only the buttons
 * reach the listener: the back key, allowed by setCancelable(true), closes the dialog without a
 * callback.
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

public class IdleConfirmDialog extends Dialog {

	private TextView tiTxt;
	private TextView conTxt;
	private TextView cancelBtn;
	private TextView okBtn;
	
	private OnDialogIdleListener mListener;

	public IdleConfirmDialog(Context context) {
		super(context, R.style.ConfirmDialogStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.ts_dialog_confirm_idle,
				null);
		this.setContentView(view);
		setCancelable(true);
		Window dlgWin = getWindow();
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		int w = (int) ((ScreenUtil.getScreenWidth(context)) * 0.9);
		lp.width = w;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dlgWin.setAttributes(lp);

		cancelBtn = (TextView) view.findViewById(R.id.Btn_CANCEL);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener!=null) {
					mListener.onBtnClick(0);
				}
				dismiss();
			}
		});
		conTxt = (TextView) view.findViewById(R.id.TextView_msg);
		tiTxt = (TextView) view.findViewById(R.id.TextView_title_confirm);
		okBtn = (TextView) findViewById(R.id.Btn_YES);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener!=null) {
					mListener.onBtnClick(1);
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
	 * Receives 0 for the cancel button and 1 for the confirm button; the dialog dismisses itself
	 * right after the call returns.
	 */
	public interface OnDialogIdleListener {
		
		/** 取消，确定*/
		void onBtnClick(int button);
	}
	
	/**
	 * Replaces any earlier listener; passing null stops the callbacks while the buttons still
	 * dismiss.
	 */
	public void setOnDialogIdleListener(OnDialogIdleListener listener) {
		this.mListener=listener;
	}
}
