/*
 * A lazily created singleton that keeps TaskEntry objects in a LinkedHashMap keyed by name, so
 * iteration follows insertion order. Adding and removing tasks are synchronized on the registry.
 */
package app.task;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 管理 多个任务的管理器
 */
public class TaskRegistry
{
    public Map<String, TaskEntry> tasks;

    public static TaskRegistry instance;

    public TaskRegistry()
    {
        initTasks();
    }


    public static TaskRegistry getInstance()
    {
        if (instance == null)
        {
            // The null check is repeated inside the lock, so two threads that both saw null do not
            // each construct a registry.
            synchronized (TaskRegistry.class)
            {
                if (instance == null)
                {
                    instance = new TaskRegistry();
                }
            }
        }
        return instance;
    }


    /**
     * 增加下载任务
     *
     * @param t 下载任务信息
     */
    public synchronized void addTask(TaskEntry t)
    {
        // Adding an entry whose name already exists replaces the earlier entry while keeping its
        // original position in the map.
        tasks.put(t.getName(), t);
    }

    public synchronized void clearTask(String name)
    {

    }


    /**
     * 获取下载任务
     *
     * @param name 下载任务名称
     */
    public TaskEntry getTask(String name)
    {
        // Returns null for a name that has no entry.
        return tasks.get(name);
    }


    public final void initTasks()
    {
        // The map is created only when absent, so calling this again keeps the existing entries.
        if (tasks == null)
        {
            tasks = new LinkedHashMap<>();
        }
    }


    public synchronized void removeTask(String name)
    {
        tasks.remove(name);
    }
}
