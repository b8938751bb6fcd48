/*
 * Base for records that carry a date. getDateText formats the date with TaskUtil.formatDate and
 * returns an empty string when date is null.
 */
package activity;

import com.torbedor.iReader.task.TaskUtil;

import java.util.Date;

public class DatedItem {
    public Date date;

    public DatedItem(Date date) {
        this.date = date;
    }

    public String getDateText() {
        if (date == null) {
            return "";
        } else {
            return TaskUtil.formatDate(date);
        }
    }

}
