/*
 * Abstract base for fee listeners: subclasses implement checkFee, shouldHandle accepts any key,
 * and succeedTask skips the player's onFeeSuccess for these.
 */
package app.fee;

import app.callback.ActionCancelListener;
import com.torbedor.iReader.voice.entity.ClubFeeBean;

public abstract class BaseFeeListener implements ActionCancelListener<DownloadTaskState> {

    public abstract boolean checkFee(ClubFeeBean clubFeeBean);

    public boolean shouldHandle(String key) {
        return true;
    }

}
