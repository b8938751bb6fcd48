package e9;

import java.util.ArrayList;

/**
 * keys and records start as empty arrays, but entries starts null.
 */
public class ListContainer {

    public String[] keys = new String[]{};

    public DetailedRecord[] records = new DetailedRecord[]{};

    public ArrayList<HotKeyword> entries;

    /**
     * A hot word outside the box: its name, kind and heat.
     */
    public static class HotKeyword {
        public String key;
        public int start;
        public int end;

        public HotKeyword(String key, int start, int end) {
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
         * 地址
         */
        public String url;
        /*
         * 完整地址
         */
        public String fullUrl;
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
