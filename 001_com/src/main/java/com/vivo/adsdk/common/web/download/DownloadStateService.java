/*
 * Binds to the app store's IServiceInterfaceV2 service and uses it to query, download or open the
 * app described by an ADModel. The constructor binds when a model is given, and onServiceConnected
 * sends a type-4 query. handleDataResponse registers the client and download callbacks only when
 * the parsed silent-download state is 1; otherwise it releases. Replies arrive on binder threads
 * and are reposted to a main-looper Handler, which then updates fields such as packageStatus and
 * queryInfo and notifies the weakly held listener. Download and open actions are often deferred
 * through an IActionDismiss with a numeric code, and an install status of 4 leads to an activation
 * dialog or a clickable open toast.
 */
package com.vivo.adsdk.common.web.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bbk.appstore.openinterface.DownloadPackageData;
import com.bbk.appstore.openinterface.IClientInterface;
import com.bbk.appstore.openinterface.IDataCallback;
import com.bbk.appstore.openinterface.IDownloadCallback;
import com.bbk.appstore.openinterface.IServiceInterfaceV2;
import com.bbk.appstore.openinterface.PackageData;
import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.ads.api.IDownloadCondition;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.model.ADAppInfo;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.popup.ActivateDialogManager;
import com.vivo.adsdk.common.popup.OpenToast;
import com.vivo.adsdk.common.popup.ToastHelper;
import com.vivo.adsdk.common.util.ADModelUtil;
import com.vivo.adsdk.common.util.ActivationDataUtil;
import com.vivo.adsdk.common.util.CommonHelper;
import com.vivo.adsdk.common.util.DeepLinkUtil;
import com.vivo.adsdk.common.util.VAdContext;
import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.ic.jsonparser.JsonParserUtil;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 *
 *     用于请求应用商店，进行应用的下载/打开
 *
 *     如果还未安装安装，请求应用商店下载应用，并返回结果
 *     如果已安装，则尝试拉起该应用
 */
public class DownloadStateService {

	/**
	 * Looks up the package's display name in the background, then shows the clickable open toast
	 * on the main thread. The service is held weakly, so a pending task does not keep it alive. If
	 * the service has been collected, onPostExecute does nothing.
	 */
	public static class OpenToastTask extends AsyncTask<Void, Void, String> {
		private WeakReference<DownloadStateService> mWeakReference;
		private String mPkgName;

		public OpenToastTask(DownloadStateService service, String pkgName) {
			mWeakReference = new WeakReference<>(service);
			this.mPkgName = pkgName;
		}

		@Override
		public String doInBackground(Void... params) {
			// Returning null stops a second toast, because showOpenToast rejects an empty name.
			if (OpenToast.isToastShowing()) {
				VOpenLog.i(TAG, "showOpenToast, toast showing, return.");
				return null;
			}
			DownloadStateService service = mWeakReference.get();
			Context context = null;
			if (service != null) {
				context = service.context;
			}
			return CommonHelper.getAppName(context, mPkgName);
		}

		@Override
		public void onPostExecute(String name) {
			super.onPostExecute(name);
			DownloadStateService downloadService = mWeakReference.get();
			if (null != downloadService) {
				downloadService.showOpenToast(mPkgName, name);
			}
		}
	}

	/**
	 * Follows the same two-step pattern as OpenToastTask but ends in showOpenDialog. The null
	 * returned while a dialog is showing is rejected there by the empty-name check.
	 */
	public static class ActivateDialogTask extends AsyncTask<Void, Void, String> {
		private final WeakReference<DownloadStateService> mWeakReference;
		private final String mPkgName;

		public ActivateDialogTask(DownloadStateService service, String pkgName) {
			mWeakReference = new WeakReference<>(service);
			mPkgName = pkgName;
		}

		@Override
		public String doInBackground(Void... params) {
			if (ActivateDialogManager.isDialogShowing()) {
				VOpenLog.i(TAG, "showOpenDialog, Dialog showing, return.");
				return null;
			}
			DownloadStateService service = mWeakReference.get();
			Context context = null;
			if (service != null) {
				context = service.context;
			}
			return CommonHelper.getAppName(context, mPkgName);

		}

		@Override
		public void onPostExecute(String name) {
			super.onPostExecute(name);

			DownloadStateService downloadService = mWeakReference.get();
			if (null != downloadService) {
				// The service's own ActivateDialogManager is passed, so the dialog uses the
				// context that was given to the constructor.
				downloadService.showOpenDialog(mPkgName, name, downloadService.activateDialogManager);
			}
		}

	}

	private static final String TAG = "b";

	private Handler handler;
	/** 启动者环境 */
	private Context context;
	/** 下载的APP接入信息 */
	private ADModel adModel;
	/** 是否显示下载提示 */
	private boolean showToast = false;
	/** 软件静默下载接口是否可用,-1表示未知，需要查询，0不可用，1可用 */
	private int silentDownloadState = -1;
	/** 发起者进度的回调接口 */
	private WeakReference<PkgDownloadListener> listenerRef;
	/** 服务，执行下载/查询 request */
	private IServiceInterfaceV2 appStoreService;
	/** 客户端回调，主要返回应用安装结果 */
	private IClientInterface.Stub clientCallback;
	/**
	 * Shared by all instances and set once in the static block. It is the key for both callback
	 * registrations in registerCallbacks and for the calls in release.
	 */
	private static String clientKey;

	/**
	 * Read before each download request. A reachable condition that refuses allowDownload gets
	 * popWindow called instead, and no request is sent.
	 */
	private WeakReference<IDownloadCondition> downloadConditionRef;
	/**
	 * Filled by the type-3 reply in handleDataResponse and handed to allowDownload. It stays empty
	 * until that reply arrives.
	 */
	private String queryInfo = "";
	/**
	 * When set, launches and download requests run inside doActionDismiss instead of directly.
	 * dismissDialog clears it.
	 */
	private IActionDismiss actionDismiss;

	/**
	 * 回调接口
	 */
	public interface PkgDownloadListener {
		/**
		 * 静默下载接口是否可用回调
		 * 
		 * @param isSupport
		 *            -1未知，0不可用，1可用
		 */
		void onPkgSilentDownState(int isSupport);

		/**
		 * 下载进度回调
		 * 
		 * @param pkgName
		 *            包名
		 * @param progress
		 *            进度
		 */
		void onPkgDownloadProgress(String pkgName, int progress);

		/**
		 * 下载状态回调
		 *
		 * @param pkgName
		 *            包名
		 * @param status
		 *            状态
		 */
		void onPkgDownloadStatus(String pkgName, String status);
	}

	/**
	 * Stops bindService from binding twice and stops release from unbinding a connection that was
	 * never bound.
	 */
	private boolean bound;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            环境参数
	 * @param adModel
	 *            APP接入信息
	 * @param showToast
	 *            是否显示Toast提示
	 */
	public DownloadStateService(Context context, ADModel adModel, boolean showToast) {
		// The application context is kept for the binding and the async tasks, while the dialog
		// manager gets the caller's context as given.
		this.context = context.getApplicationContext();
		this.activateDialogManager = new ActivateDialogManager(context);

		this.adModel = adModel;
		this.showToast = showToast;
		// Binder-thread callbacks are posted to this main-looper handler, and release clears it.
		this.handler = new Handler(Looper.getMainLooper());
		// Without a model nothing is bound, so appStoreService stays null and each query only logs
		// that the service is unavailable.
		if (adModel != null) {
			bindService();
		}
	}

	/**
	 * If the app is installed, it tries a deep link first and falls back to a plain package
	 * launch; if not, it opens the store page. The package, third param and encrypt param must all
	 * be non-null, and any exception is logged and swallowed.
	 */
	public void launchApp() {
		try {
			if (adModel != null && adModel.getAppPackage() != null && adModel.getThirdParam() != null && adModel.getEncryptParam() != null) {
				if (CommonHelper.isAppInstalled(context, adModel.getAppPackage())) {

					// A false result means no deep link was handled, so the app is opened by
					// package name.
					if (!DeepLinkUtil.dealDeeplink(context, adModel, null)) {
						CommonHelper.openAppSafely(context, adModel.getAppPackage());
					}
				} else {
					CommonHelper.openAppStore(context, adModel.getAppPackage(), adModel.getEncryptParam(),
							adModel.getThirdParam(), adModel.getAppId() + "", true, null,
							adModel.getInstallReferrer());
				}
			} else {
				VOpenLog.w(TAG, "start app fail : param null");
			}
		} catch (Exception e) {
			VOpenLog.w(TAG, "start app failed " + e);
		}
	}

	public void queryPackageState() {
		if (adModel != null) {
			// 限制App的长度
			String appName = adModel.getAppName();
			// Names of more than 14 characters are cut to their first 14 plus "...", e.g. a 20
			// character name becomes 17 characters. appName must not be null.
			if (appName.length() > 14) {
				appName = appName.substring(0, 14) + "...";
			}
			// The task runs later on the main thread with the model and truncated name it captured
			// here.
			this.handler.post(new QueryPackageStateTask(adModel, appName));
		}
	}

	/**
	 * 查询应用包状态，服务不可用时直接拉起应用
	 */
	private class QueryPackageStateTask implements Runnable {

		private final ADModel adModel;
		private final String appName;

		QueryPackageStateTask(ADModel adModel, String appName) {
			this.adModel = adModel;
			this.appName = appName;
		}

		@Override
		public void run() {
			// With the service connected, a type-2 query for this one package is sent and its
			// reply goes through QueryCallback. Without the service, the app is launched instead,
			// through doActionDismiss with code 100 when actionDismiss is set.
			if (appStoreService != null) {
				try {
					String info = String.format(
							"{\"info\":{\"value\":[{\"package_name\":\"%s\"}]},\"callback\":\"querySyncDownloadState\",\"webErrorCatch\":\"callback\",\"localErrorCatch\":\"true\"}",
							adModel.getAppPackage());
					appStoreService.queryPackageInfo(2, info, new QueryCallback());
				} catch (Exception e) {
					VOpenLog.w(TAG, "query package state failed " + e);
				}
			} else if (actionDismiss != null) {
				actionDismiss.doActionDismiss(new OpenAppRunnable(), 100);
			} else {
				launchApp();
			}
		}

		/**
		 * 查询包结果回调函数，用以处理查询包返回的消息
		 */
		private class QueryCallback extends IDataCallback.Stub {
			/**
			 * responseType is not checked, so every reply here is handled as a package status
			 * list.
			 */
			@Override
			public void onDataResponse(int responseType, String response) {
				// 回调函数不在主线程中，需要放在主线程中处理
				handler.post(new ResponseRunnable(response));
			}

			/**
			 * 处理查询结果
			 */
			private class ResponseRunnable implements Runnable {

				private String response;

				public ResponseRunnable(String response) {
					this.response = response;
				}

				@Override
				public void run() {
					// adModel here is the task's captured model, not the outer field.
					handleQueryPackageInfoResponse(response, adModel, appName);
				}
			}
		}

		/**
		 * 打开应用
		 */
		private class OpenAppRunnable implements Runnable {
			@Override
			public void run() {
				launchApp();
			}
		}
	}

	/**
	 * 处理包状态查询结果：下载中提示、开始下载或拉起已安装的应用
	 */
	private void handleQueryPackageInfoResponse(String response, ADModel model, final String appName) {
		// Only the first element's package_status is read. An empty array, or a status outside the
		// three groups below, does nothing. Parse errors are logged and swallowed.
		try {
			JSONArray jsonArray = new JSONArray(response);
			if (jsonArray.length() > 0) {
				final String status = jsonArray.getJSONObject(0).getString("package_status");
				// For this group the only effect is a "downloading" toast, and only when showToast
				// is set.
				if ("1".equals(status) || "2".equals(status) || "7".equals(status) || "10".equals(status)) {
					if (showToast) {
						ToastHelper.showToast(context, String.format("%s应用正在下载", appName), Toast.LENGTH_LONG);
					}
				} else if ("0".equals(status) || "5".equals(status) || "6".equals(status) || "8".equals(status)
						|| "9".equals(status)) {
					// packageData stays an empty PackageData when the model or its app info is
					// null.
					PackageData packageData = new PackageData();
					if (model != null) {
						ADAppInfo adAppInfo = model.getAppInfo();
						if (adAppInfo != null) {
							packageData = ADModelUtil.getPackageData(adAppInfo, model);
						}
					}
					// A reachable condition gets the package, the status string and queryInfo. If
					// it refuses, it shows its own window and no request is made.
					if (downloadConditionRef != null) {
						IDownloadCondition condition = downloadConditionRef.get();
						if (null != condition) {
							if (!condition.allowDownload(packageData.mPackageName, "" + status, queryInfo)) {
								condition.popWindow(packageData.mPackageName);
								return;
							}
						}
					}
					// The toast, the appRequest and adding the name to the SDK's need-installed
					// list run together: deferred with code 102 when actionDismiss is set,
					// otherwise at once.
					if (actionDismiss != null) {
						final PackageData finalPackageData = packageData;
						actionDismiss.doActionDismiss(new Runnable() {
							@Override
							public void run() {
								// The status goes in as the first argument, so "0" gives the
								// start-download text and, for example, "5" gives the
								// continue-download text.
								showDownloadToast(status, appName);
								appStoreService.appRequest(2, finalPackageData);
								VivoADSDKImp.getInstance().getLocalNeedInstalledAppNameList().add(finalPackageData.mPackageName);
							}
						}, 102);
					} else {
						VOpenLog.w(TAG, "handleQueryPackageInfoResponse mLockActionDismiss == null");
						showDownloadToast(status, appName);
						appStoreService.appRequest(2, packageData);
						VivoADSDKImp.getInstance().getLocalNeedInstalledAppNameList().add(packageData.mPackageName);
					}
				} else if ("3".equals(status) || "4".equals(status)) {
					// For this group the app is launched, deferred with code 100 when
					// actionDismiss is set.
					if (actionDismiss != null) {
						actionDismiss.doActionDismiss(new Runnable() {
							@Override
							public void run() {
								launchApp();
							}
						}, 100);
					} else {
						VOpenLog.w(TAG, "mActionDismiss == null");
						launchApp();
					}
					return;
				}
			}
		} catch (Exception exception) {
			VOpenLog.w(TAG, "" + exception.getMessage());
		}
	}

	/**
	 * 解绑服务
	 */
	public void release() {
		VOpenLog.d(TAG, "release " + appStoreService);
		// Calls the same two register methods as registerCallbacks under the same clientKey, but
		// with flag 1 where registerCallbacks passes 0. An exception is logged and both stubs are
		// dropped anyway.
		if (appStoreService != null) {
			if (clientCallback != null) {
				try {
					appStoreService.registerClientCallBack(clientKey, clientCallback, 1);
					appStoreService.registerDownloadCallback(clientKey, downloadCallback, 1);
				} catch (Exception e) {
					VOpenLog.i(TAG, "unRegisterClientCallBack service error " + e);
				}
				clientCallback = null;
				downloadCallback = null;
			}
			appStoreService = null;
		}
		// Unbinds only when bindService set bound, so calling release twice is harmless.
		if (bound) {
			context.unbindService(serviceConnection);
			bound = false;
		}
		// Resets the state to unknown (-1) for a later connection.
		silentDownloadState = -1;
		// Drops every pending post, including queued queries, response handlers and status
		// updates, so none of them run after release.
		handler.removeCallbacksAndMessages(null);

	}

	/**
	 * 服务连接方法
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			// The first query sent is type 4, and its reply decides in handleDataResponse whether
			// callbacks are registered or the service is released.
			appStoreService = IServiceInterfaceV2.Stub.asInterface(iBinder);
			VOpenLog.i(TAG, "onServiceConnected Success " + appStoreService);
			if (appStoreService != null) {
				queryPackageInfo(4, null);
			} else {
				// A null interface reports state 0 to the listener and releases the binding.
				PkgDownloadListener listener = listenerRef.get();
				if (null != listener) {
					listener.onPkgSilentDownState(0);
				}
				release();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			VOpenLog.i(TAG, "onServiceDisconnected " + appStoreService);
			// Only the reference is cleared, and bound stays true, so release is still needed to
			// unbind.
			appStoreService = null;
		}
	};

	private ActivateDialogManager activateDialogManager;

	/**
	 * 监听应用下载状态，用于更新下载计数
	 */
	private IDownloadCallback.Stub downloadCallback;

	// 静态初始化
	static {
		// The key is the host package name plus a fixed suffix, for example "com.example.host"
		// gives "com.example.host_adsdk_bottom". Without a global context a fixed fallback is
		// used.
		Context context = VAdContext.getGAppContext();
		if (context != null) {
			clientKey = context.getPackageName() + "_adsdk_bottom";
		} else {
			clientKey = "com.vivo.adsdk";
		}
	}

	/**
	 * 服务绑定
	 */
	private boolean bindService() {
		boolean result = false;
		// bound is set before the bind call. A second call returns false without binding again.
		if (!bound) {
			bound = true;
			Intent intent = new Intent();
			// The explicit action and package target the store's exported service.
			// BIND_AUTO_CREATE starts that service if it is not running.
			intent.setAction("com.bbk.appstore.openinterface.IServiceInterfaceV2");
			intent.setPackage("com.bbk.appstore");
			result = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
		VOpenLog.d(TAG, "bind appstore success" + result);

		return result;
	}

	/**
	 * 注册回调接口
	 */
	private void registerCallbacks() {
		// Builds the client and download stubs, registers both under clientKey with flag 0, then
		// sends a type-3 query whose reply fills queryInfo. It is reached only after the type-4
		// reply parses to state 1.
		if (appStoreService != null) {
			clientCallback = new IClientInterface.Stub() {

				public void syncPackageStatus(final String packageName, final int status) {
					// The status arrives on a binder thread and is posted to the main thread
					// before packageStatus and the listener are updated.
					handler.post(new Runnable() {

						@Override
						public void run() {
							VOpenLog.i(TAG, "syncPackageStatus, packageName = " + packageName + ", packageStatus = " + status);
							packageStatus = status;
							if (listenerRef != null) {
								PkgDownloadListener listener = listenerRef.get();
								if (null != listener) {
									listener.onPkgDownloadStatus(packageName, "" + status);
								}
							}
							// Status 4 starts the activation dialog task when the model has an
							// activation dialog, and the open-toast task otherwise. Status 0
							// clears the shared dialogShown flag.
							if (status == 4) {
								VOpenLog.d(TAG, "syncPackageStatus, install success.");
								if (ActivationDataUtil.hasActivationDialog(adModel)) {
									new ActivateDialogTask(DownloadStateService.this, packageName).execute();
								} else {
									new OpenToastTask(DownloadStateService.this, packageName).execute();
								}
							} else if (status == 0) {
								ActivateDialogManager.dialogShown = false;
							}
						}
					});
				}
			};

			downloadCallback = new IDownloadCallback.Stub() {
				@Override
				public void onPackageStatusChange(final int state, DownloadPackageData downloadPackageData) {
					// Only state 12 is forwarded, on the main thread, to updateDownloadCount;
					// every other state is ignored.
					if (state == 12) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								VOpenLog.d(TAG, "countDownload, packageStatus = " + state);
								updateDownloadCount(state);
							}
						});
					}
				}
			};
			try {
				appStoreService.registerClientCallBack(clientKey, clientCallback, 0);
				appStoreService.registerDownloadCallback(clientKey, downloadCallback, 0);
				queryPackageInfo(3, null);
			} catch (Exception e) {
				VOpenLog.w(TAG, "registerClientCallBack service error " + e);
			}
		} else {
			VOpenLog.w(TAG, "connect, service unavailable ");
		}

	}

	private void showOpenToast(final String pkgName, String app) {
		// The empty-name check also catches the null that OpenToastTask returns while a toast is
		// showing.
		if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(app)) {
			VOpenLog.e(TAG, "showOpenToast, packageName or  appName is null, return.");
			return;
		}
		String toastMsg = "";
		String appName = app;
		// Names of more than 6 characters are cut to 6 plus "...", so an 8 character name shows as 9
		// characters.
		if (appName.length() > 6) {
			appName = appName.substring(0, 6) + "...";
		}
		toastMsg = "“" + appName + "”" + "已安装完成，";
		// The click goes through openAppByPackage, so it does nothing once actionDismiss is
		// cleared.
		OpenToast.showClickableToast(toastMsg, "点击打开", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openAppByPackage(pkgName);
			}
		});

	}
	private void openAppByPackage(final String packageName) {
		// Opening always goes through doActionDismiss with code 100, so without actionDismiss the
		// click is only logged.
		if (context == null || actionDismiss == null || packageName == null) {
			VOpenLog.e(TAG, "openApp, mContext or mActionDismiss is null, return.");
			return;
		}
		actionDismiss.doActionDismiss(new Runnable() {
			@Override
			public void run() {
				CommonHelper.openAppSafely(context, packageName);
			}
		}, 100);
	}

	/**
	 * All four guards must pass, including the model's ADAutoOpen setting, before the dialog is
	 * shown with the manager's context.
	 */
	private void showOpenDialog(final String pkgName, String appName, ActivateDialogManager activateDialogManager) {
		if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(appName)) {
			VOpenLog.e(TAG, "showOpenDialog, packageName or  appName is null, return.");
			return;
		}
		if (adModel == null) {
			VOpenLog.e(TAG, "showOpenDialog, ADModel is null, return.");
			return;
		}
		if (activateDialogManager == null) {
			VOpenLog.e(TAG, "showOpenDialog, ActivateDialogManager is null, return.");
			return;
		}
		if (adModel.getADAutoOpen() == null) {
			VOpenLog.e(TAG, "showOpenDialog, ADAutoOpen is null, return.");
			return;
		}
		ActivateDialogManager.showActivateDialog(activateDialogManager.context, adModel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAppByPackage(pkgName);
			}
		});
	}

	/**
	 * 关闭激活对话框并清除 actionDismiss
	 */
	public void dismissDialog() {
		// After this call openAppByPackage does nothing, and the other paths run their actions
		// directly instead of deferring them.
		if (activateDialogManager != null) {
			activateDialogManager.dismissDialog();
		}
		actionDismiss = null;
	}

	/**
	 * 查询应用下载进度
	 */
	public void queryDownloadProgress() {
		// Sends a type-1 query on the main thread. handleDataResponse turns the matching entry of
		// the reply into onPkgDownloadProgress. With no model, an empty info string is sent.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// This local variable shadows the queryInfo field and leaves the field unchanged.
				String queryInfo = "";
				if (adModel != null) {
					queryInfo = String.format(
							"{\"info\":{\"value\":[\"%s\"],\"passiveDownProgCallback\":false},\"callback\":\"downProgCallback\",\"webErrorCatch\":\"callback\",\"localErrorCatch\":\"true\"}",
							adModel.getAppPackage());
				}
				queryPackageInfo(1, queryInfo);
			}
		});
	}

	/**
	 * 查询应用下载状态
	 */
	public void queryDownloadState() {
		// Sends a type-2 query. handleDataResponse reports the status of the matching entry
		// through onPkgDownloadStatus.
		handler.post(new Runnable() {
			@Override
			public void run() {
				String queryInfo = "";
				if (adModel != null) {
					queryInfo = String.format(
							"{\"info\":{\"value\":[{\"package_name\":\"%s\"}]},\"callback\":\"querySyncDownloadState\",\"webErrorCatch\":\"callback\",\"localErrorCatch\":\"true\"}",
							adModel.getAppPackage());
				}
				queryPackageInfo(2, queryInfo);
			}
		});
	}


	/**
	 * 应用包状态，由 syncPackageStatus 回调更新
	 */
	private int packageStatus;

	/**
	 * Posts a download request to the main thread. With no service, it falls back to
	 * queryPackageState, which launches the app in that case.
	 */
	public void downloadApp() {
		if (adModel == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (appStoreService != null) {
						PackageData packageData = new PackageData();
						ADAppInfo adAppInfo = adModel.getAppInfo();
						if (adAppInfo != null) {
							packageData = ADModelUtil.getPackageData(adAppInfo, adModel);
						}
						if (packageData == null) {
							VOpenLog.d(TAG, "no down pack, return");
							return;
						}
						// Skips when the last syncPackageStatus value is 3 or 4 and the package
						// name is non-empty. packageStatus starts at 0, so before any sync the
						// download goes ahead.
						if (!TextUtils.isEmpty(packageData.mPackageName) && (packageStatus == 3 || packageStatus == 4)) {
							VOpenLog.i(TAG, "app is installed, just open");
							return;
						}

						if (downloadConditionRef != null) {
							IDownloadCondition condition = downloadConditionRef.get();
							if (null != condition) {
								// Unlike handleQueryPackageInfoResponse, the condition receives
								// the integer packageStatus turned into a string.
								if (!condition.allowDownload(packageData.mPackageName, packageStatus + "", queryInfo)) {
									condition.popWindow(packageData.mPackageName);
									return;
								}
							}
						}
						try {
							VOpenLog.d(TAG, "downLoadApp packageData : " + packageData);
							// No download toast is shown on this path. The request and the
							// need-installed entry are deferred with code 102 when actionDismiss
							// is set.
							if (actionDismiss != null) {
								final PackageData finalPackageData = packageData;
								actionDismiss.doActionDismiss(new Runnable() {
									@Override
									public void run() {
										appStoreService.appRequest(2, finalPackageData);
										VivoADSDKImp.getInstance().getLocalNeedInstalledAppNameList().add(finalPackageData.mPackageName);
									}
								}, 102);
							} else {
								VOpenLog.w(TAG, "mLockActionDismiss == null");
								appStoreService.appRequest(2, packageData);
								VivoADSDKImp.getInstance().getLocalNeedInstalledAppNameList().add(packageData.mPackageName);
							}
						} catch (Exception e) {
							VOpenLog.i(TAG, "downLoadApp service error " + e);
						}
					} else {
						queryPackageState();
						VOpenLog.w(TAG, "downLoad app, service unavailable");
					}
				} catch (Exception exception) {
					VOpenLog.w(TAG, "" + exception.getMessage());
				}

			}
		});

	}

	/**
	 * 更新下载计数
	 */
	private void updateDownloadCount(final int state) {
		// Forwards the state to a reachable condition. Any exception it throws is logged and
		// swallowed.
		try {
			if (downloadConditionRef != null) {
				IDownloadCondition condition = downloadConditionRef.get();
				if (null != condition) {
					condition.updateCount(state);
				}
			}
		} catch (Exception e) {
			VOpenLog.w(TAG, "" + e.getMessage());
		}

	}

	/**
	 * 显示下载提示
	 */
	private void showDownloadToast(final String pkgName, String app) {
		// The first argument carries the package status, and only "0" selects the start-download
		// text.
		if (showToast) {
			String appName = app;
			if ("0".equals(pkgName)) {
				ToastHelper.showToast(context, String.format("开始下载%s应用", appName), Toast.LENGTH_LONG);
			} else {
				ToastHelper.showToast(context, String.format("继续下载%s应用", appName), Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * 查看返回数据 type：1：查询下载进度，2：查询下载状态，3：查询下载条件，4：查询是否可以下载
	 * 
	 * @param type
	 *            返回的数据类型
	 * @param response
	 *            返回的数据
	 */
	private void handleDataResponse(final int type, final String response) {

		VOpenLog.d(TAG, "handleDataResponse : type=" + type + ", info=" + response);
		try {
			// Type 4: the parsed state 1 registers callbacks, and any other value releases the
			// service. The listener is then told the state either way.
			if (type == 4) {
				silentDownloadState = DownloadInfoParser.getSilentDownloadState(response);
				VOpenLog.i(TAG, "appstore support download ? " + silentDownloadState);
				if (silentDownloadState == 1) {
					registerCallbacks();
				} else {
					release();
				}
				PkgDownloadListener listener = listenerRef.get();
				if (null != listener) {
					listener.onPkgSilentDownState(silentDownloadState);
				}
			} else if (type == 3) {
				// The raw type-3 reply is kept as queryInfo and passed to later allowDownload
				// calls.
				queryInfo = response;
			} else {

				// Only the first entry whose package_name matches this model is reported, as a
				// status string, and then the scan stops.
				if (type == 2) {
					if (!TextUtils.isEmpty(response)) {
						JSONArray jsonArray = new JSONArray(response);
						if (jsonArray.length() > 0) {
							JSONObject jsonObject = null;
							String key = null;
							for (int index = 0; index < jsonArray.length(); index++) {
								jsonObject = jsonArray.getJSONObject(index);
								key = JsonParserUtil.getString("package_name", jsonObject);
								if (isCurrentPackage(key)) {
									String packageStatus = JsonParserUtil.getString("package_status",
											jsonObject);
									PkgDownloadListener listener = listenerRef.get();
									if (null != listener) {
										listener.onPkgDownloadStatus(key, packageStatus);
									}
									break;
								}
							}
						}
					}
				} else if (type == 1) {
					// Same matching as for type 2, but down_progress is read as an int and
					// reported through onPkgDownloadProgress.
					if (!TextUtils.isEmpty(response)) {
						JSONArray jsonArray = new JSONArray(response);
						if (jsonArray.length() > 0) {
							JSONObject jsonObject = null;
							String key = null;
							for (int index = 0; index < jsonArray.length(); index++) {
								jsonObject = jsonArray.getJSONObject(index);
								key = JsonParserUtil.getString("package_name", jsonObject);
								if (isCurrentPackage(key)) {
									int progress = JsonParserUtil.getInt("down_progress",
											jsonObject);
									PkgDownloadListener listener = listenerRef.get();
									if (null != listener) {
										listener.onPkgDownloadProgress(key, progress);
									}
									break;
								}
							}
						}
					}
				}

			}
		} catch (Exception exception) {
			VOpenLog.w(TAG, "" + exception.getMessage());
		}
	}

	/**
	 * 判断是不是当前包
	 * 
	 * @param pkgName
	 *            查询的包名
	 */
	private boolean isCurrentPackage(String pkgName) {
		// A match needs a non-empty name, a model, and the model's package name to be equal to it.
		return !TextUtils.isEmpty(pkgName) && adModel != null && pkgName.equals(adModel.getAppPackage());
	}

	/**
	 * 查询包信息
	 * 
	 * @param type
	 *            查询类型
	 * @param info
	 *            查询参数
	 */
	private void queryPackageInfo(final int type, final String info) {
		// Each query gets a new callback stub. The reply is reposted to the main thread and
		// dispatched by the responseType the store returns, not by the type sent. Without a
		// service, the query is only logged.
		if (appStoreService != null) {
			try {
				VOpenLog.d(TAG, "query package : type=" + type + ", info=" + info);
				appStoreService.queryPackageInfo(type, info, new IDataCallback.Stub() {
					@Override
					public void onDataResponse(final int responseType, final String response) {
						VOpenLog.d(TAG, "onDataResponse package : type=" + responseType + ", info=" + response);
						handler.post(new Runnable() {

							@Override
							public void run() {
								handleDataResponse(responseType, response);
							}
						});
					}
				});
			} catch (Exception e) {
				VOpenLog.w(TAG, "update progress failed " + e);
			}
		} else {
			VOpenLog.w(TAG, "query state, service unavailable " + type);
		}
	}

	public void setListener(PkgDownloadListener listener) {
		// Kept as a weak reference, so the caller must hold the listener strongly or callbacks
		// stop reaching it.
		listenerRef = new WeakReference<PkgDownloadListener>(listener);
	}

	public void setActionDismiss(IActionDismiss actionDismiss) {
		// Held strongly until dismissDialog clears it.
		this.actionDismiss = actionDismiss;
	}

}
