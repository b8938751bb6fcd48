package com.vivo.adsdk.visiablereports;

import android.content.Context;
import android.view.View;

import com.vivo.adsdk.common.util.ReportUtils;

import java.util.HashMap;
import java.util.List;

/**
 * The viewability monitor reports of an ad: click sends the click monitors at once; reportDisplay
 * and reportVideo send the show monitors once the ad's container is really on screen (checked
 * when it next lays out). Each report carries the ad's uuid, the kind (vg) and the monitor's SDK
 * type.
 */
public class VisibleReports {

    public static void click(Context context, List<ReportMode> modes) {
        send(modes, "click");
    }

    public static void reportDisplay(Context context, View container, List<ReportMode> modes, int delay) {
        whenShown(container, modes, "display", delay);
    }

    public static void reportVideo(Context context, View container, List<ReportMode> modes, int delay) {
        whenShown(container, modes, "video", delay);
    }

    private static void whenShown(final View container, final List<ReportMode> modes, final String event, int delay) {
        if (container == null) {
            return;
        }
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (container.isShown()) {
                    send(modes, event);
                }
            }
        }, Math.max(delay, 0));
    }

    private static void send(List<ReportMode> modes, String event) {
        if (modes == null) {
            return;
        }
        for (ReportMode mode : modes) {
            HashMap<String, String> params = new HashMap<>();
            params.put("uuid", mode.getUuid() == null ? "" : mode.getUuid());
            params.put("event", event);
            params.put("vg", String.valueOf(mode.getVg()));
            params.put("sdkType", String.valueOf(mode.getSdkType()));
            ReportUtils.sendReporter(mode.getUrl(), params);
        }
    }
}
