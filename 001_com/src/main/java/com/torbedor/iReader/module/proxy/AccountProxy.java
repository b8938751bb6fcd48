/*
 * Exposes the account module through IAccountBinder by passing each call to the inherited mBinder.
 * When no binder is held, actions are skipped, boolean queries answer false and string queries
 * answer null. A missing module therefore reads the same as having no account, no token and no
 * user data.
 */
package com.torbedor.iReader.module.proxy;

import com.torbedor.iReader.module.idriver.account.IAccountBinder;

/**
 * 账户模块代理类
 */
public class AccountProxy extends Proxy<IAccountBinder> implements IAccountBinder
{
	@Override
	public void loadAccount()
	{
		if (mBinder != null)
		{
			mBinder.loadAccount();
		}
	}

	@Override
	public void logout()
	{
		if (mBinder != null)
		{
			mBinder.logout();
		}
	}

	@Override
	public boolean hasToken()
	{
		// The short-circuit keeps the binder untouched when it is absent; every boolean query here
		// uses the same pattern.
		return mBinder != null && mBinder.hasToken();
	}

	@Override
	public boolean hasAccount()
	{
		return mBinder != null && mBinder.hasAccount();
	}

	@Override
	public boolean hasAccountFirstLoad()
	{
		return mBinder != null && mBinder.hasAccountFirstLoad();
	}

	@Override
	public String getUserID()
	{
		return mBinder != null ? mBinder.getUserID() : null;
	}

	@Override
	public String getUserSSID()
	{
		return mBinder != null ? mBinder.getUserSSID() : null;
	}

	@Override
	public String getUserAvatar()
	{
		return mBinder != null ? mBinder.getUserAvatar() : null;
	}

	@Override
	public String getNickName()
	{
		return mBinder != null ? mBinder.getNickName() : null;
	}

	@Override
	public String getUserName()
	{
		return mBinder != null ? mBinder.getUserName() : null;
	}

	@Override
	public String getUserType()
	{
		return mBinder != null ? mBinder.getUserType() : null;
	}

	@Override
	public String getUserPhone()
	{
		return mBinder != null ? mBinder.getUserPhone() : null;
	}

	@Override
	public String getAuthUID(String encrypt)
	{
		// The encrypt argument is handed through unchanged; no work is done on it here.
		return mBinder != null ? mBinder.getAuthUID(encrypt) : null;
	}

	@Override
	public String getAuthInfo(String encrypt)
	{
		return mBinder != null ? mBinder.getAuthInfo(encrypt) : null;
	}

	@Override
	public String getZyeid()
	{
		return mBinder != null ? mBinder.getZyeid() : null;
	}

	@Override
	public boolean hasZyEid()
	{
		return mBinder != null && mBinder.hasZyEid();
	}

	@Override
	public boolean checkRealName()
	{
		return mBinder != null && mBinder.checkRealName();
	}

	@Override
	public String getRecryptString(String encrypt)
	{
		return mBinder != null ? mBinder.getRecryptString(encrypt) : null;
	}

	@Override
	public String getModuleId()
	{
		// A fixed identifier for this module, returned whether or not a binder is held.
		return "account";
	}
}
