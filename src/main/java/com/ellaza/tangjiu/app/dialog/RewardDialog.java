/*
 * A dialog pinned to the top of the screen and 0.9 of its width. It shows a message over a reward
 * image and a submit area whose click goes to the caller's listener. No view here dismisses, so
 * that listener closes the dialog when needed, unless the user backs out with the back key.
 */
package com.ellaza.tangjiu.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.util.ScreenUtil;

public class RewardDialog extends Dialog {
	private TextView contentTxt;
	private RelativeLayout Btn_submit;

	public RewardDialog(Context context) {
		super(context, R.style.ConfirmDialogStyle);
		initViews();
	}

	private void initViews() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_reward, null);
		setContentView(v);
		setCancelable(true);
		Window dlgWin = getWindow();
		dlgWin.setGravity(Gravity.TOP);
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		int w = (int) ((ScreenUtil.getScreenWidth(getContext())) * 0.9);
		lp.width = w;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dlgWin.setAttributes(lp);

		contentTxt = (TextView) findViewById(R.id.TextView_item_content);
		// The drawable is decoded only to read its height. The message's top margin is 39/67 of
		// it, so a 670 px tall image pushes the text down 390 px.
		Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.img_reward);
		int height = bitmap.getHeight()*39 / 67;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, height, 0, 0);
		// New RelativeLayout params replace any rules the layout file gave this view, leaving only
		// full width, wrapped height and the computed top margin.
		contentTxt.setLayoutParams(params);

		Btn_submit = (RelativeLayout) findViewById(R.id.Btn_submit);
	}

	public void setMsg(String msg) {
		contentTxt.setText(msg);
	}

	public void setOnSubmitClickListener(View.OnClickListener onClickListener) {
		Btn_submit.setOnClickListener(onClickListener);
	}
}
