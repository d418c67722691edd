/*
 * Builds a centered dialog 0.7 of the screen wide, for example 756 px on a 1080 px screen, with a
 * title, a message and a submit button. The dialog cannot be cancelled, so the back key does
 * nothing. No view here calls dismiss, so the only way out is whatever the listener passed to
 * setOnSubmitClickListener does. The title and message accept either a string resource id or a
 * literal string.
 */
package com.ellaza.tangjiu.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.util.ScreenUtil;

public class ConflictDialog extends Dialog {
	private TextView submitTxt;
	private TextView contentTxt;
	private TextView tiTxt;
	private TextView cancelTxt;

	public ConflictDialog(Context context) {
		super(context, R.style.ConfirmDialogStyle);
		initViews();
	}

	private void initViews() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_conflict, null);
		setContentView(v);
		setCancelable(false);
		Window dlgWin = getWindow();
		dlgWin.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		int w = (int) ((ScreenUtil.getScreenWidth(getContext())) * 0.7);
		lp.width = w;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dlgWin.setAttributes(lp);

		contentTxt = (TextView) findViewById(R.id.TextView_item_content);
		tiTxt=(TextView) findViewById(R.id.TextView_item_title);

		submitTxt = (TextView) findViewById(R.id.Btn_submit);
	}

	/**
	 * This overrides Dialog.setTitle, so a string resource id fills the layout's own title view
	 * instead of the window title.
	 */
	@Override
	public void setTitle(int resId) {
		tiTxt.setText(resId);
	}

	public void setMsg(int resId) {
		contentTxt.setText(resId);
	}
	
	public void setTitle(String title) {
		tiTxt.setText(title); 
	}

	public void setMsg(String msg) {
		contentTxt.setText(msg);
	}

	/**
	 * Looks up Btn_submit again by id instead of using submitTxt; both name the same view.
	 */
	public void setOnSubmitClickListener(View.OnClickListener onClickListener) {
		findViewById(R.id.Btn_submit).setOnClickListener(onClickListener);
	}

	
}
