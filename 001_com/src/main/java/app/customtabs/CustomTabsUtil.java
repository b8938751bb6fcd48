/*
 * Opens a URL either in a Custom Tab, styled with the app's toolbar colour, title and slide
 * animations, or as a plain ACTION_VIEW intent. When no Custom Tabs package resolves,
 * CustomTabsManager.launch calls the fallback, which also opens a plain view intent.
 * EXTRA_APPLICATION_ID passes this app's package name to the browser. Failures are only logged and
 * never rethrown.
 */
package app.customtabs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.common.R;

public class CustomTabsUtil {


    public static void open(final Activity context, boolean customTabs, String url) {
        if (customTabs) {
            openCustomTab(context, url);
        } else {
            Intent intent;
            try {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                context.startActivity(intent);
            } catch (Exception e) {
                // Any exception, such as no activity able to handle the intent, is logged and
                // swallowed.
                LOG.E("CustomTabsUtil", e.getMessage());
            }
        }
    }

    public static void openCustomTab(final Activity context, String url) {
        if (context == null)
            return;

        try {

            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(context, R.color.public_white));
            builder.setShowTitle(true);
            builder.setStartAnimations(context, R.anim.push_left_in, R.anim.push_left_out);
            builder.setExitAnimations(context, R.anim.push_right_in, R.anim.push_right_out);

            // The fallback catches only ActivityNotFoundException; any other exception it throws
            // reaches the outer catch below.
            CustomTabsManager.launch(context, builder.build(), Uri.parse(url), (context1, uri) -> {
                Intent intent;
                try {
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, context1.getPackageName());
                    context1.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LOG.E("CustomTabsUtil", e.getMessage());
                }
            });
        } catch (Exception e) {
            LOG.E("CustomTabsUtil", e.getMessage());
        }

    }

}
