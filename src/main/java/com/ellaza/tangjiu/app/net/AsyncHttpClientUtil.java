/*
 * Wraps one shared asynchronous HTTP client and turns app actions such as catalog browsing, cart
 * and order submission, payment results, addresses, coupons, messages, group buying and member
 * cards into requests to the shop backend. Callers get the object through getInstance, which
 * builds the static client once with a persistent cookie store, so cookies the server sets, for
 * example at login, are sent again with every later call. Most methods build a RequestParams map
 * from their arguments and from global state in MyApp (memberID, storeId, TangJiuMallID), then
 * fire a GET and return at once; results arrive only through the supplied callback. feedBack,
 * uploadImage and saveUserInfo use POST instead. Several methods flatten lists into
 * comma-separated strings or JSON arrays before sending.
 */
package com.ellaza.tangjiu.app.net;

import android.content.Context;
import android.util.Log;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.bean.AddressListBean;
import com.ellaza.tangjiu.app.bean.CartItemBean;
import com.ellaza.tangjiu.app.bean.CityLocationBean;
import com.ellaza.tangjiu.app.bean.CollectionGoods;
import com.ellaza.tangjiu.app.bean.MyMessage;
import com.ellaza.tangjiu.app.push.BDPush;
import com.ellaza.tangjiu.app.util.SharedPreferencesUtil;
import com.ellaza.tangjiu.app.util.TextUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求工具类 可以扩充
 */
public class AsyncHttpClientUtil {

    /**
     * The single wrapper handed out by getInstance; it is replaced only when it or the static
     * client is null.
     */
    private static AsyncHttpClientUtil instance;

    /**
     * One client shared by every instance and every method, so its cookie store and any timeout
     * set on it apply to all requests made through this class.
     */
    private static AsyncHttpClient client;// 实例话对象
    /**
     * Context given when the shared client was created; cancelRequests passes it to the client and
     * LoadConfig uses it to read the saved city.
     */
    private Context mContext;

    /**
     * Returns the cached wrapper when both it and the client already exist, so the context
     * argument matters only on the first call; otherwise builds a new wrapper while holding the
     * class lock.
     */
    public static AsyncHttpClientUtil getInstance(Context context) {
        if (instance == null || client == null) {
            synchronized (AsyncHttpClientUtil.class) {
                instance = new AsyncHttpClientUtil(context);
            }
        }
        return instance;
    }

    /**
     * Creates the shared client only when none exists yet, attaching a PersistentCookieStore built
     * from the context so cookies set by the server survive app restarts and go out with later
     * requests. mContext is assigned in the same branch.
     */
    private AsyncHttpClientUtil(Context context) {
        if (client == null) {
            client = new AsyncHttpClient();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
            client.setCookieStore(myCookieStore);
            mContext = context;
        }
    }

    /**
     * Asks the client to cancel the requests tied to mContext; passing true lets requests already
     * running be interrupted instead of being left to finish.
     */
    public void cancelRequests() {
        client.cancelRequests(mContext, true);
    }

    public void sendSMS(String mobile, String authcode, DefaultAsyncCallback callback) {

        // Phone and authcode go out as query parameters of a GET; whether the SMS was sent is
        // reported only through the callback.
        RequestParams params = new RequestParams();
        params.put("phone", mobile);
        params.put("authcode", authcode);

        client.get("https://shop.example/emart/api/sms/sendSms", params, callback);
    }

    public void loadAuthCode(ImgCodeAsyncCallback callback) {

        // No parameters are added. The response goes to an ImgCodeAsyncCallback rather than the
        // default callback type, the same type loadQrcode uses.
        RequestParams params = new RequestParams();

        client.get("https://shop.example/emart/api/login/getAuthCode", params, callback);
    }

    // 版本更新
    public void checkVersion(String version, DefaultAsyncCallback callback) {
        // equipment is fixed at "1", so only currentVersion changes between calls; this endpoint
        // differs from the one LoadUptateInfo queries.
        RequestParams params = new RequestParams();
        params.put("equipment", "1");
        params.put("currentVersion", version);
        client.get("https://shop.example/emart/100customer/api/versionControl/getNewVersion", params, callback);
    }

    // 获取商品详情
    public void loadProductDetail(String goods, String store,
                                  DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        params.put("inventoryId", goods);
        params.put("storeId", store);
        // memberId is sent in every case: the value of MyApp.memberID when it is set, otherwise an
        // empty string, so the key is present even with no member. The same fallback recurs in
        // many methods below.
        if (MyApp.memberID != null) {
            params.put("memberId", MyApp.memberID);
        } else {
            params.put("memberId", "");
        }
        client.get("https://shop.example/emart/api/inventory/getProductData", params, callback);
    }

    // 加载商城分类
    public void loadMallMainCategory(DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        params.put("type", "1");// 1为商城 2为界首
        // The store comes from MyApp.TangJiuMallID rather than from an argument, so the category
        // list follows whatever mall ID is held globally at call time.
        params.put("storeId", MyApp.TangJiuMallID);
        client.get("https://shop.example/emart/api/category/getLevel1CategoryData", params, callback);
    }

    // 加载商城分类
    public void loadMallSubCategory(String categoryID,
                                    DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Only the parent category ID is sent; loadStoreSubCateForMarcket builds the same request
        // with the same key against the same endpoint.
        params.put("id", categoryID);
        client.get("https://shop.example/emart/api/category/getCategorysByParentId", params, callback);
    }

    // 查找商城内商品
    public void loadProductList(String id, String cate,
                                DefaultAsyncCallback callback) {
        // This two-argument overload uses the keys inventoryStoreID and inventoryGoodsCategoryID
        // and a different endpoint from the paged, sortable overload below.
        RequestParams params = new RequestParams();
        params.put("inventoryStoreID", id);
        params.put("inventoryGoodsCategoryID", cate);

        client.get("https://shop.example/emart/100/api/inventory/getInventorys", params, callback);
    }

    // 加载遍地界首商品分类
    public void loadStoreCateForMarcket(DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Same endpoint as loadMallMainCategory, but with type "2" and the store taken from
        // MyApp.storeId instead of the mall ID.
        params.put("type", "2");
        params.put("storeId", MyApp.storeId);
        client.get("https://shop.example/emart/api/category/getLevel1CategoryData", params, callback);
    }

    // 加载门店子分类
    public void loadStoreSubCateForMarcket(String id,
                                           DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Builds exactly the request loadMallSubCategory builds: one id parameter, same endpoint.
        params.put("id", id);

        client.get("https://shop.example/emart/api/category/getCategorysByParentId", params, callback);
    }

    // 查找商城内商品
    public void loadProductList(String id, String categoryId, int sort, int pgno,
                                DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        params.put("storeId", id);

        // sort picks both field and direction: 1 gives sellCount desc, 2 sellCount asc, 3 price
        // desc, 4 price asc. Any other value, such as 0, adds neither key and leaves the order to
        // the server.
        if (sort == 1) {
            params.put("sortBy", "sellCount");
            params.put("sortord", "desc");
        } else if (sort == 2) {
            params.put("sortBy", "sellCount");
            params.put("sortord", "asc");
        } else if (sort == 3) {
            params.put("sortBy", "price");
            params.put("sortord", "desc");
        } else if (sort == 4) {
            params.put("sortBy", "price");
            params.put("sortord", "asc");
        }

        if (MyApp.memberID != null) {
            params.put("memberId", MyApp.memberID);
        } else {
            params.put("memberId", "");
        }

        // The page number is sent as decimal text under number, so page 2 becomes "2"; the
        // category goes alongside it.
        params.put("number", String.valueOf(pgno));
        params.put("categoryId", categoryId);
        client.get("https://shop.example/emart/api/inventory/getInventoryListByCategory", params, callback);
    }

    // 加载主页面列表
    public void loadMainMenu(String storeId, DefaultAsyncCallback callback) {

        // The home-page loaders from here through loadPromotion each send the caller's storeId to
        // their own home endpoint; showing a different store means calling each of them again with
        // the new ID.
        RequestParams params = new RequestParams();
        params.put("storeId", storeId);

        client.get("https://shop.example/emart/api/home/getMenus", params, callback);
    }

    // 加载主页广告栏
    public void loadMainFocusAd(String storeId, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        params.put("storeId", storeId);

        client.get("https://shop.example/emart/api/home/getCarouselFigures", params, callback);
    }

    // 加载最新消息
    public void loadMainTopNews(String storeId, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        params.put("storeId", storeId);

        client.get("https://shop.example/emart/api/home/getHeadlines", params, callback);
    }

    // 加载灵活广告位
    public void loadFlexibleAD(String storeId, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        params.put("storeId", storeId);

        client.get("https://shop.example/emart/api/home/getAds", params, callback);
    }

    // 加载产品卡片

    public void loadProductCard(String storeId, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        params.put("storeId", storeId);
        // type is fixed at "3" here; the other home-page loaders send only the store.
        params.put("type", "3");

        client.get("https://shop.example/emart/api/home/getProductCard", params, callback);
    }

    // 加载每日新品
    public void loadDailyData(String storeId, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Same endpoint as loadDailyNewDatas, but this one takes the store as an argument and
        // sends no page number or member ID.
        params.put("storeId", storeId);

        client.get("https://shop.example/emart/api/home/getDailyNewProducts", params, callback);
    }

    // 加载活动专区
    public void loadPromotion(String storeId, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        params.put("storeId", storeId);

        client.get("https://shop.example/emart/api/home/getPromotions", params, callback);
    }

    // 加载美食上九宫格
    public void loadFoodGrid(DefaultAsyncCallback callback) {
        // No RequestParams are built; the client issues a GET on the bare URL.
        client.get("https://shop.example/emart/100customer/api/home/getCategoryUp", callback);
    }

    // 加载美食下九宫格
    public void loadRoomGrid(DefaultAsyncCallback callback) {
        // Same bare GET with no parameters as loadFoodGrid, against its own endpoint.
        client.get("https://shop.example/emart/100customer/api/home/getCategoryDown", callback);
    }

    // 加载活动分类详情
    public void loadPartyList(String pid, int pgnm,
                              DefaultAsyncCallback callback) {
        // The promotion ID is sent under the key pdId and the page as number text; memberId uses
        // the empty-string fallback.
        RequestParams params = new RequestParams();
        params.put("pdId", pid);
        params.put("number", String.valueOf(pgnm));
        if (MyApp.memberID != null) {
            params.put("memberId", MyApp.memberID);
        } else {
            params.put("memberId", "");
        }

        client.get("https://shop.example/emart/api/home/getPromotionDetailProducts", params, callback);
    }

    // 加载常规活动详情
    public void loadNormolPartyList(String pid, String storeId, int pgnm,
                                    DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Unlike loadPartyList, the promotion is sent as promotionId and scoped to a store given
        // by the caller.
        params.put("promotionId", pid);
        params.put("storeId", storeId);
        if (MyApp.memberID != null) {
            params.put("memberId", MyApp.memberID);
        } else {
            params.put("memberId", "");
        }

        params.put("number", String.valueOf(pgnm));

        client.get("https://shop.example/emart/api/home/getProductsByPromotionIdAndStoreId", params,
                callback);
    }

    // 获取会员个人信息
    public void getMemberInfo(String memberID, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // The member ID is an argument here, not read from MyApp, so the caller chooses which
        // member is queried.
        params.put("memberId", memberID);
        client.get("https://shop.example/emart/api/member/getMember", params, callback);
    }

    // 获取会员余额
    public void getMyBalance(String memberId, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        client.get("https://shop.example/emart/api/member/getBalance", params, callback);
    }

    // 获取会员代金券
    public void getMyCoupons(String memberId, int pageNo,
                             DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Paged request: pageNo is sent as decimal text under number.
        params.put("memberId", memberId);
        params.put("number", String.valueOf(pageNo));
        client.get("https://shop.example/emart/api/coupon/getCouponList", params, callback);
    }
    // 领取优惠券
    public void ReceiveCoupons(String storeId, int pageNo,
                               DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // pageNo is turned into text by concatenating it with an empty string, which gives the
        // same text String.valueOf would.
        params.put("storeId", storeId);
        params.put("number", "" + pageNo);
        client.get("https://shop.example/emart/api/coupon/getCouponForStore", params, callback);
    }

    // 确认领取优惠券
    public void loadConfirmReceiveCoupons(String couponID,
                                          DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // The receiving member is read from MyApp.memberID, not taken as an argument; with no ID
        // set an empty memberId is sent together with the coupon ID.
        if (MyApp.memberID != null) {
            params.put("memberId", MyApp.memberID);
        } else {
            params.put("memberId", "");
        }
        params.put("couponId", couponID);
        client.get("https://shop.example/emart/api/coupon/receiveCoupon", params, callback);
    }

    // 意见反馈
    public void feedBack(String memberId, int type, String content,
                         String phone, List<String> images, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Values are added with add rather than put; the member goes under the dotted key
        // member.id and type as its decimal text.
        params.add("content", content);
        params.add("phone", phone);
        params.add("type", "" + type);
        params.add("member.id", memberId);
        // Joins image paths with commas: ["a.jpg","b.jpg"] first builds "a.jpg,b.jpg," and the
        // trailing comma is removed below. images must not be null, or the loop throws before
        // anything is sent.
        StringBuilder builder = new StringBuilder();
        for (String s : images) {
            builder.append(s + ",");
        }
        // The length check keeps deleteCharAt from failing on an empty list; with no images the
        // image parameter is sent as an empty string.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        params.add("image", builder.toString());

        // As a POST, the parameters travel in the request body rather than in the query string.
        client.post("https://shop.example/emart/api/feedback/saveFeedback", params, callback);
    }

    // 兑换商城
    public void getIntergralMallGoodsList(int pgnm,
                                          DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // The store is the mall ID from MyApp in every call; only the page changes.
        params.put("number", String.valueOf(pgnm));
        params.put("storeId", MyApp.TangJiuMallID);

        client.get("https://shop.example/emart/api/pointProduct/getPointProduct", params, callback);
    }

    // 获取我的消息列表
    public void getMyMessageList(String memberId, String type, int pageNo,
                                 DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // type is passed on unchanged as a string, alongside the member and the page number.
        params.put("memberId", memberId);
        params.put("type", type);
        params.put("number", String.valueOf(pageNo));
        client.get("https://shop.example/emart/api/message/getMessages", params, callback);
    }

    // 获取我的收藏列表
    public void getMyCollectionsList(String memberId, int pageNo,
                                     DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        // Page number is converted by string concatenation, like the other paged member lists.
        params.put("number", "" + pageNo);
        client.get("https://shop.example/emart/api/collect/getCollectList", params, callback);
    }

    // 获取我的权利
    public void getMyPrivileges(String memberId, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        client.get("https://shop.example/emart/api/privilege/getPrivileges", params, callback);
    }

    // 获取任务
    public void getMyTasks(String memberId, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        // Only the member ID is sent; getTaskAward later pairs it with a task ID.
        client.get("https://shop.example/emart/100customer/api/task/getTasks", params, callback);
    }

    // 获取凑单专区列表
    public void getMakingUpOrderZoneList(String storeId, String rangeId,
                                         int number, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Store and range IDs are passed through; number is converted to text by concatenation.
        params.put("storeId", storeId);
        params.put("rangeId", rangeId);
        params.put("number", "" + number);
        client.get("https://shop.example/emart/api/inventory/getInventoryListByRange", params, callback);
    }

    // 获取层级关系人数
    public void getHierarchicalRelationshipNumber(String memberId,
                                                  DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        client.get("https://shop.example/emart/api/member/getMembersReferNum", params, callback);
    }

    // 搜索商品
    public void searchGoods(String storeId, String key, int pageNo,
                            DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // The search text is sent under conds together with store and page; memberId uses the
        // empty-string fallback.
        params.put("storeId", storeId);
        params.put("conds", key);
        params.put("number", "" + pageNo);
        if (MyApp.memberID != null) {
            params.put("memberId", MyApp.memberID);
        } else {
            params.put("memberId", "");
        }
        client.get("https://shop.example/emart/api/inventory/getInventoryListByConditions", params, callback);
    }

    // 获取地址列表
    public void getMyAddressList(String memberId, int pageNo,
                                 DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        // Paged address list for the given member; page sent as text.
        params.put("number", "" + pageNo);
        client.get("https://shop.example/emart/api/address/getAddresses", params, callback);
    }


    // 新增地址
    public void addNewAddress(String memberId, AddressListBean addressBean,
                              DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Copies the bean field by field into query parameters. addressBean.getCity() must not be
        // null, because its ID is read for city.id.
        params.put("member.id", memberId);
        params.put("contact", addressBean.getContact());
        params.put("gender", addressBean.getGender());
        params.put("phone", addressBean.getPhone());
        params.put("detail", addressBean.getDetail());
        params.put("addressDefailt", addressBean.getAddressDefault());
        params.put("longitude", addressBean.getLongitude());
        params.put("latitude", addressBean.getLatitude());
        params.put("street", addressBean.getStreet());
        params.put("city.id", addressBean.getCity().getId());

        client.get("https://shop.example/emart/api/address/addAddress", params, callback);
    }

    // 修改地址
    public void editAddress(String memberId, AddressListBean addressBean,
                            DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Sends the same fields as addNewAddress plus the bean's own id, which identifies the
        // address being changed; getCity() must again be non-null.
        params.put("member.id", memberId);
        params.put("contact", addressBean.getContact());
        params.put("gender", addressBean.getGender());
        params.put("phone", addressBean.getPhone());
        params.put("detail", addressBean.getDetail());
        params.put("addressDefault", addressBean.getAddressDefault());
        params.put("longitude", addressBean.getLongitude());
        params.put("latitude", addressBean.getLatitude());
        params.put("city.id", addressBean.getCity().getId());
        params.put("id", addressBean.getId());
        params.put("street", addressBean.getStreet());

        client.get("https://shop.example/emart/api/address/editAddress", params, callback);
    }


    // 获取城市列表
    public void getCityList(DefaultAsyncCallback callback) {
        // Bare GET with no parameters.
        client.get("https://shop.example/emart/api/address/cityList", callback);
    }

    // 删除地址
    public void delAddress(String addrId, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Only the address ID is sent; no member ID goes with it.
        params.put("id", addrId);

        client.get("https://shop.example/emart/api/address/removeAddress", params, callback);
    }

    // 查看层级列表详情
    public void getCengJiRelationShipDetail(String memberId,
                                            String level, int pageNo, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // level is sent unchanged as a string together with member and page.
        params.put("memberId", memberId);
        params.put("level", level);
        params.put("number", "" + pageNo);

        client.get("https://shop.example/emart/api/member/getMembersReferList", params, callback);
    }

    // 提交购物车
    public void preSubmitOrder(String memberId, String storeId,
                               List<CartItemBean> pitems, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Uses the capitalised keys memberID and storeID, unlike the memberId and storeId used by
        // most other methods.
        params.add("memberID", memberId);
        params.add("storeID", storeId);

        // Serialises each cart line to a JSON object with inventoryId, price and amount, the last
        // taken from getCount; two lines give a two-element array whose text is sent as pitems. If
        // a put throws JSONException, the partly filled object is still appended.
        JSONArray jsonArray = new JSONArray();
        for (CartItemBean cartItemBean : pitems) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("inventoryId", cartItemBean.getInventoryId());
                obj.put("price", cartItemBean.getPrice());
                obj.put("amount", cartItemBean.getCount());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(obj);
        }
        params.add("pitems", jsonArray.toString());
        client.get("https://shop.example/emart/api/orders/submitCart", params, callback);
    }

    // 再次付款
    public void payOrderAgain(String memberId, String orderNum,
                              int type, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Order number and payment type are appended with add; type is sent as its decimal text.
        params.add("memberID", memberId);
        params.add("orderNum", orderNum);
        params.add("payType", String.valueOf(type));

        client.get("https://shop.example/emart/api/orders/againPay", params, callback);
    }

    // 根据定位城市加载门店信息
    public void loadLocationForId(CityLocationBean cityLocBean, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Coordinates are sent as decimal text read straight from the bean, which must not be
        // null.
        params.put("longitude", String.valueOf(cityLocBean.getLongitude()));
        params.put("latitude", String.valueOf(cityLocBean.getLatitude()));
        client.get("https://shop.example/emart/api/store/getNearestStore", params, callback);
    }

    // 每日新品
    public void loadDailyNewDatas(int number, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // The store is the mall ID from MyApp, paged by number, with the usual memberId fallback.
        params.put("number", String.valueOf(number));
        params.add("storeId", MyApp.TangJiuMallID);
        if (MyApp.memberID != null) {
            params.put("memberId", MyApp.memberID);
        } else {
            params.put("memberId", "");
        }

        client.get("https://shop.example/emart/api/home/getDailyNewProducts", params, callback);
    }

    // 图片上传
    public void uploadImage(String folderName, InputStream is,
                            DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Putting an InputStream into RequestParams turns the request into a multipart upload with
        // the stream as the file part.
        params.put("folderName", folderName);
        params.put("file", is);

        // Because the client is shared, this 20-second timeout stays in effect for every later
        // request made through this class, not only for the upload.
        client.setTimeout(20 * 1000);// 20s
        client.post("https://shop.example/emart/api/upload/uploadImage", params, callback);
    }

    // 保存用户信息
    public void saveUserInfo(String memberId, String headImageUrl,
                             String gender, String nickName, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // The member ID is sent under id and the avatar URL under logo; POST puts the values in
        // the body.
        params.put("id", memberId);
        params.put("logo", headImageUrl);
        params.put("gender", gender);
        params.put("nickname", nickName);

        client.post("https://shop.example/emart/api/member/updateInfo", params, callback);
    }

    // 删除收藏
    public void delCollectedGoods(List<CollectionGoods> goods,
                                  DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Joins collection IDs with commas, so IDs 3 and 8 give "3,8"; an empty list sends ids as
        // an empty string after the guarded trim below.
        StringBuilder builder = new StringBuilder();
        for (CollectionGoods g : goods) {
            builder.append(g.getId() + ",");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        params.put("ids", builder.toString());

        client.get("https://shop.example/emart/api/collect/delCollect", params, callback);
    }

    // 删除消息
    public void delMessage(List<MyMessage> messages, int type,
                           DefaultAsyncCallback callback) {

        RequestParams params = new RequestParams();
        // Same comma joining as delCollectedGoods, with the message type added as text.
        StringBuilder builder = new StringBuilder();
        for (MyMessage m : messages) {
            builder.append(m.getId() + ",");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        params.put("ids", builder.toString());
        params.put("type", String.valueOf(type));

        client.get("https://shop.example/emart/api/message/delMessage", params, callback);
    }

    // 查询最新商品库存
    public void getGoodsInventory(List<CartItemBean> goodsItems,
                                  DefaultAsyncCallback callback) {

        // Splits the cart into two groups: items whose shop ID equals MyApp.TangJiuMallID form the
        // mall group, all others the store group. Each group becomes one JSON object holding sid
        // and a comma-joined inventoryIds string.
        JSONObject storeGoodsObj = new JSONObject();
        JSONObject mallGoodsObj = new JSONObject();

        StringBuilder storePids = new StringBuilder();
        StringBuilder mallPids = new StringBuilder();

        for (CartItemBean goods : goodsItems) {
            try {
                if (MyApp.TangJiuMallID.equals(goods.getShopId())) {// 商城商品
                    // sid is written once per group, from the first matching item; later non-mall
                    // items with a different shop ID still add their IDs to the same store group
                    // under that first sid.
                    if (!mallGoodsObj.has("sid")) {
                        mallGoodsObj.put("sid", MyApp.TangJiuMallID);
                    }
                    mallPids.append(goods.getInventoryId() + ",");
                } else {
                    if (!storeGoodsObj.has("sid")) {
                        storeGoodsObj.put("sid", goods.getShopId());
                    }
                    storePids.append(goods.getInventoryId() + ",");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Trailing commas are trimmed only when something was appended, so a group with no items
        // keeps an empty string.
        if (mallPids.length() > 0) {
            mallPids.deleteCharAt(mallPids.length() - 1);
        }
        if (storePids.length() > 0) {
            storePids.deleteCharAt(storePids.length() - 1);
        }

        // Example: mall item 7 plus store items 3 and 5 from shop S give
        // [{"sid":S,"inventoryIds":"3,5"},{"sid":mall,"inventoryIds":"7"}]. The store group is put
        // first, a group with no IDs is left out, and an empty cart sends "[]".
        JSONArray jsonArray = new JSONArray();

        try {
            mallGoodsObj.put("inventoryIds", mallPids.toString());
            storeGoodsObj.put("inventoryIds", storePids.toString());

            if (storePids.length() > 0) {
                jsonArray.put(storeGoodsObj);
            }

            if (mallPids.length() > 0) {
                jsonArray.put(mallGoodsObj);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams requestParams = new RequestParams();
        // memberId uses the empty-string fallback; the array text goes under jsonArryStr.
        if (MyApp.memberID != null) {
            requestParams.put("memberId", MyApp.memberID);
        } else {
            requestParams.put("memberId", "");
        }
        requestParams.put("jsonArryStr", jsonArray.toString());

        client.get("https://shop.example/emart/api/inventory/getProductInventory", requestParams, callback);
    }

    // 加载热门搜索列表
    public void LoadHotSearchDatas(
            DefaultAsyncCallback callback) {
        // Bare GET with no parameters.
        client.get("https://shop.example/emart/api/hotTag/getHotTagList", callback);
    }

    // 加载提交订单数据
    public void loadOrderSubmit(String storeId, String aid, String freightTime, JSONArray pitems, String remarks, String couponsId, int payType, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Uses the capitalised keys memberID and storeID, as preSubmitOrder does.
        if (MyApp.memberID != null) {
            params.put("memberID", MyApp.memberID);
        } else {
            params.put("memberID", "");
        }
        params.put("storeID", storeId);
        params.put("aid", aid);
        params.put("freightTime", freightTime);
        // String.valueOf turns the JSONArray into its JSON text; a null pitems would be sent as
        // the text "null".
        params.put("pitems", String.valueOf(pitems));
        params.put("payType", String.valueOf(payType));
        // remarks is added only when TextUtil.isEmpty returns false and couponID only when it is
        // non-null, so missing values leave those keys out of the request entirely.
        if (!TextUtil.isEmpty(remarks)) {
            params.put("remarks", remarks);
        }
        if (couponsId != null) {
            params.put("couponID", couponsId);
        }
        client.get("https://shop.example/emart/api/orders/submit", params, callback);
    }

    // 加载支付成功回调
    public void loadCallBack(int payType, String orderNum,
                             int status, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Reports a payment result: order number, payment type and status, each as text, with the
        // memberID fallback.
        if (MyApp.memberID != null) {
            params.put("memberID", MyApp.memberID);
        } else {
            params.put("memberID", "");
        }
        params.put("orderNum", orderNum);
        params.put("payType", String.valueOf(payType));
        params.put("status", String.valueOf(status));
        client.get("https://shop.example/emart/api/orders/pay", params, callback);
    }

    // 获取订单可用代金券数目
    public void getOrderCoupons(String pitems, String storeId,
                                DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // pitems arrives already serialised, unlike LoadCouponsNumber, which builds the same kind
        // of JSON from cart beans for the same endpoint.
        params.put("pitems", pitems);
        params.put("storeId", storeId);
        if (MyApp.memberID != null) {
            params.put("memberId", MyApp.memberID);
        } else {
            params.put("memberId", "");
        }
        client.get("https://shop.example/emart/api/coupon/getOrderUsable", params, callback);
    }

    // 加载我的积分数据
    public void LoadMyIntergralDatas(int pgnm,
                                     DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Member from MyApp with the empty fallback, plus the page as text.
        if (MyApp.memberID != null) {
            params.put("memberId", MyApp.memberID);
        } else {
            params.put("memberId", "");
        }
        params.put("number", String.valueOf(pgnm));

        client.get("https://shop.example/emart/api/point/getPoint", params, callback);
    }

    // 加载添加收藏
    public void LoadAddCollect(String inventoryId,
                               DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Uses the dotted keys member.id and inventory.id; member.id falls back to an empty string
        // when no member ID is set.
        if (MyApp.memberID != null) {
            params.put("member.id", MyApp.memberID);
        } else {
            params.put("member.id", "");
        }
        params.put("inventory.id", inventoryId);
        client.get("https://shop.example/emart/api/collect/addCollect", params, callback);
    }

    // 加载取消收藏
    public void LoadCancelCollect(String ids,
                                  DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // ids must arrive already comma-joined, the form delCollectedGoods builds itself before
        // calling the same endpoint.
        params.put("ids", ids);
        client.get("https://shop.example/emart/api/collect/delCollect", params, callback);
    }

    // 加载充值数据提交
    public void loadRechargeSubmit(String money, int payType,
                                   DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // The amount is passed on as the caller's string, unparsed, with the payment type as text.
        params.put("money", money);
        if (MyApp.memberID != null) {
            params.put("memberID", MyApp.memberID);
        } else {
            params.put("memberID", "");
        }
        params.put("payType", String.valueOf(payType));
        client.get("https://shop.example/emart/api/wallet/submit", params, callback);
    }

    // 加载充值单同步回调
    public void loadRechargeCallBack(int payType, String orderNum,
                                     int status, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Sends the same keys as loadCallBack but to the wallet payment endpoint; the parameters
        // are also written to the log at error level before sending.
        if (MyApp.memberID != null) {
            params.put("memberID", MyApp.memberID);
        } else {
            params.put("memberID", "");
        }
        params.put("orderNum", orderNum);
        params.put("payType", String.valueOf(payType));
        params.put("status", String.valueOf(status));
        Log.e("----充值单同步回调par", "充值单同步回调par:" + params);
        client.get("https://shop.example/emart/api/wallet/pay", params, callback);
    }

    // 进行登录
    public void doLogin(String phone, String code,
                        DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // The code is sent under retcode; cookies the server sets in reply are held by the
        // persistent cookie store and sent with later calls.
        params.put("phone", phone);
        params.put("retcode", code);

        client.get("https://shop.example/emart/api/login/validateLogin", params, callback);
    }

    /**
     * 兑换商城加载详情
     */
    public void LoadPointMallDetailInfo(String shopId,
                                        DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // The product ID is sent under the key ppId.
        params.put("ppId", shopId);
        client.get("https://shop.example/emart/api/pointProduct/getPPShop", params, callback);
    }

    /**
     * 推荐朋友加载界面
     */
    public void recToFriend(DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Only the member ID is sent, with the empty fallback.
        if (MyApp.memberID != null) {
            params.put("memberId", MyApp.memberID);
        } else {
            params.put("memberId", "");
        }
        client.get("https://shop.example/emart/api/member/share", params, callback);
    }

    /**
     * 加载关于我们文件
     */
    public void getAboutUs(String version, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // The caller's version string is the only parameter.
        params.put("version", version);
        client.get("https://shop.example/emart/api/aboutUs/getAboutUsHtml", params, callback);
    }

    // 领取任务奖励
    public void getTaskAward(String taskId, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Pairs the task ID with the member from MyApp; memberId falls back to an empty string.
        params.put("taskId", taskId);
        if (MyApp.memberID != null) {
            params.put("memberId", MyApp.memberID);
        } else {
            params.put("memberId", "");
        }
        client.get("https://shop.example/emart/100customer/api/task/getTaskAward", params, callback);
    }

    // 加载订单详情界面数据
    public void LoadOrderDetailsDatas(String ordersID,
                                      DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // The order is identified by ordersId alone.
        params.put("ordersId", ordersID);
        client.get("https://shop.example/emart/api/orders/getOrdersDetail", params, callback);
    }

    /**
     * 提交兑换订单信息数据
     */
    public void SubmitExchangeMall(String street, String detail,
                                   String name, String phone, String pointShopId,
                                   String aid, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Address text, contact and exchanged product go as separate fields alongside address.id;
        // member.id falls back to an empty string.
        params.put("addressStreet", street);
        params.put("addressDetail", detail);
        params.put("contactName", name);
        params.put("contactCellphone", phone);
        params.put("pointProduct.id", pointShopId);
        if (MyApp.memberID != null) {
            params.put("member.id", MyApp.memberID);
        } else {
            params.put("member.id", "");
        }
        params.put("address.id", aid);
        client.get("https://shop.example/emart/api/pointOrder/addPointOrder", params, callback);
    }

    /**
     * 加载兑换订单列表数据
     */
    public void LoadExchangeListInfo(int pgnm,
                                     DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Member with fallback, plus the page as text.
        if (MyApp.memberID != null) {
            params.put("memberId", MyApp.memberID);
        } else {
            params.put("memberId", "");
        }
        params.put("number", String.valueOf(pgnm));
        client.get("https://shop.example/emart/api/pointOrder/getPointOrder", params, callback);
    }

    /**
     * 加载兑换商品详情数据
     */
    public void LoadExchangeDetailInfo(String pointShopId,
                                       DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Only the exchange product ID is sent.
        params.put("pointShopId", pointShopId);
        client.get("https://shop.example/emart/100customer/api/pointShop/getPointGoods", params, callback);
    }

    /**
     * 获取客单价
     */
    public void getPriceRange(DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Empty parameters; the URL alone selects the data.
        client.get("https://shop.example/emart/api/orders/getPriceRange", params, callback);
    }

    /**
     * 加载我的订单数据
     */
    public void LoadMyOrderListDatas(int status, int pgnm,
                                     DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Status and page are sent as decimal text, with the member fallback.
        params.put("status", String.valueOf(status));
        params.put("number", String.valueOf(pgnm));
        if (MyApp.memberID != null) {
            params.put("memberId", MyApp.memberID);
        } else {
            params.put("memberId", "");
        }
        client.get("https://shop.example/emart/api/orders/getOrdersList", params, callback);
    }

    /**
     * 进行退出登录
     */
    public void logOut(DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // MyApp.getUserBean() must return a user, because its name is read and sent as phone.
        if (MyApp.memberID != null) {
            params.put("memberId", MyApp.memberID);
        } else {
            params.put("memberId", "");
        }
        params.put("phone", MyApp.getUserBean().getName());
        client.get("https://shop.example/emart/api/login/logout", params, callback);
    }

    /**
     * 修改订单状态
     */
    public void updateOrderStatus(String orderID, int status,
                                  DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // The new status is sent as text by concatenation.
        params.put("ordersId", orderID);
        params.put("status", "" + status);
        client.get("https://shop.example/emart/api/orders/updateOrdersStatus", params, callback);
    }

    /**
     * 删除订单
     */
    public void loadDeleteOrder(String orderID,
                                DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Parameters are printed to standard output before the request goes out.
        params.put("ordersId", orderID);
        System.out.println("------删除订单：" + params);
        client.get("https://shop.example/emart/api/orders/deleteOrders", params, callback);
    }

    /**
     * 加载整点活动列表数据
     */
    public void LoadTimeListDatas(String promotionID, String storeId,
                                  DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Requests page one in every call, since number is fixed at "1".
        params.put("promotionId", promotionID);
        params.put("storeId", storeId);
        params.put("number", "1");
        client.get("https://shop.example/emart/api/home/getPromotionDetails", params, callback);
    }

    /**
     * 加载整点活动列表数据
     */
    public void LoadPromotionDatas(String id, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Same endpoint as LoadTimeListDatas, but the store comes from MyApp.storeId and no number
        // is sent.
        params.put("storeId", MyApp.storeId);
        params.put("promotionId", id);
        client.get("https://shop.example/emart/api/home/getPromotionDetails", params, callback);
    }

    /**
     * 加载整点秒杀提交订单
     */
    public void SecondKillpreSubmitOrder(String memberId,
                                         String storeId, String pitems, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Same endpoint and keys as preSubmitOrder, but pitems arrives as a ready-made string
        // instead of being built from cart beans.
        params.add("memberID", memberId);
        params.add("storeID", storeId);
        params.add("pitems", pitems);
        client.get("https://shop.example/emart/api/orders/submitCart", params, callback);
    }

    /**
     * 加载配置信息
     */
    public void LoadConfig(String version,
                           DefaultAsyncCallback callback) {
        // Reads the saved city through mContext; the result must not be null, because its
        // coordinates are read further down.
        CityLocationBean cityLocBean = SharedPreferencesUtil.getCity(mContext);
        RequestParams params = new RequestParams();
        // device is a fixed number and ver the caller's version, both sent as text.
        params.put("device", String.valueOf(2));
        params.put("ver", String.valueOf(version));
        if (MyApp.memberID != null) {
            params.put("memberID", MyApp.memberID);
        } else {
            params.put("memberID", "");
        }
        // The push token is added only once BDPush.TOKEN has been set; calls made before that omit
        // the key.
        if (BDPush.TOKEN != null) {
            params.put("token", BDPush.TOKEN);
        }

        // Longitude and latitude are joined into one value, longitude first: 116.4 and 39.9 give
        // "116.4,39.9".
        params.put("longAlt", String.valueOf(cityLocBean.getLongitude())
                + "," + String.valueOf(cityLocBean.getLatitude()));
        client.get("https://shop.example/emart/100customer/api/base/loadConfig", params, callback);
    }

    /**
     * 加载版本更新信息
     */
    public void LoadUptateInfo(String version,
                               DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // phoneType and appType are fixed, so only currentVersion varies; the endpoint differs
        // from the one checkVersion queries.
        params.put("phoneType", "2");
        params.put("currentVersion", String.valueOf(version));
        params.put("appType", "1");
        client.get("https://shop.example/emart/api/version/getNewVersion", params, callback);
    }

    /**
     * 加载订单状态
     */
    public void loadOrderStatus(String orderId,
                                DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // The order ID is appended with add under ordersId.
        params.add("ordersId", orderId);
        client.get("https://shop.example/emart/api/orders/getOrdersLog", params, callback);
    }

    // 加载任意门店首页商品分类
    public void loadNewCategoryData(String storeId,
                                    DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Store from the caller and member from MyApp with the empty fallback.
        params.put("storeId", storeId);
        if (MyApp.memberID != null) {
            params.put("memberId", MyApp.memberID);
        } else {
            params.put("memberId", "");
        }

        client.get("https://shop.example/emart/api/home/getCategorysByStoreId", params, callback);
    }

    /**
     * 加载头部刷新订单可用代金券
     */
    public void LoadCouponsNumber(String memberId, String storeId,
                                  List<CartItemBean> pitems, DefaultAsyncCallback callback) {
        // Builds pitems exactly as preSubmitOrder does, with inventoryId, price and amount per
        // line, but sends it with lowercase memberId and storeId to the endpoint getOrderCoupons
        // also uses.
        RequestParams params = new RequestParams();
        params.add("memberId", memberId);
        params.add("storeId", storeId);

        JSONArray jsonArray = new JSONArray();
        for (CartItemBean cartItemBean : pitems) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("inventoryId", cartItemBean.getInventoryId());
                obj.put("price", cartItemBean.getPrice());
                obj.put("amount", cartItemBean.getCount());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(obj);
        }
        params.add("pitems", jsonArray.toString());
        client.get("https://shop.example/emart/api/coupon/getOrderUsable", params, callback);
    }

    /**
     * 加载会员卡数据
     */
    public void loadCardList(String storeId, int pgnm,
                             DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Store and page as text; the parameters are also printed to standard output.
        params.put("storeId", storeId);
        params.put("number", String.valueOf(pgnm));
        System.out.print("----------------" + params);
        client.get("https://shop.example/emart/api/productCard/getProductCardProduct", params, callback);
    }

    /**
     * 确认购买接口
     */
    public void loadSubmitCart(String pcId,
                               DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // The caller's pcId is sent under the key pcpId, paired with the member fallback.
        params.put("pcpId", pcId);
        if (MyApp.memberID != null) {
            params.put("memberId", MyApp.memberID);
        } else {
            params.put("memberId", "");
        }
        Log.e("TAG", "-------------params: " + params);
        client.get("https://shop.example/emart/api/productCard/submitCart", params, callback);
    }

    /**
     * 确定购买接口
     */

    public void loadBuyCart(String storeId, String pcpId, int payType, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Member with fallback, store under storeID, the card ID under pcpId and the payment type
        // as text.
        if (MyApp.memberID != null) {
            params.put("memberId", MyApp.memberID);
        } else {
            params.put("memberId", "");
        }
        params.put("storeID", storeId);
        params.put("pcpId", pcpId);
        params.put("payType", String.valueOf(payType));
        client.get("https://shop.example/emart/api/productCard/buyProductCart", params, callback);
    }

    // 我的会员卡列表
    public void loadMyCardList(int pgnm,
                               DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Page as text with the member fallback.
        params.put("number", String.valueOf(pgnm));
        if (MyApp.memberID != null) {
            params.put("memberId", MyApp.memberID);
        } else {
            params.put("memberId", "");
        }
        client.get("https://shop.example/emart/api/productCard/myProductCart", params, callback);
    }


    /*
     * 会员卡兑换订单列表
     */
    public void loadCardOrderList(int pgnm, int stauts,
                                  DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Member with fallback, page and status as text.
        if (MyApp.memberID != null) {
            params.put("memberId", MyApp.memberID);
        } else {
            params.put("memberId", "");
        }
        params.put("number", String.valueOf(pgnm));
        params.put("stauts", String.valueOf(stauts));
        client.get("https://shop.example/emart/api/productCard/memberPCDetailList", params, callback);
    }

    /*
     * 商品兑换接口
     */
    public void loadSpendCard(String addressId, String mpcId,
                              DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // The store comes from MyApp.storeId rather than from an argument; the member card ID goes
        // under the dotted key memberProductCard.id.
        if (MyApp.memberID != null) {
            params.put("memberId", MyApp.memberID);
        } else {
            params.put("memberId", "");
        }
        params.put("storeId", MyApp.storeId);
        params.put("memberProductCard.id", mpcId);
        params.put("addressId", addressId);
        Log.e("TAG", "loadSpendCard: ----------" + params);
        client.get("https://shop.example/emart/api/productCard/expenseProductCart", params, callback);
    }

    /*
     * 小鹿推荐
     */
    public void loadRecommend(DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Only the store from MyApp.storeId is sent.
        params.put("storeId", MyApp.storeId);
        client.get("https://shop.example/emart/api/home/getPR", params, callback);
    }

    /*
     * 会员中退款
     */
    public void loadBackRefund(String mpcId, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Card ID and member with the empty fallback.
        params.put("mpcId", mpcId);
        if (MyApp.memberID != null) {
            params.put("memberId", MyApp.memberID);
        } else {
            params.put("memberId", "");
        }
        client.get("https://shop.example/emart/api/productCard/refundment", params, callback);
    }

    /*
     * 获取任意门店评论后的奖励金
     */
    public void loadRewardMoney(String ordersId,
                                DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // The order ID alone selects the reward.
        params.put("ordersId", ordersId);
        client.get("https://shop.example/emart/api/rebate/getRebatePriceByOrdersId", params, callback);
    }

    /*
     * 团购广告位
     */
    public void loadGroupImages(String groupBuyingId,
                                DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Only the group-buying ID is sent.
        params.put("groupBuyingId", groupBuyingId);
        client.get("https://shop.example/emart/api/groupBuying/getGroupBuyingAdImages", params, callback);
    }

    /*
     * 团购预订
     */
    public void loadGroupImage(String groupBuyingId,
                               DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Sends the same single parameter as loadGroupImages, to a different endpoint.
        params.put("groupBuyingId", groupBuyingId);
        client.get("https://shop.example/emart/api/groupBuying/reserveGroupBuyingProduct", params, callback);
    }

    /**
     * 获取团购商品详情
     */
    public void loadGroupDetail(String gbpId,
                                DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Product ID with the member fallback; loadGroupDetailWill builds the same parameters for
        // another endpoint.
        params.put("gbpId", gbpId);
        if (MyApp.memberID != null) {
            params.put("memberId", MyApp.memberID);
        } else {
            params.put("memberId", "");
        }
        client.get("https://shop.example/emart/api/groupBuying/getGroupBuyingProduct", params, callback);
    }

    /**
     * 获取团购预订商品详情
     */
    public void loadGroupDetailWill(String gbpId,
                                    DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Same parameters as loadGroupDetail; only the endpoint differs.
        params.put("gbpId", gbpId);
        if (MyApp.memberID != null) {
            params.put("memberId", MyApp.memberID);
        } else {
            params.put("memberId", "");
        }
        client.get("https://shop.example/emart/api/groupBuying/reserveGroupBuyingProductDetail", params,
                callback);
    }

    /*
     * 加载推荐商品
     */
    public void loadRecommendProduct(String gbpId,
                                     DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Only the group-buying product ID is sent.
        params.put("gbpId", gbpId);
        client.get("https://shop.example/emart/api/groupBuying/getRecommendProducts", params, callback);
    }

    /*
     * 加载团购商品列表
     */
    public void loadGroupList(String groupBuyingId, String number,
                              DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // number arrives already as a string here and is passed through unchanged.
        if (MyApp.memberID != null) {
            params.put("memberId", MyApp.memberID);
        } else {
            params.put("memberId", "");
        }
        params.put("groupBuyingId", groupBuyingId);
        params.put("number", number);
        client.get("https://shop.example/emart/api/home/getGBProducts", params, callback);
    }

    // 加载团购提交
    public void loadGroupBuy(int payType, String gbpId,
                             String number, String remarks, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Member with fallback; remarks is put in every call, unlike loadOrderSubmit, which leaves
        // out empty remarks.
        if (MyApp.memberID != null) {
            params.put("memberId", MyApp.memberID);
        } else {
            params.put("memberId", "");
        }
        params.put("payType", String.valueOf(payType));
        params.put("gbpId", gbpId);
        params.put("number", number);
        params.put("remarks", remarks);
        client.get("https://shop.example/emart/api/groupBuyingOrder/submit", params, callback);
    }

    /*
     * 团购商品再次付款
     */
    public void loadGroupBuyAgain(String memberId, String orderNum,
                                  int type, DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // The memberId key is filled from MyApp.memberID with the usual empty fallback; order
        // number and payment type are then appended with add.
        if (MyApp.memberID != null) {
            params.put("memberId", MyApp.memberID);
        } else {
            params.put("memberId", "");
        }
        params.add("orderNum", orderNum);
        params.add("payType", String.valueOf(type));
        client.get("https://shop.example/emart/api/groupBuyingOrder/againPay", params, callback);
    }

    /*
     * 加载团购订单
     */
    public void loadGroupOrders(int status, int pgnm,
                                DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Status and page as text with the member fallback.
        params.put("status", String.valueOf(status));
        params.put("number", String.valueOf(pgnm));
        if (MyApp.memberID != null) {
            params.put("memberId", MyApp.memberID);
        } else {
            params.put("memberId", "");
        }
        client.get("https://shop.example/emart/api/groupBuyingOrder/getGroupBuyingOrders", params, callback);
    }

    /*
     * 获取团购详情订单
     */
    public void loadGroupOrdersDetail(String orderCode,
                                      DefaultAsyncCallback callback) {
        RequestParams params = new RequestParams();
        // Only the order code is sent.
        params.put("orderCode", orderCode);
        client.get("https://shop.example/emart/api/groupBuyingOrder/getByCode", params, callback);
    }

    /*
     * 获取二维码
     */
    public void loadQrcode(String orderCode,
                           ImgCodeAsyncCallback callback) {
        // The order code is concatenated into the URL's query string instead of going through
        // RequestParams, so it is sent exactly as passed, and the empty params add nothing. The
        // reply goes to an ImgCodeAsyncCallback, as in loadAuthCode.
        String url = "https://shop.example/emart/api/groupBuyingOrder/getQRCode?orderCode=" + orderCode;
        RequestParams params = new RequestParams();
        Log.e("TAG", "loadQrcode: " + url);
        client.get(url, params, callback);
    }

}
