/*
 * Binds promotion products to list rows and lets the user change each product's quantity in the
 * local cart store from the row. Each bind reads the product's current cart count from the shared
 * CartHandler to show or hide the count and minus button. The add and minus handlers write the
 * changed count back to that same store and call notifyDataSetChanged so rows rebind from it. They
 * report changed items to the registered listener, except when an item is deleted. Without a
 * listener, taps change nothing.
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

public class PromotionListAdapter extends BaseAdapter {
	private Context mContext;
	private List<PromotionListBean> mData;
	private AbsListView.LayoutParams lp;
	private LinearLayout.LayoutParams imgLp;
	private DisplayImageOptions options;
	private int w;
	private SearchAddShopListener mListener;
	private CartHandler cartHandler;

	public PromotionListAdapter(Context context, List<PromotionListBean> list) {
		mContext = context;
		mData = list;
		w = ScreenUtil.getScreenWidth(mContext);
		// Rows are screen width wide and a quarter of that tall, and images are a fifth of the
		// width square: a 1080-pixel screen gives 1080x270 rows and 216x216 images.
		lp = new AbsListView.LayoutParams(w, w * 1 / 4);
		imgLp = new LinearLayout.LayoutParams(w * 1 / 5, w * 1 / 5);
		// The placeholder shows for an empty URI, while loading and on failure. RGB_565 halves
		// bitmap memory against ARGB_8888 by dropping alpha. The 300 ms fade runs only for images
		// loaded from the network, not for those from the disk or memory cache.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_loading).showImageOnLoading(R.drawable.image_loading).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).showImageOnFail(R.drawable.image_loading).cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300, true, false, false)).build();
		cartHandler = DBManager.getInstance(mContext).getCartHandler();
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
			// The row is inflated without a parent, so its layout params are set explicitly below;
			// the holder stored in the tag saves repeated findViewById calls on recycled rows.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_promotion_item, null);
			convertView.setLayoutParams(lp);
			vh = new ViewHolder();
			vh.tiTxt = (TextView) convertView.findViewById(R.id.seckill_pro_title);
			vh.rankTxt = (TextView)convertView.findViewById(R.id.seckill_pro_rank);
			vh.priceTxt = (TextView)convertView.findViewById(R.id.seckill_pro_price);
			vh.countNum = (TextView) convertView.findViewById(R.id.tv_count);
			vh.addBtn = (ImageView) convertView.findViewById(R.id.addBtn);
			vh.minsBtn = (ImageView) convertView.findViewById(R.id.minBtn);
			vh.img = (ImageView)convertView.findViewById(R.id.seckill_img);
			vh.img.setLayoutParams(imgLp);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		} 
		final PromotionListBean bean = mData.get(position);
		// The cart count is read at bind time for the row's display. The handlers below read it
		// again when tapped, as the cart may have changed since (a second tap before the rebind
		// that notifyDataSetChanged asks for, or another screen).
		final int number = cartHandler.getProCount(bean.getProductId());
		if (bean != null) {
			// A product not in the cart has count 0, so its minus button and count are hidden.
			vh.minsBtn.setVisibility(number == 0 ? View.GONE : View.VISIBLE);	
			vh.countNum.setVisibility(number == 0 ? View.GONE : View.VISIBLE);
			vh.countNum.setText(String.valueOf(number));
			vh.tiTxt.setText(bean.getProductName());
			vh.rankTxt.setText("规格  " + bean.getProductStandard());
			String s;
			// A promotion price of "0" or empty falls back to the app price; the add and minus
			// handlers use the same rule for the price they store in the cart.
			if (bean.getPromotionPrice().equals("0") || bean.getPromotionPrice().equals("")) {
				s = "￥" + bean.getAppPrice();
			} else {
				s = "￥" + bean.getPromotionPrice();
			}				
			// len marks where the current price ends: an empty promotion price with app price 39.9
			// and product price 59 gives "￥39.9￥59" with len 5, so chars 0 to 5 are enlarged and
			// coloured and 5 to 9 struck through.
			int len = s.length();
			// current price enlarged and highlighted, original price struck through
			s = s +"￥"+ bean.getProductPrice();
			SpannableString np = new SpannableString(s);
			np.setSpan(new AbsoluteSizeSpan(20,true), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			np.setSpan(new ForegroundColorSpan(Color.parseColor("#F62C08")),0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			np.setSpan(new StrikethroughSpan(), len, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			vh.priceTxt.setText(np);
			ImageLoader.getInstance().displayImage(bean.getProductImageMain(), vh.img, options);
		}
		// Listeners are set on every bind because a recycled row may now show a different
		// position; each one captures this position's bean.
		vh.addBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				int numberCount = cartHandler.getProCount(bean.getProductId());
			   	if(mListener!=null){
			   		// Promotion items are capped by their purchase limit and others by stock, both
			   		// numeric strings parsed with Integer.valueOf. With a limit of 2 and 2 already
			   		// in the cart, the tap shows a toast and changes nothing.
			   		if (bean.getIsPromotion() == 1) {
			   			if (numberCount >= Integer.valueOf(bean.getLimitCount())) {
			   				ToastUtils.showToast(mContext, "超出限购数量");
			   			} else {
			   				CartItemBean cartItemBean = new CartItemBean();
			   				cartItemBean.setGoodsId(String.valueOf(bean.getProductId()));
			   				cartItemBean.setInventoryId(bean.getInventoryId());
			   				// The item carries the new total, the stored count plus one, not an
			   				// increment.
			   				cartItemBean.setCount(numberCount + 1);
			   				// The cap used for this check is saved with the item as its inventory.
			   				cartItemBean.setInventory(Integer.valueOf(bean.getLimitCount()));
			   				cartItemBean.setImg(bean.getProductImageMain());
			   				if (bean.getPromotionPrice().equals("0") || bean.getPromotionPrice().equals("")) {
			   					cartItemBean.setPrice(Float.parseFloat(bean.getAppPrice()));
			   				} else {
			   					cartItemBean.setPrice(Float.parseFloat(bean.getPromotionPrice()));
			   				}
			   				cartItemBean.setShopId(bean.getStoreId());
			   				cartItemBean.setTitle(bean.getProductName());
			   				cartHandler.updateCartItem(cartItemBean);
			   				// Rebinding makes the row show the new count and, on the first add,
			   				// reveal the minus button.
			   				notifyDataSetChanged();
			   				mListener.onClickAdd(view, cartItemBean);
			   			}
			   		} else {
			   			if (numberCount >= Integer.valueOf(bean.getInventoryCount())) {
			   				ToastUtils.showToast(mContext, "库存不足");
			   			} else {
			   				CartItemBean cartItemBean = new CartItemBean();
			   				cartItemBean.setGoodsId(String.valueOf(bean.getProductId()));
			   				cartItemBean.setInventoryId(bean.getInventoryId());
			   				cartItemBean.setCount(numberCount + 1);
			   				cartItemBean.setInventory(Integer.valueOf(bean.getInventoryCount()));
			   				cartItemBean.setImg(bean.getProductImageMain());
			   				if (bean.getPromotionPrice().equals("0") || bean.getPromotionPrice().equals("")) {
			   					cartItemBean.setPrice(Float.parseFloat(bean.getAppPrice()));
			   				} else {
			   					cartItemBean.setPrice(Float.parseFloat(bean.getPromotionPrice()));
			   				}
			   				cartItemBean.setShopId(bean.getStoreId());
			   				cartItemBean.setTitle(bean.getProductName());
			   				cartHandler.updateCartItem(cartItemBean);
			   				notifyDataSetChanged();
			   				mListener.onClickAdd(view, cartItemBean);
			   			}
			   		}
			   	}
			}
		});
		final ViewHolder holder = vh;
		vh.minsBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				int numberCount = cartHandler.getProCount(bean.getProductId());
				if(mListener!=null){
					// At count 1 the item is deleted instead of being set to zero; this branch
					// refreshes only if the delete succeeded and does not call onClickMinus.
					if (numberCount == 1) {
						boolean res = cartHandler.delCartItem(String.valueOf(bean.getProductId()));
						if (res) {
							notifyDataSetChanged();
						}
					} else {
						CartItemBean cartItemBean = new CartItemBean();
						cartItemBean.setGoodsId(String.valueOf(bean.getProductId()));
						cartItemBean.setInventoryId(bean.getInventoryId());
						cartItemBean.setCount(numberCount - 1);
						cartItemBean.setImg(bean.getProductImageMain());
		   				if (bean.getPromotionPrice().equals("0") || bean.getPromotionPrice().equals("")) {
		   					cartItemBean.setPrice(Float.parseFloat(bean.getAppPrice()));
		   				} else {
		   					cartItemBean.setPrice(Float.parseFloat(bean.getPromotionPrice()));
		   				}
		   				cartItemBean.setShopId(bean.getStoreId());
		   				cartItemBean.setTitle(bean.getProductName());
		   				cartHandler.updateCartItem(cartItemBean);
		   				notifyDataSetChanged();
		   				// The count text is also set directly, ahead of the rebind that
		   				// notifyDataSetChanged schedules.
		   				holder.countNum.setText(String.valueOf(numberCount - 1));
						mListener.onClickMinus(view, cartItemBean);
					}
				}
			}
		});
		return convertView;
	}
	
	private class ViewHolder{
		TextView tiTxt;
		TextView rankTxt;
		TextView priceTxt;
		TextView countNum;
		ImageView addBtn, minsBtn, img;
	}
	public void setOnSearchAddShopListener(SearchAddShopListener listener) {
		mListener = listener;
	}
	/**
	 * Callbacks run after the cart store has been updated and receive the tapped view and the item
	 * that was written.
	 */
	public interface SearchAddShopListener {
		void onClickAdd(View v, CartItemBean item);
		void onClickMinus(View v,CartItemBean item);
		
	}
}
