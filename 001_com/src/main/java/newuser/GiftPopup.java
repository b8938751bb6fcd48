/*
 * Full-screen popup showing a new user's three-day gift progress. The constructor reads
 * registerInterval from preferences and then builds the view. That step unpacks a stored status
 * int, two bits per day, and bindDay styles each day's icon, picture, text colour and labels from
 * its value. GiftPopupState.isPending is set true when the popup is shown and false when it is
 * dismissed, and show also stores a per-interval flag in preferences.
 */
package newuser;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow;
import com.torbedor.read.R;

import store.GiftPopupState;

public class GiftPopup extends BasePopupWindow {

    /**
     * Read from the registerInterval preference, default 0; show builds its flag key from it.
     */
    public int registerInterval;

    public GiftPopup(Context context) {
        registerInterval = SPHelper.getInstance().getInt("registerInterval", 0);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with no parent, so the MATCH_PARENT width and height set below decide the size.
        View contentView = LayoutInflater.from(APP.getAppContext()).inflate(R.layout.store_new_user_gift_layout, null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so it takes key input, and outside touches do not dismiss it, which leaves the
        // close button as the on-screen way out.
        setFocusable(true);
        setOutsideTouchable(false);
        setContentView(contentView);

        // Pairs with show, which sets the flag true; any dismissal clears it.
        setOnDismissListener(() -> GiftPopupState.isPending = false);

        // Logs an analytics event through BEvent before dismissing.
        contentView.findViewById(R.id.new_user_gift_dialog_close).setOnClickListener(v -> {
            BEvent.gaEvent("homepage", "newusers", "close", null);
            dismiss();
        });

        // two status bits per day
        int registerStatus = SPHelper.getInstance().getInt("UserGetGiftStatus", 0);
        //第一天
        int firstDayStatus = (registerStatus & 3);
        // For a stored value of 37 (binary 100101), day one is 37 and 3, which is 1; day two is 4
        // shifted right by 2, which is 1; day three is 32 shifted right by 4, which is 2.
        ImageView firstDayIcon = contentView.findViewById(R.id.new_user_gift_day_one);
        ImageView firstDayImg = contentView.findViewById(R.id.new_user_gift_day_one_pic);
        TextView firstDayDesc = contentView.findViewById(R.id.new_user_gift_day_one_desc);
        ImageView firstDayGotStatus = contentView.findViewById(R.id.new_user_gift_day_one_got);
        TextView firstDayUnGetStatus = contentView.findViewById(R.id.new_user_gift_day_one_unget);
        // Day one passes the same picture for both states, so only its icon, text colour and
        // labels follow the status.
        bindDay(firstDayStatus,
                firstDayIcon,
                R.drawable.new_user_gift_got_day1,
                R.drawable.new_user_gift_unget_day1,
                firstDayImg,
                R.drawable.new_user_gift_free_book_day1,
                R.drawable.new_user_gift_free_book_day1,
                firstDayDesc,
                firstDayGotStatus,
                firstDayUnGetStatus);


        //第2天
        int secondDayStatus = (registerStatus & 12) >> 2;
        // Day two reads bits 2 and 3 of the stored value.
        ImageView secondDayIcon = contentView.findViewById(R.id.new_user_gift_day_two);
        ImageView secondDayImg = contentView.findViewById(R.id.new_user_gift_day_two_pic);
        TextView secondDayDesc = contentView.findViewById(R.id.new_user_gift_day_two_desc);
        ImageView secondDayGotStatus = contentView.findViewById(R.id.new_user_gift_day_two_got);
        TextView secondDayUnGetStatus = contentView.findViewById(R.id.new_user_gift_day_two_unget);
        bindDay(secondDayStatus,
                secondDayIcon,
                R.drawable.new_user_gift_got_day2,
                R.drawable.new_user_gift_unget_day2,
                secondDayImg,
                R.drawable.new_user_gift_vip_day2,
                R.drawable.new_user_gift_unget_vip_day2,
                secondDayDesc,
                secondDayGotStatus,
                secondDayUnGetStatus);

        //第3天
        int thirdDayStatus = (registerStatus & 48) >> 4;
        // Day three reads bits 4 and 5; higher bits are ignored.
        ImageView thirdDayIcon = contentView.findViewById(R.id.new_user_gift_day_three);
        ImageView thirdDayImg = contentView.findViewById(R.id.new_user_gift_day_three_pic);
        TextView thirdDayDesc = contentView.findViewById(R.id.new_user_gift_day_three_desc);
        ImageView thirdDayGotStatus = contentView.findViewById(R.id.new_user_gift_day_three_got);
        TextView thirdDayUnGetStatus = contentView.findViewById(R.id.new_user_gift_day_three_unget);
        bindDay(thirdDayStatus,
                thirdDayIcon,
                R.drawable.new_user_gift_got_day3,
                R.drawable.new_user_gift_unget_day3,
                thirdDayImg,
                R.drawable.new_user_gift_voucher_day3,
                R.drawable.new_user_gift_unget_voucher_day3,
                thirdDayDesc,
                thirdDayGotStatus,
                thirdDayUnGetStatus);
    }

    /**
     * Status 1 shows a day as got; 0 shows the not-yet-claimed text; any other value (2 or 3)
     * shows the expired text. Each branch sets all five views, so binding again leaves nothing
     * stale.
     */
    private void bindDay(int dayStatus,
                         ImageView dayIcon,
                         int dayIconGetRes,
                         int dayIconUnGetRes,
                         ImageView openImageView,
                         int dayImageGetRes,
                         int dayImageUnGetRes,
                         TextView dayDesc,
                         ImageView dayGotStatus,
                         TextView dayUnGetStatus) {
        if (dayStatus == 1) {
            dayIcon.setImageResource(dayIconGetRes);
            openImageView.setImageResource(dayImageGetRes);
            dayDesc.setTextColor(APP.getResources().getColor(R.color.color_ff333333));
            dayGotStatus.setVisibility(View.VISIBLE);
            dayUnGetStatus.setVisibility(View.GONE);
        } else {
            dayIcon.setImageResource(dayIconUnGetRes);
            openImageView.setImageResource(dayImageUnGetRes);
            dayDesc.setTextColor(APP.getResources().getColor(R.color.voucher_status_disable));
            dayGotStatus.setVisibility(View.GONE);
            dayUnGetStatus.setVisibility(View.VISIBLE);
            if (dayStatus == 0) {
                dayUnGetStatus.setText(R.string.new_user_gift_unget_desc);
            } else {
                dayUnGetStatus.setText(R.string.new_user_gift_expired_desc);
            }
        }
    }

    /**
     * Without a current activity the method returns before showing, so neither the preference flag
     * nor isPending is set.
     */
    public void show() {
        Activity activity = APP.getCurrActivity();
        if (activity == null) {
            return;
        }
        View parent = activity.findViewById(android.R.id.content);
        // Anchored to the activity's content view at the top, with no offset.
        showAtLocation(parent, Gravity.TOP, 0, 0);

        // With registerInterval 3 the key is IntervalShow_3; it is written only after
        // showAtLocation has run.
        SPHelper.getInstance().setBoolean("IntervalShow_" + registerInterval, true);
        GiftPopupState.isPending = true;
    }
}
