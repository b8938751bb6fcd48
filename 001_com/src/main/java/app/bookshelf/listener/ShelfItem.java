/*
 * One shelf entry, whose JSON serialization writes only name and type. getPinyin computes the
 * pinyin of name on first use and caches it; later changes to name do not refresh it, and an empty
 * result is recomputed on the next call.
 */
package app.bookshelf.listener;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;

public class ShelfItem {
    @JSONField(serialize = false)
    public int id;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "type")
    public int type;
    @JSONField(serialize = false)
    public String pinyin;
    @JSONField(serialize = false)
    public int order; // 用于书架图书排序
    @JSONField(serialize = false)
    public int groupId; // 文件夹内的排序


    public String getPinyin() {
        if (TextUtils.isEmpty(pinyin)) {
            pinyin = SearchLocalBookUtil.getPinYin(name);
        }
        return pinyin;
    }
}
