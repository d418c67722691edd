/*
 * Shows a non-cancelable update prompt with a message and two buttons, and resizes the inflated
 * layout each time the message is set. Callers can hide the later button with isConstraint and
 * attach listeners for both buttons.
 */
package com.ellaza.tangjiu.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.util.TextUtil;

public class UpdateDialog extends Dialog {

	private Context mContext;
	private View dialogView;
	private TextView MessageTxt;
	private View LaterBtn;
	private View PromptlyBtn;
	private View ViewLine;

	public UpdateDialog(Context context) {
		super(context, R.style.UpdateDialog);
		this.mContext = context;
		dialogView = LayoutInflater.from(mContext).inflate(R.layout.view_dialog_update, null);
		setContentView(dialogView);
		MessageTxt = (TextView) findViewById(R.id.MessageTxt);
		LaterBtn = findViewById(R.id.LaterBtn);
		PromptlyBtn = findViewById(R.id.PromptlyBtn);

		// With cancel disabled, back presses and outside touches do not close the dialog, so only
		// the button listeners can close it.
		setCancelable(false);
	}
	
	public void isConstraint(boolean isFlag)
	{
		// Passing true hides the later button, so the user is left with only the prompt button.
		LaterBtn.setVisibility(isFlag ? View.GONE : View.VISIBLE);
	}

	public void setMessageTxt(String Message) {
		MessageTxt.setText(Message);

		// Width is the screen width minus twice getPixel(60); for example, 1080 minus 2×180 gives
		// 720.
		int Width = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 60) * 2;

		int Height = 0 ;
		// An empty message gives a short box (720/3 = 240); otherwise the box is taller than wide
		// (720*100/70 = 1028 with integer division).
		if(TextUtil.isEmpty(Message))
		{
			Height = Width / 3;
		}else{
			Height = Width*100/70;
		}
		dialogView.setLayoutParams(new FrameLayout.LayoutParams(Width, Height));
	}


	/**
	 * A null listener for either button is replaced by one that only dismisses the dialog.
	 */
	public void setBtnClick(View.OnClickListener LaterBtnClick, View.OnClickListener PromptlyBtnClick) {
		LaterBtn.setOnClickListener(LaterBtnClick == null ? new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		} : LaterBtnClick);
		PromptlyBtn.setOnClickListener(PromptlyBtnClick == null ? new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		} : PromptlyBtnClick);
	}
}
