package pushmsg;

import com.torbedor.iReader.thirdplatform.push.PushManager2;

import app.misc.PushHelper;
import com.torbedor.iReader.thirdplatform.push.PushItem;

/** A push message handed to the welcome screen: parsed and reported as reached. */
public class PushMessageHandler {
    public static void handle(String json) {
        PushItem item = PushHelper.parsePushItemFromJson(json);
        if (item != null) {
            PushManager2.reportPushReach("welcome", item);
        }
    }
}
