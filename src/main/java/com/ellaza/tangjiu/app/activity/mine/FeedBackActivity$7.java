package com.ellaza.tangjiu.app.activity.mine;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.ellaza.tangjiu.app.R;

class FeedBackActivity$7 implements DialogInterface.OnClickListener {
	final FeedBackActivity activity;
	final ImageView imageView;

	FeedBackActivity$7(FeedBackActivity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Clears the slot's tag and image, which makes it an empty slot again.
		this.activity.linearLayout.removeView(this.imageView);
		this.imageView.setTag(null);
		this.imageView.setImageResource(R.drawable.feedback_upload);
		// 最后一个子控件已有图片时，把当前控件作为添加按钮放回末尾
		int count = this.activity.linearLayout.getChildCount();
		// The view is added back only when the last child holds an image, so the row never ends
		// with two empty slots.
		if (count > 1) {
			View lastView = this.activity.linearLayout.getChildAt(count - 1);
			if (lastView.getTag() != null)
				this.activity.linearLayout.addView(this.imageView);
		}
	}
}
