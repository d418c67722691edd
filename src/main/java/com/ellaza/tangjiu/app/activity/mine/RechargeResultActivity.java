/*
 * Shows whether a recharge succeeded, based on the PaySuccBean passed under KEY_DATA, and leads
 * back to the main screen. An isSucc of 1 picks the success image and text; any other value shows
 * failure.
 */
package com.ellaza.tangjiu.app.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.bean.PaySuccBean;
import com.ellaza.tangjiu.app.constants.AppIntent;

public class RechargeResultActivity extends BaseActivity {

    public static final String KEY_DATA = "KEY_DATA";
    private ImageView result_img;
    private TextView result_state;
    private TextView completeBtn;
    private TextView showOrderBtn;
    private PaySuccBean mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ts_activity_recharge_result);
        // The extra is required, because initView reads mData directly.
        mData = (PaySuccBean) getIntent().getSerializableExtra(KEY_DATA);
        initNav("充值详情", true);
        initView();
        initDatas();

    }

    @Override
    protected void initView() {
        result_img = (ImageView) findViewById(R.id.result_img);
        result_state = (TextView) findViewById(R.id.result_state);
        completeBtn = (TextView) findViewById(R.id.completeBtn);
        result_img.setImageResource(mData.getIsSucc() == 1 ? R.drawable.img_success : R.drawable.img_wrong);
        result_state.setText(mData.getIsSucc() == 1 ? "充值成功" : "充值失败");

        completeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = AppIntent.getMainActivity(mContext);
                // CLEAR_TOP with SINGLE_TOP brings back an existing main screen, removes the
                // activities above it and delivers this intent to that instance instead of
                // creating a new one. finish then closes this result screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();

            }
        });
    }

    @Override
    protected void initDatas() {

    }
}
