package com.torbedor.iReader.module.idriver.bookstore;

import android.os.Bundle;

import com.torbedor.iReader.module.idriver.BackCallable;
import com.torbedor.iReader.module.idriver.IBinder;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 *  书城代理
 */
public interface IBookStoreBinder extends IBinder
{
	/**
	 * 外部链接H5
	 */
	@VersionCode(7212100)
	void openOutsideWebView(BaseFragment fragment, Bundle data, BackCallable c);
}
