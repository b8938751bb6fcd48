/*
 * Holds one listed entry's name, thumbnail, path and numeric fields, and orders entries ascending
 * by sortOrder, so sorting puts smaller values first.
 */
package app.style;

public class EntryItem implements Comparable<EntryItem> {
    public String entryName;   // 条目名称
    public String entryThumb;  // 条目缩略图
    public String entryPath;   // 条目路径
    public int entryIndex;
    public int sortOrder;      // 排序权重
    public float entryWeight;

    /**
     * 根据权重进行比较。
     */
    @Override
    public int compareTo(EntryItem another) {
        // 注意：在这里根据权重进行比较
        return this.sortOrder - another.sortOrder;
    }
}
