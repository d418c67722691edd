/*
 * Fills a list with the products of one order. Each row shows the product name, unit price,
 * quantity and line total, plus a thumbnail loaded through Universal Image Loader. The constructor
 * builds the image options once, together with one square image size that every row shares.
 * getView reuses inflated rows through a ViewHolder stored in the row's tag, and it reads the same
 * details list that getCount sizes.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.OrderDetailsBean;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 订单详情商品列表Adapter
 */
public class OrderDetailsShopListAdapter extends BaseAdapter {

	private Context mContext;
	private OrderDetailsBean mData;
	private DisplayImageOptions options;
	private LinearLayout.LayoutParams imgLp;

	public OrderDetailsShopListAdapter(OrderDetailsBean mData, Context mContext) {
		this.mData = mData;
		this.mContext = mContext;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_loading)
				.showImageOnLoading(R.drawable.image_loading)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.showImageOnFail(R.drawable.image_loading).cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.build();
		// The thumbnail side is one fifth of the screen width less ScreenUtil.getPixel(mContext,
		// 20). For example, a 1080-pixel screen with a 40-pixel margin gives w = 1040 and a 208 by
		// 208 image.
		int w = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 20);
		// This single LayoutParams instance is handed to the image view of every row.
		imgLp = new LinearLayout.LayoutParams(w / 5, w / 5);
	}

	@Override
	public int getCount() {
		// size() is called straight on getDetails(), so a null details list throws here even
		// though getView checks for null.
		return mData.getDetails().size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are addressed only by position through mData, so getItem and getItemId return fixed
		// values.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View ConvertView, ViewGroup parent) {
		ViewHolder mHolder;

		// The holder and its findViewById lookups are created only when a row is first inflated. A
		// recycled row gets its holder back from the tag.
		if (ConvertView == null) {
			mHolder = new ViewHolder();
			ConvertView = LayoutInflater.from(mContext).inflate(R.layout.view_order_detail_shop_list_item,
							null);
			
			mHolder.shop_img = (ImageView) ConvertView.findViewById(R.id.iv_shop_img);
			mHolder.shop_name = (TextView) ConvertView.findViewById(R.id.tv_shop_name);
			mHolder.shop_norms = (TextView) ConvertView.findViewById(R.id.tv_shop_norms);
			mHolder.shop_price = (TextView) ConvertView.findViewById(R.id.tv_shop_price);
			mHolder.shop_number = (TextView) ConvertView.findViewById(R.id.tv_shop_number);
			mHolder.shop_total_price = (TextView) ConvertView.findViewById(R.id.tv_shop_total_price);
			
			// Applies the shared square size from the constructor, so every thumbnail has the same
			// dimensions.
			mHolder.shop_img.setLayoutParams(imgLp);
			ConvertView.setTag(mHolder);
			
		} else {
			mHolder = (ViewHolder) ConvertView.getTag();
		}

		List<OrderDetailsBean.OrderDetailsShopList> details = mData.getDetails();
		if (details != null) {
			
			mHolder.shop_name.setText(details.get(position).getProductName());
			mHolder.shop_price.setText("￥" + details.get(position).getPrice());
			mHolder.shop_number.setText("x " + details.get(position).getAmount());
			//商品单价*数量=总价
			float floatValue = Float.valueOf(details.get(position).getPrice());
			// The amount is parsed as an Integer and the price as a Float, so a non-numeric string
			// in either throws NumberFormatException. For example, price "12.5" and amount "3"
			// give 37.5, which is shown as "37.50".
			String totalPrice = String.format("%.2f", Integer.valueOf(details.get(position).getAmount()) * floatValue);
			mHolder.shop_total_price.setText("￥" + totalPrice);
			// imageloader
			ImageLoader.getInstance().displayImage(details.get(position).getImagePath(),
					mHolder.shop_img, options);
		}
		return ConvertView;
	}

	/**
	 * Caches the row's views so that recycled rows skip the lookups.
	 */
	private class ViewHolder {

		private ImageView shop_img;
		private TextView shop_name;
		private TextView shop_norms;
		private TextView shop_price;
		private TextView shop_number;
		private TextView shop_total_price;

	}

}
