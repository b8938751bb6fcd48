package cartoon.paint;

import com.torbedor.iReader.DB.DBAdapter;

/**
 * 漫画开启方式数据库操作类
 */
public class OpenModeDbHelper {

    public static volatile OpenModeDbHelper instance;

    /**
     * The null check is repeated inside the lock, so only one thread creates the instance
     * and runs the table check.
     */
    public static OpenModeDbHelper getInstance() {
        if (instance == null) {
            synchronized (OpenModeDbHelper.class) {
                if (instance == null) {
                    OpenModeDbHelper helper = new OpenModeDbHelper();
                    helper.createTableIfMissing();
                    instance = helper;
                }
            }
        }
        return instance;
    }

    /**
     * 创建表格（如果没有）
     */
    public void createTableIfMissing() {
        // Checking first means repeated calls never try to create an existing "openmode" table.
        if (!DBAdapter.getInstance().isTBExist("openmode")) {
            DBAdapter.getInstance().createOpenModeTB();
        }
    }

    /**
     * 删除指定ID的开启方式
     */
    public void deleteOpenType(String id) {
        DBAdapter.getInstance().deleteOpenType(id);
    }

    /**
     * 清空所有开启方式记录
     */
    public void clearOpenModes() {
        DBAdapter.getInstance().clearOpenModeAC();
    }

    /**
     * 插入一个漫画开启方式到数据库中
     *
     * @param mOpenType 漫画开启方式
     */
    public void insertOpenMode(OpenType mOpenType) {
        DBAdapter.getInstance().insertOpenModeAC(mOpenType);
    }

    /**
     * 查询一个漫画开启方式
     *
     * @param mId 漫画唯一ID
     * @return OpenType 一个漫画的开启方式得实体类
     */
    public OpenType queryOpenType(String mId, boolean isVertical) {
        return DBAdapter.getInstance().queryCartoonOpenType(mId, isVertical);
    }
}
