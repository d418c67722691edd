/*
 * Sets up process-wide state at app start and keeps it in public static fields that other code
 * reads. At start it restores the saved city and user. It then reuses a saved store id, asks the
 * server for one from the saved coordinates, or first takes one location fix and then asks. A
 * store-id reply that parses is saved with the city and passed to every fragment in mfragments.
 * updateNotice turns a push payload into a notification whose tap target comes from
 * getDefalutIntent, and it needs onCreate to have fetched the notification manager first.
 */
package com.ellaza.tangjiu.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.bean.CityLocationBean;
import com.ellaza.tangjiu.app.bean.UserBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.fragment.BaseFragment;
import com.ellaza.tangjiu.app.manager.MyActivityManager;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.util.SharedPreferencesUtil;
import com.ellaza.tangjiu.app.util.TextUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApp extends Application {

    /**
     * Relative path that initImageLoader hands to StorageUtils.getOwnCacheDirectory to get the
     * directory the disk image cache writes to.
     */
    public static final String CACHEFILE="com/ellaza/tangjiu/img/cache";

    /**
     * Set at the start of onCreate and never cleared; loadLocationForId uses it as the context
     * when saving the city.
     */
    public static MyApp instance;

    /**
     * Loaded from preferences in onCreate, then changed in place by the location callback and by
     * the store-id reply, which writes it back.
     */
    public static CityLocationBean cityLocationBean;

    private static UserBean user = null;

    public static String TangJiuMallID = "1";//	商城ID

    /**
     * Mirrors the current user's id and is null after clearUser; getDefalutIntent checks it to
     * decide whether an order notice opens the login screen.
     */
    public static String memberID = null;

    public static String city_name;
    /**
     * Minus one means no fix has arrived yet; the location callback overwrites both from the first
     * non-null result.
     */
    public static double Longitude = -1;
    public static double Latitude = -1;

    /**
     * Empty until a saved or server-supplied store id is found; a lookup that returns an error
     * code sets it back to empty.
     */
    public static String storeId = "";

    public static String acode;

    public static boolean isRunningForeground = false;

    /**
     * Every fragment in this list gets onLocateFinished once a store-id reply parses, whether it
     * reports success or an error code.
     */
    public static List<BaseFragment> mfragments = new ArrayList<BaseFragment>();

    public static int isToggleTo = -1;

    public static boolean toNewLocation = false;

    public LocationClient mLocationClient;
    private BDLocationCallBack locationCallBack;
    private NotificationManager mNotificationManager;

    /**
     * Incremented after each notify, so each notice gets a new id and does not replace an earlier
     * one; the same value is the PendingIntent request code.
     */
    private int notifyId = 0;

    /**
     * b must not be null, since its id is read first; the in-memory user and the saved copy are
     * updated together.
     */
    public static void setUserBean(Context context, UserBean b) {
        memberID = b.getId();
        user = b;
        SharedPreferencesUtil.saveUserBean(context, user);
    }

    public static UserBean getUserBean() {
        return user;
    }

    /**
     * Saves an empty UserBean rather than deleting the saved entry, while the in-memory user
     * becomes null.
     */
    public static void clearUser(Context context) {
        user = null;
        memberID = null;
        SharedPreferencesUtil.saveUserBean(context, new UserBean());
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        cityLocationBean = SharedPreferencesUtil.getCity(this);
        SDKInitializer.initialize(this);
        // A saved longitude of -1 means no location was ever stored, so a fresh fix is requested.
        // Otherwise a non-empty saved store id is reused, and a null or empty one is looked up
        // again from the saved coordinates.
        if(cityLocationBean.getLongitude() == -1){
            BDLocation();
        } else {
            final String sid = cityLocationBean.getStoreId();
            if(sid != null && !sid.equals("")){
                storeId = sid;
            } else {
                loadLocationForId(cityLocationBean);
            }
        }
        initDebugPlugin();
        initImageLoader();
        // Restores the user saved by setUserBean; memberID is set only when a bean comes back.
        user = SharedPreferencesUtil.readUserBean(instance);
        if (user != null) {
            memberID = user.getId();
        }

        PushManager.startWork(getApplicationContext(),
                0, "YOUR_BAIDU_PUSH_API_KEY");

        // updateNotice uses this manager, so it works only after onCreate has reached this line.
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    private void initDebugPlugin() {
        //Bugly applicationId
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

    }

    /**
     * getPackageInfo throws PackageManager.NameNotFoundException if the lookup fails, and the
     * broad throws clause passes it to the caller.
     */
    public String getVersionName() throws Exception {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        return packInfo.versionName;
    }

    /**
     * Configures the global ImageLoader singleton; later display calls that pass no options of
     * their own use the defaults built here.
     */
    private void initImageLoader() {
        int w = ScreenUtil.getScreenWidth(getApplicationContext());
        int h = ScreenUtil.getScreenHeight(getApplicationContext());

        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
                CACHEFILE);// 获取到缓存的目录地址

        // RGB_565 uses two bytes per pixel, so a 1080 x 1920 bitmap takes 1080 * 1920 * 2 =
        // 4,147,200 bytes, about 4 MB of the 10 MB memory cache. The 100 ms fade runs only for
        // images fetched from the network, not for those served from disk or memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                // 设置图片在下载期间显示的图片
                .showImageOnLoading(R.drawable.image_loading)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.image_loading)
                // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.image_loading).imageScaleType(ImageScaleType.EXACTLY)
                // 设置下载的图片是否缓存在内存中
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(100, true, false, false))
                .build();// 构建完成

        // Memory-cached bitmaps are capped at the screen size. Two below-normal-priority threads
        // take the newest request first (LIFO), so images that just came into view load before
        // older requests. Disk files are named by an MD5 of their URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(w, h)// 即保存的每个缓存文件的最大长宽，
                .threadPoolSize(2)
                .threadPriority(4).denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(10 * 1024 * 1024)//内存空间（缓存）大小
                .diskCacheSize(50 * 1024 * 1024)//磁盘空间（缓存）大小
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(1000)
                .diskCache(new UnlimitedDiscCache(cacheDir))
                .defaultDisplayImageOptions(options)
                .build();// 开始构建
        // Runs inside Application.onCreate, so the loader is ready before any activity is created.
        ImageLoader.getInstance().init(config);

    }

    /**
     * Starts a location request whose results go to BDLocationCallBack; the listener is registered
     * before start so it is in place when fixes arrive.
     */
    private void BDLocation() {
        mLocationClient = new LocationClient(this); // 声明LocationClient类
        locationCallBack = new BDLocationCallBack();
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);//获取详细位置信息
        option.setOpenGps(true);// 打开gps
        option.setLocationNotify(true);//设置是否当卫星定位有效时按照1S/1次频率输出GPS结果
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式 高精度定位模式：这种定位模式下，会同时使用网络定位和GPS定位，优先返回最高精度的定位结果
        option.setCoorType("bd09ll");// 设置坐标类型有三种选择：gcj02(国测局坐标,需要转换),bd09(经纬度),bd09ll(百度坐标)
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option); // 设置参数
        mLocationClient.registerLocationListener(locationCallBack);// 注册监听函数
        mLocationClient.start();// 开始定位
    }

    /**
     * 根据定位获取storeId
     * @param cityLocBean
     */
    private void loadLocationForId(CityLocationBean cityLocBean){
        // An error_no equal to AppCode.CODE_SUCCESS stores data.storeId; any other code stores an
        // empty id. Either way the city is saved, which also persists coordinates set by the
        // location callback, and the listed fragments are told. A reply that is not JSON or lacks
        // a key is caught before anything is saved or notified.
        AsyncHttpClientUtil.getInstance(this).loadLocationForId(cityLocBean, new DefaultAsyncCallback(this){
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                System.out.print("----Myapp根据定位获取storeId："+response);
                try {
                    JSONObject json = new JSONObject(response);
                    int error = json.getInt("error_no");
                    if (error == AppCode.CODE_SUCCESS) {
                        storeId = json.getJSONObject("data").getString("storeId");
                        cityLocationBean.setStoreId(storeId);
                        SharedPreferencesUtil.writeCity(MyApp.instance, cityLocationBean);
                    } else {
                        // An empty id makes the next start repeat the lookup, because onCreate
                        // reuses only a non-empty one.
                        storeId = "";
                        cityLocationBean.setStoreId(storeId);
                        SharedPreferencesUtil.writeCity(MyApp.instance, cityLocationBean);
                    }
                    //通知fragment定位完成
                    for (BaseFragment fragment : mfragments) {
                        fragment.onLocateFinished(cityLocationBean);
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * 定位监听
     */
    private class BDLocationCallBack implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result is ignored, and the client keeps running until a non-null fix arrives.
            if (location != null) {

                // Stopping on the first fix makes this a one-shot lookup, although the options ask
                // for repeated GPS updates.
                mLocationClient.stop();

                city_name =  location.getCity();
                Longitude = location.getLongitude();
                Latitude = location.getLatitude();

                // These values stay only in memory until the store-id reply saves the bean.
                cityLocationBean.setCityName(location.getCity());
                cityLocationBean.setLatitude(location.getLatitude());
                cityLocationBean.setLongitude(location.getLongitude());
                //详细地址
                cityLocationBean.setAddress(location.getAddrStr());

                System.out.println("-----初始化定位：" + location.getAddrStr() + "城市：" + location.getCity());

                // The fragments are told once the store id has landed (loadLocationForId).
                if(Longitude != -1){
                    // Runs only when the fix's longitude differs from the -1 "no location" value.
                    loadLocationForId(cityLocationBean);
                }
                // After this, later results from this client do not reach the callback.
                mLocationClient.unRegisterLocationListener(this);
            }
        }

    }

    /**
     * 根据推送消息显示通知
     */
    public void updateNotice(String data){
        System.out.println("updateNotice"+data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // notification_basic_style, description, custom_content and title are required, and a
            // missing one throws before anything is shown. sound_id is optional and defaults to 0,
            // which selects the system default sound.
            int notification_basic_style = jsonObject.getInt("notification_basic_style");
            int sound_id=0;
            if(jsonObject.has("sound_id")){
                sound_id=jsonObject.getInt("sound_id");
            }
            String description = jsonObject.getString("description");
            String custom_content = jsonObject.getString("custom_content");
            String title = jsonObject.getString("title");

            // notification_basic_style 的取值决定自动取消、声音和震动
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            // Styles 2, 4 and 6 stay after a tap, and every other style is set to auto-cancel.
            mBuilder.setContentTitle(title)
                    .setContentText(description)
                    .setContentIntent(getDefalutIntent(PendingIntent.FLAG_UPDATE_CURRENT, custom_content))
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setAutoCancel(notification_basic_style == 6 || notification_basic_style == 4 || notification_basic_style == 2?false:true)//点击后消失
                    .setOngoing(false)
                    .setSmallIcon(R.drawable.ic_launcher);
            // Styles 4, 6 and 7 get sound: the default sound when sound_id is 0, otherwise the
            // bundled ringing resource.
            if(notification_basic_style == 4 || notification_basic_style == 6 || notification_basic_style == 7){
                if(sound_id == 0){
                    mBuilder.setDefaults(Notification.DEFAULT_SOUND);
                } else {
                    mBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ringing));
                }
            }
            // Styles 0, 1, 4 and 5 get an empty vibration pattern, and the rest vibrate by
            // default. setDefaults replaces earlier defaults, so styles 6 and 7 with sound_id 0
            // name DEFAULT_SOUND again here to keep it. Example: style 6 with sound_id 3 plays the
            // ringing resource and vibrates; style 4 with sound_id 0 plays the default sound
            // without vibration.
            if (notification_basic_style == 5 || notification_basic_style == 4 || notification_basic_style == 1 || notification_basic_style == 0) {
                mBuilder.setVibrate(new long[]{});
            } else {
                if (sound_id == 0 && (notification_basic_style == 6 ||notification_basic_style == 7)) {
                    mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                } else {
                    mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                }
            }


            Notification notification = mBuilder.build();
            // Assigning flags replaces whatever the builder set: styles 0, 2, 4 and 6 get
            // FLAG_NO_CLEAR alone, and every other style gets FLAG_AUTO_CANCEL.
            notification.flags = notification_basic_style == 0 || notification_basic_style == 4 || notification_basic_style == 6 || notification_basic_style == 2 ? Notification.FLAG_NO_CLEAR : Notification.FLAG_AUTO_CANCEL;
            // The post-increment shows this notice under the current id and advances the counter
            // for the next notice.
            mNotificationManager.notify(notifyId++, notification);
            // custom_content is parsed a second time; type 0 refreshes the home screen when
            // MyActivityManager tracks a MainActivity.
            int type = new JSONObject(custom_content).getInt("type");
            if(type == 0) {
                Activity act = MyActivityManager.getInstance().getActivity(MainActivity.class);
                if(act != null) {
                    ((MainActivity)act).updateHome();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Parses custom_content for "type". Type 0 gives an empty intent and malformed JSON falls back
     * to one. The request code is the notice's own id (notifyId, built before notify increments
     * it), so each notice keeps its own PendingIntent and extras.
     */
    public PendingIntent getDefalutIntent(int flags, String custom_content){
        System.out.println("getDefalutIntent"+custom_content);
        try {
            JSONObject jsonObject = new JSONObject(custom_content);
            int type = jsonObject.getInt("type");

            if(type == 0){
                return PendingIntent.getActivity(this, notifyId, new Intent(), flags);
            }

            // Type 5 with no member logged in opens the login.
            if(type == 5 && TextUtil.isEmpty(memberID)) {
                return PendingIntent.getActivity(this, notifyId, AppIntent.getLoginActivity(this).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), flags);
            }
            // Other types start from the main activity. Type 2, and type 5 with module 1, replace
            // it below; a type with no case, or type 5 with another module, opens the main
            // activity.
            Intent intent = AppIntent.getMainActivity(this);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            switch (type){
                case 2: //详细信息页面
                    // A missing url throws JSONException, which leads to the empty-intent fallback
                    // at the end of the method.
                    String url = jsonObject.getString("url");
                    intent =AppIntent.getInnerWebViewActivity(this);
                    intent.putExtra("KEY_URL", url);
                    break;
                case 5: //订单模块
                    // A missing id or module also throws and leads to the empty intent.
                    String id = jsonObject.getString("id");
                    int module = jsonObject.getInt("module");
                    // 1-订单详情
                    if(module == 1) {
                        intent = AppIntent.getOrderDetailsActivity(this);
                        intent.putExtra("KEY_ORDER_ID", id);
                    }
                    break;
                default:
                    break;
            }
            if(intent != null){
                // Added again because cases 2 and 5 swap in new intents; PendingIntent.getActivity
                // starts the activity outside an existing task, which needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }


            // With the FLAG_UPDATE_CURRENT that updateNotice passes, a PendingIntent whose request
            // code is already in use takes this intent's extras.
            return PendingIntent.getActivity(this, notifyId, intent, flags);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return PendingIntent.getActivity(this, notifyId, new Intent(), flags);
    }
}
