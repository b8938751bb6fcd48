package com.torbedor.iReader.core.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;

/** A chapter download against a loopback server on the app's server port. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadTest {

    private ServerSocket server;
    // While true the server drops every connection unanswered, so each request fails.
    private volatile boolean dropping = true;

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    private void startServer() throws Exception {
        int port = URI.create(URL.SERVER).getPort();
        // A LocalServer that an earlier test left on the port is stopped first, as LocalServer does.
        Object other = System.getProperties().remove("ireader.server.running." + port);
        if (other instanceof Closeable) {
            ((Closeable) other).close();
        }
        server = new ServerSocket(port);
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    InputStream in = socket.getInputStream();
                    int last = 0, b;
                    while ((b = in.read()) != -1 && !(last == '\n' && b == '\r')) {
                        last = b;
                    }
                    if (!dropping) {
                        OutputStream out = socket.getOutputStream();
                        out.write("HTTP/1.1 200 OK\r\nConnection:close\r\nContent-Length:7\r\n\r\nchapter".getBytes("UTF-8"));
                        out.flush();
                    }
                } catch (Exception e) {
                    // closed
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private static class Recorder implements Download.DownloadListener2 {
        volatile String result;

        @Override public void onProgress(DOWNLOAD_INFO info) { }
        @Override public void onFinish() { result = "finish"; }
        @Override public void onError(String msg) { result = "error"; }
        @Override public void onPause() { }
        @Override public void onCancel() { }
    }

    @Test
    public void fileFailingTheCheckAfterTheLastCdnSwitchIsAnError() throws Exception {
        startServer();
        File target = new File(File.createTempFile("chapter", ".zyc").getParentFile(), "chapter" + System.nanoTime() + ".zyc");
        Download download = new Download() {
            @Override
            public boolean checkFile(String path) {
                return false;
            }
        };
        download.init(URL.SERVER + "/chapter", target.getPath(), 0, true);
        download.enableSwitchCdn(true);
        Recorder recorder = new Recorder();
        download.addDownloadListener(recorder);

        // Every switch fails too, until the switches are used up.
        download.start();
        assertTrue(FromLauncher.until(() -> recorder.result != null, 60000));
        assertEquals("error", recorder.result);

        // Resumed with the server up again, the file arrives but fails its check.
        recorder.result = null;
        dropping = false;
        download.reStart();
        assertTrue(FromLauncher.until(() -> recorder.result != null, 30000));
        assertEquals("error", recorder.result);
        assertFalse(target.exists());
    }
}
