/*
 * Runs the Wi-Fi book transfer screen. While Wi-Fi is connected, it shows the local http address
 * with a QR code for it and starts the WifiServerManager server; otherwise it shows a no-Wi-Fi
 * panel. A broadcast receiver re-checks the network on each net change action. releaseResources
 * unregisters the receiver and stops the server on destroy. Received names come through
 * onFileReceived, which grows a banner in the toolbar and shows them one at a time. Handler
 * message 214 later collapses the banner, and message 213 reports an upload event.
 */
package com.torbedor.iReader.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.BaseView;

import java.net.SocketException;
import java.util.LinkedList;
import java.util.List;

import presenter.WifiSendPresenter;

import app.util5.QrCodeUtil;
import app.util2.StringUtil;

import io.WifiServerManager;

public class WifiSendActivity extends ActivityBase
	implements BaseView<WifiSendPresenter> {
	/**
	 * Status values given to updateWifiView. A Device.getNetType() result of 3 maps to connected;
	 * every other value maps to disconnected.
	 */
	public static final int STATE_DISCONNECTED = 0;//未连接
	public static final int STATE_CONNECTED = 1;//已连接


	public RelativeLayout noWifiLayout;
	public RelativeLayout pcSendLayout;
	public RelativeLayout qrSendLayout;
	public TextView tvHttpIpNoWifi;
	public TextView tvHttpIp;
	public TextView btnCopy;

	public View receiveLayout;
	public TextView toolbarTitle;

	/**
	 * showAnimator grows the banner and is cleared once it reaches its end; hideAnimator collapses
	 * it. receiveAnimatorSet is non-null while a name slides in. pendingFiles queues names that
	 * arrive during either animation, and they are shown in arrival order.
	 */
	public ValueAnimator showAnimator ;
	public ValueAnimator hideAnimator ;
	public AnimatorSet receiveAnimatorSet;
	public List<String> pendingFiles;

	public WifiSendPresenter presenter;

	@Override
	public void setPresenter(WifiSendPresenter presenter) {
		this.presenter = presenter;
	}

	/**
	 * 创建时初始化网络状态
	 */
	public final void initNetworkState() {
		// Paints the view for the current network once, then listens for changes. The receiver
		// stays registered until releaseResources.
		updateWifiView(Device.getNetType() == 3 ? STATE_CONNECTED : STATE_DISCONNECTED);
		registerNetworkReceiver();
	}

	/**
	 *  网络状态监听变化
	 */
	public BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LOG.E("debugTest", "onReceive aa:");
			String action = intent.getAction();
			if (action.equals("com.torbedor.iReader.net.change")) {
				int curNetType = Device.getNetType();
				// The receiver reuses the same net-type-3 test as initNetworkState, so both paths
				// agree on what counts as connected.
				int status = curNetType == 3 ? STATE_CONNECTED : STATE_DISCONNECTED;
				updateWifiView(status);
			}
		}
	};

	/**
	 * Runs from onDestroy before super.onDestroy. It stops the server that updateWifiView started.
	 */
	public final void releaseResources() {
		unregisterNetworkReceiver();
		WifiServerManager.getInstance().stop();
	}

	/**
	 * 获取服务地址URL
	 * ​
	 */
    public final String getServerUrl(){
		String url = "";
		try {
			String ip = getLocalIp();
			if(StringUtil.isEmpty(ip)){
				return "";
			}

			url = "http://" + getLocalIp() + ":10123";
		} catch (SocketException e) {
			LOG.E("log", e.getMessage());
		}

		return url;
	}

	/**
	 * 获取本地IP地址
	 * ​
	 */
	public final String getLocalIp() throws SocketException {
		String ip = "";

		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int wifiState = wifiManager.getWifiState();

		// The address is read only when Wi-Fi is enabled and WifiInfo reports a non-zero int,
		// which Util.intToInet converts. Every other case returns an empty string.
		if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			if (ipAddress != 0) {
				ip = Util.intToInet(ipAddress).getHostAddress();
			}
		}
		return ip;
	}

	/**
	 * 启动隐藏动画
	 * ​
	 */
	public void startToolbarAnimation() {
		// While the presenter's file list is not empty, the collapse is postponed by re-posting
		// message 214 for another 4000 ms, so the banner stays open.
		if(!presenter.isFileListEmpty()){
			getHandler().sendEmptyMessageDelayed(214, 4000);
			return ;
		}

		// Width runs from the toolbar space right of its first child, less 30dp, down to 40dp,
		// which reverses onFileReceived. Example: toolbar 1080px, first child right edge 200px,
		// density 3: from 1080-200-90=790px to 120px.
		int to = Util.dipToPixel(getResources(),40);
		int from = mToolbar.getMeasuredWidth()
			- mToolbar.getChildAt(0).getRight()
			- Util.dipToPixel(getResources(),30);
		hideAnimator = ValueAnimator.ofInt(from,to);
		hideAnimator.setDuration(600);
		hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				receiveLayout.getLayoutParams().width = (int) animation.getAnimatedValue();
				// Alpha fades from 1 to 0 with the fraction. At the end the title returns and the
				// banner leaves the layout.
				receiveLayout.setAlpha(1.0f - animation.getAnimatedFraction());

				receiveLayout.requestLayout();

				if (animation.getAnimatedFraction() >= 1.0f) {
					toolbarTitle.setVisibility(View.VISIBLE);
					receiveLayout.setVisibility(View.GONE);
				}
			}
		});
		hideAnimator.start();
	}

	public final void bindViews(){
		noWifiLayout = (RelativeLayout)findViewById(R.ViewId.linWifiNotConnect);
		pcSendLayout = (RelativeLayout)findViewById(R.ViewId.wifi_pc_sendbook);
		qrSendLayout = (RelativeLayout)findViewById(R.ViewId.wifi_qr_sendbook);
		tvHttpIpNoWifi = (TextView)findViewById(R.ViewId.httpip_no_wifi);
		tvHttpIp = (TextView)findViewById(R.ViewId.httpip);
		receiveLayout = findViewById(R.ViewId.wifi_receive_layout);
		btnCopy = (TextView) findViewById(R.ViewId.copy);
		btnCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toast appears only if the copy succeeds, but the click event is sent either
				// way.
				if (Util.copyText(tvHttpIp.getText())) {
					APP.showToast(getResources().getString(R.string.copy_success));
				}
				ArrayMap<String, String> params = new ArrayMap<>();
				params.put("page_type", "transfer_wifi");
				params.put("page_name", "wifi\u4f20\u4e66");
				params.put("cli_res_type", "copy");
				params.put("cli_res_name", "\u590d\u5236\u94fe\u63a5");
				BEvent.clickEvent(params,true,null);
			}
		});

		// The no-Wi-Fi address text acts as a link to the system Wi-Fi settings, after a set_up
		// click is reported with the current is_wifi flag.
		tvHttpIpNoWifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventMapData mapData = new EventMapData();
				mapData.page_type = "transfer_wifi";
				mapData.page_name = "wifi\u4f20\u4e66";
				mapData.cli_res_type = "set_up";

				ArrayMap<String,String> ext = new ArrayMap<>();
				ext.put("is_wifi",Device.getNetType() == 3 ?"true":"false");
				mapData.ext = ext;

				Util.clickEvent(mapData);
				Intent settingsWifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
				startActivity(settingsWifi);
			}
		});
	}

	public final void registerNetworkReceiver() {
		try {
			IntentFilter intentFilter = new IntentFilter();
			//手机网络连接状态
			intentFilter.addAction("com.torbedor.iReader.net.change");
			// Registration failures are only logged. unregisterNetworkReceiver likewise catches
			// the exception from removing a receiver that is not registered.
			registerReceiver(networkChangeReceiver, intentFilter);
		} catch (Exception e) {
			LOG.E("log", e.getMessage());
		}
	}

	public void showReceivedFile(String fileName){
		// Drops any pending collapse so the banner stays while this name shows. The end listener
		// posts a new one.
		getHandler().removeMessages(214);
		TextView tv = (TextView) findViewById(R.ViewId.wifi_receive_file);
		if(tv == null){
			return ;
		}

		tv.setText(fileName);
		tv.setVisibility(View.VISIBLE);
		// The name slides up 100px into place, then a zero-distance translation holds it.
		// setDuration applies 800 ms to each child, so the sequence lasts about 1600 ms.
		ObjectAnimator animatorShow = ObjectAnimator.ofFloat(tv, "translationY", 100, 0);
		ObjectAnimator animatorHide = ObjectAnimator.ofFloat(tv, "translationY", 0, 0);
		receiveAnimatorSet = new AnimatorSet();
		receiveAnimatorSet.play(animatorHide).after(animatorShow);
		receiveAnimatorSet.setDuration(800);
		receiveAnimatorSet.start();
		receiveAnimatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Clearing the field lets onFileReceived see that no set is running. The 214 post
				// here comes after showReceivedFile for the next queued name, so that call does
				// not remove it.
				receiveAnimatorSet = null;
				if(pendingFiles != null
					&& pendingFiles.size() > 0){
					showReceivedFile(pendingFiles.remove(0));
				}
				getHandler().sendEmptyMessageDelayed(214, 4000);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				// A cancelled slide drops any collapse that is still pending.
				getHandler().removeMessages(214);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	public void onFileReceived(final String fileName){
		// A collapse in progress is cut short and the banner hidden. The cancel stops the update
		// listener before it would restore the title, so the title stays hidden. If the banner is
		// growing or a name is sliding in, the name is queued. If the banner is up and idle, the
		// name is shown at once. Otherwise the banner is grown from scratch.
		toolbarTitle.setVisibility(View.GONE);
		if(hideAnimator != null
			&& hideAnimator.isRunning()){
			hideAnimator.cancel();
			receiveLayout.setVisibility(View.GONE);
		}
		if(showAnimator!= null
			|| receiveLayout.getVisibility() == View.VISIBLE){
			if(showAnimator != null
				&& showAnimator.isRunning()){
				if(pendingFiles == null){
					pendingFiles = new LinkedList<String>();
				}
				pendingFiles.add(fileName);
				return ;
			}

			if(receiveAnimatorSet != null
				&& receiveAnimatorSet.isRunning()){
				if(pendingFiles == null){
					pendingFiles = new LinkedList<String>();
				}
				pendingFiles.add(fileName);
				return ;
			}

			showReceivedFile(fileName);

			return ;
		}

		TextView tv = (TextView) findViewById(R.ViewId.wifi_receive_file);
		if(tv != null){
			// The name view is hidden but keeps its space until the banner reaches full width and
			// showReceivedFile reveals it.
			tv.setVisibility(View.INVISIBLE);
		}
		receiveLayout.setVisibility(View.VISIBLE);

		int from =Util.dipToPixel(getResources(),40);
		int to = mToolbar.getMeasuredWidth()
			- mToolbar.getChildAt(0).getRight()
			- Util.dipToPixel(getResources(),30);
		showAnimator = ValueAnimator.ofInt(from,to);
		showAnimator.setDuration(600);
		showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				receiveLayout.getLayoutParams().width = (int) animation.getAnimatedValue();
				receiveLayout.setAlpha(animation.getAnimatedFraction());

				receiveLayout.requestLayout();

				if (animation.getAnimatedFraction() >= 1.0f) {
					// Once growth completes, the first name is shown and showAnimator is cleared.
					// Later arrivals then take the idle-banner branch.
					showReceivedFile(fileName);

					showAnimator = null;
				}
			}
		});
		showAnimator.start();
	}

	/**
	 * 网络状态发生变化时更新界面
	 */
	public void updateWifiView(int status) {
		if (status == STATE_CONNECTED) {
			String httpUrl = getServerUrl();
			// A connected status with no usable address recurses once into the disconnected
			// layout.
			if(StringUtil.isEmpty(httpUrl)){
				updateWifiView(STATE_DISCONNECTED);
				return;
			}

			noWifiLayout.setVisibility(View.GONE);
			pcSendLayout.setVisibility(View.VISIBLE);
			qrSendLayout.setVisibility(View.VISIBLE);
			btnCopy.setVisibility(View.VISIBLE);
			tvHttpIp.setVisibility(View.VISIBLE);
			tvHttpIp.setText(httpUrl);

			ImageView ivQr = (ImageView) findViewById(R.ViewId.qr_iv);
			Resources res = getResources();
			// Every connected update regenerates the 127dp QR bitmap for the URL, passing a path
			// under the work dir, and calls start() on the server again.
			int qrSize = Util.dipToPixel(res,127);
			String qrPath = PATH.getWorkDir()+"/a.jpg";
			Bitmap bm = QrCodeUtil.encodeQrCode(httpUrl, qrSize, qrSize, res.getColor(R.color.color_wifi_blue), null, qrPath);
			ivQr.setImageBitmap(bm);

			//启动服务
			WifiServerManager.getInstance().start();
		} else if (status == STATE_DISCONNECTED) {
			noWifiLayout.setVisibility(View.VISIBLE);
			pcSendLayout.setVisibility(View.GONE);
			qrSendLayout.setVisibility(View.GONE);
			// The copy button becomes INVISIBLE rather than GONE, so it keeps its layout space.
			btnCopy.setVisibility(View.INVISIBLE);
			tvHttpIp.setVisibility(View.GONE);
		}
	}

	@Override
	public void assembleToolbar()
	{
		toolbarTitle = (TextView) mToolbar.findViewById(R.ViewId.toolbar_title_id);
		toolbarTitle.setText(R.string.bookshelf_wifi_transfer);
		toolbarTitle.setTextColor(APP.getResources().getColor(R.color.white));

		mToolbar.setNavigationIcon(R.drawable.titlebar_navi_icon_white);
		mToolbar.setBackgroundColor(getResources().getColor(R.color.color_wifi_blue));
	}

	@Override
	public boolean isThemeToolbar()
	{
		return false;
	}

	@Override
	public int getStatusBarBgColor()
	{
		return 0;
	}

	@Override
	public void onDestroy() {
		// The receiver and server are released before super.onDestroy. Afterwards the presenter is
		// notified, pending collapses are removed, and running animators are cancelled. Removing
		// the receive set's listeners first stops its cancel from showing queued names or
		// re-posting 214.
		releaseResources();

		super.onDestroy();

		presenter.onDestroy();
		getHandler().removeMessages(214);
		if(receiveAnimatorSet != null){
			receiveAnimatorSet.removeAllListeners();
			receiveAnimatorSet.cancel();
		}
		if(showAnimator != null){
			showAnimator.cancel();
		}
		if(hideAnimator != null){
			hideAnimator.cancel();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-applies the blue toolbar background and white title color on every resume.
		mToolbar.setBackgroundColor(getResources().getColor(R.color.color_wifi_blue));
		mToolbar.setTitleTextColor(APP.getResources().getColor(R.color.white));
	}

	@Override
	public void finish() {
		super.finish();
		Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * 取消网络状态监听
	 */
	public final void unregisterNetworkReceiver() {
		try {
			unregisterReceiver(networkChangeReceiver);
		} catch (Exception e) {
			LOG.E("log", e.getMessage());
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Message 213 carries a path in obj, which is reported as a wifi_send01 event before
		// feature task 13 is added. Message 214 triggers the collapse, and any other message
		// returns false.
		switch (msg.what){
			case 213:
				String path = (String) msg.obj;

				//上传执行报点
				ArrayMap<String,String> params = new ArrayMap<String,String>();
				params.put("bookname",path);
				BEvent.event("wifi_send01",params);

				TaskMgr.getInstance().addFeatureTask(13);
				return true;
			case 214:
				startToolbarAnimation();
				return true;
			default:break;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_sendbook);

		// Views are bound before initNetworkState because updateWifiView writes to them at once.
		// The presenter is created and started last.
		bindViews();

		//初始化网络状态
		initNetworkState();

		EventMapData mapData = new EventMapData();
		mapData.page_type = "transfer_wifi";
		mapData.page_name = "wifi\u4f20\u4e66";
		mapData.cli_res_type = "show";

		ArrayMap<String,String> ext = new ArrayMap<>();
		ext.put("is_wifi",Device.getNetType() == 3 ?"true":"false");
		mapData.ext = ext;

		Util.showEvent(mapData);

		setPresenter(new WifiSendPresenter(this));
		presenter.onCreate(savedInstanceState);
	}


}
