/*
 * An alert dialog three quarters of the screen wide and centered, with a title, a message, an
 * optional header image and either one ok button or a two-button row. setBtns and setTwoBtnOut
 * switch between these layouts, each hiding the other, so the last one called wins. Button clicks
 * reach only the listeners set through their setters, and no view here dismisses, so those
 * listeners close the dialog themselves. A second constructor takes a caller's style instead of
 * ImageSelectDialog, and both run the same setup.
 */
package com.ellaza.tangjiu.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.util.ScreenUtil;

public class MyDialog extends Dialog {
	private TextView tv_title;
	private TextView tv_msg;

	private TextView tv_ok;
	private TextView tv_true;
	private TextView tv_false;

	private LinearLayout ll_two_Btn;
	private ImageView imageview_title;

	public MyDialog(Context context) {
		super(context, R.style.ImageSelectDialog);
		initViews();
	}

	public MyDialog(Context context, int style) {
		super(context, style);
		initViews();
	}

	private void initViews() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_alert_login_success, null);
		setContentView(v);
		setCancelable(true);
		Window dlgWin = getWindow();
		dlgWin.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		// Integer math multiplies first: 1080 * 3 / 4 = 810 px wide, with height wrapping the
		// content.
		int w = ScreenUtil.getScreenWidth(getContext()) * 3 / 4;
		lp.width = w;
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		dlgWin.setAttributes(lp);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		tv_true = (TextView) findViewById(R.id.tv_true);
		tv_false = (TextView) findViewById(R.id.tv_false);
		ll_two_Btn = (LinearLayout) findViewById(R.id.ll_two_Btn);
		imageview_title = (ImageView) findViewById(R.id.imageview_title);

	}

	/**
	 * Looks tv_ok up again by id; it is the same view that setBtns shows and labels.
	 */
	public void setOnOkClickListener(View.OnClickListener ok) {
		findViewById(R.id.tv_ok).setOnClickListener(ok);
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setMsg(String msg) {
		tv_msg.setText(msg);
	}

	/**
	 * Chooses the one-button layout. setTwoBtnOut instead shows the left and right buttons wired
	 * by setLeftOnOkClickListener and setRightOnOkClickListener.
	 */
	public void setBtns(String submit) {
		tv_ok.setVisibility(View.VISIBLE);
		ll_two_Btn.setVisibility(View.GONE);

		tv_ok.setText(submit);
	}

	/**
	 * 两个按钮
	 */
	public void setTwoBtnOut() {
		ll_two_Btn.setVisibility(View.VISIBLE);
		tv_ok.setVisibility(View.GONE);
	}

	public void setLeftOnOkClickListener(View.OnClickListener ok) {
		tv_true.setOnClickListener(ok);
	}

	public void setRightOnOkClickListener(View.OnClickListener canncel) {
		tv_false.setOnClickListener(canncel);
	}

	/**
	 * Resource id 0 hides the header image instead of loading it.
	 */
	public void setImage(int id) {
		if (id != 0) {
			imageview_title.setVisibility(View.VISIBLE);
			imageview_title.setImageResource(id);
		} else {
			imageview_title.setVisibility(View.GONE);
		}
	}

	/**
	 * The dialog starts cancelable; pass false to stop the back key from closing it.
	 */
	public void setMylogCancelable(boolean falg) {
		setCancelable(falg);
	}
}
