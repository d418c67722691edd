/*
 * Binds flash-sale products to list rows for one time slot whose status code is fixed at
 * construction. Each row shows the name, specification and image, plus the sale price against the
 * struck-through original price. Only in status 2 is the buy button made visible and given a
 * handler. A tap raises the product's count in the local cart store, or adds it with count 1. When
 * that succeeds, the row position is reported to the listener.
 */
package com.ellaza.tangjiu.app.adapter.seckill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.CartItemBean;
import com.ellaza.tangjiu.app.bean.PromotionListBean;
import com.ellaza.tangjiu.app.database.CartHandler;
import com.ellaza.tangjiu.app.database.DBManager;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class SecKillListAdapter extends BaseAdapter {
	private Context mContext;
	private List<PromotionListBean> mData;
	private AbsListView.LayoutParams lp;
	private LinearLayout.LayoutParams imgLp;
	private DisplayImageOptions options;
	private int w;
	private SecondKillListener mListner;
	/**
	 * Status code of the whole slot, applied to every row: 1 and 3 hide the buy button and 2 shows
	 * it. Other codes leave its visibility as the inflated or recycled view had it.
	 */
	private String status;
	
	public SecKillListAdapter(Context context, List<PromotionListBean> list, String type) {
		mContext = context;
		mData = list;
		status = type;
		w = ScreenUtil.getScreenWidth(mContext);
		// Rows use the same screen-based sizes as the promotion list: a quarter of the screen
		// width tall, with a square image a fifth of the width.
		lp = new AbsListView.LayoutParams(w, w * 1 / 4);
		imgLp = new LinearLayout.LayoutParams(w * 1 / 5, w * 1 / 5);
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_loading).showImageOnLoading(R.drawable.image_loading).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).showImageOnFail(R.drawable.image_loading).cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300, true, false, false)).build();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_seckill_item, null);
			convertView.setLayoutParams(lp);
			vh = new ViewHolder();
			vh.tiTxt = (TextView) convertView.findViewById(R.id.seckill_pro_title);
			vh.rankTxt = (TextView)convertView.findViewById(R.id.seckill_pro_rank);
			vh.priceTxt = (TextView)convertView.findViewById(R.id.seckill_pro_price);
			vh.buyBtn = convertView.findViewById(R.id.seckillBtn);
			vh.img = (ImageView)convertView.findViewById(R.id.seckill_img);
			vh.img.setLayoutParams(imgLp);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final PromotionListBean bean = mData.get(position);
		if (bean != null) {
			vh.tiTxt.setText(bean.getProductName());
			vh.rankTxt.setText("规格  " + bean.getProductStandard());
			ImageLoader.getInstance().displayImage(bean.getProductImageMain(), vh.img, options);
			// Here the promotion price is used as is, with no fallback to another price.
			String s = "￥" + bean.getPromotionPrice();			
			int len = s.length();
			// sale price enlarged and highlighted, original price struck through
			s = s +"￥"+ bean.getProductPrice();
			SpannableString np = new SpannableString(s);
			np.setSpan(new AbsoluteSizeSpan(20,true), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			np.setSpan(new ForegroundColorSpan(Color.parseColor("#F62C08")),0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			np.setSpan(new StrikethroughSpan(), len, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			vh.priceTxt.setText(np);
			if (status.equals("3") || status.equals("1")) {
				vh.buyBtn.setVisibility(View.INVISIBLE);
			} else if (status.equals("2")) {
				vh.buyBtn.setVisibility(View.VISIBLE);
				// The handler captures this row's bean and position; without a registered listener
				// a tap does nothing.
				vh.buyBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if (mListner != null) {
							// The cart handler is fetched on each tap from the DBManager instance.
							CartHandler cartHandler = DBManager.getInstance(mContext).getCartHandler();
							CartItemBean item = cartHandler.getCartItem(bean.getProductId());
							String msg = null;
							int inventory;
							if (item != null) {
								// The cap is the purchase limit for promotion items and the stock
								// count otherwise. With a limit of "1" and 1 already in the cart,
								// msg is set, the store is left unchanged and a toast is shown.
								if (bean.getIsPromotion() == 1) {
									inventory = Integer.parseInt(bean.getLimitCount());
								} else {
									inventory = Integer.parseInt(bean.getInventoryCount());
								}
								if (item.getCount() < inventory) {
									// The stored item is updated in place with its count raised by
									// one.
									item.setCount(item.getCount() + 1);
									cartHandler.updateCartItem(item);
								} else {
									msg = bean.getIsPromotion() == 1 ?  "超出限购数量" : "库存不足";
								}
							} else {
								// A product not yet in the cart enters it with count 1 at the sale
								// price.
								CartItemBean cartItemBean = new CartItemBean();
								cartItemBean.setCount(1);
								cartItemBean.setGoodsId(bean.getProductId());
								cartItemBean.setInventoryId(bean.getInventoryId());
								cartItemBean.setImg(bean.getProductImageMain());
								cartItemBean.setPrice(Float.valueOf(bean.getPromotionPrice()));
								cartItemBean.setShopId(bean.getStoreId());
								cartItemBean.setTitle(bean.getProductName());	
								cartHandler.addCartItem(cartItemBean);
							}
							// secondKillBuy receives the position only after the cart was updated
							// or added to.
							if (msg != null) {
								ToastUtils.showToast(mContext, msg);
							} else {
								mListner.secondKillBuy(position);
							}
						}
					}
				});
			}
			
		}
		return convertView;
	}
	
	private class ViewHolder{
		TextView tiTxt;
		TextView rankTxt;
		TextView priceTxt;
		View buyBtn;
		ImageView img;
	}
	public void setOnSecondKillListener(SecondKillListener listner) {
		mListner = listner;
	}
	/**
	 * Receives the list position of the product whose buy tap changed the cart.
	 */
	public interface SecondKillListener {
		void secondKillBuy(int position);
	}
}
