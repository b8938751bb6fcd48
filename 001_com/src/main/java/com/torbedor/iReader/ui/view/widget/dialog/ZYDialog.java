/*
 * Turns the settings held by a ZYDialogBuilder into a configured Dialog. The constructor reads the
 * builder once. It either installs the caller's root view as is, or inflates a default container,
 * styles it and attaches the content view. It then writes size, gravity, animation, dim and flag
 * values to the window attributes. Content views opt into dialog-level click handling through a
 * tag set by setTagOnZYClick or setTagOnZYItemClick, and attachContent walks the view tree to bind
 * them. Cancel and dismiss listeners are wrapped so that each cancel or dismiss also posts an app
 * message, and show adds activity checks, focus handling and immersive flags around the platform
 * show.
 */
package com.torbedor.iReader.ui.view.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.vellelor.iReaderFree.R.ViewId;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import app.bookshelf.listener.GraySkinManager;

public class ZYDialog extends Dialog
{

    /**
     * Tag values read by bindTagListener: 1 binds a plain click handler, and 2 binds an item click
     * handler on a list view.
     */
    public static final int LISTENER_ZY_ONCLICK = 1;
    public static final int LISTENER_ZY_ONITEMCLICK = 2;


    public final View contentView;
    /**
     * Not final because the constructor fills it from the default layout when the builder supplies
     * no root view.
     */
    public View rootView;
    public final Object extInfo;

    public final OnZYShowListener showListener;
    public final OnZYClickListener clickListener;
    public final OnZYItemClickListener itemClickListener;
    public final OnZYKeyListener keyListener;
    public final OnZYCommonListener commonListener;

    /**
     * Must be an Activity by the time show is called, because show casts it to check isFinishing.
     */
    public final Context context;


    public ZYDialog(ZYDialogBuilder builder) {
        super(builder.getContext(), builder.getTheme());

        context = builder.getContext();

        extInfo = builder.getExtInfo();

        rootView = builder.getRootView();

        contentView = builder.getContentView();

        // The cancel and dismiss calls go through this class's overrides, so those listeners are
        // wrapped even when the builder's listeners are null.
        setOnKeyListener(builder.getOnKeyListener());
        setOnCancelListener(builder.getOnCancelListener());
        setOnDismissListener(builder.getOnDismissListener());

        clickListener = builder.getOnZYClickListener();
        itemClickListener = builder.getOnZYItemClickListener();

        showListener = builder.getOnZYShowListener();
        keyListener = builder.getOnZYKeyDownListener();
        commonListener = builder.getOnZYCommonListener();

        setCanceledOnTouchOutside(builder.isCanceledOnTouchOutside());
        setCancelable(builder.isCancelable());

        // With a caller-supplied root view, none of the styling below is applied and the content
        // view is not attached.
        boolean specifiedRootView = false;
        if (rootView != null)
        {
            setContentView(rootView);
            specifiedRootView = true;
        } else
        {
            setContentView(R.layout.zydialog_base_container);
            specifiedRootView = false;
            // The default layout's outermost view becomes the root, and it must be a
            // NightShadowLinearLayout for the cast below.
            rootView = findViewById(ViewId.zydialog_outmost_container);
        }

        if (!specifiedRootView)
        {
            /** 设置默认背景 */
            try
            {
                // If the background resource fails, the error is logged and skipped so the dialog
                // is still built.
                rootView.setBackgroundResource(builder.getBackgroundResource());
            } catch (Throwable e)
            {
                LOG.E("log", e.getMessage());
            }

            NightShadowLinearLayout nightShadow = (NightShadowLinearLayout) rootView;
            nightShadow.setRoundRadius(builder.getRadiusX(), builder.getRadiusY());

            // If the root has no layout params yet, full-size FrameLayout params are created; the
            // margins are then written in left, top, right, bottom order from the builder's array.
            if (builder.isSetMargin())
            {
                /** 设置用户定义的margin */
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                if (params == null)
                {
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                }

                int[] margin = builder.getMargin();
                params.setMargins(margin[0], margin[1], margin[2], margin[3]);
                rootView.setLayoutParams(params);
            }

            if (builder.isSetPadding())
            {
                int[] padding = builder.getPadding();
                rootView.setPadding(padding[0], padding[1], padding[2], padding[3]);
            }

            // Content is attached only here, after the background, radius, margin and padding are
            // set.
            attachContent(builder.getContentParams());

        }

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = builder.getGravity();

        // The default width depends on gravity: only a gravity of exactly Gravity.CENTER wraps the
        // content, and any other gravity, such as the builder's default BOTTOM, fills the width.
        // Height defaults to wrap content.
        if (builder.getWindowWidth() == ZYDialogBuilder.INVALID)
        {
            /** 默认宽度 */
            if (builder.getGravity() == Gravity.CENTER)
            {
                attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else
            {
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } else
        {
            attributes.width = builder.getWindowWidth();
        }

        if (builder.getWindowHeight() == ZYDialogBuilder.INVALID)
        {
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else
        {
            attributes.height = builder.getWindowHeight();
        }

        // Format, soft input mode, dim and offsets are each written only when set, so otherwise
        // the theme's values remain. dimAmount is a float compared with the int sentinel; the
        // sentinel is promoted to the same float value, so an unset dim matches.
        if (builder.getWindowFormat() != ZYDialogBuilder.INVALID)
        {
            attributes.format = builder.getWindowFormat();
        }

        if (builder.getWindowSoftInputMode() != ZYDialogBuilder.INVALID)
        {
            attributes.softInputMode = builder.getWindowSoftInputMode();
        }

        // getAnimationId falls back to an animation chosen from the gravity when none was set.
        if (builder.getUseAnimation())
        {
            attributes.windowAnimations = builder.getAnimationId();
        }

        if (builder.isImmersive())
        {
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        if (builder.getDimAmount() != ZYDialogBuilder.INVALID)
        {
            attributes.dimAmount = builder.getDimAmount();
        }

        if (builder.getOffsetX() != ZYDialogBuilder.INVALID)
        {
            attributes.x = builder.getOffsetX();
        }
        if (builder.getOffsetY() != ZYDialogBuilder.INVALID)
        {
            attributes.y = builder.getOffsetY();
        }

        // This mode lets the window extend past the screen limits, but it also makes the window
        // non-focusable, so it receives no key input.
        if (builder.isSupportDiffScreen())
        {
            attributes.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager
                    .LayoutParams.FLAG_NOT_FOCUSABLE;
        }

        // The edits above take effect only once the attributes are set back on the window.
        window.setAttributes(attributes);
    }


    /**
     * Adds the content view to the zydialog_view_container inside rootView, so it needs the
     * default layout; a null content view does nothing. Listeners are bound before the view is
     * added, and non-null params replace the content's own.
     */
    public final void attachContent(FrameLayout.LayoutParams layoutParams) {
        if (contentView == null)
        {
            return;
        }

        ViewGroup contentGroup = rootView.findViewById(ViewId.zydialog_view_container);

        if (layoutParams != null)
        {
            contentView.setLayoutParams(layoutParams);
        }

        bindListenersRecursively(contentView);

        contentGroup.addView(contentView);
    }


    /**
     * Walks the tree depth-first, children from last to first, handling each child before its
     * parent. Children of list views are not visited because an adapter supplies their rows; the
     * list view's own tag is still checked.
     */
    public final void bindListenersRecursively(View view) {
        if (view == null)
        {
            return;
        }

        if (view instanceof ViewGroup && !(view instanceof AbsListView))
        {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = viewGroup.getChildCount() - 1; i >= 0; i--)
            {
                View child = viewGroup.getChildAt(i);
                bindListenersRecursively(child);
            }
        }
        bindTagListener(view);
    }

    @Override
    public void dismiss() {
        try
        {
            super.dismiss();
        } catch (Throwable e)
        {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Views whose id equals ZYDialogBuilder.INVALID are skipped. A tag that is not an Integer
     * throws on the cast; the exception is caught and the type stays at -1, so nothing is bound.
     * An item-click tag binds only on an AbsListView, and either kind binds only when the matching
     * dialog listener exists. Handlers receive this dialog as their first argument.
     */
    public final void bindTagListener(View child) {
        if (child.getId() == ZYDialogBuilder.INVALID)
        {
            return;
        }
        if (child.getTag(ViewId.zydialog_tag_listener) != null)
        {
            int listenerType = -1;
            try
            {
                listenerType = (int) child.getTag(ViewId.zydialog_tag_listener);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            if (listenerType == LISTENER_ZY_ONCLICK && clickListener != null)
            {
                child.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        clickListener.onClick(ZYDialog.this, v);
                    }
                });
            } else if (listenerType == LISTENER_ZY_ONITEMCLICK && itemClickListener != null && child instanceof
                    AbsListView)
            {
                AbsListView listView = (AbsListView) child;
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        itemClickListener.onItemClick(ZYDialog.this, parent, view, position, id);
                    }
                });
            }
        }
    }


    @Override
    public void setOnCancelListener(@Nullable OnCancelListener listener) {
        final OnCancelListener c = listener;
        super.setOnCancelListener(new OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (c != null)
                {
                    c.onCancel(dialog);
                }
                APP.sendEmptyMessage(920008);
            }
        });
    }


    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        final OnDismissListener c = listener;
        super.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (c != null)
                {
                    c.onDismiss(dialog);
                }
                APP.sendEmptyMessage(920008);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyListener != null && keyListener.onKeyCallback(this, keyCode, event))
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyListener != null && keyListener.onKeyCallback(this, event.getKeyCode(), event))
        {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes are passed on after the platform has handled them.
        super.onWindowFocusChanged(hasFocus);
        if (commonListener != null)
        {
            commonListener.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void show() {
        // The grey skin is applied to the decor view first, even when the activity is finishing
        // and the method returns without showing.
        GraySkinManager.applyGrayIfNeeded(getWindow() != null ? getWindow().getDecorView() : null);

        // Returns silently when the owning activity is finishing, before onBeforeShow runs.
        if (((Activity) context).isFinishing())
        {
            return;
        }
        if (showListener != null)
        {
            showListener.onBeforeShow(this);
        }

        // The window stays unfocusable while it is shown and the immersive flags are set, and
        // becomes focusable only afterwards, so the flags are in place before it takes focus. If
        // showing throws, the error is logged and the window stays unfocusable.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        try
        {
            super.show();
            APP.sendEmptyMessage(1800000);// 已经展示了
            // The immersive flags are set only when Util reports no navigation bar for the current
            // activity.
            if (APP.getAppContext() != null && !Util.isShowNavBar(APP.getCurrActivity()))
            {
                setImmersiveFlags(getWindow().getDecorView());
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } catch (Throwable e)
        {
            LOG.E("log", e.getMessage());
        }

        // On API levels above M, EMUI devices get the light status bar flag added to the existing
        // visibility bits.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
        {
            if (DeviceInfor.isEMUI())
            {
                View decorView = getWindow().getDecorView();
                int systemUiVisibility = decorView.getSystemUiVisibility();
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(systemUiVisibility);
            }
        }
        // onAfterShow runs even when the platform show failed and was logged.
        if (showListener != null)
        {
            showListener.onAfterShow(this);
        }
    }


    /**
     * Adds the hide-navigation and immersive bits to the current flags without clearing any
     * others.
     */
    public final void setImmersiveFlags(View decorView) {
        int flags = decorView.getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(flags);
    }

    public View getContentView() {
        return contentView;
    }

    public Object getExtInfo() {
        return extInfo;
    }


    public View getRootView() {
        return rootView;
    }

    /**
     * Marks a view for a dialog-level click handler. The tag is read when the content is attached,
     * so it must be set before create.
     */
    public static void setTagOnZYClick(View view) {
        if (view == null)
        {
            return;
        }
        view.setTag(ViewId.zydialog_tag_listener, LISTENER_ZY_ONCLICK);
    }

    /**
     * Marks a list view for a dialog-level item click handler; a view with this tag that is not an
     * AbsListView gets nothing.
     */
    public static void setTagOnZYItemClick(View view) {
        if (view == null)
        {
            return;
        }
        view.setTag(ViewId.zydialog_tag_listener, LISTENER_ZY_ONITEMCLICK);
    }

    /**
     * Entry point for the fluent builder: chain setters, then finish with create.
     */
    public static ZYDialogBuilder newDialog(Context context) {
        return new ZYDialogBuilder(context);
    }

}
