package e9;

import java.util.ArrayList;

/**
 * tags and records start as empty arrays, but entries starts null.
 */
public class ListContainer {

    public String[] tags = new String[]{};

    public DetailedRecord[] records = new DetailedRecord[]{};

    public ArrayList<Range> entries;

    /**
     * A keyed start and end pair. The constructor does not check that start is at most end.
     */
    public static class Range {
        public String key;
        public int start;
        public int end;

        public Range(String key, int start, int end) {
            this.key = key;
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Unlike the outer fields, these strings start null.
     */
    public static class DetailedRecord extends BaseRecord {

        /*
         * 标题
         */
        public String title;
        /*
         * 子标题
         */
        public String subtitle;
        /*
         * 出版社
         */
        public String publisher;
        /*
         * 封面
         */
        public String cover;
        /*
         * 描述
         */
        public String description;
        /*
         * 数量
         */
        public int count;

    }

}
