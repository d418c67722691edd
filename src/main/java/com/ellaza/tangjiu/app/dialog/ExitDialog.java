/*
 * A non-cancelable dialog with a message and an exit button. The content size is recomputed each
 * time setMessageTxt runs; until then the content keeps the inflated layout's own size. Without a
 * listener the exit button only dismisses.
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

public class ExitDialog extends Dialog {
	private Context mContext;
	private View v;
	private View ExitBtn;
	private TextView MessageTxt;
	
	public ExitDialog(Context context) {
		super(context, R.style.UpdateDialog);
		mContext=context;
		v=LayoutInflater.from(mContext).inflate(R.layout.view_dialog_exit, null);
		setContentView(v);
		MessageTxt=(TextView)findViewById(R.id.MessageTxt);
		ExitBtn=findViewById(R.id.ExitBtn);
		setCancelable(false);
	}
	
	public void setMessageTxt(String message){
		MessageTxt.setText(message);
		// The width is the screen width minus twice what ScreenUtil.getPixel returns for 50; a
		// 1080 px screen and a value of 150 give 780.
		int w=ScreenUtil.getScreenWidth(mContext)-ScreenUtil.getPixel(mContext, 50)*2;
		int h;
		// An empty message gives a short box one third as tall as it is wide (780 gives 260).
		// Otherwise the box is slightly taller than wide: 780 * 100 / 97 = 804 after integer
		// division.
		if(TextUtil.isEmpty(message)){
			h=w/3;
		}else{
			h=(w*100)/97;
		}
		
		v.setLayoutParams(new FrameLayout.LayoutParams(w, h));
	}
	
	public void setBtnClick(View.OnClickListener listener){
		// A null listener is replaced by a default one that dismisses, so the button always does
		// something.
		ExitBtn.setOnClickListener(listener==null?new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		}:listener);
	}
}
