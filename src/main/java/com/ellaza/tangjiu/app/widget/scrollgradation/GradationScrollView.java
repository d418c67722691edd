package com.ellaza.tangjiu.app.widget.scrollgradation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The upper page of the product detail, inside a ScrollViewContainer.
 */
public class GradationScrollView extends ScrollView {

	public GradationScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
