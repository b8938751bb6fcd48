/*
 * SAX handler that reads only the version and the total-record count from a chapter-list file, as
 * UpdateCache.readChapterCount uses it. Start and end tags set and clear the matching
 * ChapterListLoader flag. Text is parsed only while state equals exactly one of the two flags.
 */
package lc;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class TotalRecordHandler extends DefaultHandler2 {

  public int state, version, totalRecord;

  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
    super.characters(ch, start, length);
    // Each characters chunk is parsed on its own, so the stored value comes from the last chunk
    // the parser delivers. An empty total gives 0.
    if (state == ChapterListLoader.FLAG_TOTAL_RECORD) {
      String keyword = new String(ch, start, length);
      totalRecord = TextUtils.isEmpty(keyword) ? 0 : Integer.parseInt(keyword);
    } else if (state == ChapterListLoader.FLAG_VERSION) {
      String keyword = new String(ch, start, length);
      version = Integer.parseInt(keyword);
    }
  }

  @Override
  public void endElement(String uri, String localName, String name) throws SAXException {
    super.endElement(uri, localName, name);
    if (localName.compareTo(ChapterListLoader.TAG_TOTAL_RECORD) == 0) {
      state = state & ~ChapterListLoader.FLAG_TOTAL_RECORD;
    } else if (localName.compareTo(ChapterListLoader.TAG_VERSION) == 0) {
      state = state & ~ChapterListLoader.FLAG_VERSION;
    }
  }

  @Override
  public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
    super.startElement(uri, localName, name, attributes);
    if (localName.compareTo(ChapterListLoader.TAG_TOTAL_RECORD) == 0) {
      state = state | ChapterListLoader.FLAG_TOTAL_RECORD;
    } else if (localName.compareTo(ChapterListLoader.TAG_VERSION) == 0) {
      state = state | ChapterListLoader.FLAG_VERSION;
    }
  }
}
