/*
 * Feeds a horizontal RecyclerView with one cell per product plus a "view more" cell at the end.
 * getItemCount is therefore the product count plus one, and getItemViewType picks the layout by
 * comparing the position with that count. Product cells show the image, the name, a price that
 * prefers the promotion price, and a row of promotion tags parsed from comma-separated name and
 * type strings. Tapping a product, its plus button or the last cell calls the
 * NewCategoryItemClickListner. The plus button first builds a CartItemBean and records the image's
 * window position and drawable.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.CartItemBean;
import com.ellaza.tangjiu.app.bean.HomeNewCategoryListBean;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class HomeNewCategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<HomeNewCategoryListBean> mData;
    private Context mContext;
    private NewCategoryItemClickListner mListener;
    /**
     * 1 tags cart items with MyApp.storeId; any other value uses MyApp.TangJiuMallID.
     */
    private int type;

    /**
     * Item的2个状态（根据最后一个Item状态显示）
     */
    private int VIEW_TYPE_NORMOL = 1;
    /**
     * getItemViewType returns this only for the position equal to mData.size(), which is the extra
     * cell at the end.
     */
    private int VIEW_TYPE_CATEGORY = 2;

    private DisplayImageOptions options;

    private LinearLayout.LayoutParams params;
    private LinearLayout.LayoutParams paramsImg;

    public HomeNewCategoryListAdapter(List<HomeNewCategoryListBean> data, Context context, int type) {
        this.mData = data;
        this.mContext = context;
        this.type = type;
        // Each product cell is one third of the screen width, so three cells fill the visible
        // width: 360 pixels on a 1080-pixel screen, with height set by content.
        params = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(mContext) * 1 / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Square image three twelfths (a quarter) of the screen width, e.g. 270 by 270 on a
        // 1080-pixel screen; ViewHolderList's constructor applies it.
        paramsImg = new LinearLayout.LayoutParams((ScreenUtil.getScreenWidth(mContext) * 3 /12), (ScreenUtil.getScreenWidth(mContext) * 3 / 12));
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnLoading(R.drawable.ic_launcher)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.ic_launcher)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(200, 0))
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The "view more" layout keeps its own inflated size; only product cells get the
        // one-third-width params.
        if (viewType == VIEW_TYPE_NORMOL) { // 正常item
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_home_recycle_item, null);
            view.setLayoutParams(params);
            holder = new ViewHolderList(view);
        } else { // 查看更多
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_home_new_category_item, null);
            holder = new ViewHolderCategory(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderList) {
            // The tag records this bind's position. The price text below uses the promotion price
            // unless it is "0" or empty, else getPriceApp; a promotion price of "12.5" shows as
            // ￥12.5.
            holder.itemView.setTag(position);

            // image
            ImageLoader.getInstance().displayImage(mData.get(position).getImgMainPath(),
                    ((ViewHolderList) holder).img);
            // title
            ((ViewHolderList) holder).title.setText(mData.get(position).getProductName());

            // price
            if (!mData.get(position).getPromotionPrice().equals("0") && !mData.get(position).getPromotionPrice().equals("")) {
                ((ViewHolderList) holder).price.setText("￥" + mData.get(position).getPromotionPrice());
            } else {
                ((ViewHolderList) holder).price.setText("￥" + mData.get(position).getPriceApp());
            }
            // Captured as final so the plus-button listener builds its cart item from this bind's
            // product.
            final HomeNewCategoryListBean bean = mData.get(position);

            // promotion
            if (!bean.getPromotionName().equals("")){
                ((ViewHolderList) holder).ll_cate.setVisibility(View.VISIBLE);
                // Names and types are split on commas and matched by index: types "4,6" give two
                // tags, 满减 then 秒杀. The tag count comes from the names, but each tag's text and
                // background come only from its type code. An empty name string makes the tag row
                // INVISIBLE rather than GONE, so it still takes up its space.
                String list[] = bean.getPromotionName().split(",");
                String listType[] = bean.getPromotionType().split(",");
                TextView[] tv_cate = new TextView[list.length];

                ((ViewHolderList) holder).ll_cate.removeAllViews();
                // ll_cate was cleared just before this loop, so a recycled cell does not pile up
                // tags from earlier binds.
                for (int i = 0; i <list.length;i++){
                    View viewPromotion = LayoutInflater.from(mContext).inflate(R.layout.item_text_promotion, null);
                    ((ViewHolderList) holder).ll_cate.addView(viewPromotion);
                    tv_cate[i] = (TextView)viewPromotion.findViewById(R.id.tv_item);
                    // Codes 4, 2 and 5 share the full-reduction background, 1 and 3 share the
                    // "other" background, and only 6 uses the seckill one. Any other code keeps
                    // the text from item_text_promotion.
                    if (listType[i].equals("4")){
                        tv_cate[i].setText("满减");
                        tv_cate[i].setBackground(mContext.getResources().getDrawable(R.drawable.bg_home_new_category_fullreduction));
                    }else if (listType[i].equals("6")){
                        tv_cate[i].setText("秒杀");
                        tv_cate[i].setBackground(mContext.getResources().getDrawable(R.drawable.bg_home_new_category_secondkill));
                    }else if (listType[i].equals("1")){
                        tv_cate[i].setText("降价");
                        tv_cate[i].setBackground(mContext.getResources().getDrawable(R.drawable.bg_home_new_category_other));
                    }else if (listType[i].equals("2")){
                        tv_cate[i].setText("满赠");
                        tv_cate[i].setBackground(mContext.getResources().getDrawable(R.drawable.bg_home_new_category_fullreduction));
                    }else if (listType[i].equals("3")){
                        tv_cate[i].setText("买赠");
                        tv_cate[i].setBackground(mContext.getResources().getDrawable(R.drawable.bg_home_new_category_other));
                    }else if (listType[i].equals("5")){
                        tv_cate[i].setText("满折");
                        tv_cate[i].setBackground(mContext.getResources().getDrawable(R.drawable.bg_home_new_category_fullreduction));
                    }
                }
            }else{
                ((ViewHolderList) holder).ll_cate.setVisibility(View.INVISIBLE);
            }

            // item onclick
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // position is the value captured at bind time, not read again from the
                        // holder.
                        mListener.onItemOnClick(mData.get(position), position);
                    }
                }
            });

            // add cart listener
            ((ViewHolderList) holder).plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null){
                        // A new cart item is built on each tap, always with a count of 1.
                        CartItemBean cartItemBean = new CartItemBean();
                        cartItemBean.setGoodsId(bean.getProductId());
                        cartItemBean.setInventoryId(bean.getInventoryId());
                        cartItemBean.setCount(1);
                        // For promoted products (isPromotion 1) the stock limit is limitCount, for
                        // others it is count. Both are strings turned into numbers by
                        // Integer.valueOf, which throws NumberFormatException on non-numeric text.
                        if (bean.getIsPromotion() == 1){
                            cartItemBean.setInventory(Integer.valueOf(bean.getLimitCount()));
                        }else{
                            cartItemBean.setInventory(Integer.valueOf(bean.getCount()));
                        }

                        cartItemBean.setImg(bean.getImgMainPath());
                        // Same price rule as the label: the promotion price unless it is empty or
                        // "0", parsed with Float.parseFloat.
                        if (!bean.getPromotionPrice().equals("") && !bean.getPromotionPrice().equals("0"))
                            cartItemBean.setPrice(Float.parseFloat(bean.getPromotionPrice()));
                        else
                            cartItemBean.setPrice(Float.parseFloat(bean.getPriceApp()));
                        if (type == 1){
                            cartItemBean.setShopId(MyApp.storeId);
                        } else {
                            cartItemBean.setShopId(MyApp.TangJiuMallID);
                        }
                        cartItemBean.setTitle(bean.getProductName());

                        // Filled with the image's x and y in window coordinates as a start point
                        // for the listener. The drawable is whatever the ImageView shows at tap
                        // time.
                        int[] start_location = new int[2];
                        ((ViewHolderList) holder).img.getLocationInWindow(start_location);
                        Drawable drawable = ((ViewHolderList) holder).img.getDrawable();
                        // position is the product's index in this strip;
                        // HomeNewCategoryForHomeAdapter adds its own row index when it passes this
                        // on.
                        mListener.onAddCart(v, cartItemBean, drawable,position, start_location);
                    }
                }
            });

        } else if (holder instanceof ViewHolderCategory) {
            // The last cell passes no data; the adapter that receives the call supplies the
            // category.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onToCategory();
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 products, positions 0–2 give VIEW_TYPE_NORMOL and position 3 gives
        // VIEW_TYPE_CATEGORY.
        return position < mData.size() ? VIEW_TYPE_NORMOL : VIEW_TYPE_CATEGORY;
    }

    @Override
    public int getItemCount() {
        // The extra one is the "view more" cell, so an empty list still shows that single cell.
        return mData.size() + 1;
    }

    public void setOnNewCategoryItemClickListner(NewCategoryItemClickListner listner) {
        this.mListener = listner;
    }

    /**
     * 普通ViewHolder
     */
    public class ViewHolderList extends RecyclerView.ViewHolder {

        public ImageView img;
        public TextView title;
        public TextView price, plus;
        public LinearLayout ll_cate;

        /**
         * Every product cell's image gets the shared square paramsImg, so all images are the same
         * size.
         */
        public ViewHolderList(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.iv_image);
            img.setLayoutParams(paramsImg);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            plus = (TextView) itemView.findViewById(R.id.tv_plus);
            ll_cate = (LinearLayout)itemView.findViewById(R.id.ll_cate);
        }
    }

    /**
     * 最后一个查看详情ViewHolder
     */
    public class ViewHolderCategory extends RecyclerView.ViewHolder {
        public TextView textView;

        public ViewHolderCategory(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }


    /**
     * onItemOnClick and onAddCart carry the product's index within this strip; onToCategory
     * carries nothing.
     */
    public interface NewCategoryItemClickListner {
        void onItemOnClick(HomeNewCategoryListBean data, int position);

        void onToCategory();

        void onAddCart(View btView, CartItemBean cartItemBean, Drawable drawable, int position,int[] start_location);
    }

}
