/*
 * A material bottom-sheet dialog whose content height defaults to 70% of the screen and which
 * dismisses itself when dragged hidden. The constructor fixes that height and setHeight may
 * replace it. configureSheet or setContentView then read it to size the content and the peek
 * height, so setHeight must come before either of them. setContentView also makes the first
 * ImageView in the content close the dialog, which configureSheet does not. Each content call
 * applies or removes a night-mode foreground mask, onStart expands the sheet, and show applies the
 * gray skin to the window.
 */
package com.torbedor.iReader.read.coin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.plugin.PluginRely;

import app.bookshelf.listener.GraySkinManager;

public class HalfSheetDialog extends BottomSheetDialog {
    /**
     * Content height in pixels. A zero or negative value leaves the behavior's peek height
     * unchanged.
     */
    public int height;

    public HalfSheetDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(true);
        // The context must be an Activity or this cast throws. Any requested orientation other
        // than portrait, including unspecified, uses the width: a 1080-wide display gives
        // (int)(1080 * 0.7) = 756.
        final int orientation = ((Activity) context).getRequestedOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            height = (int) (DeviceInfor.DisplayHeight() * 0.7);
        } else {
            height = (int) (DeviceInfor.DisplayWidth() * 0.7);
        }
    }

    // Nested ViewGroup children are searched in order until an ImageView is found
    public final View findImageView(View view) {
        // Returns the first ImageView in child order, descending into each ViewGroup child met and
        // moving on to later siblings when that child holds no ImageView.
        if (view instanceof ImageView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View childAt = ((ViewGroup) view).getChildAt(i);
                if (childAt instanceof ImageView) {
                    return childAt;
                }
                if (childAt instanceof ViewGroup) {
                    final View found = findImageView(childAt);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }

        return null;
    }

    public void applyNightMask() {
        boolean enable = PluginRely.getEnableNight();
        try {
            // design_bottom_sheet is the frame the material dialog wraps its content in. The mask
            // is added only when no foreground is set and removed only when one is, and any
            // exception leaves the sheet as it was.
            FrameLayout sheet = (FrameLayout) findViewById(R.id.design_bottom_sheet);
            if (sheet != null) {
                if (enable && sheet.getForeground() == null)
                    sheet.setForeground(getContext().getResources().getDrawable(com.vellelor.iReaderFree.R.drawable.shape_night_mask_bg));
                else if (!enable && sheet.getForeground() != null)
                    sheet.setForeground(null);
            }
        } catch (Exception e) {
        }
    }

    public void configureSheet(View view) {
        getWindow().setBackgroundDrawableResource(com.vellelor.iReaderFree.R.color.transparent);
        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        getWindow().setGravity(Gravity.BOTTOM);
        // Once the content is set, the view's parent is that bottom-sheet frame, which carries the
        // behavior.
        final BottomSheetBehavior behavior = BottomSheetBehavior.from(((View) view.getParent()));
        if (height > 0) behavior.setPeekHeight(height);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // Dismiss when the user drags the sheet away, then reset the behavior so it is
                    // not left in the hidden state.
                    dismiss();
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        applyNightMask();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the sheet opens fully expanded instead of at its peek height.
        final BottomSheetBehavior<FrameLayout> behavior = getBehavior();
        if (behavior != null) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void setContentView(View view) {
        getWindow().setBackgroundDrawableResource(com.vellelor.iReaderFree.R.color.transparent);
        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        getWindow().setGravity(Gravity.BOTTOM);
        final BottomSheetBehavior behavior = BottomSheetBehavior.from(((View) view.getParent()));
        if (height > 0) behavior.setPeekHeight(height);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss();
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        final View imageView = findImageView(view);
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        applyNightMask();
    }

    @Override
    public void show() {
        super.show();
        // The decor view is read only when a window exists; otherwise null is passed.
        GraySkinManager.applyGrayIfNeeded(getWindow() != null ? getWindow().getDecorView() : null);
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
