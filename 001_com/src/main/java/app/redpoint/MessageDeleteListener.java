/*
 * Handles a compound-change event by clearing message-center notices: when value is true it shows
 * a deleting progress dialog and asks the activity's presenter to empty notices, passing "1" when
 * the pager is on page 0 and "0" otherwise. A false value does nothing.
 */
package app.redpoint;

import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.messageCenter.MessageCenterActivity;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

public class MessageDeleteListener implements Listener_CompoundChange{

    public final MessageCenterActivity activity;

    public MessageDeleteListener(MessageCenterActivity activity){

        this.activity = activity;
    }

    @Override
    public void onCompoundChangeListener(View view, CharSequence propName, int id, Object value) {

        Boolean flag = (Boolean)value;

        if(flag){

            APP.showProgressDialog(APP.getString(R.string.message_center_deleting_text));

            activity.presenter.emptyNotices((activity.contentPager.getCurrentItem() == 0) ? "1" : "0");
        }
    }
}
