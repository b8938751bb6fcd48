/*
 * Makes an AppCompat activity inflate its views through a DrawableCaches factory that can later
 * reapply the current theme. onCreate registers with ThemeManager, hands the inflater's existing
 * factory to a new DrawableCaches and installs it in that factory's place by reflection.
 * getLayoutInflater then returns that same inflater. On a theme change the factory reapplies the
 * theme and the status bar mode is updated. onDestroy unregisters and clears the factory.
 */
package com.torbedor.iReader.theme.base;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterCompat;

import com.torbedor.iReader.theme.listener.IAddThemeView;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;

import java.lang.reflect.Field;

import themeskin.DrawableCaches;
import ui.statusbar.StatusBarUtil;

@SuppressLint("Registered")
public class ThemeFragmentActivity extends AppCompatActivity implements OnThemeChangedListener, IAddThemeView
{
    /**
     * Both fields stay null until onCreate runs, and getLayoutInflater relies on that to fall back
     * to the platform inflater.
     */
    public DrawableCaches factory;
    public LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The factory is built after super.onCreate, so any factory that AppCompatActivity
        // installs during onCreate is already on the inflater and gets passed to DrawableCaches.
        super.onCreate(savedInstanceState);

        LOG.time("ThemeFragmentActivity 1");

        ThemeManager.getInstance().attach(this);
        // The inflater field is still null at this point, so the overridden getLayoutInflater
        // returns the activity's own inflater.
        inflater = getLayoutInflater();
        factory = new DrawableCaches(inflater, inflater.getFactory2());

        try {
            // setFactory2 throws once a factory is set. Above P the mFactory and mFactory2 fields
            // are written directly; older versions reset mFactorySet so setFactory2 can be called
            // again.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
            {
                Field sCheckedField = LayoutInflaterCompat.class.getDeclaredField("sCheckedField");
                sCheckedField.setAccessible(true);
                sCheckedField.setBoolean(inflater, false);
                Field mFactory1 = LayoutInflater.class.getDeclaredField("mFactory");
                mFactory1.setAccessible(true);
                Field mFactory2 = LayoutInflater.class.getDeclaredField("mFactory2");
                mFactory2.setAccessible(true);
                // Factory2 is preferred over Factory when passing the existing factory to
                // DrawableCaches.
                if (inflater.getFactory2() != null) {
                    factory.setFactory2(inflater.getFactory2());
                } else if (inflater.getFactory() != null) {
                    factory.setFactory(inflater.getFactory());
                }
                mFactory2.set(inflater, factory);
                mFactory1.set(inflater, factory);

            } else
            {
                Field field_mFactorySet = LayoutInflater.class.getDeclaredField("mFactorySet");
                field_mFactorySet.setAccessible(true);
                field_mFactorySet.setBoolean(inflater, false);
                inflater.setFactory2(factory);
                Util.setField(inflater, "mFactory2", factory);
            }

        } catch (Exception e) {
            // Failures are only logged, so the activity keeps running with whatever factory the
            // inflater holds at that point.
            LOG.e(e);
        }
        LOG.time("ThemeFragmentActivity 2");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        ThemeManager.getInstance().detach(this);
        // Unregistering before clear keeps later theme changes from reaching the cleared factory.
        factory.clear();
    }

    @Override
    public void onThemeChanged(boolean refreshUI)
    {
        factory.applyTheme(refreshUI);
        // The status bar mode is recomputed from ThemeUtil.needAddStatusCover() each time the
        // theme changes.
        StatusBarUtil.setStatusBarMode(this, ThemeUtil.needAddStatusCover());
    }

    @Override
    public void addThemeView(View v, String viewName, int attrResID)
    {
        factory.addThemeView(this, v, viewName, attrResID);
    }

    @Override
    public void addThemeView(OnThemeChangedListener changedListener)
    {
        factory.addThemeListener(changedListener);
    }

    @NonNull
    @Override
    public LayoutInflater getLayoutInflater()
    {
        // Returns the inflater captured in onCreate; before that, it returns the platform's
        // inflater.
        return (inflater == null) ? super.getLayoutInflater() : inflater;
    }

    /**
     * Only changes what getLayoutInflater returns; factory stays bound to the inflater captured in
     * onCreate.
     */
    public void setlayoutInflater(LayoutInflater inflater)
    {
        this.inflater = inflater;
    }
}
