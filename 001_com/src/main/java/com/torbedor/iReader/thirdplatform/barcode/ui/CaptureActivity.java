/*
 * Runs a camera barcode scanning screen. Once the preview surface reports a size and camera
 * permission is granted, it opens the camera through the shared CameraManager, starts a
 * DecodeThread, and asks for preview frames and autofocus, while previewTask redraws the
 * viewfinder every 30 ms. Decode results come back as handler messages to onHandleMessage, which
 * passes them to handleDecode to route product codes, server URLs, Wi-Fi transfer links, plain
 * links or raw text. Server URLs are fetched through an HttpChannel, and the JSON reply becomes
 * book downloads, a link to open, or an error toast. The fields state, scanning and flashOn are
 * shared by stopPreview, restartPreview and releaseCamera, which keep them in step with the
 * camera.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.google.zxing.BarcodeFormat;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppConfig;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.local.filelocal.LocalBookFragment;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.EvaActivityContainer;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.view.AlphaImageView;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import com.google.zxing.Result;

import app.permission.PermissionUtils;
import app.navigation.PageRouter;
import app.qrcode.BarcodeBookItem;
import app.qrcode.CameraManager;
import app.qrcode.DecodeThread;
import app.qrcode.QrErrorInfo;
import app.qrcode.QrLinkInfo;
import app.qrcode.QrParser;
import app.ixbebex.ReadOrderDispatcher;
import app.util5.DisplayUtil;
import app.util5.PackageUtil;
import app.common.ActivityStack;
import net.jalvovia.HttpEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureActivity extends ActivityBase
{
	/**
	 * Scan phase: PREVIEW while frames are requested, SUCCESS after a decoded result message, and
	 * DONE once the preview is stopped or the camera released. Message 7001 only re-requests
	 * autofocus in PREVIEW.
	 */
	public enum State
	{
		PREVIEW, SUCCESS, DONE
	}

	public State state;

	/**
	 * Created in initCamera and ended in releaseCamera by message 7006 followed by join. Frame
	 * requests target its handler, so every frame request is skipped while it is null.
	 */
	public DecodeThread decodeThread;

	/**
	 * Passed with surfaceReady to the viewfinder on each previewTask tick. initCamera and
	 * restartPreview set it true; stopPreview and releaseCamera set it false.
	 */
	public boolean scanning = false;
	public SurfaceHolder surfaceHolder;

	public SurfaceView previewView;

	/**
	 * Left null by initData and passed unchanged, together with characterSet, to each new
	 * DecodeThread.
	 */
	public Vector<BarcodeFormat> decodeFormats;

	public String characterSet;

	public ViewfinderView viewfinderView;

	public ImageView flashLight;

	public LinearLayout flashLayout;

	public TextView contentText;
	public TextView errorHint;
	public TextView switchText;

	/**
	 * Obtained from getHandler in onCreate and used only to schedule and cancel timeoutTask.
	 * Camera and viewfinder messages go through APP.getCurrHandler instead.
	 */
	public Handler handler;

	// 是否是闪光灯打开状态
	public boolean flashOn = true;

	public LinearLayout returnLayout;

	public AlphaImageView backButton;

	/**
	 * True from surfaceCreated or surfaceChanged until surfaceDestroyed; read only by previewTask
	 * for the viewfinder.
	 */
	public boolean surfaceReady = false;

	/**
	 * Holds the single in-flight QR content request, so requestQrContent and cancelListener can
	 * cancel it.
	 */
	public HttpChannel httpChannel;

	// 二维码内容请求是否已被成功处理
	public boolean qrResponded = false;

	@SuppressWarnings("ResourceType")
	@Override
	public void onCreate(Bundle icicle)
	{
		// requestWindowFeature has to run before content is set, so the no-title, keep-screen-on
		// and fullscreen flags are applied before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(icicle);
		LOG.E("scanDebug", "onCreate");
		setContentView(R.layout.barcode_capture_act);

		// With an immersive status bar, the top bar gets a 24 dp top margin to leave room for the
		// status bar.
		if (DisplayUtil.immersiveStatusBar)
		{
			RelativeLayout.LayoutParams llTop = (RelativeLayout.LayoutParams) findViewById(R.id.ll_top).getLayoutParams();
			llTop.topMargin = Util.dipToPixel2(24);
		}
		handler = getHandler();
		// initView registers CaptureCallback; the camera is only started later from its
		// surfaceChanged, after the permission request.
		initData();
		initView();
		initListener();
		BEvent.event("search02");
	}

	@Override
	public boolean isEnableGuesture()
	{
		return false;
	}

	@Override
	public int getStatusBarBgColor()
	{
		return 0;
	}

	@Override
	public int getContentPaddingTop()
	{
		return 0;
	}
	
	/**
	 * Resources come from the application instance rather than this activity, so every string,
	 * layout and drawable lookup here uses the application's configuration.
	 */
	@Override
	public Resources getResources() {
		return IreaderApplication.getInstance().getResources();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		LOG.E("scanDebug", "onDestroy");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Clearing qrResponded lets a failed request during this visit restart the preview and
		// show the network error toast again.
		qrResponded = false;
		paused = false;
		LOG.E("scanDebug", "onResume");
		
		if(handler != null)
		{
			// Shows the error hint if no code is handled within 10 seconds. handleDecode, onPause
			// and finish cancel it through removeTimeoutTask.
			handler.postDelayed(timeoutTask, 10000);
		}

		// openCamera ignores any exception from openDriver, so this call does nothing visible when
		// the camera cannot be opened yet. The full start with a decode thread happens in
		// initCamera from surfaceChanged.
		openCamera(surfaceHolder);
		restartPreview();
		try
		{
			// Dismisses the permission dialog if it is still shown after camera permission was
			// granted, for example on returning from the settings page. Any error here is only
			// logged.
			if (PermissionUtils.isDialogShowing() && PermissionUtils.hasPermission(Manifest.permission.CAMERA))
			{
				PermissionUtils.dismissPermissionDialog();
			}
		}
		catch (Throwable e)
		{
			LOG.e(e);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Checked on every start, so a screen opened in split-screen finishes at once.
		checkMultiWindowMode();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		paused = true;
		LOG.E("scanDebug", "onPause");
		// Preview is stopped, the hint hidden and the timeout cancelled before the driver is
		// closed; onResume reopens it.
		stopPreview();
		showErrorHint(false);
		removeTimeoutTask();
		CameraManager.get().closeDriver();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		LOG.E("scanDebug", "onStop");
		getAlertDialogController().dismiss();
	}

	public final void initData()
	{
		scanning = false;
		decodeFormats = null;
		characterSet = null;
		flashOn = true;
	}

	public final void initView()
	{
		previewView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = previewView.getHolder();
		surfaceHolder.addCallback(new CaptureCallback());
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		returnLayout = (LinearLayout) findViewById(R.id.llreturn);
		backButton = (AlphaImageView) findViewById(R.id.ivBack);
		backButton.setColorFilter(0xfffcfcfc);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		flashLight = (ImageView) findViewById(R.id.ivFlashLight);
		flashLayout = (LinearLayout) findViewById(R.id.rlFlashLight);
		contentText = (TextView) findViewById(R.id.tvBarContent);
		errorHint = (TextView) findViewById(R.id.tvBarErrorHint);
		switchText = (TextView) findViewById(R.id.tvSwitch);
		flashLayout.setVisibility(View.INVISIBLE);

		// Text and the flash button are placed relative to the scan frame's bottom edge: both
		// texts at frame.bottom + dipToPixel(16), the flash button at frame.bottom +
		// dipToPixel(88). If dipToPixel(16) returns 32 and frame.bottom is 800, the texts sit at
		// 832. With no frame, all three are hidden.
		Rect frame = CameraManager.get().getFramingRect();
		if (frame != null)
		{
			contentText.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams contentTextParams = (RelativeLayout.LayoutParams) contentText.getLayoutParams();
			// New params are created when the view has none, so the margin can still be applied.
			if (contentTextParams == null)
			{
				contentTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			}
			contentTextParams.topMargin = frame.bottom + Util.dipToPixel(getApplicationContext(), 16);
			contentText.setLayoutParams(contentTextParams);

			RelativeLayout.LayoutParams errorHintParams = (RelativeLayout.LayoutParams) errorHint.getLayoutParams();
			if (errorHintParams == null)
			{
				errorHintParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			}
			errorHintParams.topMargin = frame.bottom + Util.dipToPixel(getApplicationContext(), 16);
			errorHint.setLayoutParams(errorHintParams);

			flashLayout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) flashLayout.getLayoutParams();
			if (btnParams == null)
			{
				btnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			}
			btnParams.topMargin = frame.bottom + Util.dipToPixel(getApplicationContext(), 88);
			flashLayout.setLayoutParams(btnParams);
		}
		else
		{
			contentText.setVisibility(View.INVISIBLE);
			errorHint.setVisibility(View.INVISIBLE);
			flashLayout.setVisibility(View.INVISIBLE);
		}
	}

	public final void openCamera(SurfaceHolder surfaceHolder)
	{
		try
		{
			CameraManager.get().openDriver(surfaceHolder);
		}
		catch (Exception e)
		{
		}
	}

	public final void initListener()
	{
		/**返回按钮*/
		returnLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		/**闪光灯*/
		flashLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The toggled flag drives both the icon and label and the actual flash.
				flashOn = !flashOn;
				updateFlashView(flashOn);
				setFlashLight(flashOn);
			}
		});
	}

	/**
	 * 7003 carries a decoded Result in obj, 7004 re-requests a frame for the decode thread's
	 * handler as 7005, 7001 continues autofocus, and 7011 redraws the flash icon from flashOn.
	 */
	@Override
	public void onHandleMessage(android.os.Message msg)
	{
		switch (msg.what)
		{
			case 7003:
				APP.removeMessage(7003);
				state = State.SUCCESS;
				handleDecode((Result) msg.obj, null);
				// 任务中心:扫描二维码触发
				TaskMgr.getInstance().addFeatureTask(6);
				break;
			case 7004:
				if (decodeThread != null)
				{
					state = State.PREVIEW;
					CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), 7005);
				}
				break;
			case 7001:
				if (state == State.PREVIEW)
				{
					// The autofocus result comes back as 7001 to the same handler, so focusing
					// repeats only while state stays PREVIEW. Any other state ends the loop.
					CameraManager.get().requestAutoFocus(APP.getCurrHandler(), 7001);
				}
				break;
			case 7011:
				updateFlashView(flashOn);
				break;
			default:
				break;
		}
	}

	public void handleDecode(Result config, Bitmap barcodeImage)
	{
		BEvent.event("sd0502");
		String qrCode = config.getText();
		BarcodeFormat format = config.getBarcodeFormat();
		// Product codes are looked up by appending them as the isbn parameter: code 12345 gives
		// URL.BARCODE_URL + "&isbn=12345".
		if (QrParser.isProductFormat(format))
		{
			removeTimeoutTask();
			String url = URL.BARCODE_URL + "&isbn=" + qrCode;
			Online.startOnlineURL(this, url, false);
		}
		else if (QrParser.isQrFormat(format))
		{
			removeTimeoutTask();
			LOG.E("TAG", qrCode);
			if (QrParser.isServerUrl(qrCode))
			{
				// index -1 (absent) or 0 sends the code to requestQrContent. A positive index
				// opens the link directly, in EvaActivityContainer when AppConfig.isEvaEnabled,
				// otherwise as an online URL.
				int index = qrCode.indexOf("qr.EinkLogin");
				if (index <= 0)
				{
					// The preview stays stopped while the request runs. The HTTP error branch,
					// handleQrResponse failures and cancelListener restart it.
					stopPreview();
					APP.showProgressDialog(APP.getString(R.string.barcode_processing), cancelListener, null);
					requestQrContent(qrCode);
				}
				else
				{
					if (AppConfig.isEvaEnabled)
					{
						// The container is started from the top activity in ActivityStack, not
						// necessarily this one. Nothing starts if that activity is null or
						// finishing.
						Activity activity = ActivityStack.getInstance().getTopActivity();
						if (activity != null && !activity.isFinishing())
						{
							Intent intent = new Intent(activity, EvaActivityContainer.class);
							Bundle bundle = new Bundle();
							bundle.putBoolean("isShowTitle", true);
							bundle.putString("title", "eva");
							bundle.putString("open_url", qrCode);
							intent.putExtras(bundle);
							activity.startActivity(intent);
						}
					}
					else
					{
						Online.startOnlineURL(this, qrCode, false);
					}
				}
			}
			else if (QrParser.isWifiTransferUrl(qrCode))
			{
				// Without storage permission the method returns before navigating, and the preview
				// is not restarted here.
				if (!PermissionUtils.requestStoragePermission(this))
				{
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putBoolean("IS_FROM_WIFISENDBOOK", true);
				bundle.putString("WIFI_SERVER_URL", qrCode);
				PageRouter.navigate(true, this, PageRouter.buildPageUrl(LocalBookFragment.class.getSimpleName()), bundle, -1, true);
			}
			else if (QrParser.isUrl(qrCode))
			{
				stopPreview();
				// The scanned URL is passed as configSrc to the confirm dialog, and dialogListener
				// reads it back to open it.
				String msg = APP.getString(R.string.barcode_scan_link) + qrCode + APP.getString(R.string.barcode_open);
				APP.showDialog(APP.getString(R.string.ask_tital), msg, R.array.alert_btn_d, dialogListener, qrCode);
			}
			else
			{
				// Any other text is shown as-is in ResultActivity under the "content" extra.
				Intent intent = new Intent(this, ResultActivity.class);
				intent.putExtra("content", qrCode);
				APP.startActivity(intent);
			}
		}

	}

	public final void removeTimeoutTask()
	{
		if(handler != null && timeoutTask != null)
		{
			handler.removeCallbacks(timeoutTask);
		}
	}

	@Override
	public void finish()
	{
		// The transition animation is applied after super.finish, and the timeout is cancelled so
		// it cannot show the hint after leaving.
		super.finish();
		PluginUtil.activityRightInRightOut(this);
		removeTimeoutTask();
	}

	/**
	 * Camera start is tied to surfaceChanged, not surfaceCreated, so it runs on every surface size
	 * or format change, behind a camera permission request.
	 */
	public class CaptureCallback  implements SurfaceHolder.Callback
	{

		@Override
		public void surfaceChanged(final SurfaceHolder holder, int format, int width, int height)
		{
			surfaceReady = true;

			// The first callback opens the camera with this holder. Of the last two, one also
			// opens the app settings page; both log usPe_popup_click with pos 5 and tg 1 or 0,
			// dismiss the permission dialog and finish.
			PermissionUtils.requestPermissionInternal("5", Manifest.permission.CAMERA, APP.getString(R.string.zz_tip_msg_permission_request_camera), new Runnable()
			{
				@Override
				public void run()
				{
					initCamera(holder);
				}
			}, null, new Runnable()
			{
				@Override
				public void run()
				{
					PermissionUtils.openAppSettings(APP.getCurrActivity(), APP.getPackageName());
					HashMap<String, String> map = new HashMap<>();
					map.put("tg", "1");
					map.put("pos", "5");
					BEvent.event("usPe_popup_click", map);
					PermissionUtils.dismissPermissionDialog();
					finish();
				}
			}, new Runnable()
			{
				@Override
				public void run()
				{
					HashMap<String, String> map = new HashMap<>();
					map.put("tg", "0");
					map.put("pos", "5");
					BEvent.event("usPe_popup_click", map);
					PermissionUtils.dismissPermissionDialog();
					finish();
				}
			});
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
			surfaceReady = true;
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
			surfaceReady = false;
			// Losing the surface fully releases the camera and decode thread; the next
			// surfaceChanged starts them again.
			releaseCamera();
		}
	}

	/** 打开相机并开始扫码 */
	public final void initCamera(SurfaceHolder holder)
	{
		// If the driver fails to open, the error is logged and nothing else starts. No decode
		// thread exists then, and restartPreview skips its frame and autofocus requests.
		try
		{
			CameraManager.get().openDriver(holder);
		}
		catch (Exception e)
		{
			LOG.e(e);
			return;
		}
		BEvent.event("sd0501");
		flashOn = true;
		scanning = true;
		// A new DecodeThread is created for each camera start; releaseCamera stops and joins it.
		decodeThread = new DecodeThread(decodeFormats, characterSet);
		decodeThread.start();

		if (APP.getCurrHandler() != null)
		{
			// previewTask is removed before posting so only one 30 ms redraw loop runs. 7011 is
			// removed and re-sent the same way.
			APP.getCurrHandler().removeCallbacks(previewTask);
			APP.getCurrHandler().post(previewTask);
			APP.getCurrHandler().removeMessages(7011);
			APP.getCurrHandler().sendEmptyMessage(7011);
		}
		CameraManager.get().startPreview();
		setFlashLight(flashOn);
		if (decodeThread != null)
		{
			state = State.PREVIEW;
			// Frames go to the decode thread's handler as 7005, and autofocus results return to
			// the current handler as 7001, which onHandleMessage turns into the next autofocus.
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), 7005);
			CameraManager.get().requestAutoFocus(APP.getCurrHandler(), 7001);
		}
	}

	/**
	 * Reposts itself every 30 ms on the current handler until releaseCamera, initCamera or
	 * restartPreview removes it. stopPreview leaves it running, so the viewfinder keeps redrawing
	 * with scanning false.
	 */
	public Runnable previewTask = new Runnable()
	{

		@Override
		public void run()
		{
			viewfinderView.updateState(surfaceReady, scanning);
			if (APP.getCurrHandler() != null)
			{
				APP.getCurrHandler().postDelayed(this, 30);
			}
		}
	};

	/** 设置闪光灯状态 */
	public final void setFlashLight(boolean on)
	{
		// Any exception from the flash calls is logged, so toggling never ends the screen.
		try
		{
			if (on)
			{
				CameraManager.get().openFlashLight();
			}
			else
			{
				CameraManager.get().closeFlashLight();
			}
		}
		catch (Exception e)
		{
			LOG.e(e);
		}
	}

	public final void updateFlashView(boolean on)
	{
		try
		{
			// Only the icon and label change here; setFlashLight drives the hardware.
			if (on)
			{
				flashLight.setImageResource(R.drawable.barcode_light_on);
				switchText.setText(APP.getString(R.string.open));
			}
			else
			{
				flashLight.setImageResource(R.drawable.barcode_light_off);
				switchText.setText(APP.getString(R.string.close));
			}
		}
		catch (Exception e)
		{
			LOG.e(e);
		}
	}

	/**
	 * 释放相机
	 */

	public final void releaseCamera()
	{
		try
		{
			state = State.DONE;
			flashOn = true;
			scanning = false;
			// flashOn is reset to true and the flash switched on through setFlashLight before the
			// preview stops.
			setFlashLight(true);
			CameraManager.get().stopPreview();
			if (decodeThread != null)
			{

				try
				{
					// Sends 7006 to the decode thread's handler, then join blocks until that
					// thread ends. Interrupts and other errors are logged, and teardown continues.
					Message.obtain(decodeThread.getHandler(), 7006).sendToTarget();
					decodeThread.join();
				}
				catch (InterruptedException e)
				{
					LOG.e(e);
				}
				catch (Exception e)
				{
					LOG.e(e);
				}
			}

			if (APP.getCurrHandler() != null)
			{
				// Queued decode results, frame re-requests, redraw ticks and flash refreshes are
				// dropped so none act after the driver is closed.
				APP.getCurrHandler().removeMessages(7003);
				APP.getCurrHandler().removeMessages(7004);
				APP.getCurrHandler().removeCallbacks(previewTask);
				APP.getCurrHandler().removeMessages(7011);
			}

			CameraManager.get().closeDriver();
		}
		catch(Exception e)
		{
			LOG.e(e);
		}

	}

	public final void requestQrContent(final String qrContent)
	{
		// Only one request is kept: a previous channel is cancelled before a new one replaces it.
		if (httpChannel != null)
		{
			httpChannel.cancel();
		}
		httpChannel = new HttpChannel();
		httpChannel.setListener(new HttpEventListener()
		{
			@Override
			public void onHttpEvent(BaseHttpRequest httpRequest, int msgType, Object resultObj)
			{
				switch (msgType)
				{
					// 请求出错
					case 0:
						APP.hideProgressDialog();
						// Once a response has been handled during this visit, a later error
						// neither restarts the preview nor shows the toast.
						if (!qrResponded)
						{
							restartPreview();
							APP.showToast(APP.getString(R.string.tip_net_error));
						}
						break;
					// 请求完成
					case 5:
						APP.hideProgressDialog();
						String result = (String) resultObj;
						// handleQrResponse already restarts the preview on every false result, so
						// this branch only adds the toast.
						qrResponded = handleQrResponse(qrContent, result);
						if (!qrResponded)
						{
							APP.showToast(APP.getString(R.string.barcode_get_error));
						}
				}
			}
		});

		// The scanned URL gets the shared parameters from URL.appendURLParam before being
		// requested.
		String requestUrl = URL.appendURLParam(qrContent);
		LOG.E("scanDebug", "request qr url:" + requestUrl);
		httpChannel.getString(requestUrl);
	}

	/**
	 * <p><b>方法描述：</b>改变二维码 contextText 显示状态</p>
	 */
	public final void showErrorHint(boolean show){
		if(contentText == null || errorHint == null){
			return;
		}

		// true swaps the scan prompt for the error hint (from timeoutTask); false restores the
		// prompt (from onPause).
		contentText.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
		errorHint.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 重启二维码扫码，用于扫码失败
	 */
	public final void restartPreview()
	{
		// Same steps as initCamera without opening the driver or creating a thread. It reuses the
		// current decodeThread and skips frame and autofocus requests when there is none.
		scanning = true;
		if (APP.getCurrHandler() != null)
		{
			APP.getCurrHandler().removeCallbacks(previewTask);
			APP.getCurrHandler().post(previewTask);
			APP.getCurrHandler().removeMessages(7011);
			APP.getCurrHandler().sendEmptyMessage(7011);
		}
		CameraManager.get().startPreview();
		state = State.PREVIEW;
		if (decodeThread != null)
		{
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), 7005);
			CameraManager.get().requestAutoFocus(APP.getCurrHandler(), 7001);
		}
	}

	/**
	 * 暂停扫码
	 */
	public final void stopPreview()
	{
		try
		{
			// DONE and the removal of queued 7003 and 7004 stop result and frame handling. 7011
			// redraws the icon for flashOn reset to true, and setFlashLight then switches the
			// flash on.
			state = State.DONE;
			flashOn = true;
			scanning = false;
			if (APP.getCurrHandler() != null)
			{
				APP.getCurrHandler().sendEmptyMessage(7011);
				APP.getCurrHandler().removeMessages(7003);
				APP.getCurrHandler().removeMessages(7004);
				APP.getCurrHandler().sendEmptyMessage(7011);
			}
			setFlashLight(flashOn);
			CameraManager.get().stopPreview();
		}
		catch (Exception e)
		{
			LOG.e(e);
		}
	}

	public final boolean handleQrResponse(String qrString, String json)
	{
		// Returns true when the reply was acted on. On every false result the preview has been
		// restarted. The reply needs a non-empty Action and a Data object, and Action is matched
		// ignoring case.
		if (TextUtils.isEmpty(json))
		{
			restartPreview();
			return false;
		}
		try
		{
			JSONObject obj = new JSONObject(json);
			String action = obj.optString("Action", "");
			JSONObject dataObj = obj.optJSONObject("Data");
			if (TextUtils.isEmpty(action) || dataObj == null)
			{
				restartPreview();
				return false;
			}

			// With two parsed books the prompt is the scan-data text, the first title in 《》, the
			// barcode_deng text, the count 2 and the add-to-bookshelf text. With one book
			// barcode_zhe replaces the count.
			if ("QRDownload".equalsIgnoreCase(action))
			{
				ArrayList<BarcodeBookItem> _data = QrParser.parseBookList(dataObj);
				if (_data == null || _data.size() <= 0)
				{
					restartPreview();
					return false;
				}

				String displayBooks = "《" + PATH.getBookNameNoQuotation(_data.get(0).bookName) + "》";
				String message = APP.getString(R.string.barcode_scan_data);
				if (_data.size() == 1)
				{
					message += displayBooks + APP.getString(R.string.barcode_zhe) + APP.getString(R.string.barcode_add_bookshelf);
				}
				else
				{
					message += displayBooks + APP.getString(R.string.barcode_deng) + _data.size() + APP.getString(R.string.barcode_add_bookshelf);
				}

				showAddBookDialog(_data, message);
			}
			else if ("QRLink".equalsIgnoreCase(action))
			{
				QrLinkInfo info = QrParser.parseLink(dataObj);
				if (info == null || TextUtils.isEmpty(info.openType))
				{
					restartPreview();
					return false;
				}

				// openType "inside" opens in the in-app online view; any other non-empty value
				// goes to the external browser.
				if (info.openType.equals("inside"))
				{
					Online.startOnlineURL(this, info.url,false);
				}
				else
				{
					// 外部打开
					APP.openURLByBrowser(info.url);

				}
			}
			else if ("QRError".equalsIgnoreCase(action))
			{
				// Scanning restarts first, then the server's message is shown. An unparsable error
				// object returns false.
				restartPreview();
				QrErrorInfo info = QrParser.parseError(dataObj);
				if (info == null)
				{
					return false;
				}
				APP.showToast(info.message);
			}
			// An unrecognised Action also reaches here and returns true without restarting the
			// preview.
			return true;
		}
		catch (JSONException e)
		{
			LOG.e(e);
			// A reply that is not JSON but looks like HTML is treated as a page, so the scanned
			// URL itself is opened online.
			if (Util.isHtmlSource(json))
			{
				Online.startOnlineURL(this, qrString, false);
				return true;
			}
			restartPreview();
		}
		return false;
	}

	public final void showAddBookDialog(final ArrayList<BarcodeBookItem> items, String message)
	{
		APP.showDialog(APP.getString(R.string.ask_tital), message, R.array.alert_btn_d, new ListenerDialogEvent()
		{
			@Override
			public void onEvent(int buttonIndex, Object selectedValue, Object configSrc, int nId)
			{
				// Scanning resumes on any button before the choice is read. Only button 1 with
				// selectedValue true adds books.
				restartPreview();
				if (buttonIndex != 1)
				{
					return;
				}
				boolean isDown = (Boolean) selectedValue;
				if (isDown)
				{
					for (int i = 0; i < items.size(); i++)
					{
						BarcodeBookItem temp = items.get(i);
						// When PluginRely.getP3() parses to at least 16020003 and the item has
						// type 1 and subType 5, its data is wrapped as
						// {"Action":"QRDownload","Data":...} for ReadOrderDispatcher instead of a
						// file download.
						if (Integer.parseInt(PluginRely.getP3()) >= 16020003 && temp.type == 1 && temp.subType == 5)
						{
							JSONObject array = new JSONObject();
							try
							{
								array.put("Action", "QRDownload");
								array.put("Data", temp.data);
								ReadOrderDispatcher.getInstance().handleOrderJson(array);
							}
							catch (Exception e)
							{
								LOG.e(e);
							}
						}
						else
						{
							// Target path is the book directory plus the legal form of the file
							// name. If a task for that path already exists, it is resumed instead
							// of started over.
							String pathFile = PATH.getBookDir() + Util.getLegalFileName(temp.fileName);
							if (!EBK3DownloadManager.getInstance().hasTask(pathFile))
							{
								String downloadURL = temp.downloadUrl;
								LOG.E("scanDebug", "downloadURL:" + downloadURL);
								// Items without a download URL are skipped without a toast.
								// Otherwise the old file, its cache file and its database entry
								// are removed before the download is queued with version 0 and the
								// resource fields.
								if (!TextUtils.isEmpty(downloadURL))
								{
									FILE.delete(pathFile);
									FILE.delete(PATH.getBookCachePathNamePostfix(pathFile));
									DBAdapter.getInstance().deleteBook(pathFile);
									int downloadBookType = temp.bookType;
									downloadURL = URL.appendURLParam(downloadURL);
									HashMap<String, Object> downloadVars = new HashMap<>();
									downloadVars.put("getDRMAuth",false);
									downloadVars.put("bookVersion",0);

									downloadVars.put("resourceName",temp.resourceName);
									downloadVars.put("resourceId",temp.resourceId);
									downloadVars.put("resourceType",temp.resourceType);
									downloadVars.put("resourceVersion",temp.resourceVersion);
									EBK3DownloadManager.getInstance().addBookDownload(downloadBookType, pathFile, 0, "", downloadURL,downloadVars);
									String displayBookName = "《" + PATH.getBookNameNoQuotation(temp.bookName) + "》";
									APP.showToast(displayBookName + APP.getString(R.string.add_bookshelf_succ));
								}
							}
							else
							{
								// The existing task is started only if it is not already running;
								// the toast shows either way.
								if (!EBK3DownloadManager.getInstance().isTaskRunning(pathFile))
								{
									EBK3DownloadManager.getInstance().startTask(pathFile);
								}
								String displayBooks = "《" + PATH.getBookNameNoQuotation(temp.bookName) + "》";
								APP.showToast(displayBooks + APP.getString(R.string.add_bookshelf_succ));
							}
						}
					}
					// 添加书籍成功
					setResult(10);
					// Closes after every item is processed, including items skipped for a missing
					// URL.
					finish();
				}
			}
		}, null);

	}

	public ListenerDialogEvent dialogListener = new ListenerDialogEvent()
	{

		@Override
		public void onEvent(int buttonIndex, Object selectedValue, Object configSrc, int nId)
		{
			// Every path except a successful browser open restarts scanning: another button, a
			// false choice, a null URL, or no browser to open it.
			if (buttonIndex == 1)
			{
				boolean open = (Boolean) selectedValue;
				if (open)
				{
					String openUrl = (String) configSrc;
					if (openUrl != null)
					{
						/**打开链接*/
						if (!APP.openURLByBrowser(openUrl))
						{
							APP.showToast(APP.getString(R.string.barcode_no_browser_open));
							restartPreview();
						}
					}
					else
					{
						restartPreview();
					}
				}
				else
				{
					restartPreview();
				}
			}else{
				restartPreview();
			}
		}

	};

	public APP.DialogCancelListener cancelListener = new APP.DialogCancelListener() {

		@Override
		public void onCancel(Object object) {
			// Cancelling the progress dialog cancels the pending QR request and resumes scanning.
			if(httpChannel != null)
			{
				httpChannel.cancel();
			}
			restartPreview();
		}
	};

	/**
	 * Set in onPause and cleared in onResume. checkMultiWindowMode reads it to skip the toast when
	 * the screen is paused.
	 */
	public boolean paused = false;

	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig)
	{
		super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
		checkMultiWindowMode();
	}

	/**
	 * <p>
	 * 方法描述：屏幕是否为分屏状态需要做特殊处理
	 * </p>
	 */
	public final void checkMultiWindowMode()
	{
		// Split-screen is checked only from API 24 (N). In that mode the screen always finishes,
		// with a toast only when not paused.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode() && !isFinishing())
		{
			if (!paused)
				APP.showToast(R.string.tip_mulitwindow_mode_limit_m);
			finish();
		}
	}

	/**
	 * Runs 10 seconds after onResume unless cancelled. It only shows the hint; scanning continues.
	 */
	public Runnable timeoutTask = new Runnable()
	{

		@Override
		public void run()
		{
			showErrorHint(true);
		}
	};
}
