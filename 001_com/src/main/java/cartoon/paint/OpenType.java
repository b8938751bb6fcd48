/*
 * Plain record of one cartoon open mode: five public fields, no behavior.
 */
package cartoon.paint;

/**
 * 漫画开启方式记录
 */
public class OpenType {
    public String name;

    public int state;

    public int mode;

    public int flag;

    public int count;
}
