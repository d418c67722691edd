/*
 * Phone-number login screen. The user loads a picture captcha, then sends it with the phone number
 * to request an SMS code, then submits the phone number and SMS code to log in. initView wires the
 * three click handlers, and initDatas loads the first captcha. Each network call shows the shared
 * loadingDialog and passes it to its callback. A successful SMS request starts runTask, which
 * counts down on the shared handler while the send button stays unclickable. A successful login
 * stores the returned user through MyApp, opens the main home screen and finishes this activity.
 */
package com.ellaza.tangjiu.app.activity.mine;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.bean.UserBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.dialog.LaunchAdDialog;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.manager.MyActivityManager;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.net.ImgCodeAsyncCallback;
import com.ellaza.tangjiu.app.util.TextUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity{

    private LoadingDialog loadingDialog;
    private ImageView img_code;
    private EditText et_img_code;
    private TextView tvBtSendSMS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The thread policy is relaxed with permitAll before initView and initDatas run, so the
        // first captcha request already runs under it.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new    StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        initView();
        initDatas();
    }
    @Override
    protected void initView() {
        initNav("登录", false);
        loadingDialog = new LoadingDialog(this);
        tvBtSendSMS = ((TextView)findViewById(R.id.tvbt_send));
        final EditText etPhone = ((EditText)findViewById(R.id.et_phone));
        et_img_code = ((EditText)findViewById(R.id.et_img_code));
        img_code = ((ImageView)findViewById(R.id.img_code));
        final EditText etVerifyCode = ((EditText)findViewById(R.id.et_verifyCode));

        // Checks run in order and stop at the first failure: empty phone, then phone format, then
        // SMS code format, each with its own toast. login therefore only receives a phone that
        // passed isMobileNumber and a code that passed isCheckACode.
        findViewById(R.id.tvbt_login).setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG", "onClick: tvbt_login" );
                if(TextUtil.isEmpty(etPhone.getText().toString())){
                    ToastUtils.showToast(mContext, "请输入手机号码");
                    return;
                }
                if(!TextUtil.isMobileNumber(etPhone.getText().toString())){
                    ToastUtils.showToast(mContext, "手机号码错误");
                    return;
                }
                if(!TextUtil.isCheckACode(etVerifyCode.getText().toString())){
                    ToastUtils.showToast(mContext, "验证码格式错误");
                    return;
                }
                login(etPhone.getText().toString(),etVerifyCode.getText().toString());
            }
        });
        tvBtSendSMS.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG", "onClick: tvBtSendSMS" );
                if(!TextUtil.isMobileNumber(etPhone.getText().toString())){
                    ToastUtils.showToast(mContext, "手机号码错误");
                    return;
                }
                if(TextUtil.isEmpty(et_img_code.getText().toString())){
                    ToastUtils.showToast(mContext, "请输入图形验证码");
                    return;
                }
                // The button is disabled before the request so that repeated taps cannot start
                // several sends. It becomes clickable again when the server replies with an error,
                // or when runTask's countdown reaches zero.
                v.setClickable(false);
                sendSMS(etPhone.getText().toString(),et_img_code.getText().toString());
            }
        });
        img_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAuthCode();
            }
        });
    }

    @Override
    protected void initDatas() {
        loadAuthCode();
    }
    private void login(String phone,String code){
        loadingDialog.show();
        Log.e("TAG", "onClick: login" );
        AsyncHttpClientUtil.getInstance(mContext).doLogin(phone,code,new DefaultAsyncCallback(mContext,loadingDialog){
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject obj = new JSONObject(s);
                    // Only an error_no equal to AppCode.CODE_SUCCESS counts as a login; any other
                    // value shows the server's error_msg. A missing field makes the getters throw
                    // JSONException, which is only printed.
                    if(obj.getInt("error_no")==AppCode.CODE_SUCCESS){
                        JSONObject userObj = obj.getJSONObject("data");
                        UserBean userBean = new UserBean();
                        userBean.setId(userObj.getString("id"));
                        userBean.setName(userObj.getString("name"));
                        userBean.setLogo(userObj.getString("logo"));
                        userBean.setSex(userObj.getString("sex"));
                        // The user is saved before navigating so the home screen can read it.
                        // finish then drops this screen, so back does not return to login.
                        MyApp.setUserBean(mContext,userBean);
                        ToastUtils.showToast(mContext,"登录成功");
                        gotoMainActivityHome();
                        finish();
                    }else{
                        ToastUtils.showToast(mContext,obj.getString("error_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void sendSMS(String phone,String authcode){
        loadingDialog.show();
        Log.e("TAG", "onClick: sendSMS" );
        AsyncHttpClientUtil.getInstance(mContext).sendSMS(phone,authcode,new DefaultAsyncCallback(mContext,loadingDialog){
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    Log.e("TAG", "sendSMS"+s );
                    JSONObject obj  = new JSONObject(s);
                    if(obj.getInt("error_no") == AppCode.CODE_SUCCESS){
                        // Starts the countdown at once, so the first run shows 59.
                        handler.post(runTask);
                        // The server may send a message even on success; it is toasted only when
                        // it is not empty.
                        if(!obj.getString("error_msg").equals("")){
                            ToastUtils.showToast(mContext, obj.getString("error_msg"));
                        }
                    }else{
                        tvBtSendSMS.setClickable(true);
                        ToastUtils.showToast(mContext, obj.getString("error_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Created while the activity is constructed on the main thread, so posted work runs on the
     * main looper and runTask can change the button text directly.
     */
    private Handler handler = new Handler();
    private Runnable runTask = new Runnable() {
        // The countdown state lives inside the runnable and is shared across sends. Example: runs
        // 1 to 59 show 59 down to 01, one second apart. Run 60 reaches 0, restores the button,
        // resets second to 60 for the next send and does not repost.
        private int second = 60;
        @Override
        public void run() {
            second--;
            if(second == 0){
                tvBtSendSMS.setClickable(true);
                tvBtSendSMS.setText("重新发送验证码");
                second = 60;
            }else{
                tvBtSendSMS.setText(String.format("%02d秒后重发",second));
                handler.postDelayed(this,1000);
            }
        }
    };
    /**
     * Called at start and on every tap of the image, so each tap replaces the shown captcha with a
     * freshly loaded bitmap.
     */
    private void loadAuthCode(){
        loadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).loadAuthCode(new ImgCodeAsyncCallback(mContext,loadingDialog){
            @Override
            public void onSuccess(Bitmap bitmap) {
                super.onSuccess(bitmap);
                img_code.setImageBitmap(bitmap);
            }
        });
    }
    private void popUpdateADWindow(String imglink){
        final LaunchAdDialog mLaunchAdDialog = new LaunchAdDialog(MyActivityManager.getInstance().lastSecondActivity());
        mLaunchAdDialog.setAdSource(imglink);
        mLaunchAdDialog.setLaunchImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(AppIntent.getMyWalletActivity(MyActivityManager.getInstance().currentActivity()));
                mLaunchAdDialog.dismiss();
            }
        });
        mLaunchAdDialog.show();
    }
}
