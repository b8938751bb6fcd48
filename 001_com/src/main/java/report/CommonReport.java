package report;

import com.torbedor.report.Severity;
import com.torbedor.report.report.ReportField;

import java.util.Map;

/** A plain report: its parameters only, at INFO severity. */
public class CommonReport extends ReportBase {

    public CommonReport(ReportField field, Map<String, String> params) {
        super(field, params);
    }

    @Override
    public Severity getSeverity() {
        return Severity.INFO;
    }
}
