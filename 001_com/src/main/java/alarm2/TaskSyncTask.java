package alarm2;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.jalvovia.HttpErrorCodes;
import net.jalvovia.HttpEventListener;

import app.navigation.PluginConfig;
import app.util2.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Repeating sync task that posts the known task ids and versions, then turns each task returned in
 * "data" into an AlarmTask and submits it. It is marked repeatable so that it runs more than once.
 */
public class TaskSyncTask extends AlarmTask {

    public HttpChannel channel;
    public String oldUser;

    /**
     * oldUser is sent with every request as the oldUsr parameter. It is appended as it stands, so
     * a null value becomes the text "null".
     */
    public TaskSyncTask(int taskId, String oldUser) {
        super(taskId);
        this.oldUser = oldUser;

        /*
         * 这个任务需要运行多次，一定要在构造函数里设置为true
         */
        this.repeatable = true;
    }

    /**
     * 文件列表中包含了当前任务id可直接读取version数据 文件列表为空或者没有包括当前任务id需要读取config里的version
     */
    @Override
    public void execute() {
        // 拼装参数
        byte[] data = null;
        // Any exception while building the parameters leaves data null, and the method then
        // returns before posting anything.
        try {
            String param = buildTaskParams();
            // An empty task list means there is nothing to sync, so no request is made.
            if (StringUtil.isEmpty(param)) {
                return;
            }
            param += buildUserParam();
            LOG.I("LOG", "Execute:" + param);

            // A new channel is created on every run, and the public field always holds the latest
            // one.
            channel = new HttpChannel();
            channel.setListener(new HttpEventListener() {

                @Override
                public void onHttpEvent(BaseHttpRequest request, int what, Object object) {
                    // 提交任务
                    if (what == 6) {
                        try {
                            // 所有的respone都算连接成功
                            AlarmChannel.getInstance().setEnabled(true);
                            final byte[] buffer = (byte[]) object;
                            final String jsonStr = new String(buffer, "UTF-8");
                            final JSONObject jsonObj = new JSONObject(jsonStr);
                            LOG.I("LOG", "result:" + jsonStr);

                            final JSONArray taskArray = jsonObj.optJSONArray("data");
                            // A missing "data" array is treated as zero tasks.
                            int taskCount = (taskArray == null) ? 0 : taskArray.length();
                            for (int ii = 0; ii < taskCount; ++ii) {
                                final JSONObject task = taskArray.getJSONObject(ii);
                                AlarmTask taskObj = createTask(task);
                                if (null != taskObj) {
                                    AlarmChannel.getInstance().submitTask(taskObj);
                                }
                            }
                        } catch (Exception e) {
                            // Once one task fails to parse, the tasks after it in the same
                            // response are skipped, but tasks already submitted stay submitted.
                            LOG.e(e);
                        }
                    } else if (what == 10) {
                        Map<String, String> headers = (Map<String, String>) object;
                        if (headers != null && !headers.isEmpty()) {
                            String date = headers.get("date");
                            if (!StringUtil.isEmpty(date)) {
                                try {
                                    // This parses the HTTP Date header. The stored value is the
                                    // server clock minus the local clock, in milliseconds; for
                                    // example, a server 3000 ms ahead stores 3000.
                                    long currentTime = new Date(date).getTime();
                                    HttpErrorCodes.lastErrorTime = currentTime - System.currentTimeMillis();
                                    SPHelperTemp.getInstance().setLong("ServerDateLen", HttpErrorCodes.lastErrorTime);
                                    LOG.I("LOG", "time:" + currentTime);
                                } catch (Throwable e) {
                                    LOG.e(e);
                                }
                            }
                        }
                    } else if (what == 0) {
                        // Only the enabled state is read here. A failure event changes nothing.
                        AlarmChannel.getInstance().isEnabled();
                    }
                }
            });

            // Parameters are posted as UTF-8 bytes. Setup only reaches this point when param is
            // non-empty.
            data = param.getBytes("UTF-8");
        } catch (Exception e) {
            LOG.e(e);
        }

        if (data == null || data.length == 0) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(URL.URL_INIT_MSG_TASK);
        String pkg = APP.getAppContext().getPackageName();
        // If the package name is null, the URL still carries an empty package parameter.
        if (pkg != null) {
            sb.append("?package=" + pkg);
        } else {
            sb.append("?package=");
        }
        // The listener is registered before the post, so responses are always handled by this
        // instance.
        channel.postBytesIdentity(URL.appendURLParam(sb.toString()), data);
    }

    /**
     * 刷新查询
     */
    public final String buildRefreshQuery() {
        // The stored "refresh" list forces a sync of exactly these ids and versions, replacing the
        // whole backup-based query.
        String refreshStr = SPHelperTemp.getInstance().getString("push_refresh_pull", "");
        try {
            JSONObject jsonObj = new JSONObject(refreshStr);
            JSONArray refreshArray = jsonObj.optJSONArray("refresh");
            int size = (refreshArray == null) ? 0 : refreshArray.length();
            StringBuilder tasks = new StringBuilder();
            StringBuilder versions = new StringBuilder();
            for (int ii = 0; ii < size; ++ii) {
                JSONObject refresh = refreshArray.getJSONObject(ii);
                // Missing fields default to "0", so the two lists always have the same length.
                String tid = refresh.optString("id", "0");
                String version = refresh.optString("ver", "0");
                tasks.append(tid + ",");
                versions.append(version + ",");
            }

            int lenTask = tasks.length();
            int lenVer = versions.length();
            // If there are no refresh entries, this returns "" and the caller falls back to the
            // normal backup-based query.
            if (lenTask == 0 || lenVer == 0) {
                return "";
            }
            // Removes the trailing comma; for example, "3,5," becomes "3,5".
            tasks.deleteCharAt(lenTask - 1);
            versions.deleteCharAt(lenVer - 1);
            return buildQueryString(tasks.toString(), versions.toString(), null);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 同步参数
     */
    public final String buildQueryString(String tasks, String versions, String data) {
        // If either list is empty, the result is "", and the caller treats that as nothing to
        // send.
        if (StringUtil.isEmpty(tasks) || StringUtil.isEmpty(versions)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("tasks=" + tasks);
        sb.append("&versions=" + versions);
        if (!TextUtils.isEmpty(data)) {
            // data is appended raw, with no URL encoding.
            sb.append("&data=" + data);
        }
        return sb.toString();
    }

    /**
     * 增加判断 数据则刷新检查机制 不然则按照TTL计算
     */
    public final String buildTaskParams() {
        // 检测是否存在备份版本
        List<File> fileList = FileCache.getInstance().listBackupFiles();
        // A null backup list is treated as empty, which selects the default query.
        int size = (fileList == null) ? 0 : fileList.size();
        LOG.I("LOG", "FileList:" + size);
        String forceVersion = buildRefreshQuery();
        if (!StringUtil.isEmpty(forceVersion)) {
            LOG.I("LOG", "force:" + forceVersion);
            return forceVersion;
        }

        String param = "";
        String data = null;

        // With no backups at all, the default task query is used and no plugin data is added.
        if (size == 0) {
            LOG.I("LOG", "initTaskIds");
            // 使用默认ID
            return TaskScheduler.buildTaskQuery();
        } else {
            // 将tasks列表放置到param中
            StringBuilder tasks = new StringBuilder();
            StringBuilder versions = new StringBuilder();
            for (int ii = 0; ii < size; ++ii) {
                // 获取备份文件的version值并拼凑
                String filename = fileList.get(ii).getName();
                // File names are expected to look like prefix_taskId. Names without an underscore
                // are skipped.
                String[] spilts = filename.split("_");
                if (spilts == null || spilts.length < 2) {
                    continue;
                }

                String fileData = FileCache.getInstance().readFile(spilts[1]);
                String[] jsonObj = parseDueTask(fileData, spilts[1]);
                // Only tasks that parseDueTask reports as due are included. The others keep their
                // cached data.
                if (jsonObj != null && jsonObj.length > 1) {
                    tasks.append(jsonObj[0]);
                    tasks.append(",");

                    // An empty version is sent as "0".
                    versions.append(StringUtil.isEmpty(jsonObj[1]) ? "0" : jsonObj[1]);
                    versions.append(",");
                }
            }

            // 将预定义任务放入参数列表
            Integer[] taskArray = TaskScheduler.getMissingTaskIds();
            int taskCount = (taskArray == null) ? 0 : taskArray.length;
            for (int ii = 0; ii < taskCount; ++ii) {
                tasks.append(taskArray[ii]);
                tasks.append(",");

                versions.append("0");
                versions.append(",");
            }

            int lenTask = tasks.length();
            int lenVer = versions.length();
            // Nothing was due and nothing was missing, so no request is made.
            if (lenTask == 0 || lenVer == 0) {
                return "";
            }
            tasks.deleteCharAt(lenTask - 1);
            versions.deleteCharAt(lenVer - 1);

            // 插件信息
            try {
                // This is a substring match on the joined id list, so any id containing the digits
                // 17, such as 117, also triggers it.
                if (tasks.indexOf(String.valueOf(17)) >= 0) {
                    JSONObject jsonObject = null;
                    HashMap<String, Double> pluginMap = new HashMap<String, Double>();
                    ConcurrentHashMap<String, Plug_Manifest> pluginManifest = PluginManager.getInstalledPlugin();
                    HashMap<String, Double> defaultPluginMap = PluginManager.getDefaultPlugin();
                    if (defaultPluginMap != null) {
                        pluginMap.putAll(defaultPluginMap);
                    }
                    if (pluginManifest != null) {
                        Iterator<String> iter = pluginManifest.keySet().iterator();
                        while (iter.hasNext()) {
                            String pid = iter.next();
                            // If a plugin is both a default and installed, the higher of the two
                            // versions wins.
                            Double pversion = pluginManifest.get(pid).getVersion();
                            if (pluginMap.containsKey(pid)) {
                                double ooldVersion = pluginMap.get(pid);
                                if (ooldVersion < pversion) {
                                    pluginMap.put(pid, pversion);
                                }
                            } else {
                                pluginMap.put(pid, pversion);
                            }
                        }
                    }
                    // Excluded plugins are removed after merging, so an exclusion beats both the
                    // default and the installed entry.
                    HashMap<String, Double> _proMap = PluginConfig.getInstance().getExcludedPlugins();
                    if (_proMap != null) {
                        Iterator<String> iter = _proMap.keySet().iterator();
                        while (iter.hasNext()) {
                            String pid = iter.next();
                            if (pluginMap.containsKey(pid)) {
                                pluginMap.remove(pid);
                            }
                        }
                    }
                    jsonObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    Iterator<String> iter = pluginMap.keySet().iterator();
                    while (iter.hasNext()) {
                        JSONObject jo = new JSONObject();
                        String key = iter.next();
                        try {
                            jo.put("id", key);
                            jo.put("version", pluginMap.get(key));
                        } catch (JSONException e) {
                            LOG.e(e);
                        }
                        jsonArray.put(jo);
                    }
                    // The plugin list is sent under key "17" as a JSON array of id and version
                    // pairs.
                    jsonObject.put(String.valueOf(17), jsonArray);
                    data = jsonObject.toString();
                }
            } catch (Exception e) {
                // A plugin-info failure is logged and the query is still sent, just without data.
                LOG.e(e);
            }
            param = buildQueryString(tasks.toString(), versions.toString(), data);
        }

        return param;
    }

    public final String buildUserParam() {
        StringBuilder sb = new StringBuilder();
        sb.append("&oldUsr=" + oldUser);
        return sb.toString();
    }

    /**
     * 解析并计算过期任务
     */
    public final String[] parseDueTask(String fileData, String taskName) {
        String[] result = null;
        try {
            JSONObject jasonObj = new JSONObject(fileData);
            int task = jasonObj.getInt("task");
            String version = jasonObj.getString("version");
            long interval = jasonObj.getLong("interval");
            // A missing preTime defaults to now, so the age check fails and only the special-task
            // rule can make the task due.
            long preTime = jasonObj.optLong("preTime", System.currentTimeMillis());
            String repeation = jasonObj.getString("flag");

            long now = System.currentTimeMillis();

            /*
             * 如果查询结果，ttl > 0 并且 now - preTime > ttl， 并且配置为可重复执行，说明过期了需要重新更新
             * 如果task为特殊任务并且处于未连接状态，一定需要更新
             */
            if (interval > 0 && ((now - preTime) > (interval * 1000)) && repeation.equalsIgnoreCase("y")
                    || TaskScheduler.isSpecialTask(task) && !AlarmChannel.getInstance().isEnabled()) {
                result = new String[]{String.valueOf(task), version};
            }
        } catch (Exception e) {
            // 删掉错误备份
            FileCache.getInstance().deleteCache(taskName);
        }

        return result;
    }

    /**
     * Builds a task from one response entry. Returns null for null input, a parse error, or a
     * version that matches the cached file.
     */
    public final AlarmTask createTask(JSONObject task) {
        if (null == task) {
            return null;
        }
        try {
            int taskId = task.optInt("task", 0);
            // interval is read as an int and then widened to long, so it is limited to the int
            // range.
            long ttl = task.optInt("interval", 0);
            String version = task.optString("version", "");
            boolean repeating = task.optString("flag", "N").equalsIgnoreCase("Y");
            long preTime = task.optLong("preTime", 0);
            String data = task.optString("data", "");

            // 每个任务都要路由
            int routerType = task.optInt("route", 0);

            String localFile = FileCache.getInstance().readFile(String.valueOf(taskId));
            if (!StringUtil.isBlank(localFile)) {
                JSONObject fileObj = new JSONObject(localFile);
                String localVersion = fileObj.optString("version", "");
                String localData = fileObj.optString("data", "");
                LOG.I("LOG", "TaskId:" + taskId + " Version:" + localVersion + " equalsIgnoreCase:"
                        + localVersion.equalsIgnoreCase(version));
                // The server sent the version already cached. The file's timestamp is refreshed
                // and a failure is reported instead of creating a duplicate task.
                if (localVersion.equalsIgnoreCase(version)) {
                    // 这里须要更新并且通知后台说这玩意报错了
                    FileCache.getInstance().touchFile(String.valueOf(taskId));
                    AlarmChannel.getInstance().notifyFailure(taskId, version, FileCache.getInstance().getFilePath(String.valueOf(taskId)), localData, data);
                    return null;
                }
            }

            AlarmTask alarmTask = new AlarmTask(taskId);
            alarmTask.configure(preTime, ttl, repeating, version, data, routerType);
            return alarmTask;

        } catch (Exception e) {
            LOG.e(e);
        }
        return null;
    }

}
