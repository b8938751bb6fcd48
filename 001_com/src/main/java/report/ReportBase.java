package report;

import com.torbedor.report.Severity;
import com.torbedor.report.report.ReportField;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One failure report (see ReportHelper): its kind, its parameters, a message for the user, the
 * files that go with it, and how it is sent.
 */
public abstract class ReportBase {
    public static final int SEND_HTTP = 1;

    protected final ReportField field;
    protected final Map<String, String> params;
    private final List<File> files = new ArrayList<>();
    private String message;

    public ReportBase(ReportField field, Map<String, String> params) {
        this.field = field;
        this.params = params == null ? new HashMap<String, String>() : new HashMap<>(params);
    }

    public abstract Severity getSeverity();

    /** Collects (and tidies) the files that go with the report; none by default. */
    public void cleanUpFiles() {
    }

    public int getSendType() {
        return SEND_HTTP;
    }

    public ReportField getField() {
        return field;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void addFile(File file) {
        files.add(file);
    }

    public List<File> getFiles() {
        return files;
    }
}
