/*
 * Serves as the single entry point a game calls for login, account binding, payments, event
 * tracking, runtime permissions and in-game dialogs, passing each call on to managers, AccountApi
 * or dialog classes. init sets up Facebook, AccountConfig, launch tracking, Google services, LINE
 * and GooglePayManager; pay and subPay later start purchases through GooglePayManager. Most
 * dialog-opening methods return at once while SdkUtil.isBusy() is true. Two flags gate repeated
 * calls: the static payReady allows one Google purchase at a time, and loginReady allows one
 * customer-service token request at a time. Which login route runs depends on values earlier
 * logins stored in SpUtil.
 */
package com.zalbezo.gp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zalbezo.eyousdklib.R;
import com.zalbezo.gp.af.LaunchMonitor;
import com.zalbezo.gp.bind.ui.BindAccountDialog;
import com.zalbezo.gp.facebook.FacebookManager;
import com.zalbezo.gp.fbactivity.ui.FBGiftDialog;
import com.zalbezo.gp.freepurchase.ui.FreePurchaseActionDialog;
import com.zalbezo.gp.freepurchase.ui.FreePurchaseInfoDialog;
import com.zalbezo.gp.google.GoogleServiceManager;
import com.zalbezo.gp.line.LineManager;
import com.zalbezo.gp.login.AutoLogin;
import com.zalbezo.gp.login.ui.changeaccount.ChangeAccountDialog;
import com.zalbezo.gp.recall.ui.RecallGiftDialog;
import com.zalbezo.gp.showrate.ui.ShowRateDialog;
import com.zalbezo.gp.splash.ui.SplashView;
import com.zalbezo.gp.utils.MarketTools;
import com.zalbezo.gp.widget.MaterialDialog;
import com.zalbezo.gp.api.AccountApi;
import com.zalbezo.gp.api.AccountConfig;
import com.zalbezo.gp.listener.ActiveCallback;
import com.zalbezo.gp.listener.ImTokenCallback;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnFreePurchaseListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnMorePayListener;
import com.zalbezo.gp.listener.OnPayFinishListener;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.listener.PurchaseCallback;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.gp.permission.PermissionCallback;
import com.zalbezo.gp.permission.PermissionManager;
import com.zalbezo.gp.permission.request.PermissionRequestBuilder;
import com.zalbezo.gp.ui.AlertUtil;
import com.zalbezo.gp.ui.BbsDialog;
import com.zalbezo.gp.ui.PaymentWebDialog;
import com.zalbezo.gp.ui.PurchaseNoticeDialog;
import com.zalbezo.gp.ui.QuestionnaireDialog;
import com.zalbezo.gp.ui.TermsDialog;
import com.zalbezo.gp.utils.AppsFlyerTracker;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.SdkUtil;
import com.zalbezo.gp.utils.SpUtil;
import com.zalbezo.gp.utils.TimeUtil;
import com.zalbezo.gp.utils.WebUtil;
import com.appsflyer.AppsFlyerLib;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Instance state (loginReady, googleSignInClient and the two permission dialogs) belongs to each
 * object, while payReady is static and so shared by every instance and by any class that touches
 * it.
 */
public class ZalbeZoSdk {
	private static ZalbeZoSdk instance = null;
	/**
	 * pay and subPay set this to false before starting a direct Google purchase, and only that
	 * purchase's OnPayFinishListener sets it back to true. While it is false, a pay or subPay call
	 * that reaches the direct path is dropped.
	 */
	public static boolean payReady = true;
	/**
	 * Stays false while an Android-ID login or IM-token request from openCustomerService is in
	 * flight. Every success and failure callback of those requests sets it back to true.
	 */
	private boolean loginReady = true;
	/**
	 * logout signs this client out only when it is non-null.
	 */
	private GoogleSignInClient googleSignInClient = null;
	/**
	 * Kept in a field because the positive button's click listener dismisses this same dialog when
	 * it is clicked.
	 */
	MaterialDialog permissionDialog;

	/**
	 * The lock is taken only while instance is still null. The null test is repeated inside the
	 * lock so that two threads racing on the first call end up sharing one object.
	 */
	public static ZalbeZoSdk getInstance() {
		if (instance == null) {
			synchronized (ZalbeZoSdk.class) {
				if (instance == null)
					instance = new ZalbeZoSdk();
			}
		}
		return instance;
	}

	/**
	 * Reads currency_code, zalbezo_id and channel_id from string resources for the service setups,
	 * then checks the launching intent for push data.
	 */
	public void init(final Activity activity) {
		FacebookManager.INSTANCE.initFacebook(activity);
		AccountConfig.getInstance(activity).load();
		// checkUpgrade runs only after fetchBaseUrl reports success. Both of its callbacks are
		// empty, so init never acts on the result of the upgrade check.
		AccountApi.getInstance().fetchBaseUrl(activity, new PurchaseCallback() {

			@Override
			public void onSuccess(String tag) {
				AccountApi.getInstance().checkUpgrade(activity, new ActiveCallback() {

					@Override
					public void onSuccess() {

					}

					@Override
					public void onFailure() {

					}
				});
			}
		});
		LaunchMonitor.Companion.getInstance(activity).init(activity.getString(R.string.currency_code));
		GoogleServiceManager.INSTANCE.init(activity, activity.getString(R.string.zalbezo_id));
		LineManager.INSTANCE.init(activity, activity.getString(R.string.channel_id));
		GooglePayManager.getInstance().init(activity);
		// A push counts only when its eTag extra is non-empty. If it also carries a non-empty
		// ePackage, the store page for that package opens and this activity finishes; otherwise
		// the open is reported to AppsFlyerTracker. Without eTag, nothing beyond the log line
		// happens.
		if (activity.getIntent().getExtras() != null) {
			// 接收到PUSH的扩展数据
			LogUtil.d("eyouPushClick" + activity.getIntent().getExtras().getString("ePackage"));
			if (!ZalbeZoUtil.isNullOrEmpty(activity.getIntent().getExtras().getString("eTag"))) {
				if (!ZalbeZoUtil.isNullOrEmpty(activity.getIntent().getExtras().getString("ePackage"))) {
					MarketTools.INSTANCE.startMarket(activity, activity.getIntent().getExtras().getString("ePackage"), MarketTools.GOOGLE_PACKAGE_NAME);
					activity.finish();
				} else {
					AppsFlyerTracker.getInstance().trackPushOpen(activity);
				}
			}
		}
	}

	/**
	 * 显示闪屏
	 *
	 * @param activity
	 */
	public void showSplash(Activity activity) {
		SplashView.show(activity);
	}

	/**
	 * 开始游戏
	 *
	 * @param activity
	 * @param serverId
	 * @param roleId
	 * @param sdkUid
	 */
	public void openCustomerService(final Activity activity, final String serverId, final String roleId, final String sdkUid) {
		// Returns silently while SdkUtil.isBusy() is true. The same guard opens most of the dialog
		// methods below.
		if (SdkUtil.isBusy()) return;
		// All three ids must be non-empty. If any is null or empty, an alert is shown and no
		// request is made.
		if (ZalbeZoUtil.isNullOrEmpty(serverId) || ZalbeZoUtil.isNullOrEmpty(roleId) || ZalbeZoUtil.isNullOrEmpty(sdkUid)) {
			AlertUtil.showMessage(activity, "serverid or roleid or sdkuid is null");
			return;
		}
		// A call made while loginReady is false is dropped with no callback, so this method runs
		// at most one token request at a time.
		if (loginReady) {
			loginReady = false;
			// An sdkUid of "0" means no account id is known yet. A login by Android ID runs first,
			// and the uid it returns replaces "0" in the token request. Example: ("s1", "r9", "0")
			// logs in, receives "12345", then requests the IM token for s1/r9/12345.
			if (sdkUid.equals("0")) {
				AccountApi.getInstance().loginWithAndroidId(activity, "0", new OnLoginListener() {

					@Override
					public void onLoginSuccessful(String sdkuid) {
						LogUtil.d("serverid:" + serverId + ",roleid:" + roleId + ",sdkuid:" + sdkuid);
						AccountApi.getInstance().getImToken(activity, serverId, roleId, sdkuid, new ImTokenCallback() {

							@Override
							public void onSuccess() {
								loginReady = true;
							}

							@Override
							public void onFailure() {
								loginReady = true;
							}
						});
					}

					@Override
					public void onLoginFailed(String msg) {
						LogUtil.d("getAndroidIdFail:" + msg);
						// Without this reset, a failed login would leave loginReady false and
						// block every later call.
						loginReady = true;
					}
				});
			} else {
				LogUtil.d("serverid:" + serverId + ",roleid:" + roleId + ",sdkuid:" + sdkUid);
				AccountApi.getInstance().getImToken(activity, serverId, roleId, sdkUid, new ImTokenCallback() {

					@Override
					public void onSuccess() {
						loginReady = true;
					}

					@Override
					public void onFailure() {
						loginReady = true;
					}
				});
			}
		}
	}

	/**
	 * 登录
	 *
	 * @param activity
	 */
	public void login(final Activity activity, final OnLoginListener loginListener) {
		// isEyouLogin must be "1" to skip the terms dialog. slg_login_type then picks the route
		// and defaults to androidid_login when absent. SpUtil.get returns an Object, so the flag
		// is compared with equals.
		Object isEyouLogin = SpUtil.get(activity, "isEyouLogin", "0");
		if (isEyouLogin.equals("1")) {
			String loginType = (String) SpUtil.get(activity, "slg_login_type", "androidid_login");
			LogUtil.d("loginType:" + loginType);
			if (loginType.equals("line_login")) {
				LogUtil.d("Login type:line");
				AutoLogin.Companion.getInstance(activity).getLogin(loginListener);
			} else if (loginType.equals("twitter_login")) {
				LogUtil.d("Login type:twitter");
			} else if (loginType.equals("eyou_login")) {
				LogUtil.d("Login type:eyou");
				// The stored username and password default to empty strings and are passed on
				// without any check here.
				String username = (String) SpUtil.get(activity, "slg_eyou_username", "");
				String password = (String) SpUtil.get(activity, "slg_eyou_password", "");
				AccountApi.getInstance().loginWithPlatformAccount(activity, username, password, loginListener);
			} else if (loginType.equals("androidid_login")) {
				LogUtil.d("Login type:androidid");
				AccountApi.getInstance().loginWithAndroidId(activity, "0", loginListener);
			} else if (loginType.equals("account_login")) {
				LogUtil.d("Login type:account");
				String sdkuid = (String) SpUtil.get(activity, "slg_user_id", "");
				// account_login makes no request. A stored slg_user_id is reported at once as the
				// uid; an empty or missing one fails with the createaccount_tip string.
				if (!ZalbeZoUtil.isNullOrEmpty(sdkuid)) {
					loginListener.onLoginSuccessful(sdkuid);
				} else {
					loginListener.onLoginFailed(activity.getResources().getString(MResource.getIdByName(activity, "string", "createaccount_tip")));
				}
			}
		} else {
			// Covers a first login, or any case where isEyouLogin is not "1". TermsDialog is
			// handed the listener and takes over from here.
			new TermsDialog(activity, loginListener);
		}
	}

	/**
	 * 激活
	 *
	 * @param activity
	 * @param serverId
	 * @param roleId
	 * @param sdkUid
	 * @param listener
	 */
	public void activate(final Activity activity, final String serverId, final String roleId, final String sdkUid, final OnActiveListener listener) {
		// The activation request is sent first, and the BBS check below does not wait for its
		// result.
		AccountApi.getInstance().fetchActiveInfo(activity, AccountConfig.getInstance(activity).appId, AccountConfig.getInstance(activity).appKey, serverId, roleId, sdkUid, listener);
		long curTime = System.currentTimeMillis();
		long lastTime = (long) SpUtil.get(activity, "dayClosetime", 0L);
		String isShowBbs = (String) SpUtil.get(activity, "isShowBBS", "0");
		String disableToday = (String) SpUtil.get(activity, "disableToday", "0");
		LogUtil.d("lasttime===" + lastTime);
		LogUtil.d("curtime===" + curTime);
		String storedRoleId = (String) SpUtil.get(activity, "user_roleId", "");
		// The BBS notice can show only if this same role was stored by the previous call. It also
		// needs isShowBBS "1", disableToday "0" and the current time past dayClosetime. Example:
		// role r1 activates with nothing stored, so no dialog opens and r1 is stored; r1 activates
		// again with those flags and curTime > lastTime, so BbsDialog opens in mode "0".
		if (storedRoleId == null || !storedRoleId.equals(roleId)) {
			LogUtil.d("user_roleId is different");
		} else {
			if (isShowBbs.equals("1") && disableToday.equals("0") && curTime > lastTime) {
				new BbsDialog(activity, serverId, roleId, sdkUid, "0", "");
			}
		}
		// The role is written after the check, so the comparison above always sees the role from
		// the previous call. onGetSuccess is reset to false on each activation.
		SpUtil.put(activity, "user_roleId", roleId);
		SpUtil.put(activity, "onGetSuccess", false);
	}

	/**
	 * 激活
	 *
	 * @param activity
	 * @param gameId
	 * @param roleId
	 * @param sdkUid
	 * @param serverId
	 * @param listener
	 */
	public void activateWithServer(final Activity activity, final String gameId, final String roleId, final String sdkUid, final String serverId,
			final OnActiveListener listener) {
		// gameId goes into the argument position where activate passes serverId.
		AccountApi.getInstance().fetchActiveInfo(activity, AccountConfig.getInstance(activity).appId, AccountConfig.getInstance(activity).appKey, gameId, roleId, sdkUid, listener);
	}

	/**
	 * 充值计费
	 *
	 * @param context
	 * @param serverId
	 * @param roleId
	 * @param sdkUid
	 * @param price
	 * @param currencyCode
	 */
	public void trackPurchase(Context context, String serverId, String roleId, String sdkUid, String price, String currencyCode) {
		// Passes straight to AppsFlyerTracker, with no busy check or validation.
		AppsFlyerTracker.getInstance().trackPurchase(context, serverId, roleId, sdkUid, price, currencyCode);
	}

	/**
	 * 注册
	 *
	 * @param context
	 * @param serverId
	 * @param roleId
	 * @param sdkUid
	 * @param regServerId
	 * @param way
	 */
	public void trackRegister(Context context, String serverId, String roleId, String sdkUid, String regServerId, String way) {
		AppsFlyerTracker.getInstance().trackRegister(context, serverId, roleId, sdkUid, regServerId, way);
	}

	/**
	 * 开启浮窗
	 *
	 * @param activity
	 * @param serverId
	 * @param roleId
	 * @param sdkUid
	 */
	public void showPreActivity(final Activity activity, final String serverId, final String roleId, final String sdkUid, String serviceId) {
		if (SdkUtil.isBusy()) return;
		// Opens PaymentWebDialog with the ids and serviceId as given; the busy guard is the only
		// check.
		PaymentWebDialog.open(activity, serverId, roleId, sdkUid, serviceId);
	}

	/**
	 * 显示公告
	 *
	 * @param activity
	 * @param serverId
	 * @param roleId
	 * @param sdkUid
	 */
	public void showKRGift(final Activity activity, final String serverId, final String roleId, final String sdkUid, String serviceId) {
		if (SdkUtil.isBusy()) return;
		new RecallGiftDialog(activity, serverId, roleId, sdkUid, serviceId);
	}

	/**
	 * 开启连续充值
	 *
	 * @param activity
	 * @param serverId
	 * @param roleId
	 * @param sdkUid
	 * @param tag
	 * @param listener
	 */
	public void morePay(Activity activity, String serverId, String roleId, String sdkUid, String tag, OnMorePayListener listener) {
		if (SdkUtil.isBusy()) return;
	}

	/**
	 * 显示充值
	 *
	 * @param activity
	 * @param serverId
	 * @param roleId
	 * @param sdkUid
	 */
	public void showPayDialog(final Activity activity, final String serverId, final String roleId, final String sdkUid, String serviceId) {
		if (SdkUtil.isBusy()) return;
		// Opens the same FBGiftDialog as showPayDialogSimple, which passes an empty serviceId
		// instead of one from the caller.
		new FBGiftDialog(activity, serverId, roleId, sdkUid, serviceId);
	}

	/**
	 * @param activity
	 * @param serverId
	 * @param roleId
	 * @param sdkUid
	 */
	public void showPayDialogSimple(final Activity activity, final String serverId, final String roleId, final String sdkUid) {
		if (SdkUtil.isBusy()) return;
		new FBGiftDialog(activity, serverId, roleId, sdkUid, "");
	}

	/**
	 * context is cast to Activity, so a Context that is not an Activity throws ClassCastException.
	 * toStartSplashActivity goes to EyouApi.setAutoLoginStauts unchanged, then the Facebook and
	 * LINE sessions are cleared.
	 */
	public void logout(Context context, boolean toStartSplashActivity) {
		EyouApi.INSTANCE.setAutoLoginStauts((Activity) context, toStartSplashActivity);
		LoginManager.getInstance().logOut();
		LineManager.INSTANCE.logout();
		if (googleSignInClient != null) {
			// The completion listener is empty, so logout returns before Google sign-out finishes
			// and ignores its outcome.
			googleSignInClient.signOut()
					.addOnCompleteListener(new OnCompleteListener<Void>() {
						@Override
						public void onComplete(Task<Void> task) {

						}
					});
		}
	}

	/**
	 * 绑定账户
	 *
	 * @param activity
	 * @param serverId 填写CP账号id
	 * @param listener
	 */
	public void bindAccount(final Activity activity, final String serverId, OnBindListener listener) {
		// An empty id shows a toast and opens no dialog. A non-empty one is passed to
		// BindAccountDialog as given.
		if (ZalbeZoUtil.isNullOrEmpty(serverId)) {
			Toast.makeText(activity, "userId is null", Toast.LENGTH_SHORT).show();
			return;
		}
		new BindAccountDialog(activity, serverId, listener);
	}

	/**
	 * 打开任意webview
	 *
	 * @param activity
	 * @param webviewUrl
	 */
	public void openWebPage(Context activity, String webviewUrl) {
		WebUtil.open(activity, webviewUrl);
	}

	/**
	 * 弹出登录器，可选择所有登录方式
	 *
	 * @param activity
	 * @param loginListener
	 */
	public void loginWithDialog(final Activity activity, OnLoginListener loginListener) {
		// Signs out of every provider first, with false so no splash restart is requested, and
		// only then opens the account picker.
		logout(activity, false);
		new ChangeAccountDialog(activity, loginListener);
	}

	/**
	 * 显示bbs意见反馈
	 *
	 * @param activity
	 * @param serverId
	 * @param roleId
	 * @param sdkUid
	 */
	public void showFeedback(final Activity activity, final String serverId, final String roleId, final String sdkUid) {
		if (SdkUtil.isBusy()) return;
		// Opens BbsDialog in mode "1", where activate uses mode "0".
		new BbsDialog(activity, serverId, roleId, sdkUid, "1", "");
	}

	/**
	 * 显示游戏帮助
	 *
	 * @param activity
	 */
	public void openSNS(Activity activity) {
		if (SdkUtil.isBusy()) return;
		AccountApi.getInstance().openSocialLinks(activity);
	}

	/**
	 * 开启礼包码页面
	 *
	 * @param activity
	 * @param serverId
	 * @param roleId
	 * @param sdkUid
	 */
	public void openRate(final Activity activity, final String serverId, final String roleId, final String sdkUid) {
		if (SdkUtil.isBusy()) return;
		new ShowRateDialog(activity, serverId, roleId, sdkUid);
	}

	/**
	 * 跳转商店评分
	 *
	 * @param context
	 * @param packageName
	 */
	public void openStore(Context context, String packageName) {
		if (SdkUtil.isBusy()) return;
		// Opens the store page for packageName, the same call init makes for a push that carries
		// ePackage.
		MarketTools.INSTANCE.startMarket(context, packageName, MarketTools.GOOGLE_PACKAGE_NAME);
	}

	/**
	 * 获取谷歌广告id
	 *
	 * @param context
	 */
	public void fetchAdvertisingId(final Context context) {
		// AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main thread, so
		// the lookup runs on a new thread. The method returns at once, and the id reaches SpUtil
		// under advertId later.
		new Thread(new Runnable() {
			@Override
			public void run() {
				AdvertisingIdClient.Info adInfo = null;
				try {
					adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
				} catch (GooglePlayServicesNotAvailableException e) {
					e.printStackTrace();
				} catch (GooglePlayServicesRepairableException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (adInfo != null) {
					try {
						final String id = adInfo.getId();
						// Appending "" turns a null id into the string "null" before it is stored.
						SpUtil.put(context.getApplicationContext(), "advertId", id + "");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 支付接口
	 * 调用：ZalbeZoSdk.getInstance().pay();
	 *
	 * @param activity
	 * @param payParam 需要自行构建，见类PayParam
	 */

	public void pay(final Activity activity, PayParam payParam) {
		// Guards run in this order: busy (silent), null payParam (silent), checkParam (toast),
		// then the local pay lock below.
		if (SdkUtil.isBusy()) return;
		if (payParam == null) {
			return;
		}
		if (!payParam.checkParam()) {
			Toast.makeText(activity, "payParam is null", Toast.LENGTH_SHORT).show();
			return;
		}
		LogUtil.d("time" + TimeUtil.getInstance().getCurrentTime());
		// locktime is read as text, and concatenating with "" also covers a stored value that is
		// not a String. TimeUtil.getTimeDiff compares it with the current time, and the result is
		// parsed as an int.
		String lockTime = "" + SpUtil.get(activity, "locktime", "2017-04-9 17:54");
		int timeLock = Integer.valueOf(TimeUtil.getInstance().getTimeDiff(lockTime, TimeUtil.getInstance().getCurrentTime()));
		// The purchase is refused when the value stored under this user's sdkuid key is "1" and
		// the difference is below 6. Example: flag "1" with a difference of 3 shows the
		// paydb_error toast and returns; a difference of 6, or flag "0", continues.
		if (SpUtil.get(activity, payParam.sdkuid, ("0")).equals("1") && timeLock < 6) {
			Toast.makeText(activity, MResource.getIdByName(activity, "string", "paydb_error"), Toast.LENGTH_SHORT).show();
			return;
		}
		// Nothing in this method waits for checkPayLock.
		AccountApi.getInstance().checkPayLock(activity, payParam.roleid, payParam.sdkuid);
		// The channel defaults to egoogle when the eyoupay entry is null. For any other value, the
		// method ends after the tracking call below and starts no purchase.
		String payChannel = ZalbeZoUtil.getDatainfo(activity, "eyoupay") == null ? "egoogle" : ZalbeZoUtil.getDatainfo(activity, "eyoupay");
		LaunchMonitor.Companion.getInstance(activity).payPreTrack(activity.getString(R.string.currency_code), payParam.amount);
		if (payChannel.equals("egoogle")) {
			// A gopay value of "0", or none stored, routes through PurchaseNoticeDialog in "pay"
			// mode. Any other value starts the Google purchase directly.
			if (SpUtil.get(activity, "gopay", "0").equals("0")) {
				LogUtil.d("PrePayDialog   init ");
				new PurchaseNoticeDialog(activity, payParam, "pay");
			} else {
				LogUtil.d("PrePayDialog   init  3 ");
				// A direct purchase starts only when none is open. A call made while payReady is
				// false is dropped with no message.
				if (payReady) {
					payReady = false;
					GooglePayManager.getInstance().startInAppPurchase(activity, payParam.serverId, payParam.roleid, payParam.sdkuid, payParam.product, payParam.amount, payParam.cpOrderId, payParam.googleSku, payParam.ctext, new OnPayFinishListener() {
						@Override
						public void onFinish() {
							payReady = true;
						}
					});
				}
			}
		}
	}

	/**
	 * 订阅接口
	 * 调用：ZalbeZoSdk.getInstance().subPay();
	 *
	 * @param activity
	 * @param payParam 需要自行构建，见类PayParam
	 */

	public void subPay(final Activity activity, PayParam payParam) {
		// Routes like pay, but skips checkParam, the local lock and checkPayLock. It uses "subpay"
		// mode for the notice dialog and startSubsPurchase on the direct path.
		if (SdkUtil.isBusy()) return;
		if (payParam == null) {
			return;
		}
		String payChannel = ZalbeZoUtil.getDatainfo(activity, "eyoupay") == null ? "egoogle" : ZalbeZoUtil.getDatainfo(activity, "eyoupay");
		LaunchMonitor.Companion.getInstance(activity).payPreTrack(activity.getString(R.string.currency_code), payParam.amount);
		if (payChannel.equals("egoogle")) {
			if (SpUtil.get(activity, "gopay", "0").equals("0")) {
				LogUtil.d("PrePayDialog init ");
				new PurchaseNoticeDialog(activity, payParam, "subpay");
			} else {
				LogUtil.d("PrePayDialog init 3");
				// Shares the static payReady gate with pay, so an open one-time purchase also
				// blocks a subscription and the reverse.
				if (payReady) {
					payReady = false;
					GooglePayManager.getInstance().startSubsPurchase(activity, payParam.serverId, payParam.roleid, payParam.sdkuid, payParam.product, payParam.amount, payParam.cpOrderId, payParam.googleSku, payParam.ctext, new OnPayFinishListener() {
						@Override
						public void onFinish() {
							payReady = true;
						}
					});
				}
			}
		}
	}

	/**
	 * 免费
	 *
	 * @param activity
	 * @param payParam
	 */
	public void freePurchase(final Activity activity, final PayParam payParam) {
		if (SdkUtil.isBusy()) return;
		if (payParam == null) {
			return;
		}
		// Validation matches pay, except that a failed check shows an alert instead of a toast.
		// The server query then picks which of its four callbacks runs.
		if (!payParam.checkParam()) {
			AlertUtil.showMessage(activity, "payParam is null");
			return;
		}
		AccountApi.getInstance().queryFreePurchase(activity, payParam, new OnFreePurchaseListener() {

			@Override
			public void unpurchased(String amount, String googleSku) {
				// unpurchased opens FreePurchaseInfoDialog, and purchased opens
				// FreePurchaseActionDialog. Both get the sku the server returned, along with the
				// original payParam.
				new FreePurchaseInfoDialog(activity, googleSku, payParam);
			}

			@Override
			public void purchased(String amount, String googleSku) {
				new FreePurchaseActionDialog(activity, googleSku, payParam);
			}

			@Override
			public void expired() {
				// expired shows the activity_expired string by name, and error shows the server's
				// message as given.
				AlertUtil.showMessageByName(activity, "activity_expired");
			}

			@Override
			public void error(String message) {
				AlertUtil.showMessage(activity, message);
			}
		});
	}

	public void requestPermissions(final Activity activity, final String[] permission, final OnPermissionListener listener) {
		// Each prompt text comes from a string resource looked up by name through MResource, in
		// the host app's current locale.
		PermissionManager.with(activity).request(new PermissionRequestBuilder()
				.permissions(permission)
				.deniedMessage(activity.getString(MResource.getIdByName(activity, "string", "permission_message_permission_failed")))
				.cancelText(activity.getString(MResource.getIdByName(activity, "string", "permission_cancel")))
				.settingText(activity.getString(MResource.getIdByName(activity, "string", "permission_setting")))
				.rationaleMessage(activity.getString(MResource.getIdByName(activity, "string", "permission_message_permission_rationale")))
				.resumeText(activity.getString(MResource.getIdByName(activity, "string", "permission_resume")))
				.build(), new PermissionCallback() {
			@Override
			public void onGranted() {
				LogUtil.d("onGranted");
				if (listener != null) {
					listener.onSuccess();
				}
			}

			@Override
			public void onDenied(List<String> deniedPermissions) {
				LogUtil.d("onDenied");
				// onFail is called before any dialog is shown, so the caller learns of the denial
				// even if the user grants the permission later from settings.
				if (listener != null) {
					listener.onFail();
				}
				// Permissions denied with "don't ask again" can only be granted in system
				// settings, so they get the settings dialog. Other denials get a dialog with only
				// an explanation and a dismiss button.
				if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
					showPermissionSettings(activity, deniedPermissions, listener);
				} else {
					permissionDialog = new MaterialDialog(activity)
							.setTitle(activity.getString(MResource.getIdByName(activity, "string", "permission_directions")))
							.setCanceledOnTouchOutside(true)
							.setMessage(activity.getString(MResource.getIdByName(activity, "string", "permission_reason")))
							.setPositiveButton(activity.getString(MResource.getIdByName(activity, "string", "permission_resume")), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									permissionDialog.dismiss();
								}
							});
					permissionDialog.show();
				}
			}
		});

	}

	/**
	 * Held in a field for the same reason as permissionDialog: both button listeners dismiss it.
	 */
	private MaterialDialog deniedDialog;

	/**
	 * The first entry of permissions picks the request code, so the list must not be empty. CAMERA
	 * gives 301, RECORD_AUDIO gives 302 and anything else gives 300; for example, [RECORD_AUDIO,
	 * CAMERA] gives 302.
	 */
	public void showPermissionSettings(final Activity activity, final List<String> permissions, final OnPermissionListener listener) {
		deniedDialog = new MaterialDialog(activity).setTitle(activity.getString(MResource.getIdByName(activity, "string", "permission_title_permission_failed")))
				.setCanceledOnTouchOutside(true)
				.setMessage(activity.getString(MResource.getIdByName(activity, "string", "permission_message_permission_failed")))
				.setPositiveButton(activity.getString(MResource.getIdByName(activity, "string", "permission_setting")), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deniedDialog.dismiss();
						if (permissions.get(0).equals(Manifest.permission.CAMERA)) {
							openAppSettings(activity, 301);
						} else if (permissions.get(0).equals(Manifest.permission.RECORD_AUDIO)) {
							openAppSettings(activity, 302);
						} else {
							openAppSettings(activity, 300);
						}
					}
				})
				.setNegativeButton("キャンセル", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deniedDialog.dismiss();
					}
				});
		deniedDialog.show();
	}

	private void openAppSettings(Activity activity, int resultCode) {
		// Opens the app's system settings page through AndPermission. resultCode is used as the
		// request code, so it comes back as requestCode in the host activity's onActivityResult.
		AndPermission.with(activity)
				.runtime()
				.setting()
				.start(resultCode);
	}

	/**
	 * A null data is replaced with an empty Intent, so EyouApi.onActivityResult always receives a
	 * non-null Intent.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Facebook, Google (9001) and LINE (1100) take their own results; the chat screen takes its
		// file chooser's result itself.
		EyouApi.INSTANCE.onActivityResult(activity, requestCode, resultCode, data != null ? data : new Intent());
	}

	/** Reports a game event to AppsFlyer and Adjust, as EyouApi.track does. */
	public void track(Context context, String serverId, String roleId, String sdkUid, String level, String event) {
		// context is cast to Activity, so callers must pass an Activity.
		EyouApi.INSTANCE.track((Activity) context, serverId, roleId, sdkUid, level, event);
	}

	/** Reports a game event to AppsFlyer with the time it happened. */
	public void timeTrack(Context context, String eventName, String serverId, String roleId, String sdkUid, String userId) {
		// The event values hold the four ids as given, plus time, taken on the device from
		// TimeUtil.getCurrentTime when this method runs.
		Map<String, Object> values = new HashMap<>();
		values.put("server_id", serverId);
		values.put("role_id", roleId);
		values.put("sdk_uid", sdkUid);
		values.put("user_id", userId);
		values.put("time", TimeUtil.getInstance().getCurrentTime());
		AppsFlyerLib.getInstance().logEvent(context, eventName, values);
	}

	public void questionNaire(Activity activity, String serverId, String roleId, String sdkUid) {
		// Unlike most dialog openers above, this runs no busy check before creating
		// QuestionnaireDialog.
		new QuestionnaireDialog(activity, serverId, roleId, sdkUid);
	}

}
