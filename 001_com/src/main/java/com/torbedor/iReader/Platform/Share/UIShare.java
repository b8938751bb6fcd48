/*
 * Shows the share channels as a three-column grid in a dialog that sits at the bottom by default,
 * and routes a tapped channel either to a caller-supplied UIListenerShare or to
 * Share.getInstance().onShare with the request given to setShareData. The constructor builds the
 * grid, but the adapter is built in onCreate from a copy of the Share singleton's channel list,
 * filtered by the invite and copy-link flags. Those flags and init's size must therefore be set
 * before the first show. mPicked is reset on each show and set on a pick, so the dismiss listener
 * can tell a dialog closed without a choice and report it through ShareListener.onCancel.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.BaseDialog;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UIShare extends BaseDialog {
    public final Activity mActivity;
    public GridView mGridView;
    public BaseAdapter mAdapter;
    public UIListenerShare mUiListenerShare;
    public int mGravity;
    public int mWidth;
    public int mHeight;
    /**
     * Window animation style applied in show; a zero value skips it.
     */
    public final int mAnimationId;
    /**
     * Read only in onCreate, which runs once per dialog, so changing it after the dialog first
     * appears does not change the grid.
     */
    public boolean mIsContainInvite = true;
    public boolean mIsContainCopyLink = true;

    public UIShare(Activity act) {
        super(act, R.style.DialogYesDimEnabled);
        mAnimationId = R.style.Animation_menuAnim;
        mActivity = act;
        mGravity = Gravity.BOTTOM;
        // Builds the empty grid now; onCreate fills it with channels later.
        create();
    }

    /**
     * 重新设置大小
     */
    public void init(int gravity, int x, int y) {
        mGravity = gravity;
        mWidth = x;
        mHeight = y;
    }

    @Override
    public void create() {
        // The grid is built on the application context and becomes the dialog's whole content
        // view.
        mGridView = new GridView(mActivity.getApplicationContext());
        mGridView.setBackgroundColor(getContext().getResources().getColor(R.color.bookshelf_all_bg));
        mGridView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        mGridView.setSelector(android.R.color.transparent);
        mGridView.setNumColumns(3);
        mGridView.setDrawingCacheEnabled(true);
        setContentView(mGridView);
        // This gives 20dp between columns and at top and bottom, and 10dp between rows and at the
        // left and right edges.
        int PaddingMax = Util.dipToPixel(getContext(), 20);
        int PaddingMin = Util.dipToPixel(getContext(), 10);
        mGridView.setVerticalSpacing(PaddingMin);
        mGridView.setHorizontalSpacing(PaddingMax);
        mGridView.setPadding(PaddingMin, PaddingMax, PaddingMin, PaddingMax);
        setCanceledOnTouchOutside(true);
    }

    private void notifyUserInteraction() {
        mActivity.onUserInteraction();
    }

    /**
     * Each input path calls the host activity's onUserInteraction before normal dispatch, because
     * input to the dialog's window does not reach the activity's own dispatch methods.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        notifyUserInteraction();
        return super.dispatchKeyEvent(event);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        notifyUserInteraction();
        return super.dispatchTouchEvent(ev);
    }

    public boolean dispatchTrackballEvent(MotionEvent ev) {
        notifyUserInteraction();
        return super.dispatchTrackballEvent(ev);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // ArrayList.clone makes a shallow copy, so the removals below leave the singleton's list
        // intact while the ShareType objects stay shared. The cast requires getShareTypes to
        // return an ArrayList.
        List<ShareType> list = (List<ShareType>) ((ArrayList<ShareType>) Share.getInstance().getShareTypes())
                .clone();
        // drop the invite and copy-link entries when they are switched off
        Iterator<ShareType> iterator = list.iterator();
        while (iterator.hasNext()) {
            String type = iterator.next().mType;
            // Entries with a null type are removed, since UIShareAdapter compares the type.
            if (type == null) {
                iterator.remove();
                continue;
            }
            switch (type) {
                // Entries of type "other" are kept or dropped by the invite flag.
                case "other":
                    if (!mIsContainInvite) {
                        iterator.remove();
                    }
                    break;
                case "copylink":
                    if (!mIsContainCopyLink) {
                        iterator.remove();
                    }
                    break;
            }
        }
        // The adapter holds the filtered list, so mAdapter.getItem(position) in the click listener
        // maps a grid cell back to its ShareType.
        mAdapter = new UIShareAdapter(list, mActivity.getApplicationContext());
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(mItemClickListener);
    }

    @Override
    public void show() {
        // Size, gravity and animation are applied only when the dialog is not already showing; the
        // two listeners below are replaced on every call.
        if (!isShowing()) {
            mPicked = false;
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // A width of zero means unset: a centred dialog shrinks to its content and any other
            // gravity spans the screen. For example, init(Gravity.CENTER, 0, 0) gives WRAP_CONTENT
            // width and height, while init(Gravity.BOTTOM, 600, 0) gives a 600 px wide,
            // content-high window.
            if (mWidth != 0) {
                lp.width = mWidth;
            } else {
                lp.width = (mGravity == Gravity.CENTER ? FrameLayout.LayoutParams.WRAP_CONTENT
                        : FrameLayout.LayoutParams.MATCH_PARENT);
            }

            if (mHeight != 0) {
                lp.height = mHeight;
            } else {
                lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            }
            lp.gravity = mGravity;
            getWindow().setAttributes(lp);
            if (mAnimationId != 0)
                getWindow().setWindowAnimations(mAnimationId);
        }

        this.setOnCancelListener((dialog) -> {
            if (mActivity != null && mActivity instanceof Activity_RalvoLia_TXT) {
                ((Activity_RalvoLia_TXT) mActivity).onShareDialogClosed();
            }
        });

        this.setOnDismissListener((dialog) -> {
            // onCancel fires only when the dialog closes without a grid pick or a shareTo call
            // having set mPicked.
            if (mShareListener != null && !mPicked) {
                mShareListener.onCancel();
            }
            if (mActivity != null && mActivity instanceof Activity_RalvoLia_TXT) {
                ((Activity_RalvoLia_TXT) mActivity).onShareDialogClosed();
            }
        });
        // Over a finishing or destroyed activity the dialog is not shown, so show() can return
        // without displaying anything.
        if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
            super.show();
        }
    }

    public final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // This is set before dismiss() so that the dismiss listener, which checks it, does not
            // report a cancel for this pick.
            mPicked = true;
            dismiss();
            ShareType st = (ShareType) mAdapter.getItem(position);
            // A UIListenerShare takes precedence; the dialog shares by itself only when none is
            // set and setShareData has supplied a request.
            if (mUiListenerShare != null)
                mUiListenerShare.onShare(st.getEnum());
            else if (mShareReq != null)
                shareTo(st.getEnum());
        }
    };

    /**
     * Told which channel was picked (its ShareEnum ordinal), or that the dialog closed with none.
     */
    public interface ShareListener {
        void onShare(int type);

        void onCancel();
    }

    /**
     * This request goes to Share.onShare; an image request may get its mImageURL filled in from
     * mShareView.
     */
    public MessageReq mShareReq;
    public View mShareView;
    public OnShareSuccessListener mShareSuccessListener;
    public ShareListener mShareListener;
    private boolean mPicked;

    /**
     * What a pick shares when no UIListenerShare is set: req, and view (the card on screen) as its
     * image when req is an image share without one.
     */
    public void setShareData(View view, MessageReq req) {
        setShareData(view, req, null);
    }

    public void setShareData(View view, MessageReq req, OnShareSuccessListener listener) {
        mShareView = view;
        mShareReq = req;
        mShareSuccessListener = listener;
    }

    public void setOnShareListener(ShareListener listener) {
        mShareListener = listener;
    }

    /**
     * First reports the channel's ordinal to ShareListener, then turns the view into the image if
     * the request has none, then hands the request to the Share singleton.
     */
    private void shareTo(ShareEnum channel) {
        mPicked = true;
        if (mShareListener != null) {
            mShareListener.onShare(channel.ordinal());
        }
        // The capture runs only for image requests whose URL is still empty, so a request reused
        // after one capture keeps the path assigned the first time.
        if (mShareView != null && mShareReq instanceof MessageReqImage
                && app.util2.StringUtil.isEmpty(((MessageReqImage) mShareReq).mImageURL)) {
            android.graphics.Bitmap bitmap = app.util5.BitmapUtils.captureView(mShareView);
            if (bitmap != null) {
                // The millisecond timestamp gives each capture its own file name in the cache
                // directory.
                String path = com.torbedor.iReader.app.PATH.getCacheDir() + "share_card_" + System.currentTimeMillis();
                ((MessageReqImage) mShareReq).mImageURL = app.util2.BitmapUtil.saveBitmap(bitmap, path);
            }
        }
        Share.getInstance().onShare(mActivity, channel, mShareReq, new ShareStatus() {
            @Override
            public void onShareStatus(MessageReq req, int status, String msg) {
                // This callback treats status 0 as success. The success listener fires before the
                // base ShareStatus handling runs.
                if (status == 0 && mShareSuccessListener != null) {
                    mShareSuccessListener.onShareSuccesss();
                }
                super.onShareStatus(req, status, msg);
            }
        });
    }

    public void setIsContainInvite(boolean mIsContainInvite) {
        this.mIsContainInvite = mIsContainInvite;
    }

    public void setIsContainCopyLink(boolean mIsContainCopyLink) {
        this.mIsContainCopyLink = mIsContainCopyLink;
    }

    public void setUIListenerShare(UIListenerShare listener) {
        mUiListenerShare = listener;
    }
}
