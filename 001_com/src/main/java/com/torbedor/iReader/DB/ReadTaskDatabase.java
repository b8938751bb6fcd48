/*
 * Keeps per-account reading durations and daily feature flags in a local SQLite database taken
 * from TaskDBHelper, through a lazily created singleton. Reading time is stored encoded in the
 * bookpath column: it is written via UploadUtils.xorInt and read back by parseReadTime. Every
 * insert and update here writes 0 into the time column. Building the instance runs init, which
 * opens the writable database, creates the four tables and then moves rows out of the older tables
 * when the helper reports an upgrade. Writes go through updateReadTime or updateTodayReadTime,
 * which update matching rows or insert one, and deleteReadTime removes rows named in parsed upload
 * data.
 */
package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import app.read.stats.FeatureRecord;
import app.read.stats.ReadTask;
import app.read.stats.UploadUtils;

import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import app.bookshelf.data.TaskDBHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadTaskDatabase extends AbsDBAdapter {

    /**
     * Filled lazily in init from TaskDBHelper.getInstance(); init gets mDB from it.
     */
    public TaskDBHelper mHelper;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     * close resets it to null, so the next getInstance builds a new adapter and reopens the
     * database.
     */
    public static volatile ReadTaskDatabase sInstance;
    /**
     * Reset to false at the start of upgradeReadTime and set to true by copyTable when reading a
     * source table throws. While it is true, the old tables are not dropped.
     */
    private boolean mCopyFailed;

    /**
     * Legacy table names, used here only as copy sources and drop targets in upgradeReadTime.
     */
    @Deprecated
    public static final String TABLE_READ_TASK = "readtask";
    @Deprecated
    public static final String TABLE_HISTORY_READ_TIME = "histroyReadTime";
    @Deprecated
    public static final String TABLE_TODAY_READ_TASK = "todayReadTask";
    @Deprecated
    public static final String TABLE_TODAY_ACCUMULATE_READ_TIME = "todayAccumalateReadTime";
    public static final String TAG  = "TaskMgr";
    public static final String DB_NAME = "task.db";
    public static final int DB_VERSION = 4;

    /**
     * Holds one row per date; its four feature columns are combined bitwise by updateFeature and
     * getFeatures.
     */
    public static final String TABLE_FEATURE_TASK = "featuretask";



    /**
     * Spare text columns added to both the feature schema and the read-time schema.
     */
    public static final String PARAMS1 = "params1";
    public static final String PARAMS2 = "params2";
    public static final String PARAMS3 = "params3";
    public static final String PARAMS4 = "params4";

    /**
     * Double-checked locking: the unsynchronized first check avoids taking the class lock once an
     * instance exists.
     */
    public static ReadTaskDatabase getInstance()  {
        if (sInstance == null) {
            synchronized (ReadTaskDatabase.class) {
                if (sInstance == null)  {
                    sInstance = new ReadTaskDatabase();
                }
            }
        }
        return sInstance;
    }

	/**
	 * Calls init so that a new instance already has an open database, its tables, and any
	 * migration done.
	 */
	public ReadTaskDatabase() {
		init();
	}


	@Override
	public synchronized void init()     {
		if (mHelper == null) {
			mHelper = TaskDBHelper.getInstance();
		}
		try {
			if (mDB == null) {
				mDB = mHelper.getWritableDatabase();
				// Tables must exist before upgradeReadTime, because copyTable inserts into the new
				// duration tables.
				createTables();
				upgradeReadTime();
			} 
		} catch (Throwable e) {
			LOG.E(TAG, e.getMessage(), e);
		}

	}

    /**
     * Runs the generated create statements for the feature table and the three duration tables on
     * every open.
     */
    public void createTables() {
        this.execSQL(getCreateFeatureTableSql());
        this.execSQL(getCreateTodayTableSql());
        this.execSQL(getCreateHistoryTableSql());
        this.execSQL(getCreateAccumulateTableSql());
    }

	@Override
	public synchronized void close() {
		super.close();
		sInstance = null;
	}

    @Deprecated
	public  int getHistoryReadTime(String account) {
		String where = COLUMN_ACCOUNT + " =? and " + COLUMN_RES_TYPE + " != 'club' and " + COLUMN_RES_TYPE + " != 'listen'";
		return sumReadTime(TABLE_HISTORY_DURATION, where, new String[]{account});
	}

	/**
	 * 获取该用户当天总共阅读时长
	 */
    public  int getTodayAccumulateReadTime(String account, String date) {
		String where = COLUMN_ACCOUNT + " =? and " + COLUMN_DATE + " =? and " + COLUMN_RES_TYPE + " != 'club' and " + COLUMN_RES_TYPE + " != 'listen'";
		return sumReadTime(TABLE_TODAY_ACCUMULATE_DURATION, where, new String[]{account, date});
    }

	/**
	 * 获取该用户当天针对该书目的阅读时长
	 */
	public int getTodayReadTime(ReadTask readTask) {
		String[] where = new String[]{readTask.getAccount(), readTask.getDisplayDate(), readTask.getBookId(), readTask.getResType()};
		int readTime = 0;
		Cursor c = null;
		try {
			c = query(TABLE_TODAY_DURATION, null, "account =? and date =? and bid =? and resType =? ", where, null, null, null);
			if (c != null && c.getCount() > 0 && c.moveToFirst()) {
				String bookPath = c.getString(c.getColumnIndex(COLUMN_BOOK_PATH));
				readTime = parseReadTime(bookPath);
			}
		} catch (Throwable e) {
			LOG.E(TAG, e.getMessage(), e);
		} finally {
			Util.close(c);
		}
		return readTime;
	}

	@Deprecated
	public JSONArray getHistoryReadTimeJson(String account) throws JSONException   {
		return getReadTimeJson(TABLE_HISTORY_DURATION, "account =? ", new String[]{account});
	}

    @Deprecated
	public  synchronized void updateHistoryReadTime(ReadTask readTask) {
		if (readTask == null)  {
			return;
		}
		readTask.setCustomDate("0");
		// The last array starts with a placeholder that updateReadTime replaces with the new
		// encoded total for "bookpath = ?"; the where arguments follow in order.
		updateReadTime(TABLE_HISTORY_DURATION, readTask, "account =? and bid =? and resType =? ", new String[]{readTask.getAccount(), readTask.getBookId(), readTask.getResType()}, new String[]{readTask.getBookPath(), readTask.getAccount(), readTask.getBookId(), readTask.getResType()});
	}

    /**
     * 将旧表数据迁移到新表，然后删除旧表
     */
    public void upgradeReadTime() {
        if (TaskDBHelper.getInstance().needUpgrade) {
            LOG.E(TAG, "upgradeReadTime \n");
            mCopyFailed = false;
            copyTable(TABLE_TODAY_READ_TASK, TABLE_TODAY_DURATION);
            copyTable(TABLE_HISTORY_READ_TIME, TABLE_HISTORY_DURATION);
            copyTable(TABLE_TODAY_ACCUMULATE_READ_TIME, TABLE_TODAY_ACCUMULATE_DURATION);
            if (!mCopyFailed) {
                execSQL("drop table if exists " + TABLE_TODAY_READ_TASK);
                execSQL("drop table if exists " + TABLE_HISTORY_READ_TIME);
                execSQL("drop table if exists " + TABLE_TODAY_ACCUMULATE_READ_TIME);
            }
        }
    }

    /**
     * 将tableFrom的记录复制到tableTo
     */
    public void copyTable(String tableFrom, String tableTo)     {
        List<ReadTask> list = new ArrayList<ReadTask>();
        String sql = "select * from " + tableFrom;
        Cursor c = null;
        try {
            c = execRawQuery(sql);
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    ReadTask readServerTime = null;
                    String bookPath = c.getString(c.getColumnIndex(COLUMN_BOOK_PATH));
                    int time = c.getInt(c.getColumnIndex(COLUMN_TIME));
                    String bid = c.getString(c.getColumnIndex(COLUMN_BID));
                    String format = c.getString(c.getColumnIndex(COLUMN_FORMAT));
                    String account = c.getString(c.getColumnIndex(COLUMN_ACCOUNT));
                    String date = c.getString(c.getColumnIndex(COLUMN_DATE));
                    readServerTime = new ReadTask(new Date(DATE.getFixedTimeStamp()), account, bid, "", format, time, bookPath);
                    readServerTime.setCustomDate(date);
                    list.add(readServerTime);
                }
            }
        } catch (Throwable e) {
            LOG.e(TAG, e);
            mCopyFailed = true;
        } finally {
            Util.close(c);
        }

        // An empty or unreadable source skips the transaction entirely.
        if (list.size() == 0) {
            return;
        }
        // The inserts are batched in one transaction so that the copied rows are committed
        // together.
        beginTransaction();
        for (ReadTask readinfo : list)   {
            insertReadTime(tableTo, readinfo);
        }
        setTransactionSuccessful();
        endTransaction();
    }



	/**
	 * Removes every feature row for all dates, then the accumulate rows whose date differs from
	 * the given one.
	 */
	public synchronized void clearFeatureTask(String date)  {
		delete(TABLE_FEATURE_TASK, null, null);
		deleteAccumulateExcept(date);
	}


	/**
	 * 按返回的数据删除该账号的阅读时长记录
	 */
    public synchronized void deleteReadTime(String data, String account) {
        // The transaction opens before parsing, and the finally block always marks it successful
        // and ends it. Early returns and caught errors still commit the deletions already run.
        beginTransaction();
        try {
            JSONObject json = UploadUtils.parseData(data);
            if (json == null) {
                return;
            }
            Iterator<String> it = json.keys();
            JSONObject history = null;
            while (it.hasNext()) {
                String key = it.next();
                // The history entry is only saved here and handled after all date keys, through
                // deleteHistory.
                if ("history".equals(key)) {
                    history = json.optJSONObject("history");
                    continue;
                }
                JSONObject dateJson = json.optJSONObject(key);
                JSONArray jsonArray = dateJson.optJSONArray("d1");
                if (jsonArray == null || jsonArray.length() == 0) {
                    continue;
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    String bid = jsonArray.getJSONObject(i).optString("bid");
                    // Each value is quoted with sqlEscapeString; String.valueOf turns a null
                    // account into the text "null".
                    String todayDelete = "delete from " + TABLE_TODAY_DURATION + " where account = " + DatabaseUtils.sqlEscapeString(String.valueOf(account)) + " and bid = " + DatabaseUtils.sqlEscapeString(bid) + " and date = " + DatabaseUtils.sqlEscapeString(key);
                    // The delete runs while the log message is being built, so removing this log
                    // call would also remove the delete.
                    LOG.I(TAG, "todayDuration delete \n" + todayDelete + execSQL(todayDelete));
                }
            }

            if (history == null) {
                return;
            }
            JSONArray jsonArrayHistroy = history.optJSONArray("d1");
            if (jsonArrayHistroy == null || jsonArrayHistroy.length() == 0) {
                return;
            }
            // A non-empty list is required, because deleteHistory would otherwise build an empty
            // IN list.
            List<String> bookList = getBids(jsonArrayHistroy);
            if (bookList.size() > 0) {
                deleteHistory(account, bookList);
            }
        } catch (Throwable e) {
            LOG.e(e);
        } finally {
            setTransactionSuccessful();
            endTransaction();
        }
    }

    /**
     * 删除histroyDuration记录
     * @param account
     * @param booklist
     */
    public final synchronized void deleteHistory(String account, List<String> booklist)  {
        try {
            StringBuilder delete = new StringBuilder();
            delete.append("delete from ");
            delete.append(TABLE_HISTORY_DURATION);
            delete.append(" where account = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(account)));
            delete.append(" and bid in (");
            for (int i = 0; i < booklist.size(); i++) {
                String bid = booklist.get(i);
                if (i != 0) {
                    delete.append(",");
                }
                delete.append(DatabaseUtils.sqlEscapeString(String.valueOf(bid)));
            }
            delete.append(")");
            String deleteSql = delete.toString();
            execSQL(deleteSql);
            LOG.I(TAG, "histroyDuration delete \n" + deleteSql);
        } catch (Throwable e) {
            LOG.E(TAG, "histroyDuration delete error", e);
        }
    }

    /**
     * 保留今日阅读时长，删除以前的
     */
    public final void deleteAccumulateExcept(String today) {
        delete(TABLE_TODAY_ACCUMULATE_DURATION, "date !=?", new String[]{today});
    }

    /*
     * 根据账号删除
     */
    public final synchronized void deleteByAccount(String table, String account)   {
        try {
            delete(table, "account = ? ", new String[]{account});
            LOG.I(TAG, table + " delete ");
        } catch (Throwable e) {
            LOG.E(TAG, table + " delete error", e);
        }
    }

    //获取历史阅读记录bid
    public final List<String> getBids(JSONArray arr) {
        List<String> bookList = new ArrayList<String>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.optJSONObject(i);
            String bid = item.optString("bid");
            bookList.add(bid);
        }
        return bookList;
    }

/**
 * 以下为书籍阅读时长
 */
	public int getTodayBookReadTime(String account) {
		String waitAccountSync =  COLUMN_ACCOUNT + " =? and " + COLUMN_RES_TYPE + " != 'club' and " + COLUMN_RES_TYPE + " != 'listen'";
		return sumReadTime(TABLE_TODAY_DURATION, waitAccountSync, new String[]{account});
	}

	/*
	 * 根据账号查询 club 和 listen 类型的阅读时长
	 */
	public int getTodayClubListenReadTime(String account)   {
		String waitAccountSync =  COLUMN_ACCOUNT + " =? and (" + COLUMN_RES_TYPE + " = 'club' or " + COLUMN_RES_TYPE + " = 'listen')";
		return sumReadTime(TABLE_TODAY_DURATION, waitAccountSync, new String[]{account});
	}

	/*
	 * 根据时间和账号获取书籍阅读时长
	 */
	public JSONArray getTodayReadTimeJson(String account, String date)  throws JSONException  {
		String waitUpload = 
				COLUMN_ACCOUNT + " =? and " + COLUMN_DATE + " =? ";
		return getReadTimeJson(TABLE_TODAY_DURATION, waitUpload, new String[]{account, date});
	}

	/**
	 * 查询阅读时长记录并转为json
	 */
	public final synchronized JSONArray getReadTimeJson(String tableName, String where, String[] bnu) {
		JSONArray array = new JSONArray();
		Cursor c = null;
		try {
			c = query(tableName, null, where, bnu, null, null, null);
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					try {
						JSONObject item = new JSONObject();
						// The bid column is text, but getInt reads it here, so the JSON holds bid
						// as a number.
						item.put(COLUMN_BID, c.getInt(c.getColumnIndex(COLUMN_BID)));
						item.put(COLUMN_FORMAT, c.getString(c.getColumnIndex(COLUMN_FORMAT)));
						String bookPath = c.getString(c.getColumnIndex(COLUMN_BOOK_PATH));
						item.put(COLUMN_TIME, parseReadTime(bookPath));
						String resType = c.getString(c.getColumnIndex(COLUMN_RES_TYPE));
						if (TextUtils.isEmpty(resType)) {
							resType = "";
						}
						item.put(COLUMN_RES_TYPE, resType);
						array.put(item);
					} catch (Throwable e) {
						LOG.E(TAG, tableName + " query error json", e);
					}
				}
			}
		} catch (Throwable e) {
			LOG.E(TAG, tableName + " getReadTimeJson error", e);
		} finally {
			Util.close(c);
		}
		return array;
	}

	/**
	 * 按日期分组获取该账号的阅读记录
	 * @param account
	 */
	public synchronized Map<String, List<ReadTask>> getTodayReadTasks(String account) {
		Cursor c = null;
        Map<String, List<ReadTask>> map = new LinkedHashMap<String, List<ReadTask>>();
		try {
            c = query(TABLE_TODAY_DURATION, null, "account =? ", new String[]{account}, null, null, COLUMN_ID +" DESC");
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    try {
                        String date =  c.getString(c.getColumnIndex(COLUMN_DATE));
                        List<ReadTask> list = null;
                        // An existing list is reused so that rows sharing a date collect in one
                        // group; put stores the list again on each row.
                        if (map.containsKey(date)) {
                            list = map.get(date);
                        } else   {
                            list = new ArrayList<ReadTask>();
                        }
                        ReadTask readTask = new ReadTask();
                        String bookPath = c.getString(c.getColumnIndex(COLUMN_BOOK_PATH));
                        readTask.customDate = date;
                        readTask.account = account;
                        readTask.bookPath = bookPath;
                        readTask.readTime = parseReadTime(bookPath);
                        readTask.bookId = c.getString(c.getColumnIndex(COLUMN_BID));
                        readTask.format = c.getString(c.getColumnIndex(COLUMN_FORMAT));
                        readTask.resType = c.getString(c.getColumnIndex(COLUMN_RES_TYPE));
                        list.add(readTask);
                        map.put(date, list);
                    } catch (Throwable e) {
                        LOG.E(TAG, TABLE_TODAY_DURATION + " query error json", e);
                    }
                }
            }
		} catch (Throwable e) {
			LOG.E(TAG, TABLE_TODAY_DURATION + " getReadTimeJson error", e);
		} finally {
			Util.close(c);
		}
		return map;
	}

	/**
	 * Schemas come from the column lists below; the three duration tables share one layout.
	 */
	public synchronized String getCreateFeatureTableSql() {
		return generateCreateTableSql(TABLE_FEATURE_TASK, getFeatureColumns());
	}

	public String getCreateHistoryTableSql() {
		return generateCreateTableSql(TABLE_HISTORY_DURATION, getReadTimeColumns());
	}

	public String getCreateTodayTableSql() {
		return generateCreateTableSql(TABLE_TODAY_DURATION, getReadTimeColumns());
	}

	public String getCreateAccumulateTableSql() {
		return generateCreateTableSql(TABLE_TODAY_ACCUMULATE_DURATION, getReadTimeColumns());
	}

	/**
	 * Marked deprecated, but still created, queried and written by this class.
	 */
	@Deprecated
	public static final String TABLE_HISTORY_DURATION = "histroyDuration";
	public static final String TABLE_TODAY_DURATION = "todayDuration";
	public static final String TABLE_TODAY_ACCUMULATE_DURATION = "todayAccumalateDuration";

	public static final String COLUMN_ACCOUNT = "account";
	public static final String COLUMN_BID = "bid";
	public static final String COLUMN_TIME = "time";
	public static final String COLUMN_FORMAT = "format";
	public static final String COLUMN_BOOK_PATH = "bookpath";
	public static final String COLUMN_DATE = "date";
	public static final String COLUMN_BOOK_NAME = "bookname";
	public static final String COLUMN_RES_TYPE = "resType";
	public static final String COLUMN_ACCUMULATE_TIME = "accumulatetime";

	/**
	 * Array order fixes the mapping from feature index to column: index 0 is feature1, up to index
	 * 3, feature4.
	 */
	public static final String[] FEATURE_COLUMNS = {"feature1", "feature2", "feature3", "feature4"};
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_FEATURE1 = "feature1";
	public static final String COLUMN_FEATURE2 = "feature2";
	public static final String COLUMN_FEATURE3 = "feature3";
	public static final String COLUMN_FEATURE4 = "feature4";

	/**
	 * The date column is the key updateFeature matches on; feature values are stored in text
	 * columns.
	 */
	public final List<ColumnDef> getFeatureColumns() {
		ArrayList<ColumnDef> columns = new ArrayList<ColumnDef>();
		columns.add(new ColumnDef(COLUMN_ID, "integer primary key autoincrement"));
		columns.add(new ColumnDef("date", "text"));
		columns.add(new ColumnDef(COLUMN_FEATURE1, "text"));
		columns.add(new ColumnDef(COLUMN_FEATURE2, "text"));
		columns.add(new ColumnDef(COLUMN_FEATURE3, "text"));
		columns.add(new ColumnDef(COLUMN_FEATURE4, "text"));
		columns.add(new ColumnDef(PARAMS1, "text"));
		columns.add(new ColumnDef(PARAMS2, "text"));
		columns.add(new ColumnDef(PARAMS3, "text"));
		columns.add(new ColumnDef(PARAMS4, "text"));
		return columns;
	}

	/**
	 * time defaults to 0 and is kept at 0. The real duration lives in bookpath in encoded form,
	 * which parseReadTime decodes.
	 */
	public final List<ColumnDef> getReadTimeColumns() {
		List<ColumnDef> columns = new ArrayList<ColumnDef>();
		columns.add(new ColumnDef(COLUMN_ID, "integer primary key autoincrement"));
		columns.add(new ColumnDef(COLUMN_ACCOUNT, "text"));
		columns.add(new ColumnDef(COLUMN_DATE, "text"));
		columns.add(new ColumnDef(COLUMN_BID, "text"));
		columns.add(new ColumnDef(COLUMN_FORMAT, "text"));
		columns.add(new ColumnDef(COLUMN_TIME, "text default 0"));
		columns.add(new ColumnDef(COLUMN_RES_TYPE, "text"));

        columns.add(new ColumnDef(COLUMN_BOOK_PATH, "text"));
		columns.add(new ColumnDef(COLUMN_BOOK_NAME, "text"));

		columns.add(new ColumnDef(PARAMS1, "text"));
		columns.add(new ColumnDef(PARAMS2, "text"));
		columns.add(new ColumnDef(PARAMS3, "text"));
		columns.add(new ColumnDef(PARAMS4, "text"));
        return columns;
	}

    /**
     * Uses at most four features: len = min(featureCount, 4). If a row exists for the date, each
     * column is ORed with the new value in SQL. For len 2 the statement is "update featuretask set
     * feature1=(feature1|?) , feature2=(feature2|?) where date=? " with args [f0, f1, date].
     * Otherwise a new row is inserted. Bits set for a date stay set until clearFeatureTask deletes
     * the rows.
     */
    public  synchronized void updateFeature(FeatureRecord fr) throws IndexOutOfBoundsException {
        if (fr == null) {
            return;
        }
		int len = Math.min(fr.getFeatureCount(), FEATURE_COLUMNS.length);
        Cursor c = null;
        String[] selection = {COLUMN_ID};
        String[] selectiArgs = new String[1];
        String where = "date=?";
        selectiArgs[0] = fr.formatDate();
        try {
            c = query(TABLE_FEATURE_TASK, selection, where, selectiArgs, null, null, null);
            if (c != null && c.getCount() > 0) {
                // exist
                Object[] args = new Object[len + 1];
                StringBuilder buf = new StringBuilder();
                buf.append("update ");
                buf.append(TABLE_FEATURE_TASK);
                buf.append(" set ");
                String featureName = "";
                for (int index = 0; index < len; index++) {
                    featureName = FEATURE_COLUMNS[index];
                    buf.append(featureName);
                    buf.append("=(");
                    buf.append(featureName);
                    buf.append("|?)");
                    if (index != len - 1) {
                        buf.append(" , ");
                    }
                }
                buf.append(" where ");
                buf.append("date");
                buf.append("=? ");
                String updateSql = buf.toString();
                LOG.I("LOG", "UPDATE FEATURE SQL:" + updateSql);
                int argindex = 0;
                // The arguments are bound in the same order as the placeholders: feature values
                // first, then the date for the where clause.
                for (; argindex < len; argindex++) {
                    args[argindex] = Long.valueOf(fr.getFeature(argindex));
                }
                args[len] = fr.formatDate();
                execSQL(updateSql, args);
            } else {
                ContentValues values = new ContentValues();
                values.put("date", fr.formatDate());
                for (int index = 0; index < len; index++) {
                    values.put(FEATURE_COLUMNS[index], Long.valueOf(fr.getFeature(index)));
                }
                insert(TABLE_FEATURE_TASK, null, values);
            }
        } catch (Throwable e) {
            LOG.E(TAG, e.getMessage(), e);
        } finally {
            Util.close(c);
        }

	}


    /**
     * ORs each feature column across all rows, so rows holding 1 and 4 in feature1 give 5 at index
     * 0. The result is all zeros when the table is empty, any feature column is missing, or the
     * query fails.
     */
    public synchronized long[] getFeatures() {
        Cursor c = null;
        int len = FEATURE_COLUMNS.length;
        boolean[] pass = new boolean[len];
        int[] indexes = new int[len];
        long[] feature = new long[len];// default is 0;
        try {
            c = query(TABLE_FEATURE_TASK, null, null, null, null, null, null);
            // Reading starts only when all four feature columns resolve to an index other than -1.
            boolean tableOK = true;// table column is ok for parse
            if (c != null && c.getCount() > 0) {
                for (int index = 0; index < len; index++) {
                    indexes[index] = c.getColumnIndex(FEATURE_COLUMNS[index]);
                    pass[index] = indexes[index] != -1;
                    tableOK &= pass[index];
                }
            } else {
                tableOK = false;
            }
            while (tableOK && c.moveToNext()) {
                for (int index = 0; index < len; index++) {
                    feature[index] |= c.getLong(indexes[index]);
                }
            }
        } catch (Throwable e) {
            LOG.E(TAG, e.getMessage(), e);
        } finally {
            Util.close(c);
        }

        return feature;
    }


	/**
	 * The table assigns id. The time column is set to 0, and the duration goes in through the
	 * task's bookPath, which must already hold the encoded value.
	 */
	public final ContentValues toContentValues(ReadTask readTask) {
		ContentValues newValues = new ContentValues();
		newValues.put(COLUMN_ACCOUNT, readTask.getAccount());
		newValues.put(COLUMN_DATE, readTask.getDisplayDate());
		newValues.put(COLUMN_BOOK_PATH, readTask.getBookPath());
		newValues.put(COLUMN_RES_TYPE, readTask.getResType());
		newValues.put(COLUMN_TIME, Integer.valueOf(0));
		newValues.put(COLUMN_FORMAT, readTask.getFormat());
		newValues.put(COLUMN_BID, readTask.getBookId());
		return newValues;
	}


	/**
	 * For each matching row, decodes the stored time, adds the task's read time, encodes the sum
	 * with xorInt, and writes it back. For example, stored 120 plus 30 is written as the encoding
	 * of 150. The task's bookPath and bnu1[0] are overwritten with this encoding. With no match,
	 * the task's bookPath is inserted as given.
	 */
	public final synchronized void updateReadTime(String tableName, ReadTask readTask, String where, String bnu[], String bnu1[])  {
		if (readTask == null) {
			return;
		}
		Cursor c = null;
		try {
			c = query(tableName, null, where, bnu, null, null, null);
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					String bookPath = c.getString(c.getColumnIndex(COLUMN_BOOK_PATH));
					int oldTime = parseReadTime(bookPath);
					int newTime = oldTime + readTask.getReadTime();
					readTask.bookPath = UploadUtils.xorInt(newTime);
					bnu1[0] = readTask.getBookPath();
					updateBookPath(tableName, where, bnu1);
				}
			} else {
				insertReadTime(tableName, readTask);
			}
		} catch (Throwable e) {
			LOG.E(TAG, tableName + " updateReadTime error\n" + readTask.toString(), e);
		} finally {
			Util.close(c);
		}
	}


    /**
     * 解析阅读时长
     *
     * @param bookPath
     * @return int
     */
	public final int parseReadTime(String bookPath) {
		int oldTime = 0;
		try {
			bookPath = UploadUtils.xorString(bookPath);
			if (!TextUtils.isEmpty(bookPath)) {
				oldTime = Integer.parseInt(bookPath);
			}
		} catch (Throwable e) {
			LOG.e(TAG, e);
		}
		return oldTime;
	}

	/**
	 * bnu[0] is bound to bookpath and the remaining elements to the placeholders in where, so
	 * their count must match. The time column is reset to 0 on each update.
	 */
	public final synchronized void updateBookPath(String tableName, String where, Object[] bnu)  {
		String update = "update " + tableName + " set " + COLUMN_TIME + " = 0, " + COLUMN_BOOK_PATH + " =? " + " where " + where;
		execSQL(update, bnu);
		LOG.I(TAG, tableName + " update \n" + where + bnu.toString());
	}

    /**
     * insert记录
     * @param readTask
     */
	public final synchronized void insertReadTime(String tableName, ReadTask readTask) {
		long rowid = insert(tableName, null, toContentValues(readTask));
		if (rowid == -1) {
			LOG.E(TAG, "insertReadTime error");
		}
		LOG.I(TAG, tableName + " insert \n" + readTask.toString());
	}

    /**
     * Adds the task's read time to the accumulate row for the same account, date, bid and resType,
     * or inserts one; the first array element is replaced with the new total.
     */
    public void updateTodayAccumulateReadTime(ReadTask readTask) {
        updateReadTime(TABLE_TODAY_ACCUMULATE_DURATION, readTask, "account =? and date =? and bid =? and resType =? ",
                new String[]{readTask.getAccount(), readTask.getDisplayDate(), readTask.getBookId(), readTask.getResType()},
                new String[]{readTask.getBookPath(), readTask.getAccount(), readTask.getDisplayDate(), readTask.getBookId(), readTask.getResType()});
    }

    /**
     * Unlike updateReadTime, this does not add to the stored value: it overwrites bookpath with
     * the task's bookPath. The caller must therefore pass the encoded full total for that book and
     * day.
     */
    public void updateTodayReadTime(ReadTask readTask) {
        if (readTask == null) {
            return;
        }
        Cursor c = null;
        String[] where = new String[]{readTask.getAccount(), readTask.getDisplayDate(), readTask.getBookId(), readTask.getResType()};
        try {
            c = query(TABLE_TODAY_DURATION, null, "account =? and date =? and bid =? and resType =? ", where, null, null, null);
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    updateBookPath(TABLE_TODAY_DURATION, "account =? and date =? and bid =? and resType =? ", new Object[]{readTask.getBookPath(), readTask.getAccount(), readTask.getDisplayDate(), readTask.getBookId(), readTask.getResType()});
                }
            } else {
                insertReadTime(TABLE_TODAY_DURATION, readTask);
            }
        } catch (Throwable e) {
            LOG.E(TAG, TABLE_TODAY_DURATION + " updateReadTime error\n" + readTask.toString(), e);
        } finally {
            Util.close(c);
        }
    }

    /**
	 * 获取总的阅读时长
	 */
	public final synchronized int sumReadTime(String tableName, String where, String[] bnu)  {
		Cursor c = null;
		int sum = 0;
		try {
			c = query(tableName, null, where, bnu, null, null, null);
			if (c == null || c.getCount() == 0) {
				return sum;
			}

			while (c.moveToNext()) {
				String bookPath = c.getString(c.getColumnIndex(COLUMN_BOOK_PATH));
				int oldTime = parseReadTime(bookPath);
				sum += oldTime;
			}
		} catch (Throwable e) {
			LOG.e(TAG, e);
		} finally {
			Util.close(c);
		}

		return sum;

	}
}
