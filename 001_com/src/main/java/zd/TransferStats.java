/*
 * Per-read progress figures passed to a listener: body length and bytes just read.
 */
package zd;

public class TransferStats {

    public int contentLength;
    public int bytesRead;
}
