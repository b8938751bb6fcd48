/*
 * Shows a full-screen dialog where the user writes a note before sharing a passage. Beside it sits
 * a preview card (mOutRootLayout) with the book name, a cover image, the passage drawn into a
 * bitmap and the note text. Every displayed value comes from a Bundle whose keys initBundle writes
 * and the get* helpers read back in onCreate. Pressing index 1 of the button group may snapshot
 * the preview card into a cache file, then passes the note and that file path to
 * IShareEdit.onEdit. Index 0, the back key and the title bar icon call onBack, which notifies
 * Activity_RalvoLia_TXT only when the dialog opened with no note.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.BaseDialog;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

import app.util2.BitmapUtil;
import app.util2.StringUtil;

public class UIShareEdit extends BaseDialog {
    public Activity mActivity;
    public GroupButtonUnSelected mUnSelected;
    /**
     * Read with the get* helpers, using the keys initBundle writes.
     */
    public Bundle mBundle;
    public IShareEdit mIShareEdit;

    public EditText mEditText;
    public TextView mContentView;
    public TextView mSummaryView;
    public TextView mOutBookNameView;
    public LinearLayout mSummaryLayout;
    public ImageView mOutIconView;
    public ImageView mOutContentView;
    public FrameLayout mOutRootLayout;
    public TextView mSpeakTextView;
    public TextView mNoteTextView;

    public int mAnimationId;
    /**
     * String array resource that labels the button group; its order decides which press arrives as
     * index 0 and which as index 1.
     */
    public int mArrayId;
    public int mGravity;
    public ZYTitleBar mTitleBar;
    /**
     * True when the bundle held no starting note; onBack notifies the reader activity only in that
     * case.
     */
    public boolean mIsOriginContentEmpty;

    public UIShareEdit(Activity act, int arrayId, IShareEdit iShareEdit, Bundle data) {
        super(act, R.style.DialogYesDimEnabled);
        mActivity = act;
        mAnimationId = R.style.Animation_menuAnim;
        mGravity = Gravity.BOTTOM;
        mArrayId = arrayId;
        this.mIShareEdit = iShareEdit;
        mBundle = data;
        // Views are inflated and looked up here, before onCreate, so setIconSummaryText and the
        // button-group and title-bar getters can be used right after construction.
        init(act);
    }

    private void init(Context ctx) {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(mActivity).inflate(
                R.layout.share_edit, null);
        setContentView(contentView);
        mUnSelected = (GroupButtonUnSelected) contentView.findViewById(R.id.buttom_unselected);
        mEditText = (EditText) contentView.findViewById(R.id.share_edit_note);
        mContentView = (TextView) contentView.findViewById(R.id.share_edit_content);
        mSummaryView = (TextView) contentView.findViewById(R.id.share_edit_summary);
        mTitleBar = (ZYTitleBar) contentView.findViewById(R.id.share_titleBar);
        mOutBookNameView = (TextView) contentView.findViewById(R.id.share_out_bookName);
        mOutIconView = (ImageView) contentView.findViewById(R.id.share_out_image);
        mOutContentView = (ImageView) contentView.findViewById(R.id.share_out_Content_Image);
        mOutRootLayout = (FrameLayout) contentView.findViewById(R.id.share_out_scroll);
        mSummaryLayout = (LinearLayout) contentView.findViewById(R.id.edit_layout_summary);
        mSpeakTextView = (TextView) contentView.findViewById(R.id.share_speak_tv);
        mNoteTextView = (TextView) contentView.findViewById(R.id.share_note_tv);
        // Copies the typed note into the preview's speech text and makes its container visible
        // once the note is non-empty. An edit that leaves the field empty does not change the
        // preview.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = mEditText.getText().toString();
                if (!StringUtil.isEmpty(str)) {
                    ((View) mSpeakTextView.getParent()).setVisibility(View.VISIBLE);
                    mSpeakTextView.setText(str);
                }

            }
        });
    }

    public static Bundle initBundle(String title, String content,
                                    String summary, String imagePath, String other, String editText,
                                    boolean screen) {
        // Each string whose emptiness check matches is stored as "", so a bundle built here gives
        // no null from the get* helpers.
        Bundle b = new Bundle();
        b.putString("Title", StringUtil.isEmpty(title) ? "" : title);
        b.putString("Content", StringUtil.isEmpty(content) ? "" : content);
        b.putString("Summary", StringUtil.isEmpty(summary) ? "" : summary);
        b.putString("ImagePath", StringUtil.isEmpty(imagePath) ? "" : imagePath);
        b.putString("Other", StringUtil.isEmpty(other) ? "" : other);
        b.putBoolean("ScreenImage", screen);
        b.putString("EditText", TextUtils.isEmpty(editText) ? "" : editText);
        return b;
    }

    private void notifyUserInteraction() {
        mActivity.onUserInteraction();
    }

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
    public void onBackPressed() {
        // onBack runs before super.onBackPressed cancels the dialog, so onShareEditBack reaches
        // the activity before the cancel and dismiss listeners call onShareDialogClosed.
        onBack();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Sets colours and backgrounds for the two-button group and labels it from mArrayId;
        // presses arrive at mListener.
        mUnSelected.setColorLeft(mActivity.getResources().getColor(R.color.color_cloud_note_mark));
        mUnSelected.setColorRight(mActivity.getResources().getColor(R.color.public_white));
        mUnSelected.setButtonBackgrounds(R.drawable.share_left_selector, R.drawable.select_btn_selector, R.drawable.share_left_selector);
        mUnSelected.setTextArray(mArrayId, true);
        mUnSelected.setCompoundChangeListener(mListener);
        mTitleBar.setTitleRes(R.string.share_note_remark);
        try {
            String title = getTitle(mBundle);
            String summary = getSummary(mBundle);
            String content = getContent(mBundle);
            if (!StringUtil.isEmpty(title)) {
                mTitleBar.setTitleText(title);
            }

            // Without a summary, both the summary block and the preview's note container are
            // hidden.
            if (StringUtil.isEmpty(summary)) {
                mSummaryLayout.setVisibility(View.GONE);
                ((View) mNoteTextView.getParent()).setVisibility(View.GONE);
            } else {
                // Child 1 of the summary layout holds the summary text; child 0 is the view that
                // setIconSummaryText sets.
                TextView tv = (TextView) mSummaryLayout.getChildAt(1);
                tv.setText(summary);
                mNoteTextView.setText(summary);
            }


            if (StringUtil.isEmpty(content)) {
                mContentView.setVisibility(View.GONE);
            } else {
                mContentView.setText(content);
            }

            String imagePath = getImagePath(mBundle);
            if (!StringUtil.isEmpty(imagePath)) {
                // The bitmap returned by the loader becomes the cover background only if
                // BitmapUtil does not report it invalid; otherwise the layout's default stays.
                Bitmap bitmap = VolleyLoader.getInstance().get(imagePath, 0, 0);
                if (!BitmapUtil.isBitmapInvalid(bitmap)) {
                    mOutIconView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            }

            if (!StringUtil.isEmpty(content)) {
                // The text width is the display width less 10dp on each side, since << 1 doubles
                // the 10dp. For example, a 1080 px wide display where 10dp is 30 px gives 1080 -
                // 60 = 1020 px.
                int contentLength = DeviceInfor.DisplayWidth(getContext()) - (Util.dipToPixel(getContext(), 10) << 1);

                // The passage is drawn into a bitmap laid out for contentLength, at the
                // font_size_large__ dimension, and shown in the preview card.
                mOutContentView.setImageBitmap(BitmapUtil.createStyledTextBitmap(
                        content, Color.WHITE,
                        mActivity.getResources().getColor(android.R.color.black),
                        mActivity.getResources().getDimensionPixelSize(R.dimen.font_size_large__),
                        Color.WHITE, contentLength));
            }

            String other = getOther(mBundle);
            if (!StringUtil.isEmpty(other)) {
                mOutBookNameView.setText(other);
            }

            // A pre-filled note puts the cursor at its end and marks the dialog as not originally
            // empty.
            String editText = getEditText(mBundle);
            if (!TextUtils.isEmpty(editText)) {
                mEditText.setText(editText);
                mEditText.setSelection(editText.length());
                mIsOriginContentEmpty = false;
            } else {
                mIsOriginContentEmpty = true;
            }

            // Besides closing the dialog, the title bar icon calls Share.getInstance().recycle(),
            // which the back key and the buttons do not.
            mTitleBar.setIconOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBack();
                    dismiss();
                    Share.getInstance().recycle();
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * onShareEditBack is sent only when the dialog started without a note, whether the back key,
     * the title icon or button index 0 triggered it.
     */
    private void onBack() {
        if (mIsOriginContentEmpty) {
            if (mActivity instanceof Activity_RalvoLia_TXT) {
                ((Activity_RalvoLia_TXT) mActivity).onShareEditBack();
            }
        }
    }


    /**
     * Sets child 0 of mSummaryLayout, while child 1 holds the summary. The views exist from the
     * constructor, so this can be called before show.
     */
    public void setIconSummaryText(String text) {
        TextView tv = (TextView) mSummaryLayout.getChildAt(0);
        tv.setText(text);
    }

    public String getTitle(Bundle data) {
        return data.getString("Title");
    }

    public String getContent(Bundle data) {
        return data.getString("Content");
    }

    public String getSummary(Bundle data) {
        return data.getString("Summary");
    }

    public String getImagePath(Bundle data) {
        return data.getString("ImagePath");
    }

    public String getOther(Bundle data) {
        return data.getString("Other");
    }

    public boolean getScreenImage(Bundle data) {
        // Defaults to false when the key is absent, so a bundle without it skips the screenshot.
        return data.getBoolean("ScreenImage", false);
    }

    public String getEditText(Bundle data) {
        return data.getString("EditText");
    }

    public GroupButtonUnSelected getGroupButtonUnSelected() {
        return mUnSelected;
    }

    public ZYTitleBar getTitleBar() {
        return mTitleBar;
    }

    public void show() {
        if (!isShowing()) {
            // The window always fills the screen; only gravity and animation come from fields.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.gravity = mGravity;
            getWindow().setAttributes(lp);
            if (mAnimationId != 0)
                getWindow().setWindowAnimations(mAnimationId);
        }
        this.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (mActivity != null) {
                    if (mActivity instanceof Activity_RalvoLia_TXT) {
                        ((Activity_RalvoLia_TXT) mActivity).onShareDialogClosed();
                    }
                }
            }
        });

        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mActivity != null) {
                    if (mActivity instanceof Activity_RalvoLia_TXT) {
                        ((Activity_RalvoLia_TXT) mActivity).onShareDialogClosed();
                    }
                }
            }
        });
        super.show();
    }

    public Listener_CompoundChange mListener = new Listener_CompoundChange() {

        @Override
        public void onCompoundChangeListener(View v, CharSequence text,
                                             int index, Object Extra) {
            // Either button closes the dialog first, which also calls onShareDialogClosed through
            // the dismiss listener set in show.
            dismiss();
            if (index == 1) {
                String path = "";
                if (getScreenImage(mBundle)) {
                    // Here this is the listener object, so the file name stays the same for this
                    // dialog and a later confirm reuses it.
                    path = PATH.getCacheDir() + "screen_" + this.hashCode();
                    // The capture uses the card's current laid-out size. A zero width or height
                    // makes createBitmap throw, screenPicture then returns null, and path falls
                    // back to "".
                    Bitmap b = screenPicture(mOutRootLayout,
                            mOutRootLayout.getWidth(), mOutRootLayout.getHeight());
                    if (b != null) {
                        BitmapUtil.saveBitmap(b, path);
                    } else {
                        path = "";
                    }
                }
                // path stays "" when no screenshot was requested or the capture failed.
                mIShareEdit.onEdit(mEditText.getText().toString(), path);
            } else if (index == 0) {
                onBack();
            }
        }
    };

    /**
     * Draws v at its current bounds into a new x by y ARGB_8888 bitmap at 4 bytes per pixel; for
     * example, 1080 × 1600 needs 6,912,000 bytes.
     */
    private Bitmap screenPicture(View v, int x, int y) {
        Bitmap b = null;
        try {
            b = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
            Canvas shotCanvas = new Canvas(b);
            // Re-applying the view's current bounds lays it out again before drawing without
            // moving it.
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.draw(shotCanvas);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }
}
