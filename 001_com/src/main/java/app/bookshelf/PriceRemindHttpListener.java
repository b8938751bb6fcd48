/*
 * HTTP listener for one page of the price-reminder flow without a dialog, carrying the manager,
 * book list and page index. Failures post PriceRemindRetryTask. A String body is parsed here and
 * applied by PriceRemindApplyTask on the main thread.
 */
package app.bookshelf;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.item.PriceRemindList;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.List;

public class PriceRemindHttpListener implements PluginRely.IPluginHttpListener
{
    public final PriceRemindManager manager;
    public final List books;
    public final int page;

    public PriceRemindHttpListener(PriceRemindManager manager, List books, int page)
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
        case -1:
        case 0:
            IreaderApplication.getInstance().runOnMainThread(new PriceRemindRetryTask(this));
            return;

        case 5:
            // Unlike the dialog listener, a missing or non-String body schedules nothing, so
            // paging stops at this page.
            if (msg == null || !(msg instanceof String))
            {
                return;
            }

            /** 解析 */
            PriceRemindList remindList = manager.parseRemindList((String) msg);

            /** 匹配 */
            IreaderApplication.getInstance().runOnMainThread(new PriceRemindApplyTask(this, remindList));
        }
    }
}
