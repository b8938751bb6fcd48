/*
 * Base record holding a date, formatted as year-month-day; with no date set it formats as an empty
 * string.
 */
package app.read.stats;

import com.torbedor.iReader.tools.Util;

import java.util.Date;

public class DatedRecord {

    public Date date;

    public String formatDate() {
        if (date == null) {
            return "";
        }
        return Util.getTimeFormatStr(date, "yyyy-MM-dd");
    }

    public DatedRecord() {
    }

    public DatedRecord(Date date) {
        super();
        this.date = date;
    }
}
