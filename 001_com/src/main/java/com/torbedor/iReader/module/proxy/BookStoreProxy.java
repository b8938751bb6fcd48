/*
 * Passes the book store's external web page request to the inherited mBinder and drops it when
 * none is held; getModuleId returns a fixed identifier.
 */
package com.torbedor.iReader.module.proxy;

import android.os.Bundle;

import com.torbedor.iReader.module.idriver.BackCallable;
import com.torbedor.iReader.module.idriver.bookstore.IBookStoreBinder;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * 书城
 */
public class BookStoreProxy extends Proxy<IBookStoreBinder> implements IBookStoreBinder
{
	@Override
	public void openOutsideWebView(BaseFragment fragment, Bundle data, BackCallable c)
	{
		if (mBinder != null)
		{
			mBinder.openOutsideWebView(fragment,data,c);
		}
	}

	@Override
	public String getModuleId()
	{
		return "pluginwebdiff_bookstore";
	}

}
