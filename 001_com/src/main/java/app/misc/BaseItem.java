/*
 * Abstract ReaderCallback base that stores the id passed to its constructor and returns it from
 * getId; it leaves every other callback method to subclasses.
 */
package app.misc;

/**
 * 抽象基类，实现ReaderCallback接口
 * 提供id的设置和获取功能
 */
public abstract class BaseItem implements ReaderCallback {
    
    public int id;

    /**
     * 构造函数
     */
    public BaseItem(int id) {
        this.id = id;
    }

    /**
     * 获取id，实现ReaderCallback接口
     */
    @Override
    public int getId() {
        return id;
    }
}
