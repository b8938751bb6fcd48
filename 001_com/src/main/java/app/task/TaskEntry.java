/*
 * Pairs a name with a DownloadTask2; TaskRegistry uses the name as the key for the entry in its
 * map.
 */
package app.task;

public class TaskEntry
{
    public String        name;   // 取名
    public DownloadTask2 task;


    public TaskEntry(String name, DownloadTask2 task)
    {
        this.name = name;
        this.task = task;
    }

    public DownloadTask2 getTask()
    {
        return task;
    }

    public String getName()
    {
        return name;
    }
}
