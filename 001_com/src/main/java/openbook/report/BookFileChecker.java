/*
 * Treats a path as a book only if it names an existing, non-empty file whose extension equals
 * ebk3, ebk2, epub or zyepub exactly. Any other case, including a null path, gives false.
 */
package openbook.report;

import com.torbedor.iReader.tools.FILE;

/**
 * 书籍文件格式校验
 */
public class BookFileChecker {

    public static boolean isBookFile(String bookPath) {
        boolean result = false;
        if (bookPath != null && FILE.isExist(bookPath)) {
            long size = FILE.getSize(bookPath);
            // 文件长度为0可直接认为无效
            if (size > 0) {
                // 根据文件后缀校验格式
                String ext = FILE.getExt(bookPath);
                result = "ebk3".equals(ext)
                        || "ebk2".equals(ext)
                        || "epub".equals(ext)
                        || "zyepub".equals(ext);
            }
        }
        return result;
    }
}
