package com.torbedor.iReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import app.bookshelf.data.IreaderDbHelper;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;

/** Job: Wi-Fi transfer. On Wi-Fi the screen shows its address; a book posted to it lands on the shelf. */
@RunWith(RobolectricTestRunner.class)
public class WifiSendActivityTest {

    @Test
    public void aBookPostedToTheScreenLandsOnTheShelf() throws Exception {
        DBAdapter.getInstance().close();
        IreaderDbHelper.instance = null;
        DBAdapter.getInstance().init();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setWifiState(WifiManager.WIFI_STATE_ENABLED);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wm).setConnectionInfo(info);

        ActivityController<WifiSendActivity> controller = Robolectric.buildActivity(WifiSendActivity.class).setup();
        try {
            WifiSendActivity screen = controller.get();
            assertEquals(View.VISIBLE, screen.tvHttpIp.getVisibility());
            assertEquals("http://127.0.0.1:10123", screen.tvHttpIp.getText().toString());

            String book = "Chapter 1\r\nIt was a dark night.\r\n";
            String b = "--XyZ";
            String body = b + "\r\nContent-Disposition: form-data; name=\"Filename\"\r\n\r\nwifi-book.txt\r\n"
                    + b + "\r\nContent-Disposition: form-data; name=\"Filedata\"; filename=\"wifi-book.txt\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n" + book + "\r\n"
                    + b + "\r\nContent-Disposition: form-data; name=\"Upload\"\r\n\r\nSubmit Query\r\n" + b + "--\r\n";
            String reply;
            try (Socket s = connect()) {
                s.setSoTimeout(10000);
                OutputStream out = s.getOutputStream();
                out.write(("POST /?action=addBook HTTP/1.1\r\nHost: 127.0.0.1\r\n"
                        + "Content-Type: multipart/form-data; boundary=XyZ\r\nContent-Length: " + body.length()
                        + "\r\n\r\n" + body).getBytes("US-ASCII"));
                out.flush();
                InputStream in = s.getInputStream();
                StringBuilder got = new StringBuilder();
                for (int c; !got.toString().endsWith("}") && (c = in.read()) != -1; ) {
                    got.append((char) c);
                }
                reply = got.toString();
            }
            assertEquals(reply, true, reply.startsWith("HTTP/1.1 200"));
            String path = PATH.getBookDir() + "wifi-book.txt";
            assertNotNull("the book is on the shelf", DBAdapter.getInstance().queryBook(path));
            assertEquals(book, new String(Files.readAllBytes(new File(path).toPath()), "US-ASCII"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    private static Socket connect() throws Exception {
        for (int i = 0; ; i++) {
            try {
                return new Socket("127.0.0.1", 10123);
            } catch (java.net.ConnectException e) {
                if (i > 50) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }
}
