/*
 * Collects per-host network log entries for the hosts in a list into one static JSON document, and
 * posts it gzip-compressed once enough entries or enough time have built up. record parses each
 * JSON log, appends a line for its host under logs.http or logs.https, and calls send when a
 * threshold is met. send posts the document with an MD5 sign parameter and resets all state, so
 * the next record starts a new document. Both methods are synchronized on the class, so every
 * caller shares the same state.
 */
package app.log;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

import app.report.ReportHelper;

import app.util5.NetworkUtils;

public class NetworkMetricReporter {
	/**
	 * Time the current document was started or last sent; the ten-minute rule is measured from it.
	 */
	public static long startTime = 0;
	/**
	 * Entries added since the document was built; only records with a non-empty scheme are
	 * counted.
	 */
	public static int count = 0;
	public static JSONObject root;
	public static JSONObject httpLog;
	public static JSONObject httpsLog;
	public static boolean enabled = false;

	public static List<String> hosts = new ArrayList<String>();

	public static final String EMPTY_STRING = "";

	public static final int MAX_RECORDS = 30;
	public static final int MIN_RECORDS = 5;
	/**
	 * 10分钟
	 */
	public static final int MAX_AGE_MS = 600000;

	public synchronized static void record(String log) {
		try {
			// Nothing is recorded unless enabled is true and hosts is non-empty.
			if (!enabled || hosts == null || hosts.size() <= 0) {
				return;
			}
			if (TextUtils.isEmpty(log)) {
				return ;
			}
			JSONObject logObj = new JSONObject(log);
			String scheme = logObj.optString("scheme");
			String host = logObj.optString("host");

			if (TextUtils.isEmpty(host) || !hosts.contains(host)) {
				return;
			}

			// The document is built on the first accepted record after a send, and this also
			// restarts the timer.
			if (root == null) {
				startTime = System.currentTimeMillis();
				root = new JSONObject();
				root.put("", Device.CHANNEL_ID);
				root.put("", Device.APP_UPDATE_VERSION);
				root.put("", Account.getInstance().getUserName());
				root.put("", Util.urlEncode(DeviceInfor.model));

				JSONObject logs = new JSONObject();
				root.put("logs", logs);

				httpLog = new JSONObject();
				httpsLog = new JSONObject();
				logs.put("http", httpLog);
				logs.put("https", httpsLog);
				count = 0;
			}

			if (!TextUtils.isEmpty(scheme)) {
				StringBuffer buffer = new StringBuffer();
				// Each entry is a tab-separated line: the current time in ms, the Wi-Fi IP, then
				// the record's data field.
				buffer.append(System.currentTimeMillis() + "\t");
				buffer.append(NetworkUtils.getWifiIpAddress(APP.getAppContext()) + "\t");
				buffer.append(logObj.optString("data"));
				JSONObject unit = null;
				// Any scheme other than https, in any letter case, goes to the http group.
				if (scheme.equalsIgnoreCase("https")) {
					unit = httpsLog;
				} else {
					unit = httpLog;
				}
				if (unit != null) {
					String old = unit.optString(host);
					// Entries for the same host are joined with newlines under that host's key.
					if (TextUtils.isEmpty(old)) {
						unit.put(host, buffer.toString());
					} else {
						unit.remove(host);
						unit.put(host, old + "\n" + buffer.toString());
					}
					count ++;
				}
			}

			// 大于5条并且时间大于10分钟，或者达到30条进行发送
			if ((System.currentTimeMillis() - startTime > MAX_AGE_MS && count > MIN_RECORDS)
					|| count >= MAX_RECORDS) {
				// Example: six entries after eleven minutes cause a send, five do not, and thirty
				// entries send at any age.
				send();
			}

			return;
		} catch (Throwable tr) {
			// Any Throwable, including malformed JSON, is dropped without logging.
			return ;
		}
	}

	/**
	 * Returns null for empty input. The string's bytes use the platform default charset.
	 */
	public static byte[] gzip(String input) {
		if (TextUtils.isEmpty(input)) {
			return null;
		}
		byte[] data = null;
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			OutputStream zippedOutputStream = new GZIPOutputStream(byteArrayOutputStream);
			zippedOutputStream.write(input.getBytes());
			// The GZIP stream must be closed before toByteArray so its trailer is written and the
			// output is complete.
			zippedOutputStream.close();
			data = byteArrayOutputStream.toByteArray();
			byteArrayOutputStream.flush();
			byteArrayOutputStream.close();
		} catch (UnsupportedEncodingException e) {
			LOG.e(e);
		} catch (IOException e) {
			LOG.e(e);
		}
		return data;
	}

	public synchronized static void send() {
		if (root == null) {
			return ;
		}

		HttpChannel channel = new HttpChannel();
		// No retries, and the listener ignores every event, so a failed post is not sent again.
		channel.setMaxRetries(0);
		channel.setListener(new HttpEventListener() {
			@Override
			public void onHttpEvent(BaseHttpRequest baseHttpRequest, int event, Object o) {

			}
		});

		byte[] data = gzip(root.toString());

		String url = ReportHelper.randomDomainUrl();
		url += "log_agent/network_metric?sign=";
		// The sign is the MD5 of the uncompressed JSON text, while the body is the compressed
		// form.
		url += MD5.getMD5(root.toString() + EMPTY_STRING);
		channel.postRaw(url, data);
		// State is reset right after posting, whatever the result, and the timer restarts.
		startTime = System.currentTimeMillis();
		root = null;
		httpLog = null;
		httpsLog = null;
		count = 0;
	}
}
