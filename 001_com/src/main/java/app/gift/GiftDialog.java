/*
 * Shows a centred gift dialog with an image, a claim button and a close button, and it cannot be
 * dismissed by touching outside it. The constructor builds the views and then attaches the
 * listeners. Showing the dialog stores the current time for the current user under
 * REQUEST_TIME_KEY and logs an event. Closing it with the close button stores a per-user closed
 * flag under CLOSE_KEY_PREFIX, which GiftUtils.isGiftClosed reads later to stop the popup from
 * appearing again. In night mode the image is drawn through a colour filter.
 */
package app.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import app.bookshelf.listener.GraySkinManager;

/**
 * 登陆礼品弹窗
 *
 */
public class GiftDialog extends Dialog
{
    public Activity activity;
    public View     rootView;
    public ImageView giftImage;
    public TextView      giftButton;
    public ImageView closeButton;

    public GiftInfo2 gift;
    public Bitmap          image;
    /**
     * Supplied by the caller and attached as is to the claim button; GiftPopup passes its
     * clickListener here.
     */
    public View.OnClickListener buttonListener;


    public GiftDialog(Activity context, GiftInfo2 gift, Bitmap image, View.OnClickListener listener)
    {
        super(context, R.style.book_list__dialog_default);
        this.activity = context;
        this.gift = gift;
        this.image = image;
        this.buttonListener = listener;
        // initView must run before bindListeners, because bindListeners uses closeButton and
        // giftButton, and initView is what finds them.
        initView();
        bindListeners();
    }

    @SuppressLint("InflateParams")
    public final void initView()
    {
        // The animation and gravity are set on the window's own attribute object rather than on a
        // new one.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.windowAnimations = R.style.dialogWindowAnim;
        params.gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        // The view is inflated with no parent, because setContentView below supplies the layout
        // params.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.dialog_user_gift, null);

        giftImage = rootView.findViewById(R.ViewId.user_gift_img);
        giftButton = rootView.findViewById(R.ViewId.user_gift_btn);
        closeButton = rootView.findViewById(R.ViewId.user_gift_close);

        // The dialog content fills the window width, and its height wraps its content.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(rootView, lp);

        applyImage();
    }

    public final void applyImage()
    {
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight)
        {
            // The bitmap is wrapped in a drawable so a colour filter can tint it on screen without
            // changing the bitmap itself.
            BitmapDrawable drawable = new BitmapDrawable(image);
            drawable.setColorFilter(Util.getNightModeColorFilter());
            giftImage.setImageDrawable(drawable);
        }
        else
        {
            giftImage.setImageBitmap(image);
        }
    }


    public final void bindListeners()
    {
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
                // For example, for user "abc" the key "gift_close_abc" becomes true, and
                // shouldShow then rejects the gift for that user until parseResponse clears the
                // flag again.
                String userName = Account.getInstance().getUserName();
                SPHelper.getInstance().setBoolean(GiftInfo2.CLOSE_KEY_PREFIX + userName, true);
                BEvent.event("close_pop_gift");
            }
        });

        giftButton.setOnClickListener(buttonListener);
    }

    @Override
    public void show()
    {
        // Any Throwable thrown here is swallowed. If showing fails, the later steps do not run, so
        // no timestamp or event is recorded.
        try
        {
            super.show();
            GraySkinManager.applyGrayIfNeeded(getWindow() == null ? null : getWindow().getDecorView());
            APP.sendEmptyMessage(1800000);
            String userName = Account.getInstance().getUserName();
            // This key has no separator, so for user "abc" it is "gift_request_timeabc", whereas
            // the close key becomes "gift_close_abc".
            SPHelper.getInstance().setLong(GiftInfo2.REQUEST_TIME_KEY + "" + userName, System.currentTimeMillis());
            BEvent.event("auto_pop_gift");
        } catch (Throwable e)
        {
        }

    }

    @Override
    public void dismiss()
    {
        // If dismissing fails, for example because the window is already gone, the error is
        // swallowed.
        try
        {
            super.dismiss();
        } catch (Throwable e)
        {

        }
    }

}
