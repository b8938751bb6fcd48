package sender;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpChannel;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.report.ReportHelper;
import report.ReportBase;

/** The sender of a report's send type; null for a type that has none. */
public final class SenderFactory {
    private SenderFactory() {
    }

    public static ReportSender create(int sendType) {
        return sendType == ReportBase.SEND_HTTP ? SenderFactory::sendHttp : null;
    }

    /** Posts the report (kind, severity, message, parameters, names of its files) to the log service. */
    private static void sendHttp(ReportBase report) {
        report.cleanUpFiles();
        try {
            JSONObject data = new JSONObject(report.getParams());
            data.put("severity", report.getSeverity().name());
            data.put("message", report.getMessage() == null ? "" : report.getMessage());
            StringBuilder names = new StringBuilder();
            for (File f : report.getFiles()) {
                names.append(names.length() == 0 ? "" : ",").append(f.getName());
            }
            data.put("files", names.toString());
            Map<String, String> form = new HashMap<>();
            form.put("topic", report.getField().getName());
            form.put("data", data.toString());
            new HttpChannel().postForm(ReportHelper.randomDomainUrl() + "log_agent/rlog", form);
        } catch (Exception e) {
            LOG.e("SenderFactory", e);
        }
    }
}
