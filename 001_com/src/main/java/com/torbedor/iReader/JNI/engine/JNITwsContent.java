/*
 * Position content that adds audio timing. The three position strings go to JNIPositionContent,
 * and setAudioInfo sets the book id, chapter id, start time, end time and paragraph id together.
 */
package com.torbedor.iReader.JNI.engine;

public class JNITwsContent extends JNIPositionContent
{
    public int audioBid;
    public int audioChapId;
    public int startTime;
    public int endTime;
    public int paraId;

    public void setAudioInfo(int bid, int chapid, int start, int end, int paraid)
    {
        audioBid = bid;
        audioChapId = chapid;
        startTime = start;
        endTime = end;
        paraId = paraid;
    }

    public JNITwsContent(String start, String end, String paraStart)
    {
        super(start, end, paraStart);
    }

}
