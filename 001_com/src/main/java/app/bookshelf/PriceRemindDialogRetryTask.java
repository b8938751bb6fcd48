/*
 * After a failed dialog page, continues with the following page while the page index is
 * non-negative, otherwise hides the progress dialog. The failed page is not requested again.
 */
package app.bookshelf;

import com.torbedor.iReader.plugin.PluginRely;

public class PriceRemindDialogRetryTask implements Runnable
{
    public final PriceRemindDialogListener listener;

    public PriceRemindDialogRetryTask(PriceRemindDialogListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        /** 继续加载下一页 */
        int nextPage = listener.page;
        if (nextPage >= 0)
        {
            nextPage++;
            listener.manager.loadRemindPageOf(nextPage);
            return;
        }
        PluginRely.hideProgressDialog();
    }
}
