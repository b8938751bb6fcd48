/*
 * Main-thread step of the dialog flow: applies a parsed page through computeRemindPrices. It then
 * either loads the next page or, when the page index is negative, hides the progress dialog, which
 * ends the flow.
 */
package app.bookshelf;

import com.torbedor.iReader.bookshelf.item.PriceRemindList;
import com.torbedor.iReader.plugin.PluginRely;

public class PriceRemindDialogApplyTask implements Runnable
{
    public final PriceRemindDialogListener listener;
    public final PriceRemindList list;

    public PriceRemindDialogApplyTask(PriceRemindDialogListener listener, PriceRemindList list)
    {
        this.listener = listener;
        this.list = list;
    }

    @Override
    public void run()
    {
        /** 匹配降价提醒 */
        listener.manager.computeRemindPrices(listener.books, list);

        /** 继续加载下一页 */
        int nextPage = listener.page;
        // The dialog is hidden only on the negative-page path. Requesting page+1 leaves it showing
        // for the next response.
        if (nextPage >= 0)
        {
            nextPage++;
            listener.manager.loadRemindPageOf(nextPage);
            return;
        }
        PluginRely.hideProgressDialog();
    }
}
