package audioplay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.ClubPlayerController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The audio play entries (PlayTrendsView) that screens put in their title bars: each shows while
 * the player holds a chapter, its bars move while the player plays, and a click opens the player.
 */
public class PlayEntryUtils {
    private static final int STATE_STOPPED = 0;
    private static final int STATE_PLAYING = 3;

    private static final List<WeakReference<PlayTrendsView>> sViews = new ArrayList<>();
    private static boolean sAnimEnabled = true;
    private static boolean sUseTrendsView = true;
    private static int sBookId = -1;
    private static int sBookType = -1;

    public static void addView(PlayTrendsView view) {
        if (view == null) {
            return;
        }
        removeView(view);
        sViews.add(new WeakReference<>(view));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayTrendsView entry = (PlayTrendsView) v;
                if (entry.getEventListener() != null) {
                    entry.getEventListener().onClick();
                }
                openPlayer();
            }
        });
        refresh(view);
    }

    public static void removeView(PlayTrendsView view) {
        Iterator<WeakReference<PlayTrendsView>> it = sViews.iterator();
        while (it.hasNext()) {
            PlayTrendsView v = it.next().get();
            if (v == null || v == view) {
                if (v != null) {
                    v.endAnim();
                }
                it.remove();
            }
        }
    }

    /** Brings every entry in line with the player's state. */
    public static void refreshPlayer() {
        for (WeakReference<PlayTrendsView> ref : new ArrayList<>(sViews)) {
            PlayTrendsView v = ref.get();
            if (v != null) {
                refresh(v);
            }
        }
    }

    /** The book the player took up last (type as the player's request type). */
    public static void updatePlayEntry(int bookId, int bookType) {
        sBookId = bookId;
        sBookType = bookType;
        refreshPlayer();
    }

    public static void updateWithBundle(boolean isUseTrendsView, Bundle readBundle) {
        sUseTrendsView = isUseTrendsView;
        refreshPlayer();
    }

    /** Lets the bars move (true) or holds them still, e.g. while a list scrolls. */
    public static void toggleAnim(boolean enable) {
        sAnimEnabled = enable;
        refreshPlayer();
    }

    public static void reportExpose(String position, String positionName, String blockId) {
        PluginRely.showEvent(eventMap(position, positionName, blockId), true, null);
    }

    public static void reportClick(String position, String positionName, String blockId, boolean isReal) {
        PluginRely.clickEvent(eventMap(position, positionName, blockId), isReal, null);
    }

    private static ArrayMap<String, String> eventMap(String position, String positionName, String blockId) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page_type", position);
        map.put("page_name", positionName);
        map.put("cli_res_type", "audio_play_entry");
        map.put("block_id", blockId);
        ChapterBean chapter = ClubPlayerController.getInstance().getCurPlayTasker();
        if (chapter != null) {
            map.put("cli_res_id", String.valueOf(chapter.mBookId));
        }
        return map;
    }

    private static void refresh(PlayTrendsView v) {
        ClubPlayerController player = ClubPlayerController.getInstance();
        int state = player.getPlayState();
        if (!sUseTrendsView || player.getCurPlayTasker() == null || state == STATE_STOPPED) {
            v.endAnim();
            v.setVisibility(View.GONE);
            return;
        }
        v.setVisible();
        if (state == STATE_PLAYING && sAnimEnabled) {
            v.startAnim();
        } else {
            v.endAnim();
        }
    }

    private static void openPlayer() {
        ChapterBean chapter = ClubPlayerController.getInstance().getCurPlayTasker();
        if (APP.getCurrActivity() == null || (chapter == null && sBookId < 0)) {
            return;
        }
        Intent intent = new Intent(APP.getCurrActivity(), ClubPlayerActivity.class);
        intent.putExtra("albumId", chapter != null ? chapter.mBookId : sBookId);
        intent.putExtra("reqType", chapter != null ? chapter.mType : sBookType);
        intent.putExtra("plugin_version", 0);
        APP.getCurrActivity().startActivity(intent);
    }
}
