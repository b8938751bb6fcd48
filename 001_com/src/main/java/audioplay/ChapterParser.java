/*
 * Turns an XML chapter listing into MediaChapterItem objects: each cp element becomes one item
 * filled from its child elements, and the first freeChapterNum items are marked free. XML errors
 * and malformed numbers propagate to the caller, and an empty result is reported as an exception.
 */
package audioplay;

import com.torbedor.iReader.voice.entity.MediaChapterItem;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 分册解析
 */
public class ChapterParser {

    public static List<MediaChapterItem> parseChapters(String data, int freeChapterNum) throws Exception {

        DocumentBuilder builder =  DocumentBuilderFactory.newInstance()
                .newDocumentBuilder();
        // 不加载外部实体
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        // The string is encoded with the platform default charset before the parser reads it as
        // bytes.
        Document doc = builder.parse(new ByteArrayInputStream(data.getBytes()));

        Element root = doc.getDocumentElement();

        Element chapter = null;
        Node item = null;

        MediaChapterItem dd = null;
        List<MediaChapterItem> list = new ArrayList<>();

        // getElementsByTagName matches cp elements at any depth below the root, in document order,
        // and that order decides which items count as free.
        NodeList chapters = root.getElementsByTagName("cp");
        NodeList chaps;
        int len = chapters.getLength();

        for (int i = 0; i < len; i++) {
            chapter = (Element) chapters.item(i);
            chaps = chapter.getChildNodes();
            dd = new MediaChapterItem();
            // Example: with freeChapterNum 3, the items at index 0, 1 and 2 are free; zero or a
            // negative value marks none.
            if (i < freeChapterNum) {
                dd.mIsFree = true;
            }
            for (int j = 0; j < chaps.getLength(); j++) {
                item = chaps.item(j);
                // Only element children are read, so text and whitespace nodes between them are
                // skipped, and unknown tag names are ignored. Each value comes from the element's
                // first child, so an element with no text makes that call throw.
                if (item.getNodeType() == Node.ELEMENT_NODE) {
                    if ("chapterId".equals(item.getNodeName())) {
                        dd.mChapterId = Integer.parseInt(item.getFirstChild()
                                .getNodeValue());

                    } else if ("title".equals(item.getNodeName())) {
                        dd.mChapterName = item.getFirstChild().getNodeValue();

                    } else if ("size".equals(item.getNodeName())) {
                        dd.mSize = Long.parseLong(item.getFirstChild()
                                .getNodeValue());

                    } else if ("duration".equals(item.getNodeName())) {
                        // The parsed value is multiplied by 1000 before storing, so 95 becomes
                        // 95000; the int product overflows for values above 2147483.
                        dd.setDuration(Integer.parseInt(item.getFirstChild()
                                .getNodeValue()) * 1000);
                    } else if ("size_32".equals(item.getNodeName())) {
                        long size = Long.parseLong(item.getFirstChild()
                                .getNodeValue());
                        // A zero size leaves the field as the new item already holds it; the same
                        // rule applies to the three sized fields below.
                        if (size != 0) {
                            dd.size_32 = size;
                        }
                    } else if ("size_128".equals(item.getNodeName())) {
                        long size = Long.parseLong(item.getFirstChild()
                                .getNodeValue());
                        if (size != 0) {
                            dd.size_128 = size;
                        }
                    } else if ("acc_size_16".equals(item.getNodeName())) {
                        long size = Long.parseLong(item.getFirstChild()
                                .getNodeValue());
                        if (size != 0) {
                            dd.acc_size_16 = size;
                        }
                    } else if ("acc_size_64".equals(item.getNodeName())) {
                        long size = Long.parseLong(item.getFirstChild()
                                .getNodeValue());
                        if (size != 0) {
                            dd.acc_size_64 = size;
                        }
                    }
                }
            }
            // An item is added even when none of its child tags matched, so it keeps its defaults
            // apart from mIsFree.
            list.add(dd);
        }
        // An empty result is reported as a JSONException even though the input is XML.
        if (list.size() == 0) {
            throw new JSONException("The number of chapters " + list.size());
        }
        return list;
    }
}
