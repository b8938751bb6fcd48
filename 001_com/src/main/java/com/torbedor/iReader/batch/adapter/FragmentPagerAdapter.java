/*
 * Pages of a ViewPager are plain fragment views whose lifecycle callbacks this adapter invokes by
 * hand. instantiateItem either reuses a fragment that still has a view, or creates one through
 * createFragment and runs it from onAttach to onActivityCreated. destroyItem saves the page's
 * state into the ChannelFragmentHolder for its position and tears the fragment down. saveState and
 * restoreState carry those per-position bundles through the host's own save and restore. A page
 * rebuilt later receives its bundle in onCreate and in the view callbacks.
 */
package com.torbedor.iReader.batch.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import fragment.ChannelFragmentHolder;

/**
 * FragmentPagerAdapter 通过手动驱动Fragment生命周期，实现对多个Fragment的保存和恢复
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {

    /**
     * Keyed by page position. A holder whose fragment is null still keeps the bundle from the last
     * destroy or restore.
     */
    public SparseArray<ChannelFragmentHolder> fragmentInfos = new SparseArray<>();

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        ChannelFragmentHolder holder = fragmentInfos.get(position);
        if (holder != null && holder.getFragment() != null) {
            //保存fragment状态用于恢复，然后释放fragment
            BaseFragment fragment = holder.getFragment();
            // State is saved before the teardown calls, so the bundle reflects the page as it was
            // shown.
            holder.saveState(fragment);
            fragment.onDetach();
            fragment.onPause();
            fragment.onStop();
            fragment.onDestroyView();
            fragment.onDestroy();
            // The holder stays in the map with its bundle; only the fragment is dropped, so
            // instantiateItem rebuilds it next time.
            holder.setFragment(null);
        }
        View view = (View) object;
        container.clearChildFocus(view);
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int pos) {
        ChannelFragmentHolder holder = fragmentInfos.get(pos);

        Bundle savedState = null;
        BaseFragment fragment = null;
        if (holder != null) {
            fragment = holder.getFragment();
            savedState = holder.getSavedState();
        }

        // A fragment that has lost its view is rebuilt as well. Its holder is replaced by one made
        // from the new fragment, and the bundle read from the old holder is still passed to the
        // new fragment.
        if (fragment == null || fragment.getView() == null) { //初始化view
            fragment = createFragment(pos);
            holder = new ChannelFragmentHolder(fragment);
            fragmentInfos.put(pos, holder);
            // The container's context must be an Activity, or this cast throws.
            fragment.onAttach((Activity) viewGroup.getContext());
            fragment.onCreate(savedState);
            View view = fragment.onCreateView(LayoutInflater.from(fragment.getActivity()), viewGroup, null);
            view.setBackgroundDrawable(null);
            if (view.getParent() != null) {
                /**
                 * 从原父容器中移除Fragment View
                 */
                ((ViewGroup) view.getParent()).removeView(view);
            }
            Util.setField(fragment, "mView", view);
            //通过反射设置mView，使getView()返回该视图
            fragment.onViewCreated(view, savedState);
            fragment.onActivityCreated(savedState);
        }

        //添加前先从原父容器移除
        if (fragment.getView().getParent() != null) {
            ViewGroup parent = ((ViewGroup) fragment.getView().getParent());
            parent.removeView(fragment.getView());
        }

        viewGroup.addView(fragment.getView());
        // Called on reuse as well as on rebuild, with the holder's bundle, which is null for a
        // page that was never saved.
        fragment.onViewStateRestored(savedState);
        return fragment.getView();
    }

    public void saveState(Bundle savedState) {
        SparseArray<Bundle> infoList = new SparseArray<>();
        for (int idx = 0; idx < fragmentInfos.size(); ++ idx) {
            Bundle bundle;
            // A live fragment gives a fresh bundle. A destroyed one falls back to the bundle saved
            // when it was destroyed.
            if (fragmentInfos.valueAt(idx) != null && fragmentInfos.valueAt(idx).getFragment() != null) {
                bundle = new Bundle();
                fragmentInfos.valueAt(idx).getFragment().onSaveInstanceState(bundle);
            } else if (fragmentInfos.valueAt(idx) != null) {
                bundle = fragmentInfos.valueAt(idx).getSavedState();
            } else {
                bundle = null;
            }
            infoList.put(fragmentInfos.keyAt(idx), bundle);
        }
        savedState.putSparseParcelableArray("infoList", infoList);
    }

    public void restoreState(Bundle savedState) {
        if (savedState == null) {
            return;
        }

        SparseArray<Bundle> arrays = savedState.getSparseParcelableArray("infoList");
        if (arrays == null) {
            return;
        }

        // Only holders carrying bundles are made here; the fragments themselves are created lazily
        // when each page is instantiated.
        for (int i = 0; i < arrays.size(); ++ i) {
            ChannelFragmentHolder holder = new ChannelFragmentHolder();
            holder.setSavedState(arrays.valueAt(i));
            fragmentInfos.put(arrays.keyAt(i), holder);
        }
    }

    public abstract BaseFragment createFragment(int pos);

}
