package com.torbedor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.NetRequest;
import net.jalvovia.HttpEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ralvafen.RalvaFen;
import ralvafen.RequestContext;
import ralvafen.RequestHandler;
import ralvafen.ServerConfig;

/** Requests through the shared OkHttp client of the HTTP stack, against a loopback server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseHttpRequestTest {

    private RalvaFen server;
    private String base;

    @Before
    public void startServer() throws Exception {
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        base = "http://127.0.0.1:" + port;
        ServerConfig config = new ServerConfig();
        config.setPort(port);
        server = new RalvaFen(config);
        server.addHandler(new RequestHandler() {
            @Override
            public boolean accepts(String uri) {
                return true;
            }

            @Override
            public void handle(String uri, RequestContext context) throws Exception {
                String status = uri.startsWith("/book") ? "200 OK" : "404 Not Found";
                byte[] body = (uri.startsWith("/book") ? "chapter one" : "missing").getBytes("UTF-8");
                OutputStream out = context.getOutputStream();
                out.write(("HTTP/1.1 " + status + "\r\nConnection:close\r\nContent-Length:" + body.length + "\r\n\r\n").getBytes("UTF-8"));
                out.write(body);
                out.flush();
            }
        });
        server.start();
        Thread.sleep(300);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private static class Recorder implements HttpEventListener {
        final CountDownLatch done = new CountDownLatch(1);
        volatile int event = -1;
        volatile Object data;

        @Override
        public void onHttpEvent(BaseHttpRequest request, int type, Object param) {
            // 0 error, 5 text, 7 file written; 10 (headers) and 8 (progress) come before them.
            if (type == 0 || type == 5 || type == 7) {
                event = type;
                data = param;
                done.countDown();
            }
        }
    }

    private static NetRequest request(Recorder recorder) {
        NetRequest request = new NetRequest(() -> 1);
        request.setListener(recorder);
        return request;
    }

    @Test
    public void textReplyReachesTheListener() throws Exception {
        Recorder recorder = new Recorder();
        request(recorder).getStringSync(base + "/book?id=1");
        assertEquals(5, recorder.event);
        assertEquals("chapter one", recorder.data);
    }

    @Test
    public void errorStatusIsReportedAsError() throws Exception {
        Recorder recorder = new Recorder();
        request(recorder).getStringSync(base + "/nothing");
        assertEquals(0, recorder.event);
        assertEquals("status error:404", recorder.data);
    }

    @Test
    public void plainDownloadReplacesThePartialFileAndResumeAppends() throws Exception {
        File target = File.createTempFile("chapter", ".zyc");
        Files.write(target.toPath(), "OLD".getBytes("UTF-8"));

        Recorder fresh = new Recorder();
        request(fresh).downloadFile(base + "/book", target.getPath());
        assertTrue(fresh.done.await(20, TimeUnit.SECONDS));
        assertEquals(7, fresh.event);
        assertEquals("chapter one", new String(Files.readAllBytes(target.toPath()), "UTF-8"));

        Recorder resumed = new Recorder();
        request(resumed).downloadFileAppend(base + "/book", target.getPath());
        assertTrue(resumed.done.await(20, TimeUnit.SECONDS));
        assertEquals("chapter onechapter one", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
    }
}
