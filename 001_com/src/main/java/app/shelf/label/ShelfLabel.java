/*
 * Holds one shelf label's display data and maps positions 1 to 100 onto the label's items.
 * applyRanges expands each item's range text into itemsByIndex, and getItem reads from that map,
 * so getItem returns null until applyRanges has run on a non-empty items list. getColor turns
 * colorText into a color int and falls back to white.
 */
package app.shelf.label;

import android.graphics.Color;
import android.util.SparseArray;

import com.torbedor.iReader.tools.LOG;

import java.util.List;

/**
 * 书籍标签实体类
 */
public class ShelfLabel {

    // 标签名称
    public String name;
    // 标签标题
    public String title;
    // 标签类型 为1时为默认标签类型
    public int type;
    // 标签颜色
    public String colorText;
    public boolean visible;
    public boolean enabled;
    public int order;
    public String iconUrl;
    public SparseArray<LabelItem> itemsByIndex;
    public List<LabelItem> items;

    public static class LabelItem {
        public String range;
        public String label;
        public String value;
    }

    /**
     * Color.parseColor throws on null or unrecognised text; the exception is logged and
     * Color.WHITE is returned instead.
     */
    public int getColor() {
        int color = Color.WHITE;
        try {
            color = Color.parseColor(colorText);
        } catch (Exception e) {
            LOG.e(e);
        }
        return color;
    }

    // 获取标签对象
    public LabelItem getItem(int index) {
        // A missing index and a map that applyRanges has not yet built both give null.
        return itemsByIndex != null ? itemsByIndex.get(index) : null;
    }


    // 拆解range区间数据
    public void applyRanges() {
        // An empty or null list leaves itemsByIndex untouched. The map is reused across calls, so
        // a later item with an overlapping range replaces the earlier item at that index.
        if (items == null || items.isEmpty()) return;
        if (itemsByIndex == null)
            itemsByIndex = new SparseArray<ShelfLabel.LabelItem>();
        LabelItem item;
        String range;
        for (int i = 0, N = items.size(); i < N; i++) {
            item = items.get(i);
            range = item.range;
            // 无标签数据不处理
            if (range == null || range.length() == 0)
                continue;
            try {
            if (range.indexOf('-') != (-1)) {
                // "13-15"
                String regex = "-";
                // A range holding both '-' and ',' such as "1,3-5" is handled here, not by the
                // comma branch. Splitting gives "1,3" and "5", so the parse fails and the item is
                // skipped. Only the first two parts are read, so "1-2-3" covers 1 and 2.
                String[] splitSections = range.split(regex);
                // Integer.parseInt throws on a non-numeric part such as "a-5". The exception is
                // caught below, so that item is skipped and the pass goes on with the next one.
                // Items already processed keep their entries.
                int start = Integer.parseInt(splitSections[0].trim());
                int end = Integer.parseInt(splitSections[1].trim());
                while (start <= end) {
                    // Example "0-3": index 0 fails the range test, so 1, 2 and 3 are stored. A
                    // reversed range such as "15-13" stores nothing.
                    if (start > 0 && start <= 100)//纠正错误数据
                        itemsByIndex.put(start, item);
                    start++;
                }
            } else if (range.indexOf(',') != (-1)) {
                // "13,15,21"
                String regex = ",";
                String[] splitSections = range.split(regex);
                // 逗号拆分
                for (String section : splitSections) {
                    // Each part is trimmed, so "13, 15" works. An empty part as in "13,,15" throws
                    // and stops this item after 13 has already been stored.
                    int value = Integer.parseInt(section.trim());
                    if (value > 0 && value <= 100) //纠正错误数据
                        itemsByIndex.put(value, item);
                }
            } else if (range.indexOf('+') != (-1)) {
                // "21+"
                int index = Integer.parseInt(range.substring(0, range.indexOf('+')).trim());
                // 大于21的值，都放置在itemsByIndex中，最大处理到100
                while (index <= 100) {
                    // Example "21+" stores 21 through 100. A start above 100 stores nothing, and a
                    // start of zero or less fills 1 through 100.
                    if (index > 0)
                        itemsByIndex.put(index, item);
                    index++;
                }
            } else {
                // "100"
                int value = Integer.parseInt(range.trim());
                if (value > 0 && value <= 100) //纠正错误数据
                    itemsByIndex.put(value, item);
            }
            } catch (NumberFormatException e) {
                LOG.e(e);
            }
        }
    }

    /**
     * 是否是默认类型的标签
     */
    public boolean isDefault() {
        // Only type 1 counts as default; every other value is non-default.
        return type == 1;
    }

}
