/*
 * Abstract base for the app's activities that keeps a registry and a shared title bar. On create
 * it stores itself as mContext and registers with MyActivityManager's singleton, and on destroy it
 * unregisters, so a subclass that calls super stays registered for exactly its own lifetime.
 * Subclasses must set a layout containing Nav_Title, Nav_Img_Left and Nav_Img_Right_1/2 before
 * calling initNav or setNavTitle, because those look the views up by id and use them at once.
 * Title bar taps go to leftNavBtnBack, which finishes by default, and rightNavBtnBack, which does
 * nothing unless overridden.
 */
package com.ellaza.tangjiu.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.constants.AppConfig;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.manager.MyActivityManager;
import com.ellaza.tangjiu.app.util.DateTimeUtil;
import com.ellaza.tangjiu.app.widget.xlistview.XGridView;
import com.ellaza.tangjiu.app.widget.xlistview.XListView;

public abstract class BaseActivity extends Activity {

    /**
     * This activity as a Context, used by subclasses and by anonymous listeners; it is null until
     * onCreate runs.
     */
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Paired with deleteActivity in onDestroy, so an activity is registered for exactly as
        // long as it lives.
        MyActivityManager.getInstance().addActivity(this);
    }

    /**
     * 初始化标题栏
     *
     * @param title         标题
     */
    protected void initNav(String title, int rightResId1, int rightResId2) {
        TextView titleTxt = (TextView) findViewById(R.id.Nav_Title);
        titleTxt.setText(title);

        ImageView rBtn1 = (ImageView) findViewById(R.id.Nav_Img_Right_1);
        // A resource id of 0 hides the button; any other id shows that drawable and sends taps to
        // rightNavBtnBack with 0 for this button and 1 for the second.
        if (rightResId1 != 0) {
            rBtn1.setVisibility(View.VISIBLE);
            rBtn1.setImageResource(rightResId1);
            rBtn1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    rightNavBtnBack(0);
                }
            });
        } else {
            // INVISIBLE rather than GONE, so the hidden button still takes up its space in the
            // layout.
            rBtn1.setVisibility(View.INVISIBLE);
        }

        ImageView rBtn2 = (ImageView) findViewById(R.id.Nav_Img_Right_2);
        if (rightResId2 != 0) {
            rBtn2.setVisibility(View.VISIBLE);
            rBtn2.setImageResource(rightResId2);
            rBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightNavBtnBack(1);
                }
            });
        } else {
            rBtn2.setVisibility(View.INVISIBLE);
        }

        // In this overload the left button is always wired to leftNavBtnBack and its visibility is
        // never changed.
        findViewById(R.id.Nav_Img_Left).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        leftNavBtnBack();
                    }
                });
    }

    /**
     * @param title      标题
     * @param isShowLeft 是否显示左边按钮
     */
    protected void initNav(String title, boolean isShowLeft) {
        TextView titleTxt = (TextView) findViewById(R.id.Nav_Title);
        titleTxt.setText(title);

        findViewById(R.id.Nav_Img_Left).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        leftNavBtnBack();
                    }
                });
        // When isShowLeft is false the listener stays attached, but the button is INVISIBLE and
        // keeps its layout space.
        findViewById(R.id.Nav_Img_Left).setVisibility(isShowLeft ? View.VISIBLE : View.INVISIBLE);
    }

    protected void setNavTitle(String title) {
        TextView titleTxt = (TextView) findViewById(R.id.Nav_Title);
        titleTxt.setText(title);
    }

    /**
     * GONE removes the container from layout entirely instead of leaving a blank gap.
     */
    protected void toggleEmptyView(View emptyContanier, boolean isShow) {
        emptyContanier.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Always leaves exactly one of the two views visible: isShow true shows the empty container
     * and hides normalView, false does the reverse.
     */
    protected void toggleEmptyView(View emptyContanier, View normalView, boolean isShow) {
        emptyContanier.setVisibility(isShow ? View.VISIBLE : View.GONE);
        normalView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * 点击导航栏右侧按钮动作将触发此回调
     */
    protected void rightNavBtnBack(int which) {

    }

    /**
     * Default back action for the left button; a subclass overrides this to intercept it.
     */
    protected void leftNavBtnBack() {
        finish();
    }

    /**
     * 列表加载结束后复位刷新和加载更多状态
     */
    public void onComplete(XListView listview, int state) {
        // ON_REFRESH stops both the refresh and the load-more indicators and stamps the current
        // time; ON_FIRST_REFRESH calls updateBack and stamps the time; any other state only stops
        // load-more.
        if (state == AppConfig.ON_REFRESH) {
            // 下拉刷新
            listview.stopRefresh();
            listview.stopLoadMore();
            listview.setRefreshTime(DateTimeUtil.getCurrentTime());
        } else if (state == AppConfig.ON_FIRST_REFRESH) {
            listview.updateBack();
            listview.setRefreshTime(DateTimeUtil.getCurrentTime());
        } else {
            listview.stopLoadMore();
        }
    }

    public void onComplete(XGridView listview, int state) {
        // Same state handling as the XListView overload, applied to a grid.
        if (state == AppConfig.ON_REFRESH) {
            // 下拉刷新
            listview.stopRefresh();
            listview.setRefreshTime(DateTimeUtil.getCurrentTime());
            listview.stopLoadMore();
        } else if (state == AppConfig.ON_FIRST_REFRESH) {
            listview.updateBack();
            listview.setRefreshTime(DateTimeUtil.getCurrentTime());
        } else {
            listview.stopLoadMore();
        }
    }

    protected abstract void initView();

    protected abstract void initDatas();

    /**
     * 关闭输入法
     */
    protected void collapseSoftInputMethod(EditText inputText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The view's window token tells the input method which window's keyboard to close; flags 0
        // requests no special hide behaviour.
        imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
    }

    public void gotoMainActivityHome() {
        Intent intent = AppIntent.getMainActivity(mContext);
        // With CLEAR_TOP plus SINGLE_TOP, if the main activity is already in the task, the
        // activities above it are finished and the existing instance gets the intent through
        // onNewIntent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("KEY_ACTION", 0);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyActivityManager.getInstance().deleteActivity(this);
    }
}
