/*
 * Parses the slide-bar XML into a list of SlideGroup objects, each holding SlideRow entries that
 * may carry PluginInfo plug-in descriptions. onParser runs a SAX parse with an anonymous handler.
 * A resources element sets the banner and version fields, each SlideLine opens a new group, each
 * Slide a new row, and each Plugin a new plug-in. A plug-in's attributes are chosen by
 * getTestConfig and then adjusted by modifyTTSConfigWhenIsBelowM. Each group, row and plug-in is
 * attached to its parent when its end tag is seen. After onParser, the getters and isEmpty read
 * the results.
 */
package com.torbedor.iReader.Slide;

import android.os.Build;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import app.pdf.SlideGroup;
import app.slide.PluginInfo;

import app.util2.StringUtil;

public class SlideParser implements Serializable {
    private static final long serialVersionUID = 7835803744671770999L;

    private static final String TAG_SLIDELINE = "SlideLine";
    private static final String RESOURCE_APKVERSION = "apkVersion";
    private static final String RESOURCE_BANNER_PATH = "banner";
    private static final String RESOURCE_BANNER_URL = "bannerUrl";
    private static final String RESOURCE_HORLINEPOSITION = "horLinePosition";
    private static final String DEFAULT_LOWER_VERSION_TTS_PLUGINURL = "https://cdn.bookapp.example/group8/M00/BF/CD/wKgHimD38n2ENouRAAAAAAbAPJg9943024819816?v=8Emu93h8&amp;t=wKgHimD38n0";
    private static final String DEFAULT_LOWER_VERSION_TTS_PLUGINVERSION = "26.0";
    private static final String DEFAULT_LOWER_VERSION_TTS_SHOWNAME = "语音朗读（百度语音支持）";
    /**
     * API level 23, Android M; below it the plugin_tts plug-in is always given the suffix-3
     * attributes, and newer versions of it are replaced by the fixed defaults above.
     */
    private static final int MIN_SUPPORT_ANDROID_VERSION = 23;
    private static final String TAG_RESOURCE = "resources";

    /**
     * Bit flags for slideState, one per nesting level; a start tag sets its bit and the matching
     * end tag clears it.
     */
    private static final int SLIDE_LINE = 0x01;
    private static final int SLIDE_LINE_ROW = 0x02;
    private static final int SLIDE_LINE_ROW_PLUGIN = 0x04;

    private static final String TAG_SLIDELINE_SLIDE = "Slide";
    private static final String TAG_SLIDELINE_SLIDE_PLUGIN = "Plugin";
    private static final String SLIDELINE_SLIDE_BARTYPE = "SlidebarType";
    private static final String SLIDELINE_SLIDE_ICON_URL = "SlideIconUrl";
    private static final String SLIDELINE_SLIDE_ICON_NAME = "SlideIconName";
    private static final String SLIDELINE_SLIDE_NAME = "SlideName";
    private static final String SLIDELINE_SLIDE_URL = "SlideURL";
    private static final String SLIDELINE_SLIDE_INTRODUCE = "SlideIntroduce";
    private static final String SLIDELINE_SLIDE_ID = "id";

    /**
     * Null until the first onParser call, which replaces it with a new list on every call.
     */
    private ArrayList<SlideGroup> mArrayList;
    /**
     * Defaults to empty, but a resources element with attributes overwrites both banner fields
     * with what getValue returns, which is null for an absent attribute.
     */
    private String mBannerURL = "";
    private String mBannerPath = "";
    /**
     * Stays null unless resources carries apkVersion; null skips the version test in onParser.
     */
    private String mApkVersions;


    public boolean onParser(InputStream is, boolean isNeedCompareVersion, String testId) {
        // The list is replaced before the null check, so even a failed call leaves getArrayList
        // returning an empty list rather than the previous result.
        mArrayList = new ArrayList<>();
        if (is == null) {
            return false;
        }
        boolean bRet = false;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Namespace awareness makes the parser fill localName, which every tag comparison in
            // the handler relies on.
            factory.setNamespaceAware(true);
            // keep external entities out of the parsed document
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                LOG.e(e);
            }
            SAXParser parser = factory.newSAXParser();
            DefaultHandler handler = new DefaultHandler() {
                // Bitmask of the open SlideLine, Slide and Plugin levels.
                public int slideState;
                // Objects under construction; they live across callbacks so that each end tag can
                // attach the finished child to its parent.
                public SlideGroup currentSlideLine;
                public SlideRow currentSlide;
                public PluginInfo currentPlugin;

                @Override
                public void endElement(String uri, String localName, String qName)
                        throws SAXException {
                    super.endElement(uri, localName, qName);
                    if (localName.compareTo(TAG_SLIDELINE) == 0) {
                        // Each group is added on its end tag, after all its rows have been
                        // attached.
                        slideState &= ~SLIDE_LINE;
                        mArrayList.add(currentSlideLine);
                    } else if (localName.compareTo(TAG_SLIDELINE_SLIDE) == 0) {
                        //Slide子节点结束
                        slideState &= ~SLIDE_LINE_ROW;
                        // A Slide outside any SlideLine has no group and is dropped.
                        if (currentSlideLine != null) {
                            currentSlideLine.addRow(currentSlide);
                        }
                    } else if (localName.compareTo(TAG_SLIDELINE_SLIDE_PLUGIN) == 0) {
                        slideState &= ~SLIDE_LINE_ROW_PLUGIN;
                        // Likewise, a Plugin that comes before any Slide in the current group is
                        // not attached.
                        if (currentSlide != null) {
                            currentSlide.add(currentPlugin);
                        }
                    }
                }

                @Override
                public void startDocument() throws SAXException {
                }

                @Override
                public void startElement(String uri, String localName, String qName,
                                         Attributes attributes) throws SAXException {
                    super.startElement(uri, localName, qName, attributes);
                    String hide;
                    // A resources element with no attributes changes nothing; otherwise it also
                    // sets the global APP.mSlideHorLinePosition from horLinePosition.
                    if (localName.compareTo(TAG_RESOURCE) == 0) {
                        if (attributes.getLength() > 0) {
                            mApkVersions = attributes.getValue(RESOURCE_APKVERSION);
                            mBannerPath = attributes.getValue(RESOURCE_BANNER_PATH);
                            mBannerURL = attributes.getValue(RESOURCE_BANNER_URL);
                            String position = attributes.getValue(RESOURCE_HORLINEPOSITION);
                            APP.mSlideHorLinePosition = com.torbedor.iReader.tools.Util.parseInt(position);
                        }
                        return;
                    } else if (localName.compareTo(TAG_SLIDELINE) == 0) {
                        // Assigning rather than OR-ing clears any row or plug-in bit left over;
                        // clearing currentSlide and currentPlugin stops a new group from reusing
                        // the previous group's objects.
                        slideState = SLIDE_LINE;
                        currentSlideLine = new SlideGroup();
                        currentSlide = null;
                        currentPlugin = null;
                    } else if (localName.compareTo(TAG_SLIDELINE_SLIDE) == 0) {
                        //Slide子节点开始
                        slideState |= SLIDE_LINE_ROW;

                        // Absent attributes reach the SlideRow constructor as null.
                        String name = attributes.getValue(SLIDELINE_SLIDE_NAME);
                        String iconName = attributes.getValue(SLIDELINE_SLIDE_ICON_NAME);
                        String iconURL = attributes.getValue(SLIDELINE_SLIDE_ICON_URL);
                        String url = attributes.getValue(SLIDELINE_SLIDE_URL);
                        String introduce = attributes.getValue(SLIDELINE_SLIDE_INTRODUCE);
                        String id = attributes.getValue(SLIDELINE_SLIDE_ID);

                        String spreadType = attributes.getValue(SLIDELINE_SLIDE_BARTYPE);
                        currentSlide = new SlideRow(name, iconName, iconURL, url, introduce, id, spreadType);
                    } else if (localName.compareTo(TAG_SLIDELINE_SLIDE_PLUGIN) == 0) {
                        //Slide/Slide子节点开始
                        slideState |= SLIDE_LINE_ROW_PLUGIN;

                        hide = attributes.getValue("hide");
                        currentPlugin = new PluginInfo();


                        // The unsuffixed attributes are read first; the branch below may overwrite
                        // them.
                        currentPlugin.version = attributes.getValue("pluginVersion");
                        currentPlugin.url = URL.appendURLParam(attributes
                                .getValue("pluginURL"));
                        currentPlugin.showName = attributes
                                .getValue("pluginShowName");
                        currentPlugin.name = attributes.getValue("pluginName");
                        currentPlugin.crc = attributes.getValue("pluginCRC");
                        currentPlugin.iconUrl = attributes.getValue("iconURL");
                        currentPlugin.applyVersion = attributes
                                .getValue("applyVersion");

                        // An absent or empty hide attribute gives 0; a non-numeric value throws
                        // NumberFormatException, which ends the parse and makes onParser return
                        // false.
                        currentPlugin.hideFlag = StringUtil.isEmptyOrNull(hide) ? 0 : Integer
                                .parseInt(hide);
                        currentPlugin.id = attributes.getValue(SLIDELINE_SLIDE_ID);
                        // Sets the enclosing row's mSlideType to 1 when the row contains a
                        // plug-in.
                        currentSlide.mSlideType = 1;

                        // Each config other than DEFAULT reads the attribute set with its own
                        // suffix, 2 to 5. If any of the four resulting fields is empty, all four
                        // fall back to the unsuffixed set, so a variant is used only when it is
                        // complete. For example, with suffix 2 and no pluginShowName2 attribute,
                        // the version, URL, applyVersion and display name all come from the
                        // unsuffixed attributes.
                        TestConfig testConfig = getTestConfig(currentPlugin.name, testId);
                        if (testConfig == TestConfig.BYTEDANCE) {
                            currentPlugin.version = attributes.getValue("pluginVersion2");
                            currentPlugin.url = URL.appendURLParam(attributes
                                    .getValue("pluginURL2"));
                            currentPlugin.applyVersion = attributes
                                    .getValue("applyVersion2");
                            currentPlugin.showName = attributes
                                    .getValue("pluginShowName2");
                            if (StringUtil.isEmpty(currentPlugin.version) || StringUtil.isEmpty(currentPlugin.url) || StringUtil.isEmpty(currentPlugin.applyVersion)
                                    || StringUtil.isEmpty(currentPlugin.showName)) {
                                currentPlugin.version = attributes.getValue("pluginVersion");
                                currentPlugin.url = URL.appendURLParam(attributes
                                        .getValue("pluginURL"));
                                currentPlugin.applyVersion = attributes
                                        .getValue("applyVersion");
                                currentPlugin.showName = attributes
                                        .getValue("pluginShowName");
                            }
                        } else if (testConfig == TestConfig.BAIDU) {
                            currentPlugin.version = attributes.getValue("pluginVersion3");
                            currentPlugin.url = URL.appendURLParam(attributes
                                    .getValue("pluginURL3"));
                            currentPlugin.applyVersion = attributes
                                    .getValue("applyVersion3");
                            currentPlugin.showName = attributes
                                    .getValue("pluginShowName3");
                            if (StringUtil.isEmpty(currentPlugin.version) || StringUtil.isEmpty(currentPlugin.url) || StringUtil.isEmpty(currentPlugin.applyVersion)
                                    || StringUtil.isEmpty(currentPlugin.showName)) {
                                currentPlugin.version = attributes.getValue("pluginVersion");
                                currentPlugin.url = URL.appendURLParam(attributes
                                        .getValue("pluginURL"));
                                currentPlugin.applyVersion = attributes
                                        .getValue("applyVersion");
                                currentPlugin.showName = attributes
                                        .getValue("pluginShowName");
                            }
                        } else if (testConfig == TestConfig.BAIDULOCAL) {
                            currentPlugin.version = attributes.getValue("pluginVersion4");
                            currentPlugin.url = URL.appendURLParam(attributes
                                    .getValue("pluginURL4"));
                            currentPlugin.applyVersion = attributes
                                    .getValue("applyVersion4");
                            currentPlugin.showName = attributes
                                    .getValue("pluginShowName4");
                            if (StringUtil.isEmpty(currentPlugin.version) || StringUtil.isEmpty(currentPlugin.url) || StringUtil.isEmpty(currentPlugin.applyVersion)
                                    || StringUtil.isEmpty(currentPlugin.showName)) {
                                currentPlugin.version = attributes.getValue("pluginVersion");
                                currentPlugin.url = URL.appendURLParam(attributes
                                        .getValue("pluginURL"));
                                currentPlugin.applyVersion = attributes
                                        .getValue("applyVersion");
                                currentPlugin.showName = attributes
                                        .getValue("pluginShowName");
                            }
                        } else if (testConfig == TestConfig.BYTEDANCELOCAL) {
                            currentPlugin.version = attributes.getValue("pluginVersion5");
                            currentPlugin.url = URL.appendURLParam(attributes
                                    .getValue("pluginURL5"));
                            currentPlugin.applyVersion = attributes
                                    .getValue("applyVersion5");
                            currentPlugin.showName = attributes
                                    .getValue("pluginShowName5");
                            if (StringUtil.isEmpty(currentPlugin.version) || StringUtil.isEmpty(currentPlugin.url) || StringUtil.isEmpty(currentPlugin.applyVersion)
                                    || StringUtil.isEmpty(currentPlugin.showName)) {
                                currentPlugin.version = attributes.getValue("pluginVersion");
                                currentPlugin.url = URL.appendURLParam(attributes
                                        .getValue("pluginURL"));
                                currentPlugin.applyVersion = attributes
                                        .getValue("applyVersion");
                                currentPlugin.showName = attributes
                                        .getValue("pluginShowName");
                            }
                        } else {
                            currentPlugin.version = attributes.getValue("pluginVersion");
                            currentPlugin.url = URL.appendURLParam(attributes
                                    .getValue("pluginURL"));
                            currentPlugin.applyVersion = attributes
                                    .getValue("applyVersion");
                            currentPlugin.showName = attributes
                                    .getValue("pluginShowName");
                        }
                        // Runs after the variant choice so that the below-M override has the last
                        // word.
                        modifyTTSConfigWhenIsBelowM(currentPlugin);//系统版本低于M时 修改tts的插件配置
                    }
                }
            };
            parser.parse(is, handler);
            // With isNeedCompareVersion true, any non-empty result succeeds. Otherwise apkVersion
            // must be absent or contain Device.APP_UPDATE_VERSION as a substring, so an apkVersion
            // of "700,710" accepts "710" and also "70".
            if (isNeedCompareVersion) {
                bRet = !mArrayList.isEmpty();
            } else {
                if (mApkVersions == null || mApkVersions.contains(Device.APP_UPDATE_VERSION)) {
                    if (!mArrayList.isEmpty()) {
                        bRet = true;
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or handler exception is logged and leaves bRet false; groups already added
            // stay in mArrayList.
            LOG.e(e);
        } finally {
            // is cannot be null here because the null case returned before the try, so the stream
            // is closed on every path.
            try {
                is.close();
            } catch (IOException e) {
                LOG.e(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bRet;
    }

    private TestConfig getTestConfig(String pluginName, String testId) {
        // Without a testId every plug-in uses the unsuffixed attributes, even below API 23.
        if (testId == null) {
            return TestConfig.DEFAULT;
        }

        // Only plugin_tts has variants: below API 23 it always gets the suffix-3 set; otherwise
        // the four recognised testId strings map, in the order checked, to suffixes 2, 3, 4 and 5,
        // and any other testId gives DEFAULT.
        if ("plugin_tts".equals(pluginName)) {
            if (Build.VERSION.SDK_INT < MIN_SUPPORT_ANDROID_VERSION) {//低于M的版本 默认百度语音
                return TestConfig.BAIDU;
            }

            if ("byte".equals(testId)) {
                return TestConfig.BYTEDANCE;
            } else if ("baidu".equals(testId)) {
                return TestConfig.BAIDU;
            } else if ("baidu_local".equals(testId)) {
                return TestConfig.BAIDULOCAL;
            } else if ("byte_local".equals(testId)) {
                return TestConfig.BYTEDANCELOCAL;
            }
        }

        return TestConfig.DEFAULT;
    }

    /**
     * 系统版本低于M时，修改slide bar tts插件的地址、显示名和版本
     */
    private void modifyTTSConfigWhenIsBelowM(PluginInfo currentPlugin) {
        // Example: below API 23, a plugin_tts version of "30.1" parses to 30.1, which is at least
        // 29, so its URL, display name and version become the fixed defaults with version "26.0";
        // a version of "28" is kept.
        if (Build.VERSION.SDK_INT < MIN_SUPPORT_ANDROID_VERSION
                && currentPlugin.name.equals("plugin_tts")
                && Float.parseFloat(currentPlugin.version) >= 29) {
                currentPlugin.url = URL.appendURLParam(DEFAULT_LOWER_VERSION_TTS_PLUGINURL);
                currentPlugin.showName = DEFAULT_LOWER_VERSION_TTS_SHOWNAME;
                currentPlugin.version = DEFAULT_LOWER_VERSION_TTS_PLUGINVERSION;
        }
    }


    /**
     * In declaration order after DEFAULT, the values select the attribute suffixes 3, 2, 4 and 5.
     */
    public enum TestConfig {
        DEFAULT, BAIDU, BYTEDANCE, BAIDULOCAL, BYTEDANCELOCAL
    }


    /**
     * Returns the list itself, not a copy; null before the first onParser call.
     */
    public ArrayList<SlideGroup> getArrayList() {
        return mArrayList;
    }

    public String getBannerPath() {
        return mBannerPath;
    }

    public String getBannerURL() {
        return mBannerURL;
    }

    /**
     * True before any parse, and after a parse that found no groups.
     */
    public boolean isEmpty() {
        return mArrayList == null || mArrayList.isEmpty();
    }
}
