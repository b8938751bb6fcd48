/*
 * Sends analytics events and task-completion reports to the server. reportWithDailyLimit caps each
 * report name at maxDailyReports per day using a date and a counter kept in SPHelperTemp. It then
 * builds the report on the thread pool from the ReportField's collector class and hands it to the
 * sender matching its send type. The two task methods fill a parameter map for the current user,
 * sign it with AccountAuthBase and request the URL through an HttpChannel, logging the response.
 * All members are static.
 */
package app.report;

import account.AccountAuthBase;

import report.ReportBase;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;
import com.torbedor.report.report.ReportField;

import net.jalvovia.HttpEventListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import openbook.report.OpenBookSilentUploader;

import sender.ReportSender;
import sender.SenderFactory;

/**
 * Description: 埋点上报工具
 */
public class ReportHelper {
    /**
     * Stored under this prefix plus "_" and the report name, e.g. "day_report_count_x", so each
     * name has its own counter.
     */
    public static final String dayReportCountKey = "day_report_count";//埋点数量key
    /**
     * Stored with the same name suffix, holding the day the counter last started from zero.
     */
    public static final String dayReportTimeKey = "day_report_time";//埋点时间key
    public static final int maxDailyReports = 3;//每天最大打点数量
    public static final String[] domainUrls = {"https://domain01.host01.example/", "https://domain02.host01.example/",
            "https://domain01.host02.example/"};
    public static final String taskFinishUrl = URL.URL_BASE_PHP + "/zycl/api/task/finish/normal";
    public static final String taskReportUrl = URL.URL_BASE_PHP + "/zycl/newsign/task/report";

    public ReportHelper() {
        // Throws so the class is never instantiated, even by a subclass.
        throw new AssertionError();
    }

    /**
     * 随机选出应该使用的上报地址
     */
    public static String randomDomainUrl() {
        // Picks index 0, 1 or 2 with equal chance on each call.
        int index = new Random().nextInt(domainUrls.length);
        return domainUrls[index];
    }

    /**
     * 打点上报,确保不超过每日最大打点数量，数量为3个
     *
     * @param report 打点的对象,本类已封装
     * @param params 打点的参数,从各业务处传递进来
     */
    public static synchronized void reportWithDailyLimit(final ReportField report, final Map<String, String> params) {

        if (report == null || params == null) {
            return;
        }

        // Reports with code 2 also go to OpenBookSilentUploader, before and regardless of the
        // daily limit.
        if (report.getCode() == 2) {
            OpenBookSilentUploader.getInstance().uploadAsync(params);
        }
        String confTime = SPHelperTemp.getInstance().getString(dayReportTimeKey + "_" + report.getName(), "");
        // When compareYMD reports the stored day differs from today, today is stored and the
        // counter restarts at 0.
        if (DATE.compareYMD(DATE.getDateYMD(), confTime) != 0) {//不是同一天
            SPHelperTemp.getInstance().setString(dayReportTimeKey + "_" + report.getName(), DATE.getDateYMD());
            SPHelperTemp.getInstance().setInt(dayReportCountKey + "_" + report.getName(), 0);
        }

        int dayReportCount = SPHelperTemp.getInstance().getInt(dayReportCountKey + "_" + report.getName(), 0);
        // Counts 0, 1 and 2 pass and 3 returns, so at most three sends per name per day.
        if (dayReportCount >= maxDailyReports) {//超过每天限额了
            return;
        }
        // The counter is bumped before the async send, so a send that later fails still uses up a
        // slot.
        SPHelperTemp.getInstance().setInt(dayReportCountKey + "_" + report.getName(), dayReportCount + 1);

        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The collector class needs a public (ReportField, Map) constructor; otherwise
                    // NoSuchMethodException is logged and nothing is sent, and a collector that is
                    // not a ReportBase ends in the Throwable branch.
                    Constructor<?> constructor = report.getCollector().getConstructor(ReportField.class, Map.class);
                    Object obj = constructor.newInstance(report, params);
                    ReportBase reportBase = (ReportBase) obj;
                    ReportSender send = SenderFactory.create(reportBase.getSendType());
                    // A send type with no sender drops the report silently.
                    if (send != null) {
                        send.send(reportBase);
                    }
                } catch (NoSuchMethodException e) {
                    LOG.e("NoSuchMethodException", e);
                } catch (InstantiationException e) {
                    LOG.e("InstantiationException", e);
                } catch (IllegalAccessException e) {
                    LOG.e("IllegalAccessException", e);
                } catch (InvocationTargetException e) {
                    LOG.e("InvocationTargetException", e);
                } catch (Throwable e) {
                    LOG.e("Exception", e);
                }
            }
        });
    }

    /**
     * 上报签到任务完成，并标记用户已获得资产
     */
    public static void reportSignTaskFinish() {
        String url = taskReportUrl;
        Map<String, String> params = new HashMap<String, String>();
        params.put("usr", Account.getInstance().getUserName());

        // Sign-in task uses fixed type and subtype ids.
        params.put("typeId", "20");
        params.put("subTypeId", "20037");

        // Signing runs after every parameter is placed in the map.
        AccountAuthBase.signParams(params);

        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int i, Object data) {
                LOG.I("reportTaskFinish", "i:" + i + " data:" + data.toString());
                // The flag is set on any event, whatever code i carries.
                SPHelperTemp.getInstance().setBoolean("NOTIFICATION_SWITCH_USER_GOT_ASSETS", true);
            }
        });
        // Parameters are URL-encoded and appended after the base URL's own parameters.
        httpChannel.getString(URL.appendURLParam(url) + "&" + Util.getUrledParamStr(params));
    }

    /**
     * 埋点统计打点任务结束
     */
    public static void reportTaskFinish(int typeId, int subTypeId, int pageType, long amount) {
        String url = taskFinishUrl;
        Map<String, String> params = new HashMap<String, String>();
        params.put("usr", Account.getInstance().getUserName());

        // Numbers become strings by concatenation, e.g. amount 5 gives "5".
        params.put("typeId", "" + typeId);
        params.put("subTypeId", "" + subTypeId);
        params.put("pageType", "" + pageType);
        params.put("amount", "" + amount);


        AccountAuthBase.signParams(params);

        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int i, Object data) {
                LOG.I("reportTaskFinish", "i:" + i + " data:" + data.toString());
            }
        });
        httpChannel.getString(URL.appendURLParam(url) + "&" + Util.getUrledParamStr(params));
    }
}
