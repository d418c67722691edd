/*
 * A centered image dialog with a close icon that dismisses it. setImage loads a URL with
 * ImageLoader's default display options, and setOnImageClickListener handles taps on the image.
 * The image height is fixed from the window width at construction, so the picture keeps one shape
 * whatever its source size.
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
import android.widget.RelativeLayout;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RecommendDialog extends Dialog {

	private ImageView img_content;

	public RecommendDialog(Context context) {
		super(context, R.style.ConfirmDialogStyle);
		initViews();
	}

	private void initViews() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_recommend, null);
		setContentView(v);
		setCancelable(true);
		Window dlgWin = getWindow();
		dlgWin.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		// The window is 22/34 of the screen wide: 1080 * 22 / 34 = 698 px after integer division.
		int w = ScreenUtil.getScreenWidth(getContext()) * 22 / 34;
		lp.width = w;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dlgWin.setAttributes(lp);
		img_content = (ImageView) findViewById(R.id.img_content);
		// Keeps a 128:167 width-to-height ratio against the window width computed above, so 698 px
		// wide gives 698 * 167 / 128 = 910 px tall.
		int height = w * 167 / 128;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		img_content.setLayoutParams(params);

		findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setImage(String url) {
		ImageLoader.getInstance().displayImage(url, img_content);
	}

	public void setOnImageClickListener(View.OnClickListener onClickListener) {
		img_content.setOnClickListener(onClickListener);
	}
}
