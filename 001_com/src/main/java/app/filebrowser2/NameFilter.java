/*
 * Narrows FileTypeFilter by a keyword. A name must first pass the parent's extension and directory
 * test, then the keyword test chosen by matchContains.
 */
package app.filebrowser2;

import java.io.File;

public class NameFilter extends FileTypeFilter {
    public String keyword;
    public boolean matchContains; // 是否采用包含方式匹配

    /**
     * 初始化过滤器
     *
     * @param keyword   关键字
     * @param extensions      需要过滤的文件扩展名
     * @param matchContains 为true表示keyword包含在文件名中的任意位置即可；
     *                      为false表示文件名去掉扩展名及其前一个字符后须与keyword相同
     */
    public NameFilter(boolean matchContains, String keyword, String[] extensions, boolean ShowDirectory) {
        super(extensions, ShowDirectory);
        this.keyword = keyword;
        this.matchContains = matchContains;
    }

    @Override
    public boolean accept(File file, String filename) {
        // Directories accepted by the parent also go through the keyword test, so they must match
        // the keyword too.
        boolean b = super.accept(file, filename);
        int i;
        if (b) {
            if (matchContains) {
                if (filename.indexOf(keyword) >= 0) {
                    return true;
                }
            } else {
                i = filename.lastIndexOf(".");
                // The i - 1 > 0 guard rejects names with no dot (i = -1) and names whose dot is at
                // index 0 or 1, before subSequence could get a negative end.
                if ((i - 1) > 0 && ((String) filename.subSequence(0, i - 1)).equals(keyword)) {
                    return true;
                }
            }
            return false;
        }
        return b;
    }
}
