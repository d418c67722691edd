/*
 * Lays out HomeCateGridBean titles as text cells, four to a row, and marks one position as
 * selected. selectID starts at 0, so the first cell is selected until setSelectID names another
 * one; that call rebinds the visible cells through notifyDataSetChanged. The type passed to the
 * constructor picks the blue background (0) or the red one (any other value) for every cell.
 */
package com.ellaza.tangjiu.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.HomeCateGridBean;
import com.ellaza.tangjiu.app.util.ScreenUtil;

import java.util.List;

public class HomeCateGridAdapter extends BaseAdapter {

	private List<HomeCateGridBean> mData;
	private Context mContext;
	private LinearLayout.LayoutParams lp;
	private AbsListView.LayoutParams lpa;
	private int w;
	private int selectID = 0;
	private int type=0;

	public HomeCateGridAdapter(Context mContext,
			List<HomeCateGridBean> mCatageGrideBeans,int type) {
		this.mContext = mContext;
		this.mData = mCatageGrideBeans;
		this.type=type;
		// Cell width is the screen width minus getPixel(44), split into four. For example, 1080 px
		// with getPixel returning 132 gives (1080 - 132) / 4 = 237.
		this.w = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(
				mContext, 44)) / 4;
		lp = new LinearLayout.LayoutParams(w,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lpa = new AbsListView.LayoutParams(lp);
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

	@SuppressLint("ResourceAsColor") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_blue_cate_item, null);
			convertView.setLayoutParams(lpa);
			vh = new ViewHolder();
			vh.tiTxt = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		HomeCateGridBean bean = mData.get(position);
		if (bean != null) {
			vh.tiTxt.setText(bean.getTitle());
			// Both branches set the selected state explicitly because a recycled cell may still
			// carry the state of the position it showed before. The background depends only on
			// type; selection is shown only through setSelected.
			if (selectID == position) {
				vh.tiTxt.setSelected(true);
				if (type==0) {
					vh.tiTxt.setBackgroundResource(R.drawable.home_cate_blue_btn);
				}else {
					vh.tiTxt.setBackgroundResource(R.drawable.home_cate_red_btn);
				}
			} else {
				vh.tiTxt.setSelected(false);
				if (type==0) {
					vh.tiTxt.setBackgroundResource(R.drawable.home_cate_blue_btn);
				}else {
					vh.tiTxt.setBackgroundResource(R.drawable.home_cate_red_btn);
				}
			}
		}

		return convertView;
	}

	/**
	 * Any index outside 0 to getCount() - 1, such as -1, leaves no cell selected.
	 */
	public void setSelectID(int idex) {
		this.selectID = idex;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView tiTxt;
	}

}
