/*
 * Account change callback that keeps a RalvoLiaFragment; both hooks return false without using the
 * fragment or either user name.
 */
package app.magazine;

import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.read.ui.RalvoLiaFragment;

public class RalvoLiaAccountListener implements IAccountChangeCallback {

    public RalvoLiaFragment fragment;


    public RalvoLiaAccountListener(RalvoLiaFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public boolean onBeforeAccountChange(String fromUserName, String toUserName) {
        return false;
    }

    @Override
    public boolean onAfterAccountChange(String fromUserName, String toUserName) {
        return false;
    }
}
