/*
 * Wraps a book-list Cursor and turns a range of its rows into ShelfBook objects for the bookshelf.
 * The constructor resolves each column index once so that getItems can read every row by index.
 * Rows are reached with moveToPosition, so the cursor's position is shared state that any other
 * reader of the cursor sees moved. Page size and page index are only stored here and feed
 * getAdjustedCount, and for books with a bookId getItems asks DownloadManager for progress through
 * getStatus.
 */
package bookshelf;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import g9.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import book.ShelfBook;
import app.book.model.Status;
import downloader.DownloadManager;

public class BookListPager {
    public Cursor cursor; //表示数据库的游标
    /**
     * Cached row count, taken in the constructor and in setCursor; getCursorCount reads the live
     * cursor instead.
     */
    public int count; //表示数据库的个数
    public int pageIndex; //页面的索引
    public int pageSize; //页面的大小

    /**
     * The Context is not used; this only delegates to the cursor-only constructor.
     */
    public BookListPager(Context context, Cursor cursor) { //数据库游标
        this(cursor);
    }
    public int bookIdIndex;
    public int authorIndex;
    public int summaryIndex;
    public int positionIndex;
    public int percentIndex;
    public int newChapCountIndex;
    public int nameIndex;
    public int idIndex;
    public int typeIndex;
    public int coverPathIndex;
    public int coverUsedefIndex;
    public int pathIndex;
    public int pinyinIndex;
    public int ext3Index;

    public int getCount() { //返回数据的数量
        return count;
    }
    public int getPageIndex() { //返回页面的索引
        return pageIndex;
    }
    public int getPageSize() { //返回页面的大小
        return pageSize;
    }
    public int getCursorCount() { //返回数据库游标的数量
        return cursor.getCount();
    }

    public Cursor getCursor() { // 返回数据库游标
        return cursor;
    }

    public void setCursor(Cursor cursor) { //设置数据库游标
        this.cursor = cursor;
        count = cursor.getCount();
    }

    public void setPageSize(int pageSize) { //设置页面的大小
        this.pageSize = pageSize;
    }

    public int getAdjustedCount() { //返回 count 值的方法，需要根据特定条件对其进行调整。
        // Returns the larger of the row count and pageSize * pageIndex: with pageSize 20,
        // pageIndex 3 and 45 rows it returns 60, and with 70 rows it returns 70.
        int count = cursor.getCount();
        if (count < pageSize * pageIndex) {
            count = pageSize * pageIndex;
        } else {
            count = cursor.getCount();
        }
        return count;
    }

    // 对索引的每一项进行赋值
    public BookListPager(Cursor cursor) { //构造函数，传递数据库游标
        super();
        this.cursor = cursor;

        // getColumnIndex gives -1 for any column the query did not return, so these indexes depend
        // on the cursor's projection.
        nameIndex = this.cursor.getColumnIndex("name");
        idIndex = this.cursor.getColumnIndex("_id");
        coverPathIndex = this.cursor.getColumnIndex("coverpath");
        typeIndex = this.cursor.getColumnIndex("type");
        coverUsedefIndex = this.cursor.getColumnIndex("coverusedef");
        pathIndex = this.cursor.getColumnIndex("path");
        bookIdIndex = this.cursor.getColumnIndex("bookid");
        newChapCountIndex = this.cursor.getColumnIndex("newchapcount");
        pinyinIndex = this.cursor.getColumnIndex("pinyin"); //这个字段用于书籍名称的拼音
        ext3Index = this.cursor.getColumnIndex("ext_txt3");

        authorIndex = this.cursor.getColumnIndex("author");
        summaryIndex = this.cursor.getColumnIndex("readsummary");
        percentIndex = this.cursor.getColumnIndex("readpercent");
        positionIndex = this.cursor.getColumnIndex("readposition");

        count = this.cursor.getCount();
    }


    // 获取指定范围的数据，并将其封装为 ShelfBook 对象, 返回 ShelfBook 对象
    public List<ShelfBook> getItems(int start, int end) {
        // The second argument is a length, not an end position: start 10 and end 5 give a last
        // position of 14, which is clamped to 11 when there are 12 rows; a start past the last row
        // yields an empty list.
        end = end + start - 1;
        List<ShelfBook> lists = new ArrayList<ShelfBook>();
        ShelfBook props = null;
        if (end >= cursor.getCount())
            end = cursor.getCount() - 1; //边界的判断

        for (int position = start; position <= end; position++) {
            props = new ShelfBook(); //对于每一本书，创建一个ShelfBook对象
            // A failing read is printed and swallowed, and the book is still added with whatever
            // fields were set before the failure.
            try {
                cursor.moveToPosition(position); //移动到指定位置

                props.id = cursor.getInt(idIndex);
                // author takes the name column, while authorName below takes the author column.
                props.author = cursor.getString(nameIndex);     //将数据库的字段映射到ShelfBook对象的相应字段 。
                props.type = cursor.getInt(typeIndex);
                // useDefaultCover is true when the coverusedef column holds 0.
                props.useDefaultCover = (0 ==  //封面的设定
                        cursor.getInt(coverUsedefIndex));
                props.series = cursor.getString(coverPathIndex); // 存放了封面路径
                props.bookKey = cursor.getString(pathIndex);
                props.bookId = cursor.getInt(bookIdIndex);
                props.enabled=false;

                int count = cursor.getInt(newChapCountIndex); //存在新的章节时置为true
                if(count>0){
                    props.enabled=true;
                }

                props.authorName = cursor.getString(authorIndex);
                props.description = cursor.getString(summaryIndex);
                props.isbn = cursor.getString(positionIndex);
                props.readPercent = cursor.getString(percentIndex);
                // With no stored cover path, one is derived from the book path, but only if
                // FILE.getNameNoPostfix returns non-empty text for it.
                if (TextUtils.isEmpty(props.series)) { //封面路径为空
                    String NoPostfix = FILE.getNameNoPostfix(props.bookKey);
                    if (!TextUtils.isEmpty(NoPostfix)) {
                        props.series = PATH.getCoverPathName(props.bookKey);  //根据书籍路径生成封面路径
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Rows without a bookId get an empty Status and skip the DownloadManager lookup.
            if (props.bookId != 0) { //有书籍ID时查询下载状态
                props.status = getStatus(props.bookKey);
            } else {
                props.status = new Status();
            }
            lists.add(props);
        }

        return lists;
    }

    // 设置页面的索引
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Status getStatus(String bookKey) {
        // The Status is keyed by the hash of bookKey and is returned with no progress set when
        // DownloadManager has no entry for that key.
        Status status = new Status(bookKey.hashCode());
        DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(bookKey);
        if (info == null) //没有对应的下载信息
            return status;
        long target = info.totalSize;
        // A zero total gives percent 0 rather than a float division by zero; otherwise percent is
        // the fraction done, e.g. 250 of 1000 bytes gives 0.25.
        if (target == 0) {
            status.percent = 0;
        } else {
            status.percent = info.fileSize / (float) target;
        }
        status.progress = info.status;
        return status;
    }

}
