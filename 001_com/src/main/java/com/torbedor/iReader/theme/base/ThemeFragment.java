/*
 * Gives a fragment its own cloned LayoutInflater and replaces that inflater's view factory with a
 * DrawableCaches instance, so views inflated for this fragment pass through that factory and can
 * be re-themed later. onAttach builds the inflater and factory, installs the factory by reflection
 * and registers with ThemeManager. onGetLayoutInflater then hands that inflater to the fragment's
 * view creation. ThemeManager calls onThemeChanged, which asks the factory to reapply the theme,
 * and onDetach unregisters and clears the factory.
 */
package com.torbedor.iReader.theme.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.view.LayoutInflaterCompat;
import androidx.fragment.app.Fragment;

import com.torbedor.iReader.theme.listener.IAddThemeView;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.lang.reflect.Field;

import themeskin.DrawableCaches;

public class ThemeFragment extends Fragment implements IAddThemeView, OnThemeChangedListener
{
    private DrawableCaches mFactory;
    private LayoutInflater mInflater;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Cloning in the activity's context keeps the factory change off the activity's own
        // inflater. The null checks make a repeated attach reuse the same inflater and factory.
        if (mInflater == null)
            mInflater = LayoutInflater.from(activity).cloneInContext(activity);
        if (mFactory == null)
            mFactory = new DrawableCaches(mInflater, mInflater.getFactory2());
        try {
            // LayoutInflater.setFactory2 throws once a factory is already set. On versions above P
            // the mFactory and mFactory2 fields are therefore written directly, while older
            // versions clear mFactorySet and then call setFactory2.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
            {
                Field sCheckedField = LayoutInflaterCompat.class.getDeclaredField("sCheckedField");
                sCheckedField.setAccessible(true);
                sCheckedField.setBoolean(mInflater, false);
                Field mFactory1 = LayoutInflater.class.getDeclaredField("mFactory");
                mFactory1.setAccessible(true);
                Field mFactory2 = LayoutInflater.class.getDeclaredField("mFactory2");
                mFactory2.setAccessible(true);
                // The factory already installed on the clone, with Factory2 preferred over
                // Factory, is handed to mFactory before the fields are overwritten.
                if (mInflater.getFactory2() != null) {
                    mFactory.setFactory2(mInflater.getFactory2());
                } else if (mInflater.getFactory() != null) {
                    mFactory.setFactory(mInflater.getFactory());
                }
                mFactory2.set(mInflater, mFactory);
                mFactory1.set(mInflater, mFactory);
            } else
            {
                Field field_mFactorySet = LayoutInflater.class.getDeclaredField("mFactorySet");
                field_mFactorySet.setAccessible(true);
                field_mFactorySet.setBoolean(mInflater, false);
                mInflater.setFactory2(mFactory);
                Util.setField(mInflater, "mFactory2", mFactory);
            }
        } catch (Exception e) {
            // A reflection failure is only logged; the fragment still registers with ThemeManager
            // below.
            LOG.e(e);
        }
        ThemeManager.getInstance().attach(this);
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState)
    {
        return mInflater;
    }

    /**
     * Replaces only the inflater returned to the fragment; mFactory stays bound to the inflater it
     * was built with.
     */
    public void setLayoutInflater(LayoutInflater inflater)
    {
        mInflater = inflater;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Unregisters first, so no later theme change reaches the factory after it is cleared.
        ThemeManager.getInstance().detach(this);
        mFactory.clear();
    }

    @Override
    public void onThemeChanged(boolean refreshUI)
    {
        mFactory.applyTheme(refreshUI);
    }

    @Override
    public void addThemeView(View v, String viewName, int attrResID) {
        // getActivity() is null while the fragment is not attached.
        mFactory.addThemeView(getActivity(), v, viewName, attrResID);
    }

    @Override
    public void addThemeView(OnThemeChangedListener changedListener)
    {
        mFactory.addThemeListener(changedListener);
    }
}
