/*
 * Builds a home screen list of exactly five fixed rows: a rolling ad banner, a one-column
 * daily-goods grid, a promotion block with a countdown, a one-column flexible grid and a category
 * list. Each row is a single view that is created on its first bind and cached in a field. The
 * update methods refill the shared data lists in place and call notifyDataSetChanged, so the host
 * list calls getView again, which then refreshes the matching child adapter or the promotion
 * images. Clicks from every row go to one OnHomeClickListener, checked for null at click time.
 * Some update and setter calls rely on a row having been bound first.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.CartItemBean;
import com.ellaza.tangjiu.app.bean.DailyGoodsBean;
import com.ellaza.tangjiu.app.bean.FocusAdBean;
import com.ellaza.tangjiu.app.bean.HomeFlexibleBean;
import com.ellaza.tangjiu.app.bean.HomeNewCategoryBean;
import com.ellaza.tangjiu.app.bean.HomeNewCategoryListBean;
import com.ellaza.tangjiu.app.bean.PromotionBean;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.widget.TimerTextView;
import com.ellaza.tangjiu.app.widget.imgrollview.ImgRollView;
import com.ellaza.tangjiu.app.widget.noscrollview.NoScrollGridView;
import com.ellaza.tangjiu.app.widget.noscrollview.NoScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class BookMallAdapter extends BaseAdapter {
    /**
     * The row count does not depend on the data. Rows 0 to 4 map to the views chosen in getView,
     * so adding a row means raising this count and adding a branch there.
     */
    private static final int ITEMCOUNT = 5;
    private Context mContext;
    /**
     * Used for the promotion images: RGB_565 bitmaps scaled exactly, cached in memory and on disk,
     * and faded in over 300 ms, with image_loading shown while loading, for empty URIs and on
     * failure.
     */
    private DisplayImageOptions options;

    private ImgRollView mRollFocusAD;
    /**
     * Indexed by the roller's click position, so it must hold the same list the roller was last
     * given.
     */
    private List<FocusAdBean> adlist;

    private NoScrollGridView mDailyGrideView;
    private HomeDailyAdapter mDailyAdapter;
    private List<DailyGoodsBean> mDailyData;

    private NoScrollGridView mFlexibleGrideView;
    private HomeFlexibleAdapter mFlexibleAdapter;
    private List<HomeFlexibleBean> mFlexibleData;


    private NoScrollListView mNoScrollListView;

    private View discountView;

    private List<PromotionBean> proList;


    private List<HomeNewCategoryBean> mNewCategoryData;
    private HomeNewCategoryAdapter homeNewCategoryAdapter;

    private LinearLayout ll_second_kill;
    private TimerTextView TimerTxt;
    private TextView tipsTxt;

    private OnHomeClickListener mListener;
    private OnClickAddBtListener mOncAddBtListener;

    /**
     * The category list reads this field only when it is first created, so it must be set before
     * row 4 is bound to reach the category adapter.
     */
    public void setOnClickAddBtListener(OnClickAddBtListener mOncAddBt) {
        this.mOncAddBtListener = mOncAddBt;
    }

    public interface OnClickAddBtListener {
        void onClickAddBt(View animeView, CartItemBean item, Drawable mDrawable, int groupPosition, int position, int[] start_location);
    }

    public interface OnHomeClickListener {
        void onFocusAd(FocusAdBean item);

        void onDailyClick(DailyGoodsBean item);

        void onItemOnClick(HomeNewCategoryListBean item, int id);

        void onToCategory(HomeNewCategoryBean item, int id);

        void onFlexileClick(HomeFlexibleBean item);

        void onPromotionClick(PromotionBean item);

        void onSecondKill(String id);
    }

    public void setOnHomeClickListener(OnHomeClickListener listener) {
        mListener = listener;
    }

    public BookMallAdapter(Context context) {
        mContext = context;

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.image_loading)
                .showImageOnLoading(R.drawable.image_loading)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.image_loading)
                .cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300, true, false, false)).build();
        adlist = new ArrayList<>();
        mFlexibleData = new ArrayList<>();
        proList = new ArrayList<>();
        mDailyData = new ArrayList<>();
        mNewCategoryData = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return ITEMCOUNT;
    }

    @Override
    public Object getItem(int position) {
        // Rows are not backed by items, so there is nothing to return.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // The recycled view v is ignored. Each position returns its own cached view, so a row
        // never shows another row's content, and any position outside 0 to 4 returns null.
        View view = null;
        if (position == 0) {
            if (mRollFocusAD == null) {
                mRollFocusAD = createImageRoller(mContext);
            }
            view = mRollFocusAD;
        } else if (position == 1) {
            if (mDailyGrideView == null) {
                mDailyGrideView = createDailyView(mContext);
            }
            // Runs on every bind so the grid picks up data refilled by updaDailyData.
            // mDailyAdapter is set at this point because createDailyView assigns it.
            mDailyAdapter.notifyDataSetChanged();
            view = mDailyGrideView;
        } else if (position == 2) {
            if (discountView == null) {
                discountView = createDiscountView(mContext);
            }
            // Runs again on every bind because updatePromotion only refills proList and relies on
            // this call to push images and clicks to the block.
            initPromotionView();
            view = discountView;
        } else if (position == 3) {
            if (mFlexibleGrideView == null) {
                mFlexibleGrideView = createFlexibleView(mContext);
            }
            mFlexibleAdapter.notifyDataSetChanged();
            view = mFlexibleGrideView;
        } else if (position == 4) {
            if (mNoScrollListView == null) {
                mNoScrollListView = (NoScrollListView) createCatrgory(mContext);
            }
            homeNewCategoryAdapter.notifyDataSetChanged();
            view = mNoScrollListView;
        }

        return view;
    }

    private ImgRollView createImageRoller(Context context) {
        ImgRollView imgRollView = new ImgRollView(mContext);
        int width = ScreenUtil.getScreenWidth(mContext);
        // Height keeps a 75:34 width-to-height ratio. For example, a 1080 px wide screen gives
        // 1080 * 34 / 75 = 489 px after integer division.
        int height = width * 34 / 75;
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(width,
                height);
        imgRollView.setLayoutParams(layoutParams);
        imgRollView.setOnItemClickLisener(new ImgRollView.OnItemClickLisener() {
            @Override
            public void onItemClick(int position) {
                if (mListener != null) {
                    mListener.onFocusAd(adlist.get(position));
                }
            }
        });
        return imgRollView;
    }

    public void updateRollFocusAD(List<FocusAdBean> list) {
        adlist.clear();
        adlist.addAll(list);
        // Pushes the data straight to the roller without notifyDataSetChanged, so row 0 must have
        // been bound once. adlist is refilled in place because the roller's click handler reads it
        // by index.
        mRollFocusAD.updateData(adlist);
    }

    public void updateNewCategoryData(List<HomeNewCategoryBean> list) {
        mNewCategoryData.clear();
        mNewCategoryData.addAll(list);
        // Refreshes this adapter. Its rebind of row 4 then notifies homeNewCategoryAdapter, which
        // was built over this same mNewCategoryData list.
        notifyDataSetChanged();
    }

    private View createDiscountView(Context context) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_discount_item, null);
        int width = ScreenUtil.getScreenWidth(mContext);
        // Height is 510/750 of the screen width plus ScreenUtil.getPixel(mContext, 2). For a 1080
        // px screen that is 734 plus that extra amount.
        int height = width * 510 / 750 + ScreenUtil.getPixel(mContext, 2);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(width,
                height);
        view.setLayoutParams(layoutParams);

        // Kept in fields because initPromotionView and updateDiscountView reach these views after
        // creation.
        ll_second_kill = (LinearLayout) view.findViewById(R.id.ll_second_kill);
        tipsTxt=(TextView) view.findViewById(R.id.tipsTxt);
        return view;
    }

    public void updateDiscountView(long seconds) {
        // Row 2 must be bound first, since tipsTxt comes from createDiscountView and TimerTxt from
        // initPromotionView. A value of zero shows the tips text in place of the timer and, unlike
        // the other branch, does not refresh the list.
        if (seconds == 0) {
            tipsTxt.setVisibility(View.VISIBLE);
            TimerTxt.setVisibility(View.GONE);
        } else {
            tipsTxt.setVisibility(View.GONE);
            TimerTxt.setVisibility(View.VISIBLE);
            // A running countdown is left alone, so repeated calls do not restart it from seconds.
            if (!TimerTxt.isRunning()) {
                TimerTxt.setSecond(seconds);
                TimerTxt.start();
            }
            notifyDataSetChanged();
        }
    }

    public void updatePromotion(List<PromotionBean> list) {
        proList.clear();
        proList.addAll(list);
        notifyDataSetChanged();
    }

    private void initPromotionView() {
        // Looked up again on each bind, and this lookup is what first gives updateDiscountView a
        // timer to drive.
        TimerTxt = (TimerTextView) discountView.findViewById(R.id.downtimeTxt);
        // Cleared on every bind, so a list with no type-6 entry leaves no earlier target on the
        // block.
        ll_second_kill.setOnClickListener(null);
        if (proList != null && proList.size() > 0) {
            for (int i = 0; i < proList.size(); i++) {
                // The type string picks the image slot: type "3" parses to 3 and selects the view
                // with id clickImg3 in view_discount_item. A type that is not an integer makes
                // Integer.valueOf throw NumberFormatException. Two entries with the same type land
                // on one ImageView, and the later entry's image, tag and click win.
                int id = Integer.valueOf(proList.get(i).getType());
                ImageView img = (ImageView) discountView.findViewById(mContext.getResources().getIdentifier("clickImg" + id, "id", mContext.getPackageName()));
                ImageLoader.getInstance().displayImage(proList.get(i).getImage(), img, options);
                // The bean travels on the view tag, so a click reports the entry from the latest
                // bind.
                img.setTag(proList.get(i));
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onPromotionClick((PromotionBean) v.getTag());
                        }
                    }
                });
                // The click reads proList at click time. The list is cleared and refilled in
                // place, and every bind sets or clears this click, so the index points into the
                // current contents.
                final int position = i;
                // Only a type-6 entry makes the second-kill block clickable, and its id is passed
                // on as a string.
                if (proList.get(i).getType().equals("6"))
                    ll_second_kill.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onSecondKill(proList.get(position).getId() + "");
                            }
                        }
                    });
            }
        }
    }

    private NoScrollGridView createFlexibleView(Context context) {
        NoScrollGridView gridView = new NoScrollGridView(context);
        gridView.setBackgroundColor(Color.parseColor("#efefef"));
        int padding = ScreenUtil.getPixel(mContext, 10);
        gridView.setNumColumns(1);
        gridView.setPadding(0, padding, 0, 0);
        // Row spacing is a tenth of the padding. For example, a padding of 30 px gives 3 px
        // between rows.
        gridView.setVerticalSpacing(padding / 10);
        mFlexibleAdapter = new HomeFlexibleAdapter(context, mFlexibleData);
        gridView.setAdapter(mFlexibleAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The row id, not the position argument, indexes mFlexibleData. Negative ids are
                // skipped.
                int position = (int) arg3;
                if (position >= 0)
                    if (mListener != null) {
                        mListener.onFlexileClick(mFlexibleData.get(position));
                    }
            }
        });
        return gridView;
    }

    private NoScrollGridView createDailyView(Context context) {
        NoScrollGridView gridView = new NoScrollGridView(context);
        gridView.setBackgroundColor(Color.parseColor("#efefef"));
        int padding = ScreenUtil.getPixel(mContext, 10);
        gridView.setNumColumns(1);
        gridView.setPadding(0, padding, 0, 0);
        gridView.setVerticalSpacing(padding / 10);
        mDailyAdapter = new HomeDailyAdapter(context, mDailyData);
        gridView.setAdapter(mDailyAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // As in the flexible grid, the row id indexes mDailyData and negative ids are
                // skipped.
                int position = (int) arg3;
                if (position >= 0)
                    if (mListener != null) {
                        mListener.onDailyClick(mDailyData.get(position));
                    }
            }
        });
        return gridView;

    }

    /**
     * The list is cleared and refilled rather than reassigned, so mFlexibleAdapter and the grid's
     * click handler keep working on this same list object.
     */
    public void updaFlexibleData(List<HomeFlexibleBean> list) {
        mFlexibleData.clear();
        mFlexibleData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Refilled in place for the same reason: mDailyAdapter and the daily click handler hold this
     * list object.
     */
    public void updaDailyData(List<DailyGoodsBean> list) {
        mDailyData.clear();
        mDailyData.addAll(list);
        notifyDataSetChanged();
    }


    private View createCatrgory(final Context context) {
        // Also builds homeNewCategoryAdapter over mNewCategoryData, and getView notifies that
        // adapter on each later bind.
        mNoScrollListView = new NoScrollListView(context);
        homeNewCategoryAdapter = new HomeNewCategoryAdapter(mNewCategoryData, mContext);
        mNoScrollListView.setAdapter(homeNewCategoryAdapter);
        // Passes on the add-button listener as it stands now. A later setOnClickAddBtListener call
        // only sets the field and does not reach this adapter.
        homeNewCategoryAdapter.setOnClickAddBtListener(mOncAddBtListener);
        // Both category callbacks forward to mListener, which is checked for null at click time.
        homeNewCategoryAdapter.setOnNewCategoryClickListner(new HomeNewCategoryAdapter.NewCategoryClickListner() {
            @Override
            public void onItemOnClick(HomeNewCategoryListBean item, int position) {
                if (mListener != null) {
                    mListener.onItemOnClick(item, position);
                }
            }

            @Override
            public void onToCategory(HomeNewCategoryBean item, int position) {
                if (mListener != null) {
                    mListener.onToCategory(item, position);
                }
            }
        });
        return mNoScrollListView;
    }
}
