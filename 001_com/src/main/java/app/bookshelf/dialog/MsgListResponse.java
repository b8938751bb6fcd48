/*
 * Plain data holder for a titled message list with a footer; each nested MsgItem keeps all of its
 * fields as strings.
 */
package app.bookshelf.dialog;

import java.util.ArrayList;

public class MsgListResponse {
    public ArrayList<MsgItem> items;
    public String footer;
    public String title;
    public String subtitle;
    
    public static class MsgItem {
        public String type;
        public String extra;
        public String timestamp;
        public String count;
    }
}
