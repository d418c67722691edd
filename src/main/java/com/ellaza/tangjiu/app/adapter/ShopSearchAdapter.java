/*
 * Backs a product search grid that shows either one column or two. Each item shows the product
 * name, price, stock and promotion badges, with plus and minus buttons. The buttons change the
 * bean's buy count in place and report each change to an OnAddCartClickListener. getItemView
 * inflates a new layout on every call, choosing the horizontal or vertical layout from
 * getNumColumns(), and updateView binds it. setDevidedWidth must run before any two-column item is
 * bound, because vlp is only created there.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.StoreProBean;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 商品搜索列表适配器
 */
public class ShopSearchAdapter extends GridListBaseAdapter {
	private Context mContext;
	private List<StoreProBean> mData;
	/**
	 * hlp spans the full screen width for one-column rows. vlp is the two-column cell size and
	 * stays null until setDevidedWidth runs.
	 */
	private LinearLayout.LayoutParams hlp, vlp;
	private LinearLayout.LayoutParams hImglp, vImglp;

	private DisplayImageOptions options;

	private OnAddCartClickListener mListener;

	@Override
	public void setDevidedWidth(int w) {
		super.setDevidedWidth(w);
		// Each cell gets half of the screen width left after the divider. For example, a
		// 1080-pixel screen with getPixel(mContext, w) = 20 gives (1080 - 20) / 2 = 530.
		vlp = new LinearLayout.LayoutParams(
				(ScreenUtil.getScreenWidth(mContext) - ScreenUtil
						.getPixel(mContext, w)) / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	public ShopSearchAdapter(Context context, List<StoreProBean> list) {
		super(context);
		this.mContext = context;
		this.mData = list;
		hlp = new LinearLayout.LayoutParams(
				ScreenUtil.getScreenWidth(mContext),
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// A one-column image is a square one fifth of the screen width, so 216 on a 1080-pixel
		// screen. A two-column image is one third of the width, so 360, centred horizontally.
		hImglp = new LinearLayout.LayoutParams(
				ScreenUtil.getScreenWidth(mContext) * 1 / 5,
				ScreenUtil.getScreenWidth(mContext) * 1 / 5);

		vImglp = new LinearLayout.LayoutParams(
				ScreenUtil.getScreenWidth(mContext) / 3,
				ScreenUtil.getScreenWidth(mContext) / 3);
		vImglp.gravity = Gravity.CENTER_HORIZONTAL;

		// 显示属性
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
	public Object getItem(int position) {
		// Returns null only for an empty list. Otherwise an out-of-range position throws from get.
		return mData.size() > 0 ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	@Override
	protected View getItemView(int position, View view, ViewGroup parent) {
		// The recycled view argument is not used; a fresh layout is inflated each time. A column
		// count other than 1 or 2 returns null.
		View v = null;
		if (getNumColumns() == 1) {
			v = LayoutInflater.from(mContext).inflate(
					R.layout.view_shop_search_horizontal_item, null);
			updateView(v, 1, position);
		} else if (getNumColumns() == 2) {
			v = LayoutInflater.from(mContext).inflate(
					R.layout.view_shop_search_vertical_item, null);
			updateView(v, 2, position);
		}
		return v;
	}

	/**
	 * type 1 binds the horizontal layout and type 2 the vertical one. pos indexes mData, and the
	 * click listener below captures that bean.
	 */
	private void updateView(View view, int type, final int pos) {
		ImageView img;

		img = (ImageView) view.findViewById(R.id.View_IMG);
		TextView saleNum = (TextView) view.findViewById(R.id.tv_saleNum);
		TextView tv_inventory = (TextView) view
				.findViewById(R.id.tv_inventory);

		TextView tiTxt = (TextView) view.findViewById(R.id.View_TI);
		View view_line = view.findViewById(R.id.view_line);

		final ImageView minBtn = (ImageView) view.findViewById(R.id.minBtn);
		final TextView buyCount = (TextView) view.findViewById(R.id.tv_count);
		TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
		ImageView addBtn = (ImageView) view.findViewById(R.id.addBtn);
		LinearLayout ll_cate = (LinearLayout) view.findViewById(R.id.ll_cate);

		StoreProBean bean = mData.get(pos);

		if (type == 1) {
			view.setLayoutParams(hlp);
			img.setLayoutParams(hImglp);
		} else if (type == 2) {
			view.setLayoutParams(vlp);
			img.setLayoutParams(vImglp);
		}

		// One listener serves both buttons and tells them apart by comparing identity with minBtn
		// and addBtn. The buy cap is limitCount for promotion items (isPromotion == 1); otherwise
		// it is the stock string parsed as an int, which throws if it is not numeric.
		View.OnClickListener onClickBt = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int count;
				if (bean.getIsPromotion() == 1) {
					count = bean.getLimitCount();
				} else {
					count = Integer.parseInt(bean.getCount());
				}
				// The minus button decrements with no lower bound here. At zero or below it hides
				// both the minus button and the count. The listener's addToCart is called on a
				// decrease as well, receiving the bean with its new count.
				if (v == minBtn) {
					bean.setBuyCount(bean.getBuyCount() - 1);
					if (bean.getBuyCount() <= 0) {
						minBtn.setVisibility(View.GONE);
						buyCount.setVisibility(View.GONE);
					} else {
						buyCount.setText("" + bean.getBuyCount());
					}
					if (mListener != null) {
						mListener.addToCart(bean);
					}
				} else if (v == addBtn) {
					// For example, with stock "3" and a buy count of 3, a toast is shown and the
					// count stays at 3.
					if (bean.getBuyCount() >= count) {
						if (bean.getIsPromotion() == 1) {
							ToastUtils.showToast(mContext, "超出限购数量");
						} else {
							ToastUtils.showToast(mContext, "库存不足");
						}
					} else {

						minBtn.setVisibility(View.VISIBLE);
						buyCount.setVisibility(View.VISIBLE);
						bean.setBuyCount(bean.getBuyCount() + 1);
						buyCount.setText("" + bean.getBuyCount());

						// After the cart update, the listener gets the image's drawable, the
						// position and the image's window coordinates. getLocationInWindow fills
						// the two-element array with x, then y.
						if (mListener != null) {
							mListener.addToCart(bean);
							int[] start_location = new int[2];
							img.getLocationInWindow(start_location);
							Drawable drawable = img.getDrawable();
							mListener.onAnimAddList(drawable, pos,
									start_location);
						}
					}
				}
			}
		};

		if (bean != null) {
			// The initial visibility follows the stored buy count, so an item already in the cart
			// shows its quantity when it is bound again.
			minBtn.setVisibility(bean.getBuyCount() > 0 ? View.VISIBLE
					: View.GONE);
			buyCount.setVisibility(bean.getBuyCount() > 0 ? View.VISIBLE
					: View.GONE);
			buyCount.setText("" + bean.getBuyCount());

			tiTxt.setText(bean.getProductName());

			// equals is called on the promotion price, so a null value throws. "0" or an empty
			// string falls back to the app price.
			if (bean.getPromotionPrice().equals("0") || bean.getPromotionPrice().equals("")) {
				tv_price.setText("￥" + bean.getPriceApp());
			} else {
				tv_price.setText("￥" + bean.getPromotionPrice());
			}

			tv_inventory.setText("库存：" + bean.getCount() + "件");

			ImageLoader.getInstance().displayImage(bean.getImage(), img,
					options);

			addBtn.setOnClickListener(onClickBt);
			minBtn.setOnClickListener(onClickBt);

			// ll_cate is cleared, then one badge is inflated per promotion, using the same
			// type-code mapping as ShopPromotionTagAdapter. An unknown code leaves the badge with
			// its layout defaults.
			if (bean.getPromotion().size() > 0) {
				view_line.setVisibility(View.VISIBLE);
				ll_cate.setVisibility(View.VISIBLE);

				TextView[] tv_cate = new TextView[bean.getPromotion().size()];
				ll_cate.removeAllViews();
				for (int i = 0; i < bean.getPromotion().size(); i++) {

					View viewPromotion = LayoutInflater.from(mContext).inflate(R.layout.item_text_promotion, null);
					ll_cate.addView(viewPromotion);

					String promotiontype = bean.getPromotion().get(i).getPromotionType();
					tv_cate[i] = (TextView) viewPromotion.findViewById(R.id.tv_item);
					if (promotiontype.equals("4")) {
						tv_cate[i].setText("满减");
						tv_cate[i].setBackground(mContext.getResources().getDrawable(R.drawable.bg_home_new_category_fullreduction));
					} else if (promotiontype.equals("6")) {
						tv_cate[i].setText("秒杀");
						tv_cate[i].setBackground(mContext.getResources().getDrawable(R.drawable.bg_home_new_category_secondkill));
					} else if (promotiontype.equals("1")) {
						tv_cate[i].setText("降价");
						tv_cate[i].setBackground(mContext.getResources().getDrawable(R.drawable.bg_home_new_category_other));
					} else if (promotiontype.equals("2")) {
						tv_cate[i].setText("满赠");
						tv_cate[i].setBackground(mContext.getResources().getDrawable(R.drawable.bg_home_new_category_fullreduction));
					} else if (promotiontype.equals("3")) {
						tv_cate[i].setText("买赠");
						tv_cate[i].setBackground(mContext.getResources().getDrawable(R.drawable.bg_home_new_category_other));
					} else if (promotiontype.equals("5")) {
						tv_cate[i].setText("满折");
						tv_cate[i].setBackground(mContext.getResources().getDrawable(R.drawable.bg_home_new_category_fullreduction));
					}
				}
			} else {
				view_line.setVisibility(View.GONE);
				ll_cate.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Without a listener the buy counts still change, but nothing is reported and no animation is
	 * started.
	 */
	public void setOnAddCartClickListener(OnAddCartClickListener listener) {
		mListener = listener;
	}

	/**
	 * Implemented by the screen that owns the cart. addToCart fires on every increase or decrease,
	 * and onAnimAddList fires only on increases.
	 */
	public interface OnAddCartClickListener {
		public void addToCart(StoreProBean bean);

		public void onAnimAddList(Drawable drawable, int position, int[] start);
	}
}
