/*
 * Binds each search result to a row showing its image, name, a two-part price, and plus and minus
 * buttons that change how many of the product are in the local cart. The adapter holds the
 * caller's list by reference, so rows reflect later changes to it once notifyDataSetChanged is
 * called. Each bind reads the product's cart count from CartHandler. The buttons write the new
 * count back through CartHandler, redraw the list so counts are read again, and then report the
 * written row to the SearchAddShopListener. Neither button does anything until a listener has been
 * set.
 */
package com.ellaza.tangjiu.app.activity.shop.adapter;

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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.shop.bean.SearchResultItemBean;
import com.ellaza.tangjiu.app.bean.CartItemBean;
import com.ellaza.tangjiu.app.database.CartHandler;
import com.ellaza.tangjiu.app.database.DBManager;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
	/**
	 * Square size for product images, two sevenths of the screen width: on a 1080-pixel-wide
	 * screen each image is 308 by 308.
	 */
	private LinearLayout.LayoutParams imgLp;
	private List<SearchResultItemBean> mData;
	private Context mContext;
	private DisplayImageOptions options;
	private CartHandler mCartHandler;
	private SearchAddShopListener mListener;

	public SearchResultAdapter(List<SearchResultItemBean> mData, Context mContext) {
		this.mData = mData;
		this.mContext = mContext;
		int w = ScreenUtil.getScreenWidth(mContext);
		imgLp = new LinearLayout.LayoutParams(w * 2 / 7, w * 2 / 7);
		// Images use the loading drawable while pending, for an empty URI and on failure. They are
		// scaled to fit exactly, decoded as RGB_565 and cached in memory and on disk. The 300 ms
		// fade-in plays only for images loaded from the network.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_loading).showImageOnLoading(R.drawable.image_loading)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).showImageOnFail(R.drawable.image_loading)
				.cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300, true, false, false)).build();
		mCartHandler = DBManager.getInstance(mContext).getCartHandler();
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
		// The row id is the position itself, not a product id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder mHolder;
		// Recycled rows reuse the ViewHolder kept in their tag, so findViewById runs only once per
		// inflated row.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_search_result_item, null);
			mHolder.image = (ImageView) convertView.findViewById(R.id.search_result_img);
			mHolder.title = (TextView) convertView.findViewById(R.id.search_result_title);
			mHolder.flag = (TextView) convertView.findViewById(R.id.search_result_mess);
			mHolder.norms = (TextView) convertView.findViewById(R.id.search_result_rank);
			mHolder.price = (TextView) convertView.findViewById(R.id.search_result_price);

			mHolder.plus = (ImageView) convertView.findViewById(R.id.search_result_add);
			mHolder.count = (TextView) convertView.findViewById(R.id.search_result_count);
			mHolder.minus = (ImageView) convertView.findViewById(R.id.search_result_minus);

			// This is applied once at inflate time, because recycled rows already carry the square
			// size.
			mHolder.image.setLayoutParams(imgLp);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final SearchResultItemBean bean = mData.get(position);
		if (bean != null) {
			ImageLoader.getInstance().displayImage(bean.getImage(), mHolder.image, options);
			mHolder.title.setText(bean.getProductName());
			mHolder.norms.setVisibility(View.INVISIBLE);
			String oldPrice = "";
			String newPrice = "";
			// A promotion price of "0" or empty means no promotion, so the app price is shown;
			// otherwise the promotion price is shown.
			if (bean.getPromotionPrice().equals("0") || bean.getPromotionPrice().equals("")) {
				newPrice = "￥" + bean.getPriceApp();
			} else {
				newPrice = "￥" + bean.getPromotionPrice();
			}
			int lenNew = newPrice.length();
			// The shown price and the market price are joined into one string. For "￥12.5" and
			// market 20 it reads "￥12.5￥20": the first five characters are enlarged to 20dp and
			// coloured red, and the rest is struck through.
			oldPrice = newPrice + "￥" + bean.getPriceMarket();
			SpannableString np = new SpannableString(oldPrice);
			np.setSpan(new AbsoluteSizeSpan(20, true), 0, lenNew, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			np.setSpan(new ForegroundColorSpan(Color.parseColor("#F62C08")), 0, lenNew, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			np.setSpan(new StrikethroughSpan(), lenNew, oldPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.price.setText(np);
		}
		// Cart count is read at bind time; the minus handler below uses this captured value, plus
		// reads it again on each tap.
		final int number = mCartHandler.getProCount(String.valueOf(bean.getProductId()));
		// A product that is not in the cart shows neither the minus button nor a count; only the
		// plus button stays.
		mHolder.minus.setVisibility(number == 0 ? View.GONE : View.VISIBLE);
		mHolder.count.setVisibility(number == 0 ? View.GONE : View.VISIBLE);
		mHolder.count.setText(String.valueOf(number));

		mHolder.plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int numberCount = 0;
				int TotleCount = 0;
				// The count is read fresh from the database on each tap rather than taken from the
				// bound value.
				numberCount = mCartHandler.getProCount(bean.getProductId());
				if (mListener != null) {
					// The cap is the promotion's purchase limit for promoted products, and
					// otherwise the stock count, which arrives as a string and is parsed. With
					// stock "3" and 3 already in the cart, the tap only shows the out-of-stock
					// toast.
					if (bean.getIsPromotion() == 1) {
						TotleCount = bean.getLimitCount();
					} else
					{
						TotleCount = Integer.valueOf(bean.getCount());
					}
					
					if (numberCount >= TotleCount) {
						if (bean.getIsPromotion() == 1) {
							ToastUtils.showToast(mContext, "超出限购数量");
						} else {
							ToastUtils.showToast(mContext, "库存不足");
						}
					} else {
						CartItemBean cartItem = new CartItemBean();
						if (bean.getIsPromotion() == 1) {
							// The cart row records the same cap as its inventory.
							cartItem.setInventory(bean.getLimitCount());
						} else {
							cartItem.setInventory(Integer.valueOf(bean.getCount()));
						}
						cartItem.setGoodsId(String.valueOf(bean.getProductId()));
						cartItem.setInventoryId(bean.getInvertoryId());
						// The whole row is written with the incremented count, and its price is
						// chosen by the same promotion rule as the display.
						cartItem.setCount(numberCount + 1);
						cartItem.setImg(bean.getImage());
						if (bean.getPromotionPrice().equals("0") || bean.getPromotionPrice().equals("")) {
							cartItem.setPrice(Float.parseFloat(bean.getPriceApp()));
						} else {
							cartItem.setPrice(Float.parseFloat(bean.getPromotionPrice()));
						}
						cartItem.setTitle(bean.getProductName());
						cartItem.setShopId(bean.getStoreId());
						mCartHandler.updateCartItem(cartItem);
						// Redrawing makes every visible row re-read its count, so the minus button
						// and the count appear after the first add.
						notifyDataSetChanged();
						mListener.onClickAdd(v, cartItem);
					}
				}
			}
		});

		mHolder.minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// A bound count of 1 means this tap empties the product, so its cart row is
					// deleted rather than set to 0.
					if (number == 1) {
						boolean res = mCartHandler.delCartItem(String.valueOf(bean.getProductId()));
						// The list redraws only when the delete succeeded, but the listener is
						// told either way.
						if (res) {
							notifyDataSetChanged();
						}
						// The listener hears of the deleted row too, as a row of count 0.
						CartItemBean cartItem = new CartItemBean();
						cartItem.setGoodsId(String.valueOf(bean.getProductId()));
						cartItem.setShopId(bean.getStoreId());
						mListener.onClickMinus(v, cartItem);
					} else {
						CartItemBean cartItem = new CartItemBean();
						cartItem.setGoodsId(String.valueOf(bean.getProductId()));
						cartItem.setInventoryId(bean.getInvertoryId());
						cartItem.setCount(number - 1);
						cartItem.setImg(bean.getImage());
						if (bean.getPromotionPrice().equals("0") || bean.getPromotionPrice().equals("")) {
							cartItem.setPrice(Float.parseFloat(bean.getPriceApp()));
						} else {
							cartItem.setPrice(Float.parseFloat(bean.getPromotionPrice()));
						}
						cartItem.setTitle(bean.getProductName());
						cartItem.setShopId(bean.getStoreId());
						mCartHandler.updateCartItem(cartItem);
						notifyDataSetChanged();
						// The count text is set here directly as well as by the redraw.
						mHolder.count.setText(String.valueOf(number - 1));
						mListener.onClickMinus(v, cartItem);
					}
				}

			}
		});
		return convertView;
	}

	public void setOnSearchAddShopListener(SearchAddShopListener mListener) {
		// Without a listener, neither button changes the cart.
		this.mListener = mListener;
	}

	private class ViewHolder {
		private ImageView image;
		private TextView title;
		private TextView flag;
		private TextView norms;
		private TextView price;
		private ImageView plus;
		private TextView count;
		private ImageView minus;
	}

	/**
	 * Receives the cart row after the adapter has already written it. onClickAdd gets the row with
	 * the new count. onClickMinus gets either the reduced count or, when the product was removed,
	 * a bare row holding only the goods and shop ids.
	 */
	public interface SearchAddShopListener {
		public void onClickMinus(View v, CartItemBean cart);

		public void onClickAdd(View v, CartItemBean cart);
	}
}
