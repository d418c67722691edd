/*
 * Lists mall categories, each row a heading followed by a NoScrollGridView of that category's
 * subcategories. Each bind gives the grid a new MallSubCategoryGridAdapter and click listener. A
 * tap in a grid passes the tapped subcategory object to the optional OnSubCategorySelectListener.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.MallCategory;
import com.ellaza.tangjiu.app.widget.noscrollview.NoScrollGridView;

import java.util.List;

public class MallSubCategoryListAdapter extends BaseAdapter {

	private Context mContext;
	private List<MallCategory> mData;

	private int selectIdex = 0;
	private int w;
	private AbsListView.LayoutParams lp;
	private AbsListView.LayoutParams llp;
	private OnSubCategorySelectListener mListener;

	public MallSubCategoryListAdapter(Context context, List<MallCategory> list) {
		mContext = context;
		mData = list;
	}

	public void setOnSubCategorySelectListener(OnSubCategorySelectListener listener){
		mListener = listener;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.xlistview_mall_subcategory_item, null);
			vh = new ViewHolder();
			vh.tvCategoryName = (TextView) convertView.findViewById(R.id.tv_mallSubCategory_name);
			vh.noScrollGridView = (NoScrollGridView) convertView.findViewById(R.id.nogv_subCategory);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		MallCategory bean = mData.get(position);

		if (bean != null) {
			vh.tvCategoryName.setText(bean.getName());
			// Captured as final so the click listener indexes the same list the grid adapter
			// received; the grid position equals the subcategory index.
			final List<MallCategory> subCategories = bean.getSubCategorys();
			// When the subcategory list is null, the grid keeps the adapter and listener from the
			// row's previous use.
			if(subCategories != null){
				MallSubCategoryGridAdapter gridAdapter = new MallSubCategoryGridAdapter(mContext, bean.getSubCategorys());
				vh.noScrollGridView.setAdapter(gridAdapter);
				vh.noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if(mListener != null){
							mListener.onSubCategorySelect(subCategories.get(position));
						}
					}
				});
			}
		}

		return convertView;
	}

	/**
	 * Stores the index and calls notifyDataSetChanged, which rebinds every visible row and so
	 * builds new grid adapters for them.
	 */
	public void setSelectIdex(int idex) {
		selectIdex = idex;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView tvCategoryName;
		NoScrollGridView noScrollGridView;
	}

	/**
	 * Receives the element of the parent category's subcategory list found at the tapped grid
	 * position.
	 */
	public interface OnSubCategorySelectListener
	{
		void onSubCategorySelect(MallCategory selectedCategory);
	}

}
