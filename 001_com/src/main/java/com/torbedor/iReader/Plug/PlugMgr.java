/*
 * Lazily creates one shared PlugMgr on the first getInstance call and holds a platform reference
 * and a plugin list as public fields.
 */
package com.torbedor.iReader.Plug;

import com.torbedor.iReader.Plug.Fee.IPlugFee;

import java.util.List;

public class PlugMgr
{
	public static PlugMgr instance;

	public IPlatform platform;

	public static PlugMgr getInstance()
	{
		if (instance == null)
			instance = new PlugMgr();
		return instance;
	}

	public IPlugFee getFee(String name)
	{
		return null;
	}


	public List<PlugInfo> plugins;

	public void loadPlug(String name)
	{
		 
	}


}
