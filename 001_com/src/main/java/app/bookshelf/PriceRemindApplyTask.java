/*
 * Runs on the main thread after a price-reminder page has been parsed. It matches the parsed list
 * against the listener's books, then requests the next page while the page index is non-negative.
 */
package app.bookshelf;

import com.torbedor.iReader.bookshelf.item.PriceRemindList;

public class PriceRemindApplyTask implements Runnable
{
    public final PriceRemindHttpListener listener;
    public final PriceRemindList list;

    public PriceRemindApplyTask(PriceRemindHttpListener listener, PriceRemindList list)
    {
        this.listener = listener;
        this.list = list;
    }

    @Override
    public void run()
    {
        /** 匹配降价提醒 */
        listener.manager.matchRemindBooks(listener.books, list);

        /** 继续加载下一页 */
        int nextPage = listener.page;
        // Example: page 0 loads page 1. A negative page ends the chain here.
        if (nextPage >= 0)
        {
            nextPage++;
            listener.manager.loadRemindPage(nextPage);
        }
    }
}
