package loader;

import com.torbedor.iReader.cartoon.CartoonPaintHead;

/**
 * A comic chapter to open, known by its parsed head.
 */
public class CartoonData {
    public CartoonPaintHead head;
}
