package com.zalbezo.gp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnAliPayListener;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnMorePayListener;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.gp.splash.ui.SplashView;
import com.zalbezo.gp.widget.MaterialDialog;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.LogUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Facade that forwards to ZalbeZoSdk. One process-wide instance is created by sdkInitialize and
 * dropped by onDestroy. The last activity passed to sdkInitialize is kept statically for the calls
 * that take none.
 */
public class EyouSDK implements GoogleApiClient.OnConnectionFailedListener {
    private static EyouSDK instance;
    public static boolean payStatus = true;
    /**
     * Reassigned on every sdkInitialize call, even when the instance already exists, so it holds
     * the most recently passed activity.
     */
    private  static Activity mActivity;
    /**
     * Default permission list, used unless the varargs sdkInitialize replaces it.
     */
    private static String[] mPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };
    private MaterialDialog mMaterialDialog;
    MaterialDialog mMaterialDialog2;
    private int type = 0;
    private boolean isimshow = true;
    private GoogleSignInClient mGoogleSignInClient = null;
    private OnAliPayListener onAliPayListener;
    public OnMorePayListener onMorePayListener;

    /**
     * The context argument is ignored. The static mActivity is passed on instead, so sdkInitialize
     * must assign it before constructing.
     */
    public EyouSDK(Context context) {

        ZalbeZoSdk.getInstance().init(mActivity);
    }


    /**
     * The activity is stored before the check, so a later call updates it while returning the
     * existing instance.
     */
    public static EyouSDK sdkInitialize(Activity context) {
        mActivity = context;
        if (instance == null) {
            synchronized (EyouSDK.class) {

                if (instance == null) {
                    instance = new EyouSDK(mActivity);
                }
            }
        }
        return instance;
    }

    /**
     * Same creation as above, but the given permissions replace the default list rather than
     * adding to it. A call with no permissions leaves an empty array.
     */
    public static EyouSDK sdkInitialize(Activity mActivity, String ...permissions) {
        EyouSDK.mActivity = mActivity;
        mPermissions=permissions;
        if (instance == null) {
            synchronized (EyouSDK.class) {

                if (instance == null) {
                    instance = new EyouSDK(mActivity);
                }
            }
        }
        return instance;
    }

    /**
     * Builds the instance from whatever activity was last stored. Before any sdkInitialize call
     * that activity is null, and null is what ZalbeZoSdk init receives.
     */
    public static EyouSDK getInstance() {
        if (instance == null) {
            synchronized (EyouSDK.class) {
                if (instance == null) {
                    EyouSDK.sdkInitialize(mActivity);
                }
            }
        }
        return instance;
    }

    /**
     * 冷启动SDK Splash调用
     *
     * @param activity 传递当前activity
     */
    public void showSplash(Activity activity) {
        ZalbeZoSdk.getInstance().showSplash(activity);
    }

    /**
     * 支付接口
     *
     * @param activity   传递当前activity
     * @param parameters 传递支付参数
     */
    public void eyouPay(Activity activity, PayParam parameters) {
        ZalbeZoSdk.getInstance().pay(activity, parameters);
    }

    /**
     * 请求支付
     *
     * @param activity   传递当前activity
     * @param parameters 传递支付参数
     */
    public void eyouSubPay(Activity activity, PayParam parameters) {
        ZalbeZoSdk.getInstance().subPay(activity, parameters);
    }

    /**
     * 支付宝支付回调 接口
     *
     * @param onAliPayListener 支付宝支付回调 接口
     */
    public void setOnAliPayListener(OnAliPayListener onAliPayListener) {
        this.onAliPayListener = onAliPayListener;
    }

    /**
     * 多支付接口
     *
     * @param onMorePayListener 多支付接口
     */
    public void setOnMorePayListener(OnMorePayListener onMorePayListener) {
        this.onMorePayListener = onMorePayListener;
    }

    /**
     * 谷歌支付回调接口
     *
     * @param onGooglePayListener 谷歌支付回调接口
     */
    public void setOnGooglePayListener(OnGooglePayListener onGooglePayListener) {
        // Stored on GooglePayManager rather than on this instance.
        GooglePayManager.getInstance().setPayListener(onGooglePayListener);
    }

    /**
     * 多支付接口
     *
     * @param activity   当前activity
     * @param productId  商品Id
     * @param roleId     角色id
     * @param serverId   区服id
     * @param sdkUuid    sdkuuid
     */
    public void morePay(Activity activity, String productId, String roleId, String serverId, String sdkUuid) {
        // The listener is passed as it stands at call time, so it is null if setOnMorePayListener
        // was never called.
        ZalbeZoSdk.getInstance().morePay(activity, productId, roleId, serverId, sdkUuid,onMorePayListener);
    }

    /**
     * 跳转商店接口
     *
     * @param context 传递当前context
     * @param packageName   要跳转的包名
     */
    public void goGooglePlay(Context context,String packageName) {
        ZalbeZoSdk.getInstance().openStore(context,packageName);
    }

    /**
     * 注册激活接口
     *
     * @param activity       当前activity
     * @param gameId         游戏Id
     * @param gameServerId   区服id
     * @param roleName       角色名
     * @param onActiveListener      回调接口
     */
    public void initEyouServiceInfo(Activity activity, String gameId, String gameServerId, String roleName, OnActiveListener onActiveListener) {
        ZalbeZoSdk.getInstance().activate(activity, gameId, gameServerId, roleName, onActiveListener);
    }

    /**
     * 注册激活接口
     *
     * @param activity       当前activity
     * @param gameId         游戏Id
     * @param gameServerId   区服id
     * @param roleId         角色Id
     * @param userName       用户名
     * @param onActiveListener      回调接口
     */
    public void initEyouServiceInfo(Activity activity, String gameId, String gameServerId, String roleId, String userName, OnActiveListener onActiveListener) {
        ZalbeZoSdk.getInstance().activateWithServer(activity, gameId, gameServerId, roleId, userName, onActiveListener);
    }

    /**
     * 激活礼包接口
     *
     * @param activity       当前activity
     * @param productId      商品Id
     * @param roleId         角色id
     * @param serverId       区服id
     * @param sdkUuid       sdkuuid
     */
    public void startForGift(Activity activity, String productId, String roleId, String serverId, String sdkUuid) {
        ZalbeZoSdk.getInstance().showPayDialog(activity, productId, roleId, serverId, sdkUuid);
    }

    /**
     * 激活礼包接口
     *
     * @param activity       当前activity
     * @param productId      商品Id
     * @param sdkUuid      sdkuuid
     * @param productUUid   商品uuid
     */
    public void startForGift(Activity activity, String productId, String sdkUuid, String productUUid) {
        ZalbeZoSdk.getInstance().showPayDialogSimple(activity, productId, sdkUuid, productUUid);
    }

    /**
     * 支付请求接口
     *
     * @param context    当前context
     * @return 判断多支付开关是否开启是否开启
     */
    public Boolean isOpenMorePay(Context context){
        return ZalbeZoUtil.getInstance().isOpenMorePay(context);
    }

    /**
     * 判断货币
     *
     * @param context    当前context
     * @return 判断是否展示台币币种
     */
    public Boolean isTWDCurrency(Context context){
        return ZalbeZoUtil.getInstance().isTWDCurrency(context);
    }

    /**
     * 在使用我们客户端SDK的activity 重写下列方法，调用以下该方法。
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the stored activity, not the one receiving the result. The two match only if
        // sdkInitialize was last called with that activity.
        ZalbeZoSdk.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    /**
     *
     *    登录
     *
     */
    public void login(Activity activity, OnLoginListener onLoginListener) {
        ZalbeZoSdk.getInstance().login(activity, onLoginListener);
    }

    /**
     *  activity, 当前activity
     *  gameId,   gameId
     *  serverId, 区服id
     *  testFlow,
     *  userId,   userId
     */

    public void showPreActivity(Activity activity, String gameId, String serverId, String testFlow, String userId) {
        ZalbeZoSdk.getInstance().showPreActivity(activity, gameId, serverId, testFlow, userId);
    }

    /**
     *  礼品卡
     *  activity, 当前activity
     *  gameId,   gameId
     *  serverId, 区服id
     *  issueCode,激活码
     *  userId,   userId
     */
    public void showKRGift(Activity activity, String gameId, String serverId, String issueCode, String userId) {
        ZalbeZoSdk.getInstance().showKRGift(activity, gameId, serverId, issueCode, userId);
    }

    /**
     *
     * 客服中心
     *
     */
    public void openCustomerService(String gameId, String serverId, String userId) {
        // No activity parameter here, so the stored one is used.
        ZalbeZoSdk.getInstance().openCustomerService(mActivity, gameId, serverId, userId);
    }

    /**
     *
     * 上报数据
     *
     */
    public void track(Context context, String gameId, String serverId, String roleId, String key, String value) {
        ZalbeZoSdk.getInstance().track(context, gameId, serverId, roleId, key, value);
    }

    /**
     *
     * 计时上报数据
     *
     */
    public void timeTrack(Context context, String eventName, String gameId, String serverId, String roleId, String userId) {
        ZalbeZoSdk.getInstance().timeTrack(context, eventName, gameId, serverId, roleId, userId);
    }

    /**
     *
     * 获取广告id
     *
     */
    public void getAdvertId(Context context) {
        ZalbeZoSdk.getInstance().fetchAdvertisingId(context);
    }

    /**
     *
     * 免支付测试
     *
     */
    public void freePurchase(Activity activity, PayParam payParam) {
        ZalbeZoSdk.getInstance().freePurchase(activity, payParam);
    }

    /**
     *
     * 权限申请
     *
     */
    public void requestPermission(String[] permissions, OnPermissionListener onPermissionListener) {
        // Permissions are requested on the stored activity, which must still be alive.
        ZalbeZoSdk.getInstance().requestPermissions(mActivity, permissions, onPermissionListener);
    }

    /**
     *
     * 绑定账号
     *
     */
    public void bindAccount(Activity activity, String role, OnBindListener onBindListener) {
        ZalbeZoSdk.getInstance().bindAccount(activity, role, onBindListener);
    }

    /**
     *
     * 分享
     *
     */
    public void shareImage(Context context, String url) {
        ZalbeZoSdk.getInstance().openWebPage(context, url);
    }

    /**
     *
     * 切换账号登录
     *
     */
    public void changeAccountLogin(Activity activity, OnLoginListener onLoginListener) {
        ZalbeZoSdk.getInstance().loginWithDialog(activity, onLoginListener);
    }

    /**
     *
     * 论坛
     *
     */
    public void openBbs(Activity context, String gameId, String serverId, String userId) {
        ZalbeZoSdk.getInstance().showFeedback(context, gameId, serverId, userId);
    }

    /**
     *
     * 社交网络
     *
     */
    public void openSNS(Activity context) {
        ZalbeZoSdk.getInstance().openSNS(context);
    }

    /**
     *
     * 评价
     *
     */
    public void openRate(Activity context, String gameId, String serverId, String userId) {
        ZalbeZoSdk.getInstance().openRate(context, gameId, serverId, userId);
    }

    /**
     * 关闭启动画面
     */
    public void onResume() {
        LogUtil.d("onResume");
        // Dismisses the splash tied to the stored activity, not necessarily the one being resumed.
        SplashView.dismiss(mActivity);
    }

    /**
     *
     * 问卷调查
     *
     */
    public void questionNaire(Activity context, String gameId, String serverId, String userId) {
        ZalbeZoSdk.getInstance().questionNaire(context, gameId, serverId, userId);
    }

    /**
     * 断开连接
     */
    public void onDestroy() {
        // Billing is disconnected and the singleton cleared, so the next sdkInitialize builds a
        // new instance and reruns ZalbeZoSdk init. mActivity is kept, so getInstance after this
        // recreates the instance with the old activity.
        GooglePayManager.getInstance().disconnect();
        instance = null;
        ZalbeZoUtil.getInstance().clean();
    }

    /**
     * Required by GoogleApiClient.OnConnectionFailedListener. Connection failures are ignored
     * here.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

}
