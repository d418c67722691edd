/*
 * Shows a dialog with no title bar that offers two photo sources: the album or the camera. The
 * tapped choice goes to PickCallBack and the dialog then dismisses itself. A callback must be set
 * before the dialog is shown, because onClick calls it without checking it for null.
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

public class PickPhotoDialog extends Dialog implements OnClickListener {

	private TextView tvTitle;

	public interface PickCallBack {
		public void pickFromAlbum();

		public void pickFromCamera();
	}

	PickCallBack callBack;

	public PickPhotoDialog(Context context) {
		super(context);

		// This has to come before setContentView, since window features cannot be requested after
		// the content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_pick_photo, null);
		view.findViewById(R.id.ll_dialog_pickFromAlbum).setOnClickListener(this);
		view.findViewById(R.id.ll_dialog_pickFromCamera).setOnClickListener(this);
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

		// Both branches fall through to dismiss, so the dialog closes after whichever callback
		// ran.
		if (v.getId() == R.id.ll_dialog_pickFromAlbum) {
			callBack.pickFromAlbum();
		} else if (v.getId() == R.id.ll_dialog_pickFromCamera) {
			callBack.pickFromCamera();
		}
		dismiss();

	}
}
