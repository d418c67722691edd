/*
 * Shows a list of promotion tags, each row pairing a short label with the tag's description.
 * getView reuses rows through a ViewHolder and picks the label text and background drawable from
 * the tag's type code, "1" to "6".
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.PromotionTag;

import java.util.List;

public class ShopPromotionTagAdapter extends BaseAdapter {
	private Context mContext;
	private List<PromotionTag> mData;

	public ShopPromotionTagAdapter(Context mContext, List<PromotionTag> mData) {
		this.mContext = mContext;
		this.mData = mData;
	}

	@Override
	public int getCount() {
		// mData must not be null, because size() is called on it directly.
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_promotion_tag, null);
			holder.tag = (TextView) convertView.findViewById(R.id.tv_tag);
			holder.tag_txt = (TextView) convertView.findViewById(R.id.tv_tag_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PromotionTag tagBean = mData.get(position);
		// A null entry is skipped, so a recycled row keeps whatever text it showed before.
		if (tagBean != null) {

			holder.tag_txt.setText(tagBean.getDescribe());

			// equals is called on getType(), so a null type throws. A code outside "1" to "6"
			// leaves the label's text and background unchanged, which on a recycled row means the
			// previous tag's label. Codes "4", "2" and "5" share one background, "1" and "3" share
			// another, and "6" has its own.
			if (tagBean.getType().equals("4")) {
				holder.tag.setText("满减");
				holder.tag.setBackground(mContext.getResources().getDrawable(R.drawable.bg_home_new_category_fullreduction));
			} else if (tagBean.getType().equals("6")) {
				holder.tag.setText("秒杀");
				holder.tag.setBackground(mContext.getResources().getDrawable(R.drawable.bg_home_new_category_secondkill));
			} else if (tagBean.getType().equals("1")) {
				holder.tag.setText("降价");
				holder.tag.setBackground(mContext.getResources().getDrawable(R.drawable.bg_home_new_category_other));
			} else if (tagBean.getType().equals("2")) {
				holder.tag.setText("满赠");
				holder.tag.setBackground(mContext.getResources().getDrawable(R.drawable.bg_home_new_category_fullreduction));
			} else if (tagBean.getType().equals("3")) {
				holder.tag.setText("买赠");
				holder.tag.setBackground(mContext.getResources().getDrawable(R.drawable.bg_home_new_category_other));
			} else if (tagBean.getType().equals("5")) {
				holder.tag.setText("满折");
				holder.tag.setBackground(mContext.getResources().getDrawable(R.drawable.bg_home_new_category_fullreduction));
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tag_txt;
		private TextView tag;
	}

}
