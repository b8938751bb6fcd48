/*
 * Serializable record of one plugin entry from the slide config, filled field by field by the
 * parser or through the eight-argument constructor.
 */
package app.slide;

import java.io.Serializable;

public class PluginInfo implements Serializable{
	public static final long serialVersionUID = -4155656410501396301L;
	/**
	 * Zero unless a non-empty "hide" attribute was parsed; the constructor never sets it.
	 */
	public int hideFlag;
	public String version;
	public String url;
	public String showName;
	public String name;
	public String crc;
	public String iconUrl;
	public String applyVersion;
	public String id;

	public PluginInfo() {
		
	}
	
	public PluginInfo(String version, String showName, String url, String name, String crc, String iconUrl,String applyVersion, String id) {
		this.version = version;
		this.showName = showName;
		this.url = url;
		this.name = name;
		this.crc = crc;
		this.iconUrl = iconUrl;
		this.applyVersion = applyVersion;
		this.id = id;
	}
}
