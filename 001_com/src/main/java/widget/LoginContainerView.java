package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.View.box.NightShadowFrameLayout;

/**
 * Root frame of a page hosted by hand (cover fragments, tab pages, container activities). Being a
 * NightShadowFrameLayout, it draws the night overlay over the page it holds.
 */
public class LoginContainerView extends NightShadowFrameLayout {

    public LoginContainerView(Context context) {
        super(context);
    }

    public LoginContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the view itself when it already is a container, else a new container holding it at
     * full size. The view must have no parent.
     */
    public static LoginContainerView wrap(View view) {
        if (view instanceof LoginContainerView) {
            return (LoginContainerView) view;
        }
        LoginContainerView container = new LoginContainerView(view.getContext());
        container.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return container;
    }
}
