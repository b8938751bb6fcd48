/*
 * Interface for reading and searching a document page by page. Reads return a size and can throw
 * UnsupportedEncodingException. seek and position return an int position. search runs in both
 * directions, and stopSearch cancels it.
 */
package com.vellelor.iReader.core.reader;

import com.vellelor.iReader.core.block.Page;
import com.vellelor.iReader.core.context.CoreContext;
import com.vellelor.iReader.core.paint.PaintContext;

import java.io.UnsupportedEncodingException;

public interface Reader {

    void stopSearch(CoreContext context, Page page);
    
    boolean searchForward(CoreContext coreContext, Page page);
    boolean searchBack(CoreContext coreContext, Page page);
    boolean search(CoreContext coreContext, Page page);
    
    int forwardRead(PaintContext paintContext, CoreContext coreContext, Page page, int size) throws UnsupportedEncodingException;
    int backRead(PaintContext paintContext, CoreContext coreContext, Page page, int size) throws UnsupportedEncodingException;
    
    int seek(int pos);
    /**
     * Seeks to a position given as a fraction of the document, not as a byte offset.
     */
    int seek(float percent);
    int position(int pos);
}
