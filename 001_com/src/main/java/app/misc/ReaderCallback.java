package app.misc;

/**
 * getId returns the item's type number, which the implementations here take from their constructor
 * argument.
 */
public interface ReaderCallback {
    /**
     * 初始化方法，子类必须实现
     */
    void init();
    
    /**
     * 设置标题
     */
    void setTitle(String title);
    
    /**
     * 获取标题
     */
    String getTitle();
    
    /**
     * 重置方法
     */
    void reset();
    
    /**
     * 设置副标题
     * @param subtitle 副标题内容
     */
    void setSubtitle(String subtitle);
    
    /**
     * 获取副标题
     * @return 副标题内容
     */
    String getSubtitle();
    
    /**
     * 获取类型ID
     * @return 表示item类型的整数值
     */
    int getId();
}
