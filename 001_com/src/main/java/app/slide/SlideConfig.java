/*
 * Reads the slide-menu configuration from an XML stream with a SAX parser into a list of SlideLine
 * rows, plus banner text and link from the root element. Each row holds SlideInfo items, and each
 * item may hold PluginInfo entries. The anonymous handler remembers the line, slide and plugin
 * currently open: start events create the object and end events attach it to its parent, so an
 * object joins the tree only when its element closes. parse must run before the getters, since
 * slideLines stays null until then.
 */
package app.slide;

import com.torbedor.iReader.app.URL;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import app.util2.StringUtil;

public class SlideConfig implements Serializable{

    public static final long serialVersionUID = 7835803744671770999L;
    /**
     * Null until parse runs; every parse call replaces it with a new list, even when the stream is
     * null.
     */
    public ArrayList<SlideLine> slideLines = null;
    /**
     * Both start empty but become null if the root element has attributes yet lacks banner or
     * bannerUrl, since Attributes.getValue returns null for a missing name.
     */
    public String bannerUrl = "";
    public String banner = "";
    /**
     * One bit per nested element kind, so an open line plus an open slide is 1|2 = 3.
     */
    public static final int FLAG_SLIDE_LINE  = 1;
    public static final int FLAG_SLIDE 	  = 1<<1;
    public static final int FLAG_PLUGIN      = 1<<2;
    public static final String TAG_RESOURCES = "resources";
    public static final String TAG_SLIDE_LINE= "SlideLine";
    public static final String TAG_SLIDE	  = "Slide";
    public static final String TAG_PLUGIN	  = "Plugin";
    public static final String ATTR_SLIDE_NAME     = "SlideName";
    public static final String ATTR_SLIDE_ICON_URL = "SlideIconUrl";
    public static final String ATTR_SLIDE_ICON_NAME= "SlideIconName";
    public static final String ATTR_SLIDE_URL  	= "SlideURL";
    public static final String ATTR_SLIDE_INTRODUCE= "SlideIntroduce";
    public static final String ATTR_ID 			= "id";
    public static final String ATTR_BANNER 		= "banner";
    public static final String ATTR_BANNER_URL 	= "bannerUrl";

    public static String setBanner(SlideConfig config, String s) {
        config.banner = s;
        return s;
    }

    public static String setBannerUrl(SlideConfig config, String s) {
        config.bannerUrl = s;
        return s;
    }

    public static ArrayList getSlideLines(SlideConfig config) {
        return config.slideLines;
    }

    /**
     * Returns true only when the stream parsed without error and produced at least one SlideLine.
     * A null stream, any exception, or a document with no SlideLine gives false, and any non-null
     * stream is closed here.
     */
    public boolean parse(InputStream is) {
        slideLines = new ArrayList<SlideLine>();
        if (is == null) {
            return false;
        }
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Namespace awareness makes the parser fill localName, which every tag comparison
            // below relies on; without it localName may be empty and nothing would match.
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            parser.parse(is, new DefaultHandler() {
                public SlideLine currentLine;
                public SlideInfo currentSlide;
                public PluginInfo currentPlugin;
                public int flags;

                @Override
                public void startDocument() throws SAXException {
                }

                @Override
                public void startElement(String uri, String localName,
                                         String qName, Attributes attributes) throws SAXException {
                    super.startElement(uri, localName, qName, attributes);
                    if(localName.compareTo(TAG_RESOURCES) == 0) {
                        // Banner values are read only when the root element carries at least one
                        // attribute.
                        if(attributes.getLength() > 0) {
                            setBanner(SlideConfig.this, attributes.getValue(ATTR_BANNER));
                            setBannerUrl(SlideConfig.this, attributes
                                    .getValue(ATTR_BANNER_URL));
                        }
                        return;
                    }

                    if(localName.compareTo(TAG_SLIDE_LINE) == 0) {
                        // Opening a line resets the flags and drops the previous slide and plugin,
                        // so nothing carries over from the last line.
                        flags = 0;
                        flags |= FLAG_SLIDE_LINE;
                        currentLine = new SlideLine();
                        currentSlide = null;
                        currentPlugin = null;
                    }else if(localName.compareTo(TAG_SLIDE) == 0) {
                        flags |= FLAG_SLIDE;
                        // Attribute order matches the six-argument SlideInfo constructor: name,
                        // icon URL, icon name, URL, introduction, id.
                        currentSlide = new SlideInfo(
                                attributes.getValue(ATTR_SLIDE_NAME),
                                attributes.getValue(ATTR_SLIDE_ICON_URL),
                                attributes.getValue(ATTR_SLIDE_ICON_NAME),
                                attributes.getValue(ATTR_SLIDE_URL),
                                attributes.getValue(ATTR_SLIDE_INTRODUCE),
                                attributes.getValue(ATTR_ID));
                    } else if(localName.compareTo(TAG_PLUGIN) == 0) {
                        flags |= FLAG_PLUGIN;
                        String hide = attributes.getValue("hide");
                        currentPlugin = new PluginInfo();
                        currentPlugin.version = attributes.getValue("pluginVersion");
                        currentPlugin.url = URL.buildUrl(attributes.getValue("pluginURL"));
                        currentPlugin.showName = attributes.getValue("pluginShowName");
                        currentPlugin.name  = attributes.getValue("pluginName");
                        currentPlugin.crc = attributes.getValue("pluginCRC");
                        currentPlugin.iconUrl = attributes.getValue("iconURL");
                        currentPlugin.applyVersion =  attributes.getValue("applyVersion");
                        // A non-numeric hide value throws NumberFormatException, which ends the
                        // parse and makes parse return false.
                        currentPlugin.hideFlag =  (StringUtil.isEmpty(hide) ? 0 : Integer.parseInt(hide));
                        currentPlugin.id = attributes.getValue("id");
                        // A Plugin must sit inside a Slide. With no slide open yet, currentSlide
                        // is null, and the resulting exception likewise makes parse return false.
                        currentSlide.state = SlideInfo.TYPE_PLUGIN;

                    }
                }

                @Override
                public void endElement(String uri, String localName, String qName)
                        throws SAXException {
                    super.endElement(uri, localName, qName);
                    if(localName.compareTo(TAG_SLIDE_LINE) == 0) {
                        flags &= (~FLAG_SLIDE_LINE);
                        // The line joins the list only at its closing tag, after all its slides
                        // have been attached.
                        getSlideLines(SlideConfig.this).add(currentLine);
                    }else if(localName.compareTo(TAG_SLIDE) == 0) {
                        flags &= (~FLAG_SLIDE);
                        // A Slide appearing before the first SlideLine has no line to join and is
                        // dropped.
                        if(currentLine != null) {
                            currentLine.addSlide(currentSlide);
                        }
                    }else if (localName.compareTo(TAG_PLUGIN) == 0) {
                        flags &= (~FLAG_PLUGIN);
                        if(currentSlide != null) {
                            currentSlide.addPlugin(currentPlugin);
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally{
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        return !slideLines.isEmpty();
    }

    /**
     * Also true before parse has ever run.
     */
    public boolean isEmpty() {
        return (slideLines == null || slideLines.isEmpty());
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getBanner() {
        return banner;
    }

    public ArrayList<SlideLine> getSlideLines() {
        return slideLines;
    }
}
