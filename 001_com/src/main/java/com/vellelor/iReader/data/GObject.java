/*
 * Shares one date formatter and one reusable Date, which FileItem.getLastModified fills and
 * formats.
 */
package com.vellelor.iReader.data;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GObject
{
    public static final SimpleDateFormat mDateFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss ");
    public static final Date mDate = new Date(0l);
}
