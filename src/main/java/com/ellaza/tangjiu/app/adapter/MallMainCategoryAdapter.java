/*
 * Shows the top-level mall categories as rows with exactly one highlighted position. selectIdex
 * holds that position and starts at 0, so the first category is highlighted initially.
 * setSelectIdex changes it and calls notifyDataSetChanged, so the visible rows rebind and the
 * marker view, text colour and background move to the new row.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.MallCategory;
import com.ellaza.tangjiu.app.util.ScreenUtil;

import java.util.List;

/**
 * 商城首页分类适配器
 */
public class MallMainCategoryAdapter extends BaseAdapter {
	private Context mContext;
	private List<MallCategory> mData;
	private int selectIdex = 0;
	private int w;
	private AbsListView.LayoutParams lp;
	private AbsListView.LayoutParams llp;

	public MallMainCategoryAdapter(Context context, List<MallCategory> list) {
		mContext = context;
		mData = list;
		// The multiplication runs before the integer division. A 1080 px screen gives 2160 / 7 =
		// 308 px; llp is narrower by ScreenUtil.getPixel(mContext, 1).
		w = ScreenUtil.getScreenWidth(mContext) * 2 / 7;
		lp = new AbsListView.LayoutParams(w, AbsListView.LayoutParams.WRAP_CONTENT);
		llp = new AbsListView.LayoutParams(w - ScreenUtil.getPixel(mContext, 1), AbsListView.LayoutParams.WRAP_CONTENT);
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
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_storecate_item, null);
			vh = new ViewHolder();
			vh.tiTxt = (TextView) convertView.findViewById(R.id.tiTxt);
			vh.img = convertView.findViewById(R.id.tipView);
			vh.wholeView = (LinearLayout) convertView.findViewById(R.id.wholeView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		MallCategory bean = mData.get(position);

		// A null entry skips binding, so a recycled row keeps the text and colours from its
		// previous use.
		if (bean != null) {
			vh.tiTxt.setText(bean.getName());
			// Both branches set the marker visibility, text colour and background, so a recycled
			// row never keeps the highlight of another position. INVISIBLE keeps the marker's
			// space, so the text does not shift.
			if (selectIdex == position) {
				vh.img.setVisibility(View.VISIBLE);
				vh.tiTxt.setTextColor(Color.parseColor("#333333"));
				vh.wholeView.setBackgroundColor(Color.parseColor("#ffffff"));
			} else {
				vh.img.setVisibility(View.INVISIBLE);
				vh.tiTxt.setTextColor(Color.parseColor("#A7A7A7"));
				vh.wholeView.setBackgroundColor(Color.parseColor("#f8f8f8"));
			}
		}
		return convertView;
	}

	public void setSelectIdex(int idex) {
		selectIdex = idex;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		LinearLayout wholeView;
		TextView tiTxt;
		View img;
	}

}
