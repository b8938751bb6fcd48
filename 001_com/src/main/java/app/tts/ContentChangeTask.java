/*
 * Highlights the sentence the speech engine has moved to. On the main thread it asks the layout
 * whether the range crosses a page tail, and if so stores where as start and end fractions of the
 * text. It then replaces any earlier speech mark with one for the new range, and redraws the page
 * only when a host is attached.
 */
package app.tts;

import com.torbedor.iReader.Plug.Tts.TTSContent;
import com.torbedor.iReader.read.Tts.TTSPosition;
import com.torbedor.iReader.tools.LOG;

public class ContentChangeTask implements Runnable {

    public final TTSContent content;

    public final TtsPlayListener listener;

    public ContentChangeTask(TtsPlayListener listener, TTSContent content) {

        this.listener = listener;

        this.content = content;
    }

    @Override
    public void run() {
        TTSPosition pos = (TTSPosition) content.mPos;
        int index = TtsController.getLayout(listener.controller).getPageTailCharIndexInPosition(pos.positionStart,
                pos.positionEnd);
        int contSize = content.mContent == null ? 0 : content.mContent.length();
        if (index >= 0 && contSize > 0) {
            pos.acrossPage = true;
            // For example an index of 4 in 10 characters gives 0.5 and 0.6.
            pos.acrossProgressS = (1 + index) / (float) contSize;
            pos.acrossProgressE = (2 + index) / (float) contSize;

            LOG.E("LOG", "Content:" + content.mContent);
            LOG.E("LOG", "PageTail:" + pos.acrossProgressS + "," + pos.acrossProgressE);
        }

        TtsController.getLayout(listener.controller).clrTTSMark();
        TtsController.getLayout(listener.controller).addTTSMark(pos.positionStart, pos.positionEnd, true);

        if (TtsController.getHost(listener.controller) != null)
            TtsController.getLayout(listener.controller).onRefreshPage(false);
    }
}
