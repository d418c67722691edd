package com.ellaza.tangjiu.app.adapter;

import android.content.Context;

import java.util.List;

/**
 * Detail pictures of a product, one URL per row, shown as on the point mall detail.
 */
public class ProDedetailImgListAdapter extends PointMallDetailImageListAdapter {

	public ProDedetailImgListAdapter(Context context, List<String> data) {
		super(context, data);
	}
}
