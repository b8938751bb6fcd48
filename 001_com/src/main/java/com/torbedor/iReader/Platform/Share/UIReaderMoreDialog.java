/*
 * Bottom-sheet dialog shown from the reader, with a horizontal RecyclerView of share targets plus
 * fixed search, bookmark, book-info and cancel items. The constructor inflates the binding through
 * create(). onCreate runs on the first show; it filters a copy of Share's type list by the invite
 * and copy-link flags, applies item visibility, bookmark state and theme colors, then attaches the
 * adapter and click listeners. For the setters to take effect they must run before that first
 * show. Every item click sets mIsContentDismiss, dismisses, then forwards to the UIClickListener.
 * Dismissal and cancel notify the reader activity, and all input reaching the dialog is relayed to
 * the host activity's onUserInteraction.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.BaseDialog;
import com.torbedor.read.R;
import com.torbedor.read.databinding.DialogReaderMoreBinding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util2.StringUtil;

/**
 * 阅读器分享
 */
public class UIReaderMoreDialog extends BaseDialog {
    public final Activity mActivity;
    /**
     * Window animation style applied in show when nonzero.
     */
    public final int      mAnimationId;
    /**
     * Width and height of 0 mean "use the defaults chosen in show".
     */
    public int            mHeight;
    public int            mWidth;
    public int            mGravity;
    /**
     * Read once in onCreate; when false, "other" entries are dropped from the share row.
     */
    public boolean        mIsContainInvite   = true;
    public boolean        mIsContainCopyLink = true;
    /**
     * Drives the bookmark icon and label through setBookmarkUI.
     */
    public boolean        mIsBookmarkAdded;
    public ShareAdapter   mAdapter;
    /**
     * When false, the book-info item is hidden (GONE) in onCreate.
     */
    public boolean mIsNewBookDetail = false;
    public boolean mIsShowBookmarkItem = true;
    /**
     * True only when the last dismissal came from an item or cancel click; show resets it, so
     * callers can tell item-driven closes from back or outside-touch closes.
     */
    public boolean mIsContentDismiss = false;
    public DialogReaderMoreBinding mBinding;
    public GridView mGridView;
    

    public interface UIClickListener {
        void onUIShare(ShareType type);

        void onUIItem(View v);
    }

    public UIReaderMoreDialog(Activity activity) {
        super(activity, R.style.DialogYesDimEnabled);
        mAnimationId = R.style.Animation_menuAnim;
        this.mActivity = activity;
        this.mGravity = Gravity.BOTTOM;
        create();
    }

    @Override
    public void create() {
        // Inflated without a parent, so the dialog window supplies the layout parameters set in
        // show.
        mBinding = DialogReaderMoreBinding.inflate(LayoutInflater.from(mActivity), null, false);
        setContentView(mBinding.getRoot());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mBinding.shareItems.setLayoutManager(linearLayoutManager);
        mBinding.shareItems.setDrawingCacheEnabled(true);
        // Pads only the ends of the row: position 0 gets dp_10 on the left, the last position gets
        // it on the right, and a single item gets both.
        mBinding.shareItems.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int position = parent.getChildAdapterPosition(view);
                // getDimension returns pixels; the int cast truncates any fraction.
                int dpValue = (int) APP.getResources().getDimension(R.dimen.dp_10);
                if (position == 0) {
                    outRect.left = dpValue;
                } else {
                    outRect.left = 0;
                }
                if (position == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = dpValue;
                } else {
                    outRect.right = 0;
                }
            }
        });
        // An outside touch cancels the dialog, which reaches the cancel listener set in show and
        // leaves mIsContentDismiss false.
        setCanceledOnTouchOutside(true);
    }
    
    /**
     * 是否保留“other”分享项
     * @param isContainInvite
     */
    public void setIsContainInvite(boolean isContainInvite) {
        this.mIsContainInvite = isContainInvite;
    }

    public void setIsNewBookDetail(boolean isNewBookDetail) {
        this.mIsNewBookDetail = isNewBookDetail;
    }

    public void setShowBookmarkItem(boolean isShowBookmarkItem) {
        this.mIsShowBookmarkItem = isShowBookmarkItem;
    }

    /**
     * 是否展示复制链接
     *
     * @param isContainCopyLink
     */
    public void setIsContainCopyLink(boolean isContainCopyLink) {
        this.mIsContainCopyLink = isContainCopyLink;
    }

    public boolean isBookmarkAdded() {
        return mIsBookmarkAdded;
    }

    public void setBookmarkAdded(boolean bookmarkAdded) {
        mIsBookmarkAdded = bookmarkAdded;
    }
    
    public boolean isContentDismiss () {
        return mIsContentDismiss;
    }

    /**
     * Shows the "add" icon and label when no bookmark exists and the "unbookmark" pair when one
     * does.
     */
    public void setBookmarkUI() {
        if (!isBookmarkAdded()) {
            mBinding.bookmarkIcon.setImageResource(R.drawable.ic_reader_more_bookmark_add);
            mBinding.bookmarkLabel.setText(R.string.reader_more_add_bookmark);
        } else {
            mBinding.bookmarkIcon.setImageResource(R.drawable.ic_reader_more_bookmark_cancel);
            mBinding.bookmarkLabel.setText(R.string.reader_more_unbookmark);
        }
    }


    /**
     * Passing 0 for width or height keeps the defaults in show; gravity CENTER with width 0 gives
     * a wrap-content window.
     */
    public void init(int gravity, int width, int height) {
        this.mGravity = gravity;
        this.mWidth = width;
        this.mHeight = height;
    }

    // 切换书签状态并刷新书签项
    public void changeBookmark(boolean isAdded) {
        setBookmarkAdded(!isAdded);
        setBookmarkUI();
    }

    public void setTheme() {

            // Labels and item backgrounds take the reader font color; icons take the 0.7 variant
            // from getFontColorWithTrans.
            int color = ConfigMgr.getInstance().getReadConfig().getFontColor();
            mBinding.searchLabel.setTextColor(color);
            mBinding.bookmarkLabel.setTextColor(color);
            mBinding.bookInfoLabel.setTextColor(color);
            mBinding.cancelText.setTextColor(color);
            mBinding.shareLabel.setTextColor(color);
            int colorInt = ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f);
            mBinding.searchIcon.setImageTintList(ColorStateList.valueOf(colorInt));
            mBinding.bookmarkIcon.setImageTintList(ColorStateList.valueOf(colorInt));
            mBinding.bookInfoIcon.setImageTintList(ColorStateList.valueOf(colorInt));
            mBinding.searchBackground.getBackground().setTintList(ColorStateList.valueOf(color));
            mBinding.bookmarkBackground.getBackground().setTintList(ColorStateList.valueOf(color));
            mBinding.bookInfoBackground.getBackground().setTintList(ColorStateList.valueOf(color));


        // Night mode returns after setting the night background, so the theme switch below is
        // skipped while the text and icon colors above still apply.
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            mBinding.getRoot().setBackgroundColor( APP.getResources().getColor(R.color.color_setting_theme_night));
                return;
            }
            int themeTypeByPath = Util.getThemeTypeByPath(ConfigMgr.getInstance().getReadConfig().buildRenderConfig().getBackgroundPath());
            int bgColor = APP.getResources().getColor(R.color.color_setting_theme_one);
            // Theme types 1 to 6 pick matching colors; any other value falls back to theme one.
            switch (themeTypeByPath) {
                case 1:
                    bgColor = APP.getResources().getColor(R.color.color_setting_theme_one);
                    break;
                case 2:
                    bgColor =APP.getResources().getColor(R.color.color_setting_theme_two);
                    break;
                case 3:
                    bgColor =APP.getResources().getColor(R.color.color_setting_theme_three);
                    break;
                case 4:
                    bgColor =APP.getResources().getColor(R.color.color_setting_theme_four);
                    break;
                case 5:
                    bgColor =APP.getResources().getColor(R.color.color_setting_theme_five);
                    break;
                case 6:
                    bgColor =APP.getResources().getColor(R.color.color_setting_theme_six);
                    break;
                default:
                    bgColor =APP.getResources().getColor(R.color.color_setting_theme_one);
                    break;
            }

            mBinding.getRoot().setBackgroundColor( bgColor);
        }

    public View.OnClickListener mOnMoreItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A click the filter rejects is dropped entirely: the dialog stays open and no
            // listener runs.
            if (Util.doubleClickFilter()) return;

            // Set before dismiss so the dismiss path and later isContentDismiss calls see an
            // item-driven close.
            mIsContentDismiss = true;
            dismiss();
            if (mUiListenerShare != null) {
                // The clicked view is passed through; the listener tells search, bookmark, book
                // info and cancel apart by that view.
                mUiListenerShare.onUIItem(view);
            }
        }
    };

    public final ShareAdapter.OnItemClickListener mItemClickListener = new ShareAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(ShareHolder shareHolder, int position) {
            if (Util.doubleClickFilter()) return;

            mIsContentDismiss = true;
            dismiss();
            // The adapter keeps its list after dismiss, so the item is still readable here.
            ShareType item = mAdapter.getItem(position);
            if (mUiListenerShare != null) {
                mUiListenerShare.onUIShare(item);
            }

        }
    };




    /**
     * Copies the given entries into its own ArrayList, so a null list gives an empty row and later
     * changes to the caller's list do not show here.
     */
    public static class ShareAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<ShareHolder> {
        public List<ShareType> mList;
        public Context        mContext;
        public interface OnItemClickListener {
            void onItemClick(ShareHolder shareHolder, int position);
        }

        public ShareAdapter(Context context, List<ShareType> list) {
            mList = new ArrayList<ShareType>();
            mContext = context;
            if (list != null) {
                mList.addAll(list);
            }
        }

        /**
         * Read once when the adapter is built, so a font color change afterwards is not reflected
         * until a new adapter is created.
         */
        public int               mFontColor     = ConfigMgr.getInstance().getReadConfig().getFontColor();
        public OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        public ShareType getItem(int position) {
            return mList.get(position);
        }

        @androidx.annotation.NonNull
        @Override
        public ShareHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.share_item_reader_optimize, parent, false);
            return new ShareHolder(v);
        }

        @Override
        public void onBindViewHolder(@androidx.annotation.NonNull final ShareHolder holder, int position) {
            ShareType type = mList.get(position);

            // Picks a built-in icon by type string; mType must be non-null, which onCreate ensures
            // by removing null types, and an unmatched type sets no drawable here.
            if (type.mType.equals("sms")) {

                holder.ivShareIcon.setImageResource(R.drawable.share_icon_sms);

            } else if (type.mType.equals("facebook")) {

                holder.ivShareIcon.setImageResource(R.drawable.share_icon_facebook);

            } else if (type.mType.equals("google_plus")) {

                holder.ivShareIcon.setImageResource(R.drawable.share_icon_google_plus);

            } else if (type.mType.equals("weixin")) {

                holder.ivShareIcon.setImageResource(R.drawable.share_icon_wx);

            } else if (type.mType.equals("weixin_friend")) {

                holder.ivShareIcon.setImageResource(R.drawable.share_icon_wxf);

            } else if (type.mType.equals("twitter")) {

                holder.ivShareIcon.setImageResource(R.drawable.icon_twitter);

            } else if (type.mType.equals("line")) {

                holder.ivShareIcon.setImageResource(R.drawable.share_icon_line);

            } else if (type.mType.equals("other")) {

                holder.ivShareIcon.setImageResource(R.drawable.share_icon_other);

            } else if (type.mType.equals("invite")) {

                holder.ivShareIcon.setImageResource(R.drawable.share_icon_invite);

            } else if (type.mType.equals("whatsapp")) {

                holder.ivShareIcon.setImageResource(R.drawable.icon_whatsapp);
            } else if (type.mType.equals("copylink")) {

                holder.ivShareIcon.setImageResource(R.drawable.icon_copylink);

            }

            // A remote icon URL overrides the built-in icon; it is cached under the cache dir plus
            // the URL's MD5 and loaded into the holder's ImageView.
            if (!StringUtil.isEmpty(type.mIconUrl)) {
                String md5 = PATH.getCacheDir() + MD5.getMD5(type.mIconUrl);
                VolleyLoader.getInstance().get(type.mIconUrl, md5, VolleyLoader.getImageListener(holder.ivShareIcon, 0, 0));
            }
           
                {
                    holder.tvSharePlatform.setTextColor(mFontColor);

            }
            holder.tvSharePlatform.setText(type.mName);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mOnItemClickListener != null) {
                        // The position is read at click time rather than captured at bind time, so
                        // it follows items that moved since binding.
                        mOnItemClickListener.onItemClick(holder, holder.getAbsoluteAdapterPosition());
                    }

                }
            });


        }

        @Override
        public int getItemCount() {
            return mList.size();
        }


    }

    /**
     * Holds the icon and label views looked up once from share_item_reader_optimize.
     */
    public static class ShareHolder extends RecyclerView.ViewHolder {
        public ImageView ivShareIcon;
        public TextView  tvSharePlatform;
        

        public ShareHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);

            ivShareIcon = (ImageView) itemView.findViewById(R.id.iv_share_icon);
            tvSharePlatform = (TextView) itemView.findViewById(R.id.tv_share_platform);

        }
    }

    public UIClickListener mUiListenerShare ;

    public void setUIClickListener(UIClickListener l) {
        mUiListenerShare = l;
    }

    @Override
    public void show() {
        // Reset on every show so the flag reflects only the coming dismissal.
        mIsContentDismiss = false;
        // Window size, gravity and animation are applied only when not already showing; a width of
        // 0 becomes WRAP_CONTENT for CENTER gravity and MATCH_PARENT otherwise.
        if (!isShowing()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (mWidth != 0) {
                lp.width = mWidth;
            } else {
                lp.width = (mGravity == Gravity.CENTER) ? WindowManager.LayoutParams.WRAP_CONTENT : WindowManager.LayoutParams.MATCH_PARENT;
            }

            if (mHeight != 0) {
                lp.height = mHeight;
            } else {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            lp.gravity = mGravity;
            getWindow().setAttributes(lp);
            if (mAnimationId != 0) {
                getWindow().setWindowAnimations(mAnimationId);
            }
        }

        // A cancel is followed by a dismiss, so a back press or outside touch reaches
        // onMoreDialogDismiss through both listeners.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mActivity != null) {
                    if (mActivity instanceof Activity_RalvoLia_TXT) {
                        ((Activity_RalvoLia_TXT) mActivity).onMoreDialogDismiss();
                    }
                }
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mActivity != null) {
                    if (mActivity instanceof Activity_RalvoLia_TXT) {
                        ((Activity_RalvoLia_TXT) mActivity).onMoreDialogDismiss();
                    }
                }
            }
        });
        // Skips showing when the host is finishing or destroyed, since a dialog window then has no
        // valid token to attach to.
        if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
            super.show();
        }
    }

    /**
     * Relays input received by the dialog window to the host activity, which would otherwise not
     * see it.
     */
    private void notifyUserInteraction() {
        mActivity.onUserInteraction();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        notifyUserInteraction();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        notifyUserInteraction();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        notifyUserInteraction();
        return super.dispatchTrackballEvent(ev);
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Filters a shallow clone, so Share's own list keeps every entry; the cast requires
        // getShareTypes to return an ArrayList.
        List<ShareType> shareTypes = (List<ShareType>) ((ArrayList<ShareType>) Share.getInstance().getShareTypes()).clone();
        for (Iterator<ShareType> iterator = shareTypes.iterator(); iterator.hasNext(); ) {
            ShareType shareType= iterator.next();
            // Entries with a null type are removed, since onBindViewHolder compares the type.
            if (shareType.mType == null) {
                iterator.remove();
                continue;
            }
            switch (shareType.mType) {
                // “other”项随邀请开关一起保留或移除
                case "other":
                    if (!mIsContainInvite) {
                        iterator.remove();
                    }
                    break;
                // Copy-link entries follow mIsContainCopyLink the same way.
                case "copylink":
                    if (!mIsContainCopyLink) {
                        iterator.remove();
                    }
                    break;
                default:
                        break;
            }
        }
        // Both visibility flags are read only here, on the first show.
        int visibilityTelling = mIsNewBookDetail ? View.VISIBLE : View.GONE;
        mBinding.bookInfoItem.setVisibility(visibilityTelling);
        int visibilityBookmarkItem = mIsShowBookmarkItem ? View.VISIBLE : View.GONE;    
        mBinding.bookmarkItem.setVisibility(visibilityBookmarkItem);
        // Bookmark state and theme are applied before the adapter exists, so row labels take their
        // color from the adapter's own mFontColor.
        setBookmarkUI();
        setTheme();
        ConfigMgr.getInstance().getReadConfig().getFontColor();
        // The adapter is built from the filtered copy.
        mAdapter = new ShareAdapter(mActivity.getApplicationContext(), shareTypes);
        mBinding.shareItems.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(mItemClickListener);
        // The four fixed items share one listener, which forwards the clicked view through
        // onUIItem.
        mBinding.searchItem.setOnClickListener(mOnMoreItemClickListener);
        mBinding.bookmarkItem.setOnClickListener(mOnMoreItemClickListener);
        mBinding.bookInfoItem.setOnClickListener(mOnMoreItemClickListener);
        mBinding.cancelText.setOnClickListener(mOnMoreItemClickListener);
    }
}
