/*
 * Drives a category list in which exactly one row index is marked as selected. The selected row
 * shows its tip view, dark text and a white background. The other rows hide the tip with
 * INVISIBLE, so its space is kept, and use grey text on light grey. setSelectIdex changes the
 * index and redraws the list through notifyDataSetChanged.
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
import com.ellaza.tangjiu.app.bean.StoreCateBean;
import com.ellaza.tangjiu.app.util.ScreenUtil;

import java.util.List;

/**
 * 
 * 商品详情 分类 adapter
 * 
 */
public class StoreCateAdapter extends BaseAdapter {
	private Context mContext;
	private List<StoreCateBean> mData;
	/**
	 * Starts at 0, so the first row is selected at the start. The index is not range-checked, and
	 * a value outside the list simply leaves no row highlighted.
	 */
	private int selectIdex = 0;
	private AbsListView.LayoutParams llp, lp;

	private int w;

	public StoreCateAdapter(Context mContext, List<StoreCateBean> mData) {
		this.mContext = mContext;
		this.mData = mData;

		// w is two sevenths of the screen width, so 308 on a 1080-pixel screen. llp is narrower
		// than lp by ScreenUtil.getPixel(mContext, 1).
		w = ScreenUtil.getScreenWidth(mContext) * 2 / 7;

		lp = new AbsListView.LayoutParams(w, AbsListView.LayoutParams.WRAP_CONTENT);
		llp = new AbsListView.LayoutParams(w - ScreenUtil.getPixel(mContext, 1),
				AbsListView.LayoutParams.WRAP_CONTENT);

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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_storecate_item, null);
			vh = new ViewHolder();
			vh.tiTxt = (TextView) convertView.findViewById(R.id.tiTxt);
			vh.img = convertView.findViewById(R.id.tipView);
			vh.wholeView = (LinearLayout) convertView.findViewById(R.id.wholeView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		StoreCateBean bean = mData.get(position);

		if (bean != null) {
			vh.tiTxt.setText(bean.getName());

			// Both branches set the visibility, text colour and background, so a recycled row
			// never keeps the styling of its previous position.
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

	/**
	 * Any caller can move the highlight, and the whole list rebinds afterwards.
	 */
	public void setSelectIdex(int idex) {
		selectIdex = idex;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView tiTxt;
		View img;
		LinearLayout wholeView;
		
	}

}
