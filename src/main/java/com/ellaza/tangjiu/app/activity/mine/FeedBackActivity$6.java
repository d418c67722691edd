package com.ellaza.tangjiu.app.activity.mine;

import android.content.DialogInterface;

class FeedBackActivity$6 implements DialogInterface.OnClickListener {
	final FeedBackActivity activity;

	FeedBackActivity$6(FeedBackActivity activity) {
		this.activity = activity;
	}

	/**
	 * Keeps the activity but does nothing when clicked.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
