/*
 * Binds a list of MallCategory to cells of item_mall_subcategory_grid, each showing the category's
 * name. The list is held as given, so count, items and position ids follow it directly.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.MallCategory;

import java.util.List;

/**
 * One cell per subcategory name, for the grid in each row of MallSubCategoryListAdapter.
 */
public class MallSubCategoryGridAdapter extends BaseAdapter {
	private Context mContext;
	private List<MallCategory> mData;

	public MallSubCategoryGridAdapter(Context context, List<MallCategory> list) {
		mContext = context;
		mData = list;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvName;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mall_subcategory_grid, null);
			tvName = (TextView) convertView.findViewById(R.id.tv_subCategory_name);
			// With one view per cell the TextView itself is the tag, taking the place of a holder;
			// a reused cell is bound by casting the tag back.
			convertView.setTag(tvName);
		} else {
			tvName = (TextView) convertView.getTag();
		}
		tvName.setText(mData.get(position).getName());
		return convertView;
	}
}
