/*
 * Shows a dialog with no title bar and two choices, reports the tapped choice through
 * PickCallBack, and then closes itself. setCallBack has to be called before the user can tap,
 * because onClick calls the callback without checking it for null.
 */
package com.ellaza.tangjiu.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;

public class PickGenderDialog extends Dialog implements OnClickListener {

	private TextView tvTitle;

	public interface PickCallBack {
		public void pickMale();

		public void pickFemale();
	}

	PickCallBack callBack;

	public PickGenderDialog(Context context) {
		super(context);

		// This must be requested before setContentView, because Android refuses window features
		// once the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_pick_gender, null);
		view.findViewById(R.id.ll_dialog_pickMale).setOnClickListener(this);
		view.findViewById(R.id.ll_dialog_pickFemale).setOnClickListener(this);
		tvTitle = view.findViewById(R.id.tv_pickTitle);
		setContentView(view);

	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setCallBack(PickCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onClick(View v) {

		// Whichever of the two entries is tapped, the dialog is dismissed only after the callback
		// has returned.
		if (v.getId() == R.id.ll_dialog_pickMale) {
			callBack.pickMale();
		} else if (v.getId() == R.id.ll_dialog_pickFemale) {
			callBack.pickFemale();
		}
		dismiss();

	}
}
