/*
 * Fetches the next batch of text for the speech player on the main thread. The start point comes
 * from the current content's range, or from the layout's reading position when there is none. The
 * layout returns position-tagged pieces in the chosen direction. Non-empty pieces become
 * TTSContent items handed to the player; if none survive, playback is cancelled instead.
 */
package app.tts;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.engine.JNIPositionContent;
import com.torbedor.iReader.Plug.Tts.LoadDirction;
import com.torbedor.iReader.Plug.Tts.TTSContent;
import com.torbedor.iReader.read.Tts.TTSPosition;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.List;

public class LoadContentTask implements Runnable {

    public final TTSContent content;

    public final LoadDirction direction;

    public final TtsPlayListener listener;

    public LoadContentTask(TtsPlayListener listener, TTSContent content, LoadDirction direction) {

        this.listener = listener;

        this.content = content;

        this.direction = direction;
    }

    @Override
    public void run() {
        // Both the layout and the player are needed; without either the task does nothing.
        if (TtsController.getLayout(listener.controller) == null)
            return;
        if (TtsController.getPlayer(listener.controller) == null)
            return;

        String startPos = null;
        LoadDirction load_dir;
        // without current content, load from the current position onwards
        if (content == null)
            load_dir = LoadDirction.next_here;
        else
            load_dir = direction;

        if (content != null) {
            // Reading backwards starts from the start of the current range and any other direction
            // from its end, so the new batch adjoins the current one.
            if (load_dir == LoadDirction.pre) {
                startPos = ((TTSPosition) content.mPos).positionStart;
            } else {
                startPos = ((TTSPosition) content.mPos).positionEnd;
            }
        } else {
            startPos = TtsController.getLayout(listener.controller).getPosition();
        }

        JNIPositionContent[] conts = TtsController.getLayout(listener.controller).getTTSContent(startPos,
                load_dir.ordinal(), 100);

        if (conts != null && conts.length > 0) {
            List<TTSContent> tts = new ArrayList<TTSContent>();
            for (int i = 0; i < conts.length; ++i) {
                // Null or empty pieces are skipped so the player is not given silent items.
                if (conts[i] == null || TextUtils.isEmpty(conts[i].content))
                    continue;
                LOG.E("MD_DEBUG", "Position:[" + conts[i].posStart + "," + conts[i].posEnd + "]");
                TTSPosition pos = new TTSPosition(conts[i].posStart, conts[i].posEnd);
                tts.add(new TTSContent(pos, conts[i].content));
            }
            if (!tts.isEmpty()) {
                TtsController.getPlayer(listener.controller).pushContent(tts);
            } else {
                // A batch holding only empty pieces ends playback just like no batch at all.
                TtsController.getPlayer(listener.controller).cancel(true);
            }
        } else {
            TtsController.getPlayer(listener.controller).cancel(true);
        }

    }
}
