/*
 * Returns a touch slop from a ViewConfiguration, choosing its source once in the static block.
 * When SDK_INT >= HONEYCOMB it is the scaled paging touch slop, reached through
 * ViewConfigurationApi11 and PagingSlopHolder; below that it is the scaled touch slop.
 */
package ui.compat;

import android.os.Build;
import android.view.ViewConfiguration;

public class ViewConfigurationCompat
{
    public static ViewConfigurationImpl impl;

    static
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            impl = new ViewConfigurationApi11();
        }
        else
        {
            impl = new ViewConfigurationBase();
        }
    }

    public static int getSlop(ViewConfiguration viewConfiguration)
    {
        // Delegates to whichever impl the static block chose; both sources return a pixel distance
        // scaled for the display.
        return impl.getSlop(viewConfiguration);
    }


    public interface ViewConfigurationImpl
    {
        int getSlop(ViewConfiguration viewConfiguration);
    }

    public static class ViewConfigurationBase implements ViewConfigurationImpl
    {

        @Override
        public int getSlop(ViewConfiguration viewConfiguration)
        {
            return viewConfiguration.getScaledTouchSlop();
        }
    }

    public static class ViewConfigurationApi11 implements ViewConfigurationImpl
    {

        @Override
        public int getSlop(ViewConfiguration viewConfiguration)
        {
            return PagingSlopHolder.getSlop(viewConfiguration);
        }
    }

    public static class PagingSlopHolder
    {

        public static int getSlop(ViewConfiguration viewConfiguration)
        {
            return viewConfiguration.getScaledPagingTouchSlop();
        }
    }
}
