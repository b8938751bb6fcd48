package sender;

import report.ReportBase;

/** Sends a report on its way. */
public interface ReportSender {
    void send(ReportBase report);
}
