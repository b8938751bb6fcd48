package helper;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.read.kt.model.ActivityCommonInfo;

/**
 * Which floating activity ball the store home shows: bit 4 invite, 2 recharge, 1 retain prize.
 * A ball the user closed stays hidden (the hide flags) until they are cleared.
 */
public class PrizeFlags {
    public static final String KEY_FLAGS = "store_prize_float_flags";
    public static final String KEY_HIDE_PRIZE = "store_prize_float_hide_prize";
    public static final String KEY_HIDE_INVITE = "store_prize_float_hide_invite";
    public static final String KEY_HIDE_RECHARGE = "store_prize_float_hide_recharge";

    /** The flags of the balls the activity answer offers and the user has not closed; saved. */
    public static int computeFlags(ActivityCommonInfo info) {
        int flags = 0;
        if (info != null) {
            SPHelperTemp sp = SPHelperTemp.getInstance();
            if (info.getInvitationEntry() != null && info.getInvitationEntry().getInvitees() != null
                    && !sp.getBoolean(KEY_HIDE_INVITE, false)) {
                flags |= 4;
            }
            if (info.getRecharge_floatingwindow() != null && !sp.getBoolean(KEY_HIDE_RECHARGE, false)) {
                flags |= 2;
            }
            if (info.getToRetain() != null && info.getToRetain().getReceivePrize() != null
                    && !sp.getBoolean(KEY_HIDE_PRIZE, false)) {
                flags |= 1;
            }
        }
        saveFlags(flags);
        return flags;
    }

    public static void saveFlags(int flags) {
        SPHelperTemp.getInstance().setInt(KEY_FLAGS, flags);
    }

    public static int loadFlags() {
        return SPHelperTemp.getInstance().getInt(KEY_FLAGS, 0);
    }

    public static void setHidePrize(boolean hide) {
        SPHelperTemp.getInstance().setBoolean(KEY_HIDE_PRIZE, hide);
    }

    public static void setHideInvite(boolean hide) {
        SPHelperTemp.getInstance().setBoolean(KEY_HIDE_INVITE, hide);
    }

    public static void setHideRecharge(boolean hide) {
        SPHelperTemp.getInstance().setBoolean(KEY_HIDE_RECHARGE, hide);
    }
}
