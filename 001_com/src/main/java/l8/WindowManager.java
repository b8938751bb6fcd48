/*
 * Keeps a process-wide, insertion-ordered registry of CommonWindow objects keyed by int id, and
 * relays strings to four optional listeners. getInstance lazily builds the shared instance.
 * addWindow and removeWindow call a window's onAdded or onRemoved hook only when the map actually
 * changes. Each notify method calls its listener only when one is set and the input string is
 * non-empty; otherwise the call does nothing.
 */
package l8;

import android.text.TextUtils;

import com.torbedor.iReader.bookCityWindow.CommonWindow;

import java.util.LinkedHashMap;

/**
 * 联动弹窗管理器
 */
public class WindowManager
{
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static WindowManager instance;

    public static WindowManager getInstance()
    {
        // Null is checked again inside the class lock, so two threads that both saw null on the
        // first check do not each build an instance.
        if (instance == null)
		{
            synchronized (WindowManager.class)
			{
                if (instance == null)
                    instance = new WindowManager();
            }
        }
        return instance;
    }

    public SubmitListener submitListener;// 提交
    public DataListener dataListener;
    public StatListener statListener;//统计
    public JsonListener openListener;

    public void addWindow(int windowId, CommonWindow window)
    {
        // A repeated id is ignored: the first window stays registered and onAdded is not called
        // for the second.
        if (windows.containsKey(windowId))
            return;

        windows.put(windowId, window);

        window.onAdded();
    }


    public void removeWindow(int windowId, CommonWindow window)
    {
        if (!windows.containsKey(windowId))
            return;

        // Removal goes by id only, and onRemoved is then called on the window passed in, whichever
        // window was stored under that id.
        windows.remove(windowId);
        window.onRemoved();
    }

    public LinkedHashMap<Integer, CommonWindow> windows = new LinkedHashMap<>();

    public void setSubmitListener(SubmitListener submitListener)
    {
        this.submitListener = submitListener;
    }

    public void notifySubmit(String jsonStr)
    {
        if (submitListener != null && !TextUtils.isEmpty(jsonStr))
            submitListener.onSubmit(jsonStr);
    }

    public void setDataListener(DataListener dataListener)
    {
        this.dataListener = dataListener;
    }

    public void notifyData(String jsonStr)
    {
        if (dataListener != null && !TextUtils.isEmpty(jsonStr))
            dataListener.onData(jsonStr);
    }

    public void setStatListener(StatListener statListener)
    {
        this.statListener = statListener;
    }

    public void notifyStat(int type, String pageID)
    {
        // Only types 1 and 2 are forwarded; any other type, an empty pageID or a missing listener
        // makes the call do nothing.
        if (statListener != null && !TextUtils.isEmpty(pageID))
		{
            switch (type)
            {
                case StatListener.TYPE_ONE:
                    statListener.onStat(pageID, StatListener.TYPE_ONE);
                    break;
                case StatListener.TYPE_TWO:
                    statListener.onStat(pageID, StatListener.TYPE_TWO);
                    break;
            }
        }
    }


    public void setOpenListener(JsonListener openListener)
    {
        this.openListener = openListener;
    }

    public void notifyOpen(String jsonStr)
    {
        if (openListener != null && !TextUtils.isEmpty(jsonStr))
            openListener.onJson(jsonStr);
    }

    public boolean hasNoWindows()
    {
        return windows.size() == 0;
    }


}
