/*
 * Counts downloads and minutes of use per user and calls a hook when a total crosses a fixed
 * threshold, but only when the AppPrefs flag for new users is set. Each counter is stored as text
 * in the form total,lastReportedMilestone.
 */
package kf;

import java.util.List;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class UserMilestones {
    @NotNull
    public final static UserMilestones INSTANCE = new UserMilestones();

    public final void checkDownloadMilestones() {
        if (!AppPrefs.INSTANCE.getBoolean("IS_NEW_USER_FROM_VERSION_862", false)) return;

        String data = AppPrefs.INSTANCE.getString("EVENT_USER_DOWNLOAD_INFO", null);
        long downloadCount = 0;
        int reportedDownloadCount = 0;

        if (data != null) {
            // A non-numeric part throws NumberFormatException, which is not caught here.
            List<String> parts = StringsKt.split(data, new String[]{","}, false, 0);
            if (parts != null) {
                if (!parts.isEmpty()) {
                    downloadCount = Long.parseLong(parts.get(0));
                }
                if (parts.size() > 1) {
                    reportedDownloadCount = Integer.parseInt(parts.get(1));
                }
            }
        }

        downloadCount++;
        String newData = downloadCount + "," + reportedDownloadCount;

        Integer[] milestones = {2, 5, 10, 20};
        for (int milestone : milestones) {
            // Each milestone above the last reported one and no higher than the new total fires.
            // From 0,0 a total of 12 fires 2, 5 and 10 in one call and saves 12,10. From 4,2 the
            // next call fires 5 and saves 5,5.
            if (reportedDownloadCount + 1 <= milestone && milestone <= downloadCount) {
                if (reportedDownloadCount < 20) {
                    newData = downloadCount + "," + milestone;
                    onDownloadMilestone(milestone);
                }
            }
        }

        AppPrefs.INSTANCE.putString("EVENT_USER_DOWNLOAD_INFO", newData);
    }

    public final void checkTimeMilestones(long sessionStartTime, boolean isReading) {
        if (!AppPrefs.INSTANCE.getBoolean("IS_NEW_USER_FROM_VERSION_862", false)) return;

        // Reading time and overall session time are counted separately under two keys.
        String key = isReading ? "EVENT_USER_READ_TIME_INFO" : "EVENT_USER_SESSION_TIME_INFO";
        String data = AppPrefs.INSTANCE.getString(key, null);

        long totalTime = 0;
        int reportedTime = 0;

        if (data != null) {
            List<String> parts = StringsKt.split(data, new String[]{","}, false, 0);
            if (parts != null) {
                if (!parts.isEmpty()) {
                    totalTime = Long.parseLong(parts.get(0));
                }
                if (parts.size() > 1) {
                    reportedTime = Integer.parseInt(parts.get(1));
                }
            }
        }

        // Adds the whole minutes since sessionStartTime, truncated, so a 90-second session adds 1.
        long currentSessionDuration = (System.currentTimeMillis() - sessionStartTime) / (60 * 1000);
        totalTime += currentSessionDuration;
        String newData = totalTime + "," + reportedTime;

        Integer[] milestones = {5, 30, 60};
        for (int milestone : milestones) {
            // Same crossing rule as for downloads: from 0,0 a total of 35 fires 5 and 30 and saves
            // 35,30.
            if (reportedTime + 1 <= milestone && milestone <= totalTime) {
                if (reportedTime < 60) {
                    newData = totalTime + "," + milestone;
                    onTimeMilestone(milestone, isReading);
                }
            }
        }

        AppPrefs.INSTANCE.putString(key, newData);
    }

    private void onDownloadMilestone(int milestone) {
    }

    private void onTimeMilestone(int milestone, boolean isReading) {
    }
}
