/*
 * Shows an image loaded from a URL in a dialog 0.7 of the screen wide, with a close icon that
 * dismisses it. The constructor fixes the image view's sizing and the Universal Image Loader
 * display options once. setAdSource then loads a URL into the view using those options, and
 * setLaunchImageClick decides what a tap on the image does. The ImageLoader singleton must already
 * be initialised with a configuration before setAdSource runs.
 */
package com.ellaza.tangjiu.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class LaunchAdDialog extends Dialog {

	private ImageView launchImg;
	private ImageView closeImg;
	private DisplayImageOptions options;
	
	public LaunchAdDialog(Context context) {
		super(context, R.style.ConfirmDialogStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.ts_dialog_launch_ad,
				null);
		this.setContentView(view);
		setCancelable(true);
		
		// 图片显示设置
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.image_loading)
				.showImageOnLoading(R.drawable.image_loading)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565) 
                .cacheInMemory(true).showImageOnFail(R.drawable.image_loading)  
                .cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300, true, false, false)).build();
		
		// Window width is 0.7 of the screen, for example 756 px on a 1080 px screen, with height
		// wrapping the image.
		Window dlgWin = getWindow();
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		int w = (int) ((ScreenUtil.getScreenWidth(context)) * 0.7);
		lp.width = w;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dlgWin.setAttributes(lp);
		
		launchImg=(ImageView)view.findViewById(R.id.launchAdImg);
		LinearLayout.LayoutParams imglp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		launchImg.setLayoutParams(imglp);
		launchImg.setLayoutParams(imglp);
		// setMaxWidth and setMaxHeight only take effect with adjustViewBounds on. The view then
		// follows the image's aspect ratio within a cap of one screen width across and five screen
		// widths down.
		launchImg.setAdjustViewBounds(true);
		launchImg.setScaleType(ImageView.ScaleType.FIT_XY);
		launchImg.setMaxWidth(ScreenUtil.getScreenWidth(context));
		launchImg.setMaxHeight(ScreenUtil.getScreenWidth(context)*5);
		
		closeImg=(ImageView)view.findViewById(R.id.launchCloseImg);
		closeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * 展示图片
	 * @param url
	 */
	public void setAdSource(String url){
		// Uses the constructor's options. The loading drawable is shown for an empty URL, while
		// loading and on failure. Bitmaps are cached in memory and on disk, and fade in over 300
		// ms only when fetched from the network.
		ImageLoader.getInstance().displayImage(url, launchImg, options);
	}
	
	/**
	 * 点击跳转
	 * @param listener
	 */
	public void setLaunchImageClick(View.OnClickListener listener){
		// The listener replaces any earlier one and is not wrapped, so it must dismiss the dialog
		// itself if that is wanted.
		launchImg.setOnClickListener(listener);
	}
}
