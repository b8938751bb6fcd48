/*
 * Plugin-side base class that forwards view, intent, context and fragment-manager calls to the
 * host FragmentActivity handed to attach, while the package name and platform come from the
 * PluginPackage. attach must run before any forwarding method, since each one dereferences
 * mProxyActivity or mPluginPackage. The host is cast to FragmentActivity, so attach throws
 * ClassCastException for any other Activity.
 */
package com.torbedor.iReader.Plug.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.torbedor.iReader.Plug.IPlatform;

public abstract class BasePluginFragmentActivity implements FragmentPlugin
{

	public static final String TAG = "BasePluginFragmentAct";
	
	public FragmentActivity mProxyActivity;

	public PluginPackage mPluginPackage;
	
	@Override
	public void attach(Activity actHostActivity, PluginPackage pluginPackage)
	{
		Log.d(TAG, "attach: proxyActivity= " + actHostActivity);

		mProxyActivity = (FragmentActivity) actHostActivity;
		// Second public reference to the same host, set together with mProxyActivity.
		fragmentActivity = mProxyActivity;
		mPluginPackage = pluginPackage;
	
	}

	/**
	 * By default the event is reported as not handled; subclasses override this to consume it.
	 */
	@Override
	public boolean onBackPressed()
	{
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	public void setContentView(View view)
	{
		mProxyActivity.setContentView(view);
	}

	public void setContentView(int layoutResID)
	{
		mProxyActivity.setContentView(layoutResID);
	}

	public View findViewById(int id)
	{
		return mProxyActivity.findViewById(id);
	}

	public Intent getIntent()
	{
		return mProxyActivity.getIntent();
	}

	public String getPackageName()
	{
		// Comes from the plugin package, not from the host activity.
		return mPluginPackage.mPackageName;
	}

	public Context getBaseContext()
	{
		return mProxyActivity.getBaseContext();
	}
	
	public FragmentManager getSupportFragmentManager()
	{
		return mProxyActivity.getSupportFragmentManager();
	}
	
	public IPlatform getPlatform()
	{
		return mPluginPackage.mPlatForm;
	}

	public FragmentActivity fragmentActivity;
}
