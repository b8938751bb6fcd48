package popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareType;
import com.torbedor.iReader.Platform.Share.UIListenerShare;
import com.torbedor.iReader.Platform.Share.UIShareAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The share channels as a popup at the bottom of the window of an anchor view; a pick goes to the
 * listener and closes the popup.
 */
public class SharePopup extends PopupWindow {

    private UIListenerShare mListener;

    private SharePopup(Context context) {
        super(context);
        List<ShareType> types = new ArrayList<>(Share.getInstance().getShareTypes() == null
                ? new ArrayList<ShareType>() : Share.getInstance().getShareTypes());
        GridView grid = new GridView(context);
        grid.setNumColumns(4);
        grid.setAdapter(new UIShareAdapter(types, context.getApplicationContext()));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            ShareType type = (ShareType) parent.getItemAtPosition(position);
            dismiss();
            if (mListener != null && type != null) {
                mListener.onShare(type.getEnum());
            }
        });
        setContentView(grid);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Shows the popup in the window of v.
     */
    public static SharePopup show(View v) {
        SharePopup popup = new SharePopup(v.getContext());
        popup.showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, 0);
        return popup;
    }

    public void setListener(UIListenerShare listener) {
        mListener = listener;
    }
}
