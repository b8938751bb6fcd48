package com.torbedor.iReader.server;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.nativeBookStore.activity.ActivityCommentAll;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The "all comments" page of a book lists the comments the local server holds for that book. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommentAllScreenTest {

    @Test
    public void listsTheBooksCommentsFromTheServer() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        Application application = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0b3c7d9f2468");

        Intent intent = new Intent(application, ActivityCommentAll.class);
        intent.putExtra("topicId", "1");
        ActivityCommentAll page = Robolectric.buildActivity(ActivityCommentAll.class, intent).setup().get();
        View root = page.getWindow().getDecorView();

        Catalogue.Comment comment = catalogue.comments("1").get(0);
        StoreScreensTest.waitFor(root, comment.content);
        String shown = StoreScreensTest.shown(root);
        assertTrue(shown, shown.contains("\"" + comment.nick + "\""));
        assertFalse(page.isFinishing());
    }
}
