/*
 * Holds the column names of the appdownload table and builds its CREATE TABLE statement.
 * createTableSql lists each column with its SQL type in a fixed order, then joins the pairs into
 * one statement. IF NOT EXISTS lets that statement run against a database that already has the
 * table.
 */
package a7;

import java.util.ArrayList;

public final class DownloadTable {

    public static final String TABLE_NAME = "appdownload";
    public static final String COLUMN_PRIMARY_KEY = "_id";
    public static final String COLUMN_APP_ID = "app_id";

    public static final String COLUMN_FILE_NAME = "file_name";
    public static final String COLUMN_FILE_PATH_NAME = "file_path_name";
    public static final String COLUMN_FILE_PATH_NAME_TEMP = "file_path_name_temp";
    public static final String COLUMN_FILE_DOWNLOAD_URL = "file_download_url";
    public static final String COLUMN_FILE_TOTAL_SIZE = "file_total_size";
    public static final String COLUMN_FILE_DOWNLOAD_STATE = "file_download_state";
    public static final String COLUMN_FILE_VERSION_NAME = "file_version_name";
    public static final String COLUMN_FILE_VERSION_CODE = "file_version_code";
    public static final String COLUMN_FILE_PACKAGE_NAME = "file_package_name";
    public static final String COLUMN_FILE_PACKAGE_TYPE = "file_package_type";

    public static final String COLUMN_FILE_DES = "file_des";
    public static final String COLUMN_FILE_SIZE = "file_size";
    public static final String COLUMN_FILE_IMAGE_ICON = "file_image_icon";
    public static final String COLUMN_CALLBACK_URL = "callback_url";
    public static final String COLUMN_SOFT_NAME = "soft_name";
    public static final String COLUMN_CLASSIFY_ID = "classify_id";
    public static final String COLUMN_IS_GIVE = "is_give";
    public static final String COLUMN_VIRTURL_COUNT = "virturl_count";
    public static final String COLUMN_P2 = "p2";
    public static final String COLUMN_P3 = "p3";
    /**
     * ================================================生成建table的sql==============
     */

    public static String createTableSql() {
        // The list order becomes the column order of the created table; _id comes first as an
        // autoincrement primary key, so SQLite assigns it on insert.
        ArrayList<ColumnDef> defs = new ArrayList<>();
        defs.add(new ColumnDef(COLUMN_PRIMARY_KEY, "integer primary key autoincrement"));
        defs.add(new ColumnDef(COLUMN_APP_ID, "text"));
        defs.add(new ColumnDef(COLUMN_FILE_NAME, "text"));
        defs.add(new ColumnDef(COLUMN_FILE_PATH_NAME, "text"));
        defs.add(new ColumnDef(COLUMN_FILE_PATH_NAME_TEMP, "text"));
        defs.add(new ColumnDef(COLUMN_FILE_DOWNLOAD_URL, "text"));
        // Total size, download state and version code are integer columns, while file_size and the
        // remaining descriptive fields are stored as text.
        defs.add(new ColumnDef(COLUMN_FILE_TOTAL_SIZE, "integer"));
        defs.add(new ColumnDef(COLUMN_FILE_DOWNLOAD_STATE, "integer"));
        defs.add(new ColumnDef(COLUMN_FILE_VERSION_NAME, "text"));
        defs.add(new ColumnDef(COLUMN_FILE_VERSION_CODE, "integer"));
        defs.add(new ColumnDef(COLUMN_FILE_PACKAGE_NAME, "text"));
        defs.add(new ColumnDef(COLUMN_FILE_PACKAGE_TYPE, "text"));
        defs.add(new ColumnDef(COLUMN_FILE_DES, "text"));
        defs.add(new ColumnDef(COLUMN_FILE_SIZE, "text"));
        defs.add(new ColumnDef(COLUMN_FILE_IMAGE_ICON, "text"));
        defs.add(new ColumnDef(COLUMN_CALLBACK_URL, "text"));
        defs.add(new ColumnDef(COLUMN_SOFT_NAME, "text"));
        defs.add(new ColumnDef(COLUMN_CLASSIFY_ID, "text"));
        defs.add(new ColumnDef(COLUMN_IS_GIVE, "text"));
        defs.add(new ColumnDef(COLUMN_VIRTURL_COUNT, "text"));
        defs.add(new ColumnDef(COLUMN_P2, "text"));
        defs.add(new ColumnDef(COLUMN_P3, "text"));


        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ");
        sb.append(TABLE_NAME);
        sb.append(" (");
        int size = defs.size();
        // Each pair becomes its name, a space and its definition, with a comma after every index
        // except the last. With these 22 entries the result reads create table if not exists
        // appdownload (_id integer primary key autoincrement,app_id text,...,p3 text); with no
        // space after the commas.
        for (int i = 0; i < size; i++) {
            ColumnDef def = defs.get(i);
            if (def != null) {
                sb.append(def.name);
                sb.append(" ");
                sb.append(def.definition);
                if (i != size - 1) {
                    sb.append(",");
                }
            }
        }
        sb.append(");");
        return sb.toString();
    }

    /**
     * Pairs a column name with the SQL text written after it, a type plus any constraints; the
     * definition is copied into the statement as is.
     */
    public static class ColumnDef {
        public String name;
        public String definition;

        public ColumnDef(String name, String definition) {
            this.name = name;
            this.definition = definition;
        }
    }
}
