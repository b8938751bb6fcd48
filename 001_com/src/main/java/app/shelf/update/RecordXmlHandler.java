package app.shelf.update;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** Reads the chapter count (the totalRecord element) of a stored chapter list. */
public class RecordXmlHandler extends DefaultHandler {
    public int totalRecord;
    private boolean inTotal;
    private final StringBuilder text = new StringBuilder();

    private static boolean isTotal(String localName, String qName) {
        return "totalRecord".equals(localName == null || localName.length() == 0 ? qName : localName);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (isTotal(localName, qName)) {
            inTotal = true;
            text.setLength(0);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (inTotal) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (inTotal && isTotal(localName, qName)) {
            inTotal = false;
            totalRecord = Integer.parseInt(text.toString().trim());
        }
    }
}
