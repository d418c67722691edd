/*
 * Shows recommended products from a RecommendBean list, one row each with a picture, name, price,
 * list price and sold count. Rows reuse their views through a ViewHolder kept in the view tag. The
 * list object is read directly, so changes to it show after the owner calls notifyDataSetChanged.
 */
package com.ellaza.tangjiu.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.RecommendBean;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint({ "ViewHolder", "InflateParams" }) public class GroupRecommedAdapter extends BaseAdapter{

	// Held by reference; getCount and getView see the caller's later changes.
	private List<RecommendBean> mData;
	private Context mContext;
	public GroupRecommedAdapter(Context context,List<RecommendBean> mData) {
		this.mContext=context;
		this.mData=mData;
	}

	@Override
	public int getCount() {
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
		// Lookups happen only when a row is inflated; recycled rows reuse the holder from their
		// tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_group_recommend, null);
			holder.groupon_pro_title  =  (TextView) convertView.findViewById(R.id.groupon_pro_title);
			holder.groupon_pro_price = (TextView) convertView.findViewById(R.id.groupon_pro_price);
			holder.groupon_pro_rank = (TextView) convertView.findViewById(R.id.groupon_pro_rank);
			holder.groupon_num = (TextView) convertView.findViewById(R.id.groupon_num);
			holder.img=(ImageView) convertView.findViewById(R.id.groupon_img);
			// The picture is a square a quarter of the screen width less 50 units, so a 700-pixel
			// width gives 175-pixel sides, half the size used in GroupItemAdapter.
			int w = ScreenUtil.getScreenWidth(mContext)-ScreenUtil.getPixel(mContext, 50);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
					 w/4,w/4);
			holder.img.setLayoutParams(params );
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		RecommendBean bean = mData.get(position);
			// Every field is rewritten on each bind, so a recycled row shows only the new bean.
			// The image uses the loader's default options, so no placeholder is set here.
			ImageLoader.getInstance().displayImage(bean.getProductImageUri(), holder.img);
			holder.groupon_pro_title.setText(bean.getProductName());
			holder.groupon_pro_price.setText("￥"+bean.getProductPrice());
			holder.groupon_pro_rank.setText("门市价：￥"+bean.getPriceApp());
			holder.groupon_num.setText("已售" + bean.getSaleCount());
			
		return convertView;
	}
	
	private class ViewHolder{
		ImageView img;
		TextView groupon_pro_title;//商品名称
		TextView groupon_pro_price;//商品价格
		TextView groupon_pro_rank;//门市价
		TextView groupon_num;//已售数量
	}
}
