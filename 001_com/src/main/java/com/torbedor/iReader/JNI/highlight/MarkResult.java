package com.torbedor.iReader.JNI.highlight;

/**
 * Result of creating a highlight: where the new mark starts and ends, whether it merged with
 * existing marks (their ids are returned for removal), and the paragraph mark it made.
 */
public class MarkResult {
    public String markPosS;
    public String markPosE;
    public boolean merged;
    public long[] delItems;
    public int paragraphMarkType;
    public long paragraphMarkID;

    public String getMarkPosS() {
        return markPosS;
    }

    public String getMarkPosE() {
        return markPosE;
    }

    public boolean isMerged() {
        return merged;
    }

    public long[] getDelItems() {
        return delItems;
    }

    public int getParagraphMarkType() {
        return paragraphMarkType;
    }

    public long getParagraphMarkID() {
        return paragraphMarkID;
    }
}
