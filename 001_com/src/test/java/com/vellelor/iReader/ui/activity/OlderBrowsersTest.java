package com.vellelor.iReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.ImageView;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.UserData;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The older reader's open screen hands html to HtmlBrowserA and pictures to ImageBrowserA. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OlderBrowsersTest {

    private static Intent openAs(File f, int as) {
        UserData.getInstance().mStream = null;
        Intent open = new Intent().putExtra("BookName", f.getPath()).putExtra("OpenAs", as);
        OpenBookA opener = Robolectric.buildActivity(OpenBookA.class, open).setup().get();
        return Shadows.shadowOf(opener).getNextStartedActivity();
    }

    @Test
    public void anHtmlBookOpensInTheHtmlBrowser() throws Exception {
        File f = File.createTempFile("page", ".html");
        f.deleteOnExit();
        Files.write(f.toPath(), "<html><body><p>Hello</p></body></html>".getBytes("US-ASCII"));

        Intent next = openAs(f, 2);
        assertNotNull("the page was opened", next);
        assertEquals(HtmlBrowserA.class.getName(), next.getComponent().getClassName());

        HtmlBrowserA browser = Robolectric.buildActivity(HtmlBrowserA.class, next).setup().get();
        assertFalse(browser.isFinishing());
        WebView web = (WebView) ((android.view.ViewGroup) browser.findViewById(R.id.main_layout)).getChildAt(0);
        String loaded = Shadows.shadowOf(web).getLastLoadedUrl();
        assertNotNull("the browser loads the page", loaded);
        assertTrue(loaded, loaded.contains(f.getName()));
    }

    @Test
    public void aGbkHtmlBookShowsItsChineseText() throws Exception {
        File f = File.createTempFile("gbk", ".html");
        f.deleteOnExit();
        Files.write(f.toPath(), ("<html><head>\n<meta charset=\"gbk\">\n</head>\n"
                + "<body><p>你好，世界</p></body></html>\n").getBytes("GBK"));

        Intent next = openAs(f, 2);
        assertNotNull("the page was opened", next);
        HtmlBrowserA browser = Robolectric.buildActivity(HtmlBrowserA.class, next).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) browser.findViewById(R.id.main_layout)).getChildAt(0);
        String loaded = Shadows.shadowOf(web).getLastLoadedUrl();
        String encoding = web.getSettings().getDefaultTextEncodingName();
        byte[] page;
        try (java.io.InputStream in = new java.net.URL(loaded).openStream()) {
            page = in.readAllBytes();
        }
        String shown = new String(page, encoding);
        assertTrue("the GBK page's Chinese text shows garbled (decoded as " + encoding + "): " + shown,
                shown.contains("你好，世界"));
    }

    @Test
    public void aPictureOpensInTheImageBrowser() throws Exception {
        File dir = Files.createTempDirectory("pics").toFile();
        File pic = new File(dir, "one.png");
        Bitmap bm = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(pic)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.copy(pic.toPath(), new File(dir, "two.png").toPath());

        Intent next = openAs(pic, 6);
        assertNotNull("the picture was opened", next);
        assertEquals(ImageBrowserA.class.getName(), next.getComponent().getClassName());

        ImageBrowserA browser = Robolectric.buildActivity(ImageBrowserA.class, next).setup().get();
        assertFalse(browser.isFinishing());
        ImageView image = (ImageView) ((android.view.ViewGroup) browser.findViewById(R.id.image_browser_layout)).getChildAt(0);
        assertNotNull("the picture is shown", image.getDrawable());
        assertEquals(2, ((com.vellelor.iReader.stream.ImagesStream) UserData.getInstance().mStream).getImageCount());
    }
}
