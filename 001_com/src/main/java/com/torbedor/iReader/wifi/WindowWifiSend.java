/*
 * A popup for sending books over Wi-Fi. It shows the device's local address as an http URL and
 * restarts a connection manager, or closes and offers the Wi-Fi settings when no address is
 * available. build must run before switchMode or showUploadSuccess, since it inflates the layout
 * and looks up the views they use. switchMode reads the Wi-Fi state afresh on each call.
 * showUploadSuccess fills the single-line success text with a prefix, the file name and a suffix,
 * so only the file name is shortened when space runs out.
 */
package com.torbedor.iReader.wifi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.read.R;

import java.net.InetAddress;
import java.net.SocketException;

import app.connection.ConnectionManager;
import app.util2.StringUtil;

/**
 * Wifi传书窗口
 * 
 */
public class WindowWifiSend extends WindowBase {

	/**
	 * Modes for switchMode; any other value is ignored there.
	 */
	public static final int MODE_CLOSE = 0;
	public static final int MODE_SHOW  = 1;

	public LinearLayout connectLayout; // 连接wifi窗口
	public Button cancelButton; // 取消按钮
	public TextView httpIpView;
	
	public SingleLineTextViewEx successText; // 上传成功提示文案

	public LayoutInflater inflater;
	public Context context;

	public WindowWifiSend(Context context) {
		super(context);
		this.context = context;
		initInflater();
	}

	public WindowWifiSend(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initInflater();
	}

	public WindowWifiSend(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initInflater();
	}

	private void initInflater() {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private String getHttpIp() {
		try {
			if (StringUtil.isEmpty(getLocalIPAddress())) {
				return "";
			}
			return "http://" + getLocalIPAddress() + ":10123";
		} catch (SocketException e) {
			e.printStackTrace();
			return "";
		}
	}

	private String getLocalIPAddress() throws SocketException {
		WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Returns "" when the service is missing, Wi-Fi is not enabled or the connection reports
		// address 0.
		if (wifiManager == null || wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED)
			return "";
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ip = wifiInfo.getIpAddress();
		if (ip == 0)
			return "";
		InetAddress inetAddress =  Util.intToInet(ip);
		if (inetAddress == null) return "";
		return inetAddress.getHostAddress();
	}

	@Override
	public void build(int style) {
		// Dims what is behind the window with black at alpha 153 of 255, i.e. 60%.
		setBackgroundColor(Color.argb(153, 0, 0, 0));
		setButtomBackground(R.drawable.wifi_bg);
		super.build(style);
		enableAnimation();
		LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.wifi_sendbook, null);
		addButtom(contentView);

		connectLayout = (LinearLayout) contentView.findViewById(R.id.linWifiConnect);
		cancelButton = (Button) contentView.findViewById(R.id.btnCancelOne);
		httpIpView = (TextView) contentView.findViewById(R.id.httpip);
		// The success line is a SingleLineTextViewEx so that showUploadSuccess can shorten only
		// the file name.
		successText = (SingleLineTextViewEx) contentView.findViewById(R.id.book_shelf__wifi_transfer_window__upload_success);
		successText.setText(getContext().getResources().getString(R.string.book_shelf__wifi_transfer_window_text));
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});
	}
	
	public void showUploadSuccess(String fileName) {
		String prevText = getContext().getResources().getString(R.string.book_shelf__wifi_transfer_window__upload_success_prev);
		String postText = getContext().getResources().getString(R.string.book_shelf__wifi_transfer_window__upload_success_post);
		
		// Prefix and suffix are set before setContent because setContent joins all three
		// immediately.
		successText.setPrevText(prevText);
		successText.setPostText(postText);
		successText.setContent(StringUtil.format(fileName)); 
	}

	/**
	 * 切换显示状态
	 */
	public void switchMode(int mode) {
		// Computed before the switch so MODE_SHOW can fall back to MODE_CLOSE when Wi-Fi gives no
		// address.
		final String httpIp = getHttpIp();
		switch (mode) {
		case MODE_CLOSE:
			close();
			showNoWifiDialog();
			break;
		case MODE_SHOW:
			if (StringUtil.isEmpty(httpIp)) {
				// Re-enters with MODE_CLOSE, which closes the window and shows the no-Wi-Fi
				// dialog.
				switchMode(MODE_CLOSE);
				break;
			}
			connectLayout.setVisibility(VISIBLE);
			httpIpView.setVisibility(VISIBLE); 
			httpIpView.setText(getHttpIp());
			// Stopping before starting restarts the connection manager each time the window is
			// shown.
			ConnectionManager.getInstance().stop();
			ConnectionManager.getInstance().start();
			break;
		default:
			break;
		}
	}
	
	public static void showNoWifiDialog() {
		APP.showDialog(APP.getString(R.string.tts_dlg_restmind_title), APP.getString(R.string.book_shelf__wifi_transfer_window__wifi_getNot), R.array.wifisend_noconnect_tip, new ListenerDialogEvent() {

			@Override
			public void onEvent(int which, Object msg, Object tag, int cookie) {
				boolean isOK = false;
				if (msg instanceof Boolean) {
					// The dialog result arrives as a Boolean message; any other message counts as
					// not confirmed.
					isOK = (Boolean) msg;
				}
				if (isOK) {
					// On confirmation, opens the system Wi-Fi settings screen.
					Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
					APP.startActivity(intent);
				}
			}
		}, null);
	}
}
