/*
 * Data classes for a fastjson response, with each field bound to its JSON key by @JSONField, so
 * the Java names can differ from the keys: pendant fills raldeRo, pendantList fills pendantList
 * and leave fills leaveConfirm. RaldeRoBean carries a nested RaldeRoExt under ext, and the
 * toString methods print the fields in key=value form. DetainmentBook is declared here, but no
 * field of the response holds it. Keys absent from the JSON leave the fields at Java defaults: 0
 * for numbers and null for strings, lists and objects.
 */
package app.raldero;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class RaldeRoResponse {
    @JSONField(name = "pendant")
    public RaldeRoBean raldeRo;

    @JSONField(name = "pendantList")
    public List<PendantItem> pendantList;

    @JSONField(name = "leave")
    public BackConfirm leaveConfirm;

    public static class RaldeRoBean {
        /**
         * Kept as an int, as in the JSON, not as a boolean; when absent it stays 0.
         */
        @JSONField(name = "isShow")
        public int isShow;
        @JSONField(name = "text")
        public String text;
        @JSONField(name = "type")
        public String type;
        @JSONField(name = "style")
        public String style;
        @JSONField(name = "action")
        public String action;
        @JSONField(name = "url")
        public String url;
        /**
         * A nested object; RaldeRoBean.toString prints it through RaldeRoExt.toString.
         */
        @JSONField(name = "ext")
        public RaldeRoExt ext;

        @Override
        public String toString() {
            return "RaldeRoBean{" +
                    "isShow=" + isShow +
                    ", text='" + text + '\'' +
                    ", type='" + type + '\'' +
                    ", style='" + style + '\'' +
                    ", action='" + action + '\'' +
                    ", url='" + url + '\'' +
                    ", ext=" + ext +
                    '}';
        }
    }

    public static class RaldeRoExt {
        /**
         * adpId and adId are ints, while bookId is kept as a string.
         */
        @JSONField(name = "adpId")
        public int adpId;
        @JSONField(name = "adpName")
        public String adpName;
        @JSONField(name = "adId")
        public int adId;
        @JSONField(name = "adName")
        public String adName;
        @JSONField(name = "bookName")
        public String bookName;
        @JSONField(name = "bookId")
        public String bookId;

        @Override
        public String toString() {
            // The output is labelled RaldeRoBeanExt rather than with the class name, for example
            // RaldeRoBeanExt{adpId=3, adpName='x', adId=0, ...}.
            return "RaldeRoBeanExt{" +
                    "adpId=" + adpId +
                    ", adpName='" + adpName + '\'' +
                    ", adId=" + adId +
                    ", adName='" + adName + '\'' +
                    ", bookName='" + bookName + '\'' +
                    ", bookId='" + bookId + '\'' +
                    '}';
        }
    }


    public static class PendantItem {
        /**
         * pid is the only numeric field here; text, url, type and action are filled from the keys
         * of the same name.
         */
        @JSONField(name = "pid")
        public int pid;
        @JSONField(name = "text")
        public String text;
        @JSONField(name = "url")
        public String url;
        @JSONField(name = "type")
        public String type;
        @JSONField(name = "action")
        public String action;

        public String tag;

        public String extra;

        /** The fee-mode welfare text and URL the reader attaches to the pendant (not from JSON). */
        public String welfareText;
        public String welfareUrl;
    }

    public static class BackConfirm {
        @JSONField(name = "text")
        public String text;
        @JSONField(name = "pic")
        public String pic;
        @JSONField(name = "url")
        public String url;
        /**
         * The JSON key end_time maps to endTime, and toString prints the value under the JSON key
         * again.
         */
        @JSONField(name = "end_time")
        public long endTime;
        @JSONField(name = "pid")
        public int pid;
        @JSONField(name = "name")
        public String name;

        @Override
        public String toString() {
            return "BackConfirm{" +
                    "text='" + text + '\'' +
                    ", pic='" + pic + '\'' +
                    ", url='" + url + '\'' +
                    ", end_time=" + endTime +
                    ", pid=" + pid +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    /**
     * Uses the same binding scheme for a book's description, id, type, name, picture URL and
     * rating tag, all kept as strings.
     */
    public static class DetainmentBook {
        @JSONField(name = "bookDescription")
        public String bookDescription;
        @JSONField(name = "bookId")
        public String bookId;
        @JSONField(name = "bookType")
        public String bookType;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "picUrl")
        public String picUrl;
        @JSONField(name = "tagRating")
        public String tagRating;

        @Override
        public String toString() {
            // The output is labelled DetainmentBookBean rather than with the class name.
            return "DetainmentBookBean{" +
                    "bookDescription='" + bookDescription + '\'' +
                    ", bookId='" + bookId + '\'' +
                    ", bookType='" + bookType + '\'' +
                    ", name='" + name + '\'' +
                    ", picUrl='" + picUrl + '\'' +
                    ", tagRating='" + tagRating + '\'' +
                    '}';
        }
    }
}
