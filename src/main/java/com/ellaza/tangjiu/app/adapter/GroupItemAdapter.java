/*
 * Lists group-buy products, one row per GroupBean, for the timed group-buy grid in GroupAdapter.
 * It reads the list object it was given directly, so the owner refreshes it by changing that list
 * and calling notifyDataSetChanged. Each row shows a square picture, the name, a struck-through
 * list price, the current price and the sold count. Tapping the row opens the product details. The
 * buy button sends a guest to login, or opens group order payment with a CartPayBean for a
 * logged-in member.
 */
package com.ellaza.tangjiu.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.groupon.GroupDetailsActivity;
import com.ellaza.tangjiu.app.activity.pay.PayGroupOrderActivity;
import com.ellaza.tangjiu.app.bean.CartPayBean;
import com.ellaza.tangjiu.app.bean.GroupBean;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

@SuppressWarnings("deprecation")
@SuppressLint({ "ViewHolder", "InflateParams" }) public class GroupItemAdapter extends BaseAdapter{

	// Held by reference, not copied; getCount and getView read whatever the list holds at that
	// moment.
	private List<GroupBean> mData;
	private Context mContext;
	private int w;
	private DisplayImageOptions options;

	public GroupItemAdapter(Context context,List<GroupBean> mData) {
		this.mContext=context;
		this.mData=mData;
		this.w=ScreenUtil.getScreenWidth(mContext);
		// Same loading setup as GroupAdapter, but with the smaller image_loading_32 placeholder.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.image_loading_32)
		.showImageOnLoading(R.drawable.image_loading_32)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true).showImageOnFail(R.drawable.image_loading_32)
		.cacheOnDisk(true)
		.displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.build();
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
		ViewHolder vh = null;
		// Child views are inflated and looked up only for a new row; a recycled row carries its
		// ViewHolder in its tag.
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.view_groupon_item, null);
			vh=new ViewHolder(); 
			vh.groupon_pro_title  =  (TextView) convertView.findViewById(R.id.groupon_pro_title);
			vh.groupon_pro_price = (TextView) convertView.findViewById(R.id.groupon_pro_price);
			vh.groupon_pro_rank = (TextView) convertView.findViewById(R.id.groupon_pro_rank);
			vh.groupon_num = (TextView) convertView.findViewById(R.id.groupon_num);
			vh.grouponBtn = (TextView) convertView.findViewById(R.id.grouponBtn);
			vh.img=(ImageView) convertView.findViewById(R.id.groupon_img);
			// The picture is a square half of the screen width less 50 units; when that width is
			// 700 pixels, each side is 350. This local w is separate from the field of the same
			// name.
			int w = ScreenUtil.getScreenWidth(mContext)-ScreenUtil.getPixel(mContext, 50);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
					 w/2,w/2);
			vh.img.setLayoutParams(params);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		final GroupBean bean = mData.get(position);
		if(bean!=null) {
			vh.groupon_pro_title.setText(bean.getProductName());
			String oldprice = "￥"+bean.getPriceApp();
			SpannableString sp = new SpannableString(oldprice);
			//添加TextView中间的横线
			sp.setSpan(new StrikethroughSpan(), 0, oldprice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			vh.groupon_pro_rank.setText(sp);
			//￥ 符号一定要记得添加
			String nowprice = "￥" + bean.getProductPrice();
            vh.groupon_pro_price.setText(nowprice);
			
			vh.groupon_num.setText("已售：" + bean.getSaleCount());
			ImageLoader.getInstance().displayImage(bean.getProductImageMain(), vh.img,options);

			// Listeners are set again on every bind because a recycled row must act on its new
			// bean, which is captured here as final.
			vh.grouponBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					Log.e("TAG", "onClick: -----" +bean.getGbpId());
					//需要判断是否登录
					if (MyApp.memberID == null) {
						Intent intent = AppIntent.getLoginActivity(mContext);
						mContext.startActivity(intent);
					}else {
						Intent intent = new Intent(mContext, PayGroupOrderActivity.class);
						intent.putExtra("KEY_STORE_ID", ""+bean.getGbpId());
						// The Serializable order carries the gbpId as text, the fixed strings "1"
						// and "0", the current price, the balance from MyApp.getUserBean() and the
						// product name.
						CartPayBean payBean = new CartPayBean(""+bean.getGbpId(), "1", "0",
								bean.getProductPrice(), "" + MyApp.getUserBean().getBalance(), bean.getProductName());
						Bundle bundle = new Bundle();
						//把CartPayBean序列化，放到BEAN中
						bundle.putSerializable("BEAN", payBean);
						//把Bundle对象通过意图对象传到下一个页面
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
					
				}
			});
			
			// A tap anywhere else on the row opens details with gbpId under KEY_ID. The payment
			// path instead sends gbpId as text under KEY_STORE_ID.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					Log.e("TAG", "onClick: -----" +bean.getGbpId());
					mContext.startActivity(new Intent(mContext, GroupDetailsActivity.class).
							putExtra("KEY_ID", bean.getGbpId()));
					
				}
			});
			
		}
		return convertView;
	}
	
	private class ViewHolder{
		ImageView img;
		TextView groupon_pro_title;//商品名称
		TextView groupon_pro_price;//商品价格
		TextView groupon_pro_rank;//门市价
		TextView groupon_num;//多少人购买
		TextView grouponBtn; //开团
	}
}
