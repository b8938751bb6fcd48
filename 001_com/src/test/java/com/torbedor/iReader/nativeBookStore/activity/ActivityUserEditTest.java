package com.torbedor.iReader.nativeBookStore.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.server.LocalServer;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The profile page: a profile that loads after a failed load shows, with the error page gone. */
@RunWith(RobolectricTestRunner.class)
public class ActivityUserEditTest {

    private static final String PROFILE = "/user/profile/get";

    @Test
    public void aProfileLoadedAfterAFailedLoadIsNotCoveredByTheError() throws Exception {
        LocalServer server = LocalServer.startOn(URI.create(URL.SERVER).getPort());
        server.route(PROFILE, r -> LocalServer.Reply.text(404, "no profile"));
        try {
            ActivityUserEdit edit = Robolectric.buildActivity(ActivityUserEdit.class).setup().get();
            assertTrue(FromLauncher.until(() -> edit.loadingErrorHelper.rootView != null && edit.loadingErrorHelper.rootView.isShown(), 10000));
            // The server answers now; the page reloads, as it does when a new avatar comes back uploaded.
            JsonObject body = new JsonObject();
            body.addProperty("name", "reader7");
            body.addProperty("nick", "Reader");
            server.route(PROFILE, r -> LocalServer.ok(body));
            edit.onActivityResult(187, Activity.RESULT_OK, new Intent());
            assertTrue(FromLauncher.until(() -> "reader7".equals(edit.userNameText.getText().toString()), 10000));
            assertFalse("the error page still covers the profile", edit.loadingErrorHelper.rootView.isShown());
        } finally {
            server.route(PROFILE, null);
        }
    }
}
