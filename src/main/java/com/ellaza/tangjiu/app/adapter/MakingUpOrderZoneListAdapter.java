/*
 * Fills a grid of add-on products, each cell showing the title, stock, price and a square image,
 * with a plus button that adds the product to the locally stored cart. The button handler reads
 * the current cart row through DBManager's CartHandler. It inserts a new row, or increments the
 * existing one while the cart count stays below the product's stock. It then hands the image
 * drawable, the position and the image's on-screen location to an optional OnAddCartClickListener.
 * The displayed price and the stored cart price follow the same rule: the promotion price unless
 * it is "0" or empty, otherwise the app price.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.CartItemBean;
import com.ellaza.tangjiu.app.bean.MakingUpOrderZoneGoods;
import com.ellaza.tangjiu.app.database.CartHandler;
import com.ellaza.tangjiu.app.database.DBManager;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class MakingUpOrderZoneListAdapter extends BaseAdapter{

	private Context context;
	private List<MakingUpOrderZoneGoods> datas;
	private DisplayImageOptions options;
	private LinearLayout.LayoutParams imgLp;
	private OnAddCartClickListener mListener;

	public MakingUpOrderZoneListAdapter(Context context,List<MakingUpOrderZoneGoods> datas) {
		super();
		this.context = context;
		this.datas = datas;

		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.image_loading)
		.showImageOnLoading(R.drawable.image_loading)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
		.showImageOnFail(R.drawable.image_loading).cacheOnDisk(true)
		.displayer(new FadeInBitmapDisplayer(300, true, false, false))
		.build();
		// The image side is the screen width minus ScreenUtil.getPixel(context, 80), halved. For
		// example, on a 1080 px wide screen where that call returns 240, each image is (1080 −
		// 240) / 2 = 420 px square.
		int w = ScreenUtil.getScreenWidth(context) - ScreenUtil.getPixel(context, 80);
		imgLp = new LinearLayout.LayoutParams(w/2,w/2);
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
		final MakingUpOrderZoneGoods goods = datas.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_makinguporderzone_item, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_makinguporder_title);
			holder.tvStock = (TextView) convertView.findViewById(R.id.tv_makinguporder_stock);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_makinguporder_price);
			holder.ivBtPlus = convertView.findViewById(R.id.ivbt_plus);
			holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_makinguporder_pic);
			// One params object is shared by every inflated cell so all images get the same square
			// size. It is set only at inflation because recycled cells keep it.
			holder.ivPic.setLayoutParams(imgLp);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvTitle.setText(goods.getProductName());
		holder.tvStock.setText(String.format("库存：%s件",goods.getCount()));
		// A promotion price of "0" or "" counts as no promotion, so the app price is shown
		// instead. A value such as "49.9" is shown exactly as given.
		if(goods.getPromotionPrice().equals("0")||goods.getPromotionPrice().equals("")){
			holder.tvPrice.setText(String.valueOf(goods.getPriceApp()));
		}else{
			holder.tvPrice.setText(goods.getPromotionPrice());
		}
		
		// Reattached on each bind so that the captured goods, position and holder match the row
		// now displayed.
		holder.ivBtPlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CartHandler cartHandler = DBManager.getInstance(context).getCartHandler();
				CartItemBean item = cartHandler.getCartItem(goods.getProductId());
				// If the product has no cart row yet, one is inserted with count 1, unless it has no
				// stock.
				if(item == null){
					// The stock count is a string and is parsed again on every click, so a zero
					// stock blocks the very first add.
					if(Integer.parseInt(goods.getCount()) < 1){
						ToastUtils.showToast(context, "库存不足");
						return;
					}
					CartItemBean cartItem = new CartItemBean();
					cartItem.setCount(1);
					cartItem.setGoodsId(goods.getProductId());
					cartItem.setInventoryId(goods.getInvertoryId());
					cartItem.setImg(goods.getImage());
					if(goods.getPromotionPrice().equals("0")||goods.getPromotionPrice().equals("")){
						cartItem.setPrice(goods.getPriceApp());
					}else{
						cartItem.setPrice(Float.parseFloat(goods.getPromotionPrice()));
					}
					cartItem.setShopId(MyApp.storeId);
					cartItem.setTitle(goods.getProductName());
					cartHandler.addCartItem(cartItem);
					if(mListener != null){
						// getLocationInWindow fills the two-element array with the image's x and y
						// in window coordinates; these give the starting point handed to the
						// listener.
						int[] start_location = new int[2];
        				holder.ivPic.getLocationInWindow(start_location);
        				Drawable drawable = holder.ivPic.getDrawable();
						mListener.onAddList(drawable, position, start_location);
					}
				}else{
					// The count is incremented only while the cart quantity is below stock. For
					// example, with stock "3" and 2 already in the cart it becomes 3; with 3
					// already in the cart the toast is shown and the row is left unchanged.
					if(item.getCount() < Integer.parseInt(goods.getCount())){
						// In this branch the callback fires before the updated count is written,
						// the reverse of the insert branch above.
						if(mListener != null){
							int[] start_location = new int[2];
	        				holder.ivPic.getLocationInWindow(start_location);
	        				Drawable drawable = holder.ivPic.getDrawable();
							mListener.onAddList(drawable, position, start_location);
						}
						item.setCount(item.getCount() + 1);
						cartHandler.updateCartItem(item);
					}else{
						ToastUtils.showToast(context, "库存不足");
					}
				}
			}
		});

		ImageLoader.getInstance().displayImage(goods.getImage(),
				holder.ivPic, options);

		return convertView;
	}

	class ViewHolder{ 
		TextView tvTitle;
		TextView tvMark;
		TextView tvStock;
		TextView tvPrice;
		View ivBtPlus;
		ImageView ivPic;
	}

	public void setOnAddCartClickListener(OnAddCartClickListener listener){
		mListener = listener;
	}
	
	/**
	 * Receives the drawable the image currently holds, which can still be the placeholder, plus
	 * the row position and the window coordinates of the image's top-left corner.
	 */
	public interface OnAddCartClickListener{
		void onAddList(Drawable drawable,int position,int[] start_location);
	}

}
