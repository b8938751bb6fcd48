/*
 * Plain data holder for a name, count, path and kind.
 */
package x8;

public class TaskParams{

    public String name;
    public int count;
    public String path;
    public int kind;
}
