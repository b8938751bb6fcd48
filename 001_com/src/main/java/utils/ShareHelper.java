package utils;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;

/** Shares a chat story's name, description and link through the apps that take shared text. */
public class ShareHelper {
    public static void share(String storyId, String name, String desc, String coverUrl, String from) {
        Activity activity = APP.getCurrActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.putExtra(Intent.EXTRA_TEXT, name + "\n" + (desc == null ? "" : desc + "\n")
                + URL.URL_SHARE_BASE + "/chatstory?id=" + storyId);
        activity.startActivity(Intent.createChooser(intent, name));
        BEvent.gaEvent("ChatStory", "share", from + "_" + storyId, null);
    }
}
