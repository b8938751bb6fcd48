/*
 * Base class for preference-based settings screens. Each lifecycle callback runs the framework
 * step first, then forwards to the presenter if one is set. A HandlerMessageHelper is kept in step
 * with pause, resume, stop and destroy. Handler messages go first to the presenter and then to the
 * host activity when it implements Handler.Callback. onViewCreated removes the list padding and
 * binds a toolbar. Helper methods find, add and remove preferences by key, and the empty theme and
 * toolbar callbacks are left for subclasses.
 */
package com.torbedor.iReader.setting.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.HandlerMessageHelper;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.theme.listener.IAddThemeView;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.toolbar.IToolbar;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.BaseView;

import java.lang.ref.WeakReference;

import app.setting.SettingHelper;

import app.toolbar.ToolbarBinder;

public abstract class AbsFragmentSetting<P extends FragmentPresenter> extends PreferenceFragment implements Handler.Callback,
        BaseView<P>, OnThemeChangedListener, IAddThemeView, IToolbar {

    public P presenter;
    public HandlerMessageHelper messageHelper = null;
    public ListView listView;
    /**
     * A weak reference lets the fragment reach the host activity's callback without holding the
     * activity in memory; it is set only in onAttach.
     */
    public WeakReference<Handler.Callback> callbackRef;
    public ZYToolbar toolbar;
    public SettingHelper settingHelper;

    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != presenter) {
            presenter.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // messageHelper is used here, in onPause, onResume and onDestroy without a null check; it
        // relies on onAttach or onActivityCreated having created it first.
        messageHelper.onStop();
        if (null != presenter) {
            presenter.onStop();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Handler.Callback) {
            callbackRef = new WeakReference<Handler.Callback>(
                    (Handler.Callback) activity);
        }
        if (null != presenter) {
            presenter.onAttach(activity);
        }
        // The helper is created here only if none exists; onActivityCreated later replaces it
        // anyway.
        if (null == messageHelper) {
            messageHelper = createMessageHelper();
        }
    }

    public HandlerMessageHelper createMessageHelper() {
        return new HandlerMessageHelper(getActivity(), this, this);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // This replaces the helper made in onAttach, so a handler taken from getMessageHandler
        // before this point is not the one used afterward.
        messageHelper = createMessageHelper();
        if (null != presenter) {
            presenter.onActivityCreated(bundle);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        settingHelper = new SettingHelper();
        if (null != presenter) {
            presenter.onCreate(bundle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        messageHelper.onDestroy();
        if (null != presenter) {
            presenter.onDestroy();
            // destroyUI runs after the presenter's own onDestroy, so the presenter ends its
            // lifecycle before its UI is torn down.
            presenter.destroyUI();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != presenter) {
            presenter.onDestroyView();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (null != presenter) {
            presenter.onDetach();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        messageHelper.onPause();
        if (null != presenter) {
            presenter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        messageHelper.onResume();
        if (null != presenter) {
            presenter.onResume();
        }
        // This depends on listView having been found in onViewCreated, which runs before onResume;
        // the list's background is cleared on every resume.
        listView.setBackgroundDrawable(null);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (null != presenter) {
            presenter.onSaveInstanceState(bundle);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // android.R.id.list is the list that PreferenceFragment supplies; zero padding lets the
        // rows reach the edges.
        listView = (ListView) view.findViewById(android.R.id.list);
        if (listView != null) {
            listView.setPadding(0, 0, 0, 0);
        }
        // The toolbar is bound before the presenter's onViewCreated, so the presenter sees a view
        // that already has its toolbar.
        initToolbar(getView());
        if (null != presenter) {
            presenter.onViewCreated(view, savedInstanceState);
        }
    }

    public void initToolbar(View contentView) {
        ToolbarBinder binder = new ToolbarBinder();
        toolbar = binder.bindToolbarFromView(this, contentView);
        // When the view has no toolbar, both toolbar setup and its theme registration are skipped.
        if (null == toolbar) {
            return;
        }
        binder.setupToolbar(true);
        addThemeView(toolbar);
    }

    @Override
    public void addThemeView(OnThemeChangedListener listener) {

    }

    @Override
    public void assembleToolbar() {

    }

    @Override
    public void onNavigationClick(View v) {

    }

    @Override
    public boolean onToolMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public boolean handleMessage(Message message) {
        // The presenter gets the first chance; the host activity is asked only if the presenter
        // does not consume the message, and get() can return null once the activity has been
        // collected. The method returns false when neither one handles the message.
        if (null != presenter && presenter.handleMessage(message)) {
            return true;
        } else if (null != callbackRef && null != callbackRef.get() && callbackRef.get().handleMessage(message)) {
            return true;
        }
        return false;
    }

    public Handler getMessageHandler() {
        // Returns null until a helper has been created.
        return null == messageHelper ? null : messageHelper.getHandler();
    }

    @Override
    public void onThemeChanged(boolean isNight) {

    }


    @Override
    public void addThemeView(View view, String key, int type) {

    }

    /**
     * These progress helpers cast the host to ActivityBase, so they need an ActivityBase host.
     */
    public void showProgress(String msg) {
        ((ActivityBase) getActivity()).showProgressDialog(msg);
    }

    public void showProgressWithListener(String msg, APP.ProgressCancelListener listener, Object cookie) {
        ((ActivityBase) getActivity()).showProgressDialog(msg, listener,
                cookie);
    }

    public void hideProgress() {
        ((ActivityBase) getActivity()).hideProgressDialog();
    }

    public Preference getOrAddPreference(String key, String title) {
        // The key lookup prevents duplicates; the title is applied only when a new
        // PreferenceRightIcon is created and appended to the root screen, so an existing
        // preference keeps its title.
        Preference preference = findPreference(key);
        if (preference == null) {
            preference = new PreferenceRightIcon(getActivity());
            preference.setTitle(title);
            preference.setKey(key);
            getPreferenceScreen().addPreference(preference);
        }
        return preference;
    }

    public void addPreferenceScreen(String parentKey, String key, String title) {
        Preference preference = findPreference(key);
        // parentKey must name a PreferenceGroup on the screen: a missing key gives null and fails
        // at addPreference, while a non-group preference fails at this cast. The cast runs before
        // the key check.
        PreferenceGroup category = (PreferenceGroup) findPreference(parentKey);
        if (preference == null) {
            preference = getPreferenceManager().createPreferenceScreen(getActivity());
            preference.setTitle(title);
            preference.setKey(key);
            category.addPreference(preference);
        }
    }

    public void removePreferenceByKey(String key) {
        // removePreference acts on the root screen's direct children, so a preference nested
        // inside a category is not removed.
        Preference mPreference = findPreference(key);
        if (mPreference != null) {
            getPreferenceScreen().removePreference(mPreference);
        }
    }
}
