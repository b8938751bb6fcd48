package ralvafen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.wifi.http.FileItemHeaders;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import upload.FileItem2;
import upload.UploadRequestContext;

/** The Wi-Fi transfer server (RalvaFen) taking a multipart upload from a client over loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WifiTransferServerTest {

    private RalvaFen server;
    private int port;
    private File dir;
    private volatile List<FileItem2> received;
    private volatile long lastProgress;

    @Before
    public void startServer() throws Exception {
        dir = Files.createTempDirectory("wifi").toFile();
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        ServerConfig config = new ServerConfig();
        config.setPort(port);
        server = new RalvaFen(config);
        server.addHandler(new RequestHandler() {
            @Override
            public boolean accepts(String uri) {
                return uri.contains("doAction=UploadFile");
            }

            @Override
            public void handle(String uri, RequestContext context) throws Exception {
                received = context.getBody().parseItems(new UploadRequestContext() {
                    @Override
                    public boolean checkHeaders(FileItemHeaders headers) {
                        return false;
                    }

                    @Override
                    public OutputStream createOutputStream(FileItem2 item) throws Exception {
                        if (item.isFormField()) {
                            return null;
                        }
                        item.tempFile = new File(dir, item.getName() + ".tmp");
                        return new FileOutputStream(item.tempFile);
                    }

                    @Override
                    public void onProgress(long currentBytes, long totalBytes, int currentItems) {
                        lastProgress = currentBytes;
                    }
                });
                byte[] json = "{\"code\":0,\"msg\":\"success\"}".getBytes("UTF-8");
                OutputStream out = context.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nConnection:close\r\nContent-Length:" + json.length + "\r\n\r\n").getBytes("UTF-8"));
                out.write(json);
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

    @Test
    public void uploadedFileArrivesWhole() throws Exception {
        // Content that holds CR LF and dashes, as a boundary lookalike must not end the part.
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (int i = 0; i < 5000; i++) {
            content.write(("line " + i + "\r\n--\r\n-").getBytes("UTF-8"));
            content.write(i & 0xff);
        }
        byte[] book = content.toByteArray();
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("device", "phone")
                .addFormDataPart("file", "novel.txt", RequestBody.create(MediaType.parse("application/octet-stream"), book))
                .build();
        long length = body.contentLength();
        Request request = new Request.Builder()
                .url("http://127.0.0.1:" + port + "/?doAction=UploadFile").post(body).build();
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(20, TimeUnit.SECONDS).build();
        try (Response response = client.newCall(request).execute()) {
            assertEquals(200, response.code());
            assertTrue(response.body().string().contains("\"code\":0"));
        }

        assertEquals(2, received.size());
        assertTrue(received.get(0).isFormField());
        assertEquals("novel.txt", received.get(1).getName());
        assertArrayEquals(book, Files.readAllBytes(received.get(1).tempFile.toPath()));
        assertEquals(length, lastProgress);
    }
}
