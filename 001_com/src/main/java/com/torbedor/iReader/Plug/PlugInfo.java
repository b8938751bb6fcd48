package com.torbedor.iReader.Plug;

/** 插件相关参数   1,path路径  2,type插件类型  3,字符串名称  4,是否已经安装
 */
public class PlugInfo
{
	
	
	
	
	public String name;  
	/** for local install */
	public boolean installed;
	/**
	 * Location of the plugin zip file.
	 */
	public String path;// zip path
	public String packageName;
	public PlugType type;
	public int version;
	public String description;
	/**
	 * True for builtin plugins; installed is set for locally installed ones.
	 */
	public boolean builtin;// true: builtin
};
