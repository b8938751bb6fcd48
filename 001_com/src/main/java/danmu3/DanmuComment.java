/*
 * Plain fastjson data holder for one danmu comment, each public field bound to the JSON key named
 * in its annotation, with the TYPE_ int codes declared beside the type field.
 */
package danmu3;

import com.alibaba.fastjson.annotation.JSONField;

public class DanmuComment {
    public static final String AUTHOR = "「作者」";

    public static final int TYPE_NORMAL=0;
    public static final int TYPE_AUTHOR=1;
    public static final int TYPE_OFFICAL=2;
    public static final int TYPE_MINE=3;

    //显示内容
    @JSONField(name = "content")
    public String content;

    /**
     * Raw int code; nothing here checks it against the TYPE_ constants above.
     */
    @JSONField(name = "type")
    public int type;

    //头像地址
    @JSONField(name = "avatar")
    public String avatar;

    //用户昵称
    @JSONField(name = "userNick")
    public String userNick;

    @JSONField(name="arc")
    public int arc;

    @JSONField(name = "bookId")
    public String bookId;

    @JSONField(name = "chapterId")
    public String chapterId;

    @JSONField(name = "bulletId")
    public String bulletId;

    @JSONField(name = "bookPage")
    public String bookPage;
}
