/*
 * Fills a list with member entries, each row showing a round avatar, the nickname and the first
 * referrer id. getView reuses rows through a ViewHolder stored in the view tag. It reads the list
 * passed to the constructor directly, so the owner changes that list and notifies the adapter to
 * refresh.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.CengJiRelationshipListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 层级关系列表界面的adapter
 * 
 */
public class HierachicalRelastionshipAdapter extends BaseAdapter {

	private Context context;

	private List<CengJiRelationshipListBean> mDatas;

	private DisplayImageOptions options;

	public HierachicalRelastionshipAdapter(Context context,
			List<CengJiRelationshipListBean> mDatas) {

		this.context = context;
		this.mDatas = mDatas;

		// The default head picture is used while loading, for an empty URI and on failure.
		// RoundedBitmapDisplayer rounds corners with a 200-pixel radius and no margin, which turns
		// any avatar up to 400 pixels wide into a circle.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_head)
				.showImageOnLoading(R.drawable.img_head)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.showImageOnFail(R.drawable.img_head).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(200,0)).build();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The bean is fetched before the view is prepared. All three fields are rewritten on every
		// bind, so a recycled row keeps nothing from its previous entry.
		CengJiRelationshipListBean bean = mDatas.get(position);

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_hierarchical_relationship_item, null);
			holder = new ViewHolder();
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_headPic);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_top);
			holder.tvId = (TextView) convertView.findViewById(R.id.tv_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvName.setText("昵称："+bean.getName());
		
		// Shows the first referrer's id under the superior label, not a name.
		holder.tvId.setText("推荐上级："+bean.getFirstReferrerId());

		//加载头像
		ImageLoader.getInstance().displayImage(bean.getLogo(), holder.ivHead, options);
		
		return convertView;
	}

	class ViewHolder {
		ImageView ivHead;
		TextView tvName, tvId;
	}
	
}
