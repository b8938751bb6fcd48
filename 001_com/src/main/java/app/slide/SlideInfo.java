/*
 * One slide-menu item: display name, link, icon name and URL, optional introduction and id, and a
 * lazily created list of PluginInfo entries. state marks the item as plain or plugin-backed.
 */
package app.slide;

import java.io.Serializable;
import java.util.ArrayList;

public class SlideInfo implements Serializable{

	public static final long serialVersionUID = 7079638521683611035L;
	public static final int TYPE_PLAIN     		 = 0;
	public static final int TYPE_PLUGIN          = 1;
	
	public String name;					// 链接名称
	public String url;					//链接地址
	public String iconName;
	public String iconUrl; 				// 图标地址
	public ArrayList<PluginInfo> plugins;
	public int state;// TYPE_PLAIN 或 TYPE_PLUGIN
	public String introduce;
	public String id = "";
	public boolean selected = false;
	public boolean locked;

	public SlideInfo(String name, String iconName, String iconUrl) {
		this.name = name;
		this.iconName = iconName;
		this.iconUrl = iconUrl;
	}
	
	public void addPlugin(PluginInfo pi) {
		if(plugins == null) {
			plugins = new ArrayList<PluginInfo>();
		}
		plugins.add(pi);
	}
	
	/**
	 * True only when state equals TYPE_PLUGIN, which the parser sets when it meets a Plugin child.
	 */
	public boolean isActive() {
		return state == 1;
	}
	
	public boolean hasNoPlugins() {
		return plugins == null || plugins.isEmpty();
	}
	
	public int getPluginCount() {
		return (plugins == null ? 0 : plugins.size());
	}
	
	/**
	 * Returns null instead of throwing when there are no plugins or the index lies outside
	 * 0..count-1.
	 */
	public PluginInfo getPlugin(int index) {
		if(hasNoPlugins()) {
			return null;
		}
		if(index < 0 || index >= getPluginCount()) {
			return null;
		}
		return plugins.get(index);
	}

    /**
     * Sets iconName to the empty string and leaves introduce null.
     */
    public SlideInfo(String name, String url, String iconUrl, boolean locked) {
        this(name, "", iconUrl);
        this.url = url;
        this.locked = locked;
    }

	/**
	 * The argument order differs from the three-argument form: icon URL comes before icon name
	 * here.
	 */
	public SlideInfo(String slideName, String slideIconUrl, String slideIconName,
                     String slideUrl, String slideIntroduce, String id) {
		this(slideName, slideIconName, slideIconUrl);
		url = slideUrl;
		introduce = slideIntroduce;
		this.id = id;
		iconUrl = slideIconUrl;
	}

}
