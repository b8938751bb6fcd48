/*
 * Sorts shelf books into folders by format. Each book's numeric type, or a completed comic
 * download flag, picks a group. Books of one group share a folder named after the format, while a
 * group holding a single book goes back to the top shelf instead. performSort reads all books,
 * groupBooks fills the groups map, and writeShelfFolders deletes the existing folders and writes
 * the new ones inside one database transaction. With two or fewer books nothing changes and the
 * listener gets STATE_SKIPPED.
 */
package app.shelf2;

import android.text.TextUtils;
import android.util.Log;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import w8.CartoonBookUtil;

/**
 * 格式分类类
 */
public class FormatGroupSorter extends BaseSortTask {

    /**
     * Read while the constants below initialise in declaration order, so they get 1 through 13:
     * TYPE_PUBLIC_BOOK is 1 and TYPE_PDB is 13. Reordering the constants renumbers them, and that
     * changes the order in which their folders are written.
     */
    public static int sequence = 0;
    public static final int TYPE_PUBLIC_BOOK = ++sequence; //阅读原创
    public static final int TYPE_NET_BOOK = ++sequence; //网络书籍

    public static final int TYPE_COMIC = ++sequence;//漫画
    public static final int TYPE_LOCAL_EPUB = ++sequence; //本地书籍
    public static final int TYPE_TXT = ++sequence; //TXT
    public static final int TYPE_PDF = ++sequence; //PDF
    public static final int TYPE_UMD = ++sequence; //UMD
    public static final int TYPE_OFFICE = ++sequence; //OFFICE
    public static final int TYPE_MOBI = ++sequence; //MOBI
    public static final int TYPE_LOCAL_EBK = ++sequence; //EBK
    public static final int TYPE_CHM = ++sequence; //CHM
    public static final int TYPE_HTML = ++sequence; //HTML
    public static final int TYPE_PDB = ++sequence; //PDB

    /**
     * Keys sort in descending order, so writeShelfFolders visits TYPE_PDB first and
     * TYPE_PUBLIC_BOOK last. Inside each set, books run from the smallest sort time to the
     * largest.
     */
    public TreeMap<Integer, TreeSet<BookSortKey>> groups = new TreeMap<>(
            new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    if (o1 < o2) {
                        return 1;
                    }
                    if (o1 > o2) {
                        return -1;
                    }
                    return 0;
                }
            });

    /**
     * Clears groups first, so a reused sorter keeps no stale groups from an earlier run.
     */
    private void groupBooks(ArrayList<BookItem> mShelfBooks) {

        groups.clear();
        for (BookItem book : mShelfBooks) {
            // -1 means no group. It stays -1 for any type without a case below, unless the comic
            // flag applies.
            int groupType = -1;
            switch (book.mType) {
                case 1:
                    groupType = TYPE_TXT;
                    break;
                case 2:
                    groupType = TYPE_UMD;
                    break;
                case 3:
                    groupType = TYPE_CHM;
                    break;
                case 4:
                    groupType = TYPE_HTML;
                    break;
                case 5:
                    // Type 5 splits on isLocalBook: local books join TYPE_LOCAL_EPUB and the rest
                    // TYPE_PUBLIC_BOOK.
                    if (book.isLocalBook()) {
                        groupType = TYPE_LOCAL_EPUB;
                    } else {
                        groupType = TYPE_PUBLIC_BOOK;
                    }

                    break;
                case 7:
                    groupType = TYPE_PDB;
                    break;
                case 8:
                case 9:
                case 10:

                    if (book.isLocalBook()) {
                        groupType = TYPE_LOCAL_EBK;
                    } else {
                        groupType = TYPE_NET_BOOK;
                    }
                    break;
                case 12:
                    groupType = TYPE_PDF;
                    break;
                case 13:
                    groupType = TYPE_NET_BOOK;
                    break;
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                    groupType = TYPE_OFFICE;
                    break;
                case 25:
                    groupType = TYPE_MOBI;
                    break;
                default:
                    break;

            }
            // A completed comic download overrides the type mapping; e.g. a type 1 book with this
            // flag lands in TYPE_COMIC, not TYPE_TXT.
            if (CartoonBookUtil.isDownloadCompleteFlag(book.mDownTotalSize)) {
                groupType = TYPE_COMIC;
            }

            if (-1 == groupType) {
                Log.d("jordan->sort", "书籍名称->" + book.mName + " 书籍类型->" + book.mType);
            } else {
                // Sets are created only when a book is added, so every set in groups holds at
                // least one book.
                if (groups.get(groupType) == null) {
                    groups.put(groupType, new TreeSet<BookSortKey>());
                }
                // add always returns true here, because BookSortKey.compareTo never returns 0.
                boolean addSuccess = groups.get(groupType).add(new BookSortKey(book));
                LOG.E("sort->addSuccess", "success->" + addSuccess);
            }

        }
    }

    /**
     * setTransactionSuccessful is reached only when no step throws. endTransaction runs either
     * way, and the exception then propagates to BaseSortTask.run.
     */
    private void writeShelfFolders() {
        try {
            DBAdapter.getInstance().beginTransaction();

            // Existing folders are removed first, so only folders for the new groups are created
            // below.
            deleteShelfFolders();

            for (Map.Entry<Integer, TreeSet<BookSortKey>> entry
                    : groups.entrySet()) {

                TreeSet<BookSortKey> books = entry.getValue();
                // Since sets are never empty, a size below two means exactly one book. That book
                // goes back to the top shelf instead of into a one-book folder.
                if (books.size() < 2) {
                    moveToShelf(books.first());
                } else {
                    for (BookSortKey book : books) {
                        // The folder name is worked out again from the book's type, using the same
                        // cases as groupBooks, so every book of one group gets the same folder
                        // name.
                        String className = null;
                        switch (book.book.mType) {
                            case 1://TXT
                                className = "TXT";
                                break;
                            case 2://UMD
                                className = "UMD";
                                break;
                            case 3://CHM
                                className = "CHM";
                                break;
                            case 4://HTML
                                className = "HTML";
                                break;
                            case 5:
                                className = book.book.isLocalBook() ?
                                        "EPUB" : APP.getString(R.string.lab_db_category_public);
                                break;
                            case 7://PDB
                                className = "PDB";
                                break;
                            case 8:
                            case 9:
                            case 10://EBK
                                className = book.book.isLocalBook() ?
                                        "EBK" : APP.getString(R.string.lab_db_category_net_lib);
                                break;
                            case 12://PDF
                                className = "PDF";
                                break;
                            case 13:
                                className = APP.getString(R.string.lab_db_category_net_lib);
                                //网络书籍
                                break;
                            case 14:
                            case 15:
                            case 16:
                            case 17:
                            case 18:
                            case 19:
                            case 20:
                            case 21:
                            case 22:
                                //OFFICE
                                className = "OFFICE";
                                break;
                            case 25://MOBI
                                className = "MOBI";
                                break;
                            default:
                                break;

                        }
                        if (CartoonBookUtil.isDownloadCompleteFlag(book.book.mDownTotalSize)) {
                            className = APP.getString(R.string.select_book_comic);//漫画
                        }

                        // Books for which no folder name was found are skipped and left where they
                        // are.
                        if (TextUtils.isEmpty(className)) {
                            continue;
                        }

                        //创建文件夹
                        int firstOrder = DBAdapter.getInstance().queryFirstOrder();
                        // Each folder name is created only once, one below the value
                        // queryFirstOrder returns (e.g. 5 gives 4). Later books of the same group
                        // reuse that folder.
                        boolean isClassExist = DBAdapter.getInstance().queryIfExisClassNameFolder(className);
                        if (!isClassExist) {
                            DBAdapter.getInstance().insertShelfItemFolder(className, --firstOrder);
                        }
                        //放入文件夹里
                        DBAdapter.getInstance().updateBookClass(book.book.mID, className);
                        // Each book's in-folder order is one less than the value
                        // queryFirstInFolderOrder returns; e.g. a returned 0 gives this book -1.
                        int firstInFolderOrder = DBAdapter.getInstance().queryFirstInFolderOrder(className);
                        DBAdapter.getInstance().updateShelfItemAll(book.book.mID, className, --firstInFolderOrder, -1, 3);

                    }

                }

            }


            DBAdapter.getInstance().setTransactionSuccessful();
        } finally {
            DBAdapter.getInstance().endTransaction();
        }
    }


    @Override
    public void performSort() {

        ArrayList<BookItem> shelfBooks = DBAdapter.queryALLBook();

        // Two or fewer books are left untouched. E.g. with three books of types 1, 1 and 12, the
        // two TXT books share a TXT folder and the PDF book returns to the top shelf.
        if (shelfBooks.size() <= 2) {
            notifyProgress(ProgressListener.STATE_SKIPPED);
            return;
        }


        groupBooks(shelfBooks);

        writeShelfFolders();

        // Reached only if both steps finish; otherwise BaseSortTask.run reports STATE_FAILED
        // instead.
        notifyProgress(ProgressListener.STATE_FINISHED);
    }


}
