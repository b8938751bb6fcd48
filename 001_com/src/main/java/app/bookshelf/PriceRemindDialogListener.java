/*
 * Receives HTTP events for one page of the dialog price-reminder flow and holds the manager, book
 * list and page index that the follow-up tasks read. Parsing runs in the callback itself. Applying
 * the result, and moving on after a failure, are posted to the main thread.
 */
package app.bookshelf;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.item.PriceRemindList;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.List;

public class PriceRemindDialogListener implements PluginRely.IPluginHttpListener
{
    public final PriceRemindManager manager;
    public final List books;
    public final int page;

    public PriceRemindDialogListener(PriceRemindManager manager, List books, int page)
    {
        this.manager = manager;
        this.books = books;
        this.page = page;
    }

    @Override
    public <T> void onHttpEvent(int eventType, Object msg, Object... objects)
    {
        switch (eventType)
        {
        // Both -1 and 0 count as failures. The retry task moves on to the next page rather than
        // repeating this one. Other event types are ignored.
        case -1:
        case 0:
            IreaderApplication.getInstance().runOnMainThread(new PriceRemindDialogRetryTask(this));
            return;

        // A response that is not a String is handled the same way as a failed request.
        case 5:
            if (msg == null || !(msg instanceof String))
            {
                IreaderApplication.getInstance().runOnMainThread(new PriceRemindDialogRetryTask(this));
                return;
            }

            /** 解析 */
            PriceRemindList list = manager.parseRemindList((String) msg);
            // Only the apply step is moved to the main thread; the list was already parsed above.
            IreaderApplication.getInstance().runOnMainThread(new PriceRemindDialogApplyTask(this, list));
        }
    }
}
