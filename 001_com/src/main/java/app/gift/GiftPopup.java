/*
 * Wraps GiftDialog as a bookshelf popup within the FragmentPopup base. A caller first supplies the
 * gift and bitmap through setGift. postShow hands over to the base only when the gift has an image
 * URL, the current user has not closed it and its image file exists on disk. show builds the
 * dialog once and registers this popup as its dismiss listener, so every dismissal reaches
 * postDismiss. Clicking the claim button opens the gift URL, sending the user through login first
 * when there is no session. dismiss clears the dialog, gift and bitmap, so a new setGift is needed
 * before the popup can show again.
 */
package app.gift;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;

import account.LoginLauncher;
import app.popup.FragmentPopup;
import app.util2.StringUtil;

/**
 * 书架界面的新用户礼品弹窗
 *
 */
public class GiftPopup extends FragmentPopup<BookShelfFragment> implements DialogInterface.OnDismissListener
{
    public GiftDialog   dialog;
    public GiftInfo2 gift;
    public Bitmap image;

    /**
     * Set to true when a claim click had to start the login flow.
     */
    public boolean clickPending = false;


    public GiftPopup(BookShelfFragment fragment)
    {
        super(fragment);
    }

    /**
     * 是否有效的礼品数据
     */
    public static boolean canShowGift(GiftInfo2 gift)
    {
        // A null gift or an empty image URL is rejected before the preference and file checks run.
        if(gift == null || TextUtils.isEmpty(gift.imgUrl))
        {
            return false;
        }
        return GiftUtils.shouldShow(gift, Account.getInstance().getUserName());
    }

    @Override
    public boolean canShow()
    {
        if (gift == null)
        {
            return false;
        }

        // True while a gift is set and no dialog is on screen, whether the dialog was never built
        // or is not showing.
        if (dialog == null || !dialog.isShowing())
        {
            return true;
        }
        return false;
    }


    public boolean hasGift()
    {
        return gift != null && !TextUtils.isEmpty(gift.goUrl);
    }

    public String getGiftUrl()
    {
        return gift.getGiftUrl();
    }

    @Override
    public int getPriority()
    {
        return 1;
    }


    public boolean isClickPending()
    {
        return clickPending;
    }


    @Override
    public boolean isShowing()
    {
        return dialog != null && dialog.isShowing();
    }

    public void setGift(GiftInfo2 info, Bitmap bitmap)
    {
        image = bitmap;
        this.gift = info;
    }

    @Override
    public void postShow()
    {
        // Returns early while the dialog is showing, so the base is not asked to show it a second
        // time.
        if(isShowing())
        {
            return;
        }
        if (gift != null && canShowGift(gift))
        {
            super.postShow();
        }
    }

    @Override
    public void show()
    {
        Fragment fragment = getFragment();
        if (fragment == null)
            return;

        // The dialog is built once, using the gift and bitmap current at that moment, and is
        // reused until dismiss clears it. A later setGift therefore does not change a dialog that
        // already exists.
        if (dialog == null)
        {
            FragmentActivity activity = fragment.getActivity();
            dialog = new GiftDialog(activity, gift, image, clickListener);
            // Both the close button and the claim path dismiss the dialog, and each then reaches
            // onDismiss and postDismiss.
            dialog.setOnDismissListener(this);
        }

        if(dialog != null)
        {
            dialog.show();
        }
    }

    @Override
    public void dismiss()
    {
        // All three references are cleared, so canShow returns false until setGift is called
        // again.
        if (isShowing())
        {
            dialog.dismiss();
        }
        dialog = null;
        gift = null;

        image = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
       super.postDismiss();
    }

    @Override
    public void postDismiss()
    {
       super.postDismiss();
    }

    public View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The gift opens directly only when the user is logged in and also has a session.
            // Otherwise the login flow is started, with openGift as its completion callback.
            if (Account.getInstance().isLoggedIn() && Account.getInstance().hasSession())
            {
                // 如果已登录,则直接打开页面
                openGift();
            }
            else
            {
                // 如果未登录,则提示登录
                Fragment fragment = getFragment();
                if(fragment == null)
                {
                    return;
                }

                clickPending = true;
                LoginLauncher.launchLoginWithCallback(fragment.getActivity(),
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                openGift();
                            }
                        });
            }
        }

    };

    /**
     * 领取礼品
     */
    public final void openGift()
    {
        // Does nothing when there is no gift or no goUrl.
        if (gift == null || StringUtil.isEmpty(gift.goUrl))
        {
            return;
        }

        // The URL is opened 500 ms later on the main handler. The gift is checked again inside,
        // because dismiss may clear it during the delay.
        IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if(gift == null)
                {
                    return;
                }
                // The URL from getGiftUrl gets the common request parameters appended by
                // URL.appendURLParam before it is opened.
                Online.startURL(URL.appendURLParam(getGiftUrl()));
                BEvent.event("get_gift");
                // Once the gift page has started, the popup reports itself as dismissed.
                postDismiss();
            }
        }, 500);
    }


    /**
     * 从后台获取礼品信息
     */
    public void requestNewUserGift(GiftImageCallback callback, boolean webRoot)
    {
        // webRoot selects which PHP base URL is used. The callback fires only after the gift image
        // has downloaded.
        GiftRequester.fetchGift(callback, webRoot);
    }

}
