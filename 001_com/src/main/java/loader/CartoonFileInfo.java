package loader;

/**
 * A downloaded chapter file of a comic, by its chapter index.
 */
public class CartoonFileInfo {
    public int fileIndex;
    public String path;
}
