package app.cartoon.ui;

import com.torbedor.iReader.cartoon.CartoonPaintHead;

import java.util.List;

/**
 * 漫画页列表数据接口
 * <p>
 * 列表首尾可放置哨兵页，用 index 区分
 */
public interface ChapterListSource {
    /**
     * 首页哨兵
     */
    int HEAD_SENTINEL = Integer.MIN_VALUE;
    /**
     * 尾页哨兵
     */
    int TAIL_SENTINEL = Integer.MAX_VALUE;

    /**
     * 查找章节中指定页所在的位置，未找到返回 -1
     */
    int findPosition(int chapterId, int pageIndex);

    /**
     * 第一个非哨兵页所属章节id，没有则返回 -1
     */
    int getFirstChapterId();

    /**
     * 最后一个非哨兵页所属章节id，没有则返回 -1
     */
    int getLastChapterId();

    /**
     * 获取指定位置的页，越界返回 null
     */
    CartoonPaintHead.Page get(int position);

    /**
     * 页数量
     */
    int getSize();

    /**
     * 全部页数据
     */
    List<CartoonPaintHead.Page> getData();

    /**
     * 替换页数据，null 时忽略
     */
    void setData(List<CartoonPaintHead.Page> newData);

    /**
     * 清空页数据
     */
    void clearData();

    /**
     * 在尾页哨兵前追加页
     */
    void appendData(List<CartoonPaintHead.Page> pages);

    /**
     * 在首页哨兵后插入页
     */
    void prependData(List<CartoonPaintHead.Page> pages);

    /**
     * 清空后只保留首尾哨兵页
     */
    void resetWithSentinels();

    /**
     * 移除首页哨兵页
     */
    void removeHeadSentinel();

    /**
     * 移除尾页哨兵页
     */
    void removeTailSentinel();
}
