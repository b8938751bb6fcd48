/*
 * Block whose type is IMG_TYPE and whose drawing hooks are all no-ops: both can-draw checks return
 * false and every tryDraw variant returns 0, so it draws nothing through this interface.
 */
package com.vellelor.iReader.core.block;

import com.vellelor.iReader.core.context.CoreContext;
import com.vellelor.iReader.core.paint.PaintContext;

public class ImageBlock extends Block
{
    public ImageBlock()
    {
        mType = Block.IMG_TYPE;
    }
    
    public void beginDraw()
    {
    }

    public void endDraw()
    {
    }
    
    public boolean canForwardDraw()
    {
        return false;
    }

    public boolean canBackDraw()
    {
        return false;
    }
    
    public int tryDraw(int nLastDrawingLineChar, PaintContext paint,
            CoreContext ctx, Page page, boolean bFlowLayout)
    {
        return 0;
    }

    public int tryDraw(int nLastDrawingLineChar, PaintContext paint,
            CoreContext ctx, Page page, int blockStartPos, int blockEndPos, boolean bFlowLayout)
    {
        return 0;
    }

    public int tryBackDraw(int nLastDrawingLineChar, PaintContext paint, CoreContext ctx, Page page, boolean bFlowLayout)
    {
        return 0;
    }
}
