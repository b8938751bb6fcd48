package api;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.nativeBookStore.model.Result;

import java.util.HashMap;
import java.util.Map;

import account.AccountAuthBase;
import app.report.ReportHelper;
import network2.ApiServiceBase;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Reports a finished task (sign-in tasks, rewarded videos, the rating prompt) to the task report
 * service, with the same signed usr/typeId/subTypeId parameters as ReportHelper.reportSignTaskFinish.
 */
public class TaskApi extends ApiServiceBase<TaskApi.ReportService> {

    public interface ReportService {
        @GET
        Call<Result> report(@Url String url, @QueryMap Map<String, String> params);
    }

    @Override
    public Class<ReportService> getServiceClass() {
        return ReportService.class;
    }

    public Call<Result> reportTask(int typeId, int subTypeId, String ext) {
        Map<String, String> params = new HashMap<>();
        params.put("usr", Account.getInstance().getUserName());
        params.put("typeId", String.valueOf(typeId));
        params.put("subTypeId", String.valueOf(subTypeId));
        params.put("ext", ext);
        AccountAuthBase.signParams(params);
        return getService().report(URL.appendURLParam(ReportHelper.taskReportUrl), params);
    }
}
