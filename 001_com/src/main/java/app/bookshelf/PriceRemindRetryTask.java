/*
 * After a failed page, requests the following page while the page index is non-negative. There is
 * no dialog to hide, so a negative index simply stops.
 */
package app.bookshelf;

public class PriceRemindRetryTask implements Runnable
{
    public final PriceRemindHttpListener listener;

    public PriceRemindRetryTask(PriceRemindHttpListener listener)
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
            listener.manager.loadRemindPage(nextPage);
        }
    }
}
