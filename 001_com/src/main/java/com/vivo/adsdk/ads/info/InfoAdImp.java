/*
 * Fetches ad data on a background executor, parses and filters it, and hands the usable ads to the
 * listener as a NativeInfoAdResponse on the main thread. Each failure path (setup check, request
 * error, wait or parse failure, empty result, timer expiry) goes through postFailure. The failure
 * runnables and the success runnable both run on one main-looper handler, where the adLoaded and
 * inherited mHasReportFail flags let only the first outcome reach the listener. The nested
 * response object later sends exposure, click and deep-link reports back through this instance,
 * with per-ad throttling.
 */
package com.vivo.adsdk.ads.info;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.vivo.adsdk.ads.AdError;
import com.vivo.adsdk.ads.BaseADListener;
import com.vivo.adsdk.common.model.ADAppInfo;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.net.RequestTaskUtils;
import com.vivo.adsdk.common.net.request.AdStringRequest;
import com.vivo.adsdk.common.parser.InfoAdParser;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VAdContext;
import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.adsdk.common.util.thread.ThreadUtils;
import com.vivo.adsdk.vivohttp.RequestCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class InfoAdImp extends InfoAdBase {
	/*
	 * 广告加载超时时间
	 */
	private int timeoutDelay = 3000;
	/*
	 * 同步等待请求结束超时时间，超过这个值，如果广告还没有加载完成，则结束等待
	 */
	private int queryTimeout = 3000;
	/**
	 * Posted on the main handler when the load begins and never removed. If it fires after
	 * success, postFailure drops it because adLoaded is already true: with 3000 ms and a response
	 * in 800 ms, success runs first and this later call has no effect.
	 */
	private Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			VOpenLog.e("InfoAdImp", "ad time out：" + timeoutDelay);
			postFailure(new AdError(15,
					"get Ad Timeout"));
		}
	};
	/**
	 * Bound to the main looper, so listener callbacks and the adLoaded/mHasReportFail checks all
	 * happen on one thread, in posting order.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private InfoAdSettings settings;
	private InfoAdListener listener;
	/**
	 * Set when the success runnable passes its guard, even if no context is left to build the
	 * response; from then on postFailure ignores every failure.
	 */
	private volatile boolean adLoaded = false;

	public InfoAdImp(Context context, InfoAdSettings setting,
			InfoAdListener listener) {
		super(context, setting, listener);
		this.settings = setting;
		this.listener = listener;
	}

	@Override
	public void startLoad() {
		executeLoad(settings);
	}

	/**
	 * Runs on the ad executor. It checks the app context and the inherited disable check, arms the
	 * timer, then blocks waiting for the response. Every exit path either posts the success
	 * runnable or calls postFailure.
	 */
	private void executeLoad(final InfoAdSettings adSettings) {
		ThreadUtils.adInfoExecute(new Runnable() {
			@Override
			public void run() {

				Context appContext = VAdContext.getGAppContext();
				// 条件检查
				if (appContext != null
						&& !mShowAdInterface.shouldDisableAd(appContext)) {

					final long requestTime = System.currentTimeMillis();

					// The timer is armed before the request, so a slow request is cut off at
					// timeoutDelay even while this thread is still waiting on the future.
					handler.postDelayed(timeoutTask, timeoutDelay);
					setStartLoadTime(requestTime);

					// The future's callback only logs success; the response string itself is taken
					// from future.get below.
					Future<String> future = requestAdData(adSettings,
							adSettings.getAdType());
					try {
						// Blocks this executor thread for at most queryTimeout ms. A timeout, an
						// interruption, a request exception, or a JSON or parse error all land in
						// the catch below and are reported as error 13.
						String responseString = future.get(queryTimeout,
								TimeUnit.MILLISECONDS);
						JSONObject jsonObject = new JSONObject(responseString);

						InfoAdParser parser = new InfoAdParser(
								adSettings.getAdType(), adSettings.isCheck());
						final List<ADModel> adList = parser
								.doParseData(jsonObject);

						if (adList == null || adList.size() == 0) {
							postFailure(new AdError(2,
									"no AD"));

							VOpenLog.d("InfoAdImp", "return ad list is empty");
							return;
						}

						// 过滤不符合条件的广告位
						final List<ADModel> fitList = new ArrayList<ADModel>();
						// An ad with no interval list (null or empty) is always kept; one with
						// intervals is kept only if isWithinValidityPeriod passes. For example,
						// three ads where only the second has intervals and is out of period leave
						// a two-ad list.
						for (ADModel model : adList) {
							List<?> list = model.getADIntervalList();
							if (list != null && list.isEmpty() == false) {
								if (model.isWithinValidityPeriod()) {
									// 在任意一个时间段内
									fitList.add(model);
								} else {
									// 不满足所有时间段
									VOpenLog.d("InfoAdImp","The ad is valid period");
								}
							} else {
								// 没有时间段的限制
								fitList.add(model);
							}
						}

						if (fitList.size() == 0) {
							// 为空表示没有符合条件的广告
							postFailure(new AdError(2,
									"no AD"));

							VOpenLog.d("InfoAdImp", "fit ad list is empty");
							return;
						}

						// The response list order comes from ADModel's own ordering, not from the
						// server's order.
						Collections.sort(fitList);
						// Delivery is posted to the main handler, so it is serialized with
						// postFailure and the timeout task.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (mHasReportFail) {
									// 已经请求失败已经，此时不在回调请求成功
									return;
								}
								// The flag is set before the context check, so if the context is
								// gone the listener gets neither onADLoaded nor a later onNoAD.
								adLoaded = true;
								if (listener != null) {
									Context context = mContextReference.get();
									if (context != null) {
										listener.onADLoaded(
												new NativeInfoAdResponse(
														context,
														responseString,
														fitList, InfoAdImp.this));
									}
								}
							}
						});

						VADLog.e("InfoAdImp", "get ad list:" + fitList.toString());
						VADLog.i("InfoAdImp", "get ReadTimeAd the ads size is "
								+ fitList.size());

					} catch (Exception e) {
						VADLog.d("InfoAdImp", "get AdQueryTimeout", e);
						postFailure(new AdError(
								13,
								"get AdQueryTimeout"));
					}
				} else {
					// Reached when there is no app context or the inherited disable check refuses;
					// no timer or request was started on this path.
					VOpenLog.d("InfoAdImp", "Not satisfied");
					postFailure(new AdError(11,
							"Not satisfied"));
					return;
				}
			}
		});
	}

	/**
	 * Builds a GET request from the settings (ext, ad type, position, app store version flag)
	 * against the URL chosen by ad type. It submits the request and returns the future that
	 * executeLoad waits on.
	 */
	private Future<String> requestAdData(InfoAdSettings requestParams,
			int adType) {
		Future<String> future = null;
		future = AdStringRequest.from().setExt(requestParams.getExt())
				.setAdType(adType).setPositionId(requestParams.getPositionID())
				.setNeedAppStoreVersionCode(
						requestParams.isNeedAppStoreVersionCode())
				.requestGet().setUrl(RequestTaskUtils.getRequestUrl(adType))
				.setRequestCallback(new RequestCallback<String>() {
					@Override
					public void onSuccess(String obj) {
						VOpenLog.d("InfoAdImp", "request ad success");
					}

					@Override
					public void onFailed(int errorCode, long reqCostTime) {
						VOpenLog.e("InfoAdImp",
								"get ReadTimeAd from server fail!! error code = "
										+ errorCode);
						// Whichever failure is posted first wins, whether it comes from here, the
						// wait in executeLoad or the timer; later ones are dropped by the guard in
						// postFailure.
						postFailure(new AdError(14,
								"request error"));
					}
				}).submit();
		return future;
	}

	/**
	 * Failure reports from any thread are funneled through the main handler. The first one that
	 * finds neither a success nor an earlier failure records the request result and notifies the
	 * listener; later ones are silently dropped.
	 */
	private void postFailure(final AdError error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!adLoaded && !mHasReportFail) {
					// 表示广告没有加载成功且没有上报失败
					mHasReportFail = true;
					reportRequestResult(error);
					deliverNoAd(error);
				}
			}
		});
	}

	private void deliverNoAd(AdError error) {
		BaseADListener listener = this.listener;
		if (listener != null) {
			// Listener exceptions are caught and logged, so they cannot escape into the
			// main-looper handler.
			try {
				listener.onNoAD(error);
			} catch (Exception exception) {
				VOpenLog.w("InfoAdImp", "warn: " + exception.getMessage());
			}
		}
	}

	/**
	 * Per-load view of the filtered ads given to the app. It keeps the raw response string and a
	 * back reference to InfoAdImp, through which exposure, click and deep-link events are
	 * reported.
	 */
	public static class NativeInfoAdResponse implements InfoAdResponse {

		private String responseStr;
		private List<ADModel> adModels;
		private InfoAdImp adImp;
		/**
		 * These three arrays are keyed by the ad's index in adModels and hold the last click time,
		 * the last exposure time, and whether the ad has been exposed.
		 */
		private SparseArray<Long> clickTimes = new SparseArray<Long>();
		private SparseArray<Long> exposureTimes = new SparseArray<Long>();
		private SparseArray<Boolean> exposed = new SparseArray<Boolean>();

		public NativeInfoAdResponse(Context context, String responseStr,
				List<ADModel> adModels, InfoAdImp adImp) {
			this.responseStr = responseStr;
			this.adModels = adModels;
			this.adImp = adImp;
		}

		/**
		 * Accepts a model only if some listed ad has a non-empty UUID and position ID that both
		 * match the argument's. The report methods therefore ignore ads from another response or
		 * ads without identifiers.
		 */
		private boolean isModelListed(ADModel adModel) {
			if (adModel == null) {
				return false;
			}
			if (adModels == null) {
				return false;
			}
			if (adModels.isEmpty()) {
				return false;
			}
			boolean isListed = false;
			for (ADModel model : adModels) {
				String uuid1 = model.getAdUUID();
				String pos1 = model.getPositionID();
				if (!TextUtils.isEmpty(uuid1) && !TextUtils.isEmpty(pos1)) {
					String uuid2 = adModel.getAdUUID();
					String pos2 = adModel.getPositionID();
					if (uuid1.equals(uuid2) && pos1.equals(pos2)) {
						isListed = true;
						break;
					}
				}
			}
			return isListed;
		}

		@Override
		public String getIconUrl(ADModel adModel) {
			String result = "";
			if (adModel != null) {
				ADAppInfo appInfo = adModel.getAppInfo();
				if (appInfo != null) {
					result = appInfo.getIconUrl();
				}
			}
			return result;
		}

		@Override
		public String getResponseStr() {
			// Null is mapped to an empty string, so callers need no null check.
			if (TextUtils.isEmpty(responseStr)) {
				return "";
			}
			return responseStr;
		}

		@Override
		public String getTextLink(ADModel adModel) {
			String result = "";
			if (adModel != null) {
				ArrayList<ADMaterial> materials = adModel.getMaterials();
				if (materials != null && !materials.isEmpty()) {
					// Only the first material's title is used; a model with no materials yields an
					// empty string.
					ADMaterial material = materials.get(0);
					String title = material.getMaterialTitle();
					result = title;
				}
			}
			return result;
		}

		@Override
		public void onExposured(ADModel adModel, View view) {
			if (!isModelListed(adModel)) {
				return;
			}
			if (view == null) {
				VADLog.e("InfoAdImp", "onExposured view == null");
				return;
			}
			// Exposure counts only for a view that is currently shown; an unlisted model, a null
			// view or a hidden view reports nothing.
			if (!view.isShown()) {
				VADLog.e("InfoAdImp", "onExposured view no shown");
				return;
			}
			try {
				reportExposure(adModel);
			} catch (Exception e) {
				VADLog.e("InfoAdImp", "reportExposure error : " + e.getMessage());
			}
		}

		@Override
		public void reoprtDeepLinkFailure(ADModel adModel, String failReason) {
			if (!isModelListed(adModel)) {
				return;
			}
			try {
				if (adImp != null) {
					// Deep-link failures are always reported with code 1 and the caller's reason.
					int errorCode = 1;
					adImp.reoprtDeepLink(adModel, errorCode, failReason);
				}
			} catch (Exception e) {
				VADLog.e("InfoAdImp",
						"reoprtDeepLinkFailure error : " + e.getMessage());
			}
		}

		@Override
		public void reportClick(ADModel adModel, View view) {
			if (!isModelListed(adModel)) {
				return;
			}
			if (view == null || !view.isShown()) {
				VADLog.e("InfoAdImp", "native ad not show,don't use onClicked");
				return;
			}
			try {
				int index = adModels.indexOf(adModel);
				// A click is reported only after the same ad index has been exposed here, and only
				// if more than 2 s have passed since the previous accepted click. For example,
				// clicks at 10000 and 11500 ms after an exposure: the first is reported and the
				// second is rejected.
				boolean isExposure = exposed.get(index, false);
				if (isExposure && checkClickInterval(index)) {
					if (adImp != null) {
						adImp.reportADClick(adModel);
						adImp.reportAdThirdPartyEvent(adModel, 3);
					}
				}
			} catch (Exception e) {
				VADLog.e("InfoAdImp", "onClicked error : " + e.getMessage());
			}
		}

		private void reportExposure(ADModel adModel) {
			// Reports through InfoAdImp only when the throttle passes, and marks the index as
			// exposed so that reportClick will accept clicks on it.
			int index = adModels.indexOf(adModel);
			boolean shouldReport = checkExposureInterval(index);
			if (!shouldReport) {
				return;
			}
			exposed.put(index, true);
			if (adImp != null) {
				adImp.reportADShow(adModel);
				adImp.reportAdThirdPartyEvent(adModel, 2);
			}
		}

		/**
		 * 检查广告点击间隔
		 */
		private boolean checkClickInterval(int index) {
			long currentTime = System.currentTimeMillis();
			long lastReportTime = clickTimes.get(index, 0l);
			// The first check reads 0 as the last time, so it passes. After an accepted call at
			// 10000 ms, calls up to 12000 ms are rejected, and a rejected call does not move the
			// stored time.
			boolean isValid = (currentTime - lastReportTime) > 2 * 1000;
			if (isValid) {
				clickTimes.put(index, currentTime);
				return true;
			}
			VADLog.d("InfoAdImp", "report interval time must be > 2s");
			return false;
		}

		/**
		 * 检查广告曝光间隔
		 */
		private boolean checkExposureInterval(int index) {
			// Same 2-second rule as checkClickInterval, tracked in a separate array so exposures
			// and clicks do not throttle each other.
			long currentTime = System.currentTimeMillis();
			long lastReportTime = exposureTimes.get(index, 0l);
			boolean isValid = (currentTime - lastReportTime) > 2 * 1000;
			if (isValid) {
				exposureTimes.put(index, currentTime);
				return true;
			}
			VADLog.d("InfoAdImp", "report interval time must be > 2s");
			return false;
		}

		@Override
		public List<ADModel> getAdModels() {
			return adModels;
		}

		@Override
		public int getFileFlag(ADModel adModel) {
			int fileFlag = -1;
			if (adModel != null) {
				// -1 is returned only for a null model.
				fileFlag = adModel.getFileTag();
			}
			return fileFlag;
		}

		@Override
		public String getLinkUrl(ADModel adModel) {
			String linkUrl = "";
			if (adModel != null) {
				linkUrl = adModel.getLinkUrl();
			}
			return linkUrl;
		}

		@Override
		public boolean isTextLink(ADModel adModel) {
			if (adModel == null) {
				return false;
			}
			// A model counts as a text link only when its file tag equals 32, the same value
			// getFileFlag returns.
			return adModel.getFileTag() == 32;
		}
	}

}
