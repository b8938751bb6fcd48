/*
 * Plain mutable holder for one task's fields, with no behaviour.
 */
package app.bitmap;

public class TaskInfo {
    public String url;
    public int count;
    public String md5;
    public long startTime;
    public long endTime;
    public String name;
    public String path;
    public int status;
}
