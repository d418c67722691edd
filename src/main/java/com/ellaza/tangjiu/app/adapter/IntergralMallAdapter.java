/*
 * Binds a list of points-mall goods to grid cells, each showing the store name, product name,
 * point cost and a main image loaded asynchronously through the shared ImageLoader. Cells are
 * recycled through a ViewHolder kept in the view tag. A tap on a whole cell is passed, by
 * position, to the optional listener set with setGridViewItemClickListener; with no listener set,
 * taps do nothing.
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
import com.ellaza.tangjiu.app.bean.IntergralGoods;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class IntergralMallAdapter extends BaseAdapter {

	private Context context;
	private List<IntergralGoods> datas;
	private onGridViewItemClickListener mlistener;
	private DisplayImageOptions options;
	public IntergralMallAdapter(Context context,List<IntergralGoods> datas) {
		super();
		this.context = context;
		this.datas = datas;
		
	 // Shared display options: the same placeholder drawable is used for an empty URI, while
	 // loading and on failure. Images are decoded as RGB_565 (two bytes per pixel, no alpha),
	 // scaled to exactly fit the target view, and cached in memory and on disk. They fade in over
	 // 300 ms only when they come from the network.
	 options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.image_loading)
					.showImageOnLoading(R.drawable.image_loading)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.showImageOnFail(R.drawable.image_loading).cacheOnDisk(true)
					.displayer(new FadeInBitmapDisplayer(300, true, false, false))
					.build();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final IntergralGoods goods = datas.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_intergralmall_item, null);
			holder = new ViewHolder();
			holder.tvCategory = (TextView) convertView.findViewById(R.id.tv_intergalmall_category);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_intergalmall_name);
			holder.tvIntergral = (TextView) convertView.findViewById(R.id.tv_intergalmall_intergral);
			holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_intergalmall_pic);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new listener is attached on every bind, not only on inflation, so a recycled cell
		// reports the position it currently shows rather than the one it was first created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mlistener != null){
					mlistener.setXGridViewItemClick(position);
				}
			}
		});
		holder.tvCategory.setText(goods.getStoreName());
		holder.tvName.setText(goods.getProductName());
		// Concatenating with an empty string turns the point value into text, so setText receives
		// a CharSequence whatever type the getter returns.
		holder.tvIntergral.setText(goods.getPpPoint()+"");
		ImageLoader.getInstance().displayImage(goods.getProductImgMain(), holder.ivPic, options);
		return convertView;
	}
	
	class ViewHolder{
		TextView tvName;
		TextView tvCategory;
		TextView tvIntergral;
		ImageView ivPic;
	}
	
	public void setGridViewItemClickListener(onGridViewItemClickListener listener){
		mlistener = listener; 
	}

	public interface onGridViewItemClickListener{
		void setXGridViewItemClick(int position);
	}
}
