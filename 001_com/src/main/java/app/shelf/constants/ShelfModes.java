package app.shelf.constants;

/**
 * 书架模式
 */
public class ShelfModes {

    // 正常模式
    public static final int MODE_NORMAL = 1;
    // 编辑模式
    public static final int MODE_EDIT = 3;
}
