/*
 * Builds a recommended-book card for chapter pages. It picks which chapters show a recommendation
 * from the bean's chapter interval, fills a raw-resource template with per-book values through
 * TemplateRenderer, and wraps the UTF-8 result in a JNIChapterPatchItem. The action URLs it builds
 * carry the chapter index, footer type and tag number, each between a start marker and an end
 * marker, and getParam, getChapterIndex and getTagNum read those values back. Static helpers
 * download files to cache paths named by the MD5 of their URL and write streams or byte arrays to
 * disk, replacing existing files.
 */
package com.torbedor.iReader.chaprec;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import app.util5.TemplateRenderer;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.chaprec.ChapterRec.LocalBookRecommendBean;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ChapterRecCard
{
    /**
     * When null, notifyRecommend does nothing.
     */
    public LocalBookRecommendBean recBean;
    /**
     * Template text is read from a raw resource on first use in buildPatchItem and reused after
     * that; rootCardTemplate serves the case without a card, cardTemplate the case with one.
     */
    public String                 rootCardTemplate;
    public String                 cardTemplate;

    public static final String    bookIdPrefix                   = "book_id_";
    public static final String    bookNamePrefix                 = "book_name_";
    /**
     * Separates a target URL from the parameters appended to it; stripParams and getParamTail
     * split on this marker.
     */
    public static final String    paramStartMarker               = "&paramStart=paramStart";
    /**
     * Each marker pair encloses one value. Example: "&chapterIndex=12chapterIndexEnd" holds "12".
     */
    public static final String    chapterIndexMarker             = "&chapterIndex=";
    public static final String    chapterIndexEndMarker          = "chapterIndexEnd";
    public static final String    bookFooterTypeMarker           = "&bookFooterType=";
    public static final String    bookFooterTypeEndMarker        = "bookFooterTypeEnd";
    // 标签数量
    public static final String    tagNumMarker                   = "&tagNum=";
    public static final String    tagNumEndMarker                = "tagNumEnd";

    /**
     * Footer type values placed between the footer type markers of an action URL.
     */
    public static final String    typeMore                       = "type_more";
    public static final String    typeTag                        = "type_tag";
    public static final String    typeDetail                     = "type_detial";

    /**
     * The only keys getParam accepts; any other key yields null.
     */
    public static final String    typeKey                        = "type";
    public static final String    chapterKey                     = "chapter";
    public static final String    tagNumKey                      = "tag_num";

    public static int             defaultChapterIndex            = -1;

    /**
     * Sends message 411 to the current handler when chapIndex is the last chapter of an interval
     * block. Example: with interval 5, chapters 4, 9 and 14 trigger it. An interval of 0 returns
     * early, so the modulo never divides by zero.
     */
    public void notifyRecommend(int chapIndex)
    {
        if (recBean == null)
            return;

        int num = recBean.getChapterInterval();
        if (num == 0)
            return;

        if (chapIndex % num == num - 1)
        {
            APP.getCurrHandler().sendEmptyMessage(411);
        }
    }

    /**
     * 准备好文件
     * 
     * @param url
     *            Url
     * @param filePath
     *            下载文件的路径
     * @return 0：文件下载送出成功； 1：文件已存在，不用下载； -1，下载异常
     */
    public static int prepareFile(String url, String filePath)
    {

        File file;
        InputStream in = null;
        try
        {
            // An existing file returns 1 without opening a connection.
            if (FILE.isExist(filePath))
            {
                return 1;
            }
            in = openUrlStream(url);
            file = writeStreamToFile(filePath, in);
            // writeStreamToFile returns null after it fails and deletes the partial file.
            if (file == null)
            {
                return -1;
            }
            return 0;
        } catch (Exception e)
        {
            // Failures while opening the connection end here and fall through to the -1 result;
            // the input stream is still closed in finally.
            LOG.E("log", "读写数据异常:" + e.getMessage(), e.getCause());
        } finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                } catch (IOException e)
                {
                }
            }
        }
        return -1;
    }

    /**
     * Uses the same block rule as notifyRecommend and cycles through the books one block at a
     * time. Example: with interval 5 and 3 books, chapter 4 gives 4/5%3 = 0, chapter 9 gives 1,
     * chapter 14 gives 2 and chapter 19 wraps back to 0. The book list must not be empty, because
     * its size is the modulo divisor. The chosen bean is changed in place so that it records the
     * parent book id.
     */
    public static LocalBookRecommendBean.BooksBean getBookForChapter(int chapIndex, LocalBookRecommendBean mRec)
    {
        LocalBookRecommendBean.BooksBean mRecBook = null;
        if (mRec != null && chapIndex >= 0)
        {
            int num = mRec.getChapterInterval();
            List<LocalBookRecommendBean.BooksBean> bookList = mRec.getBooks();
            if (num <= 0)
                return null;
            if (chapIndex % num == num - 1)
            {
                mRecBook = bookList.get(chapIndex / num % bookList.size());
                if (mRecBook != null)
                {
                    mRecBook.setParentBookId(mRec.getBookId());
                }
            }
        }
        return mRecBook;
    }

    /**
     * A string form of getBookForChapter: text that is not a number, or null, ends as
     * NumberFormatException and returns null. Index 0 is rejected here because the test is > 0,
     * and the parent book id is not set.
     */
    public static LocalBookRecommendBean.BooksBean getBookForIndex(String chapIndex, LocalBookRecommendBean localBean)
    {
        int index;
        try
        {
            index = Integer.valueOf(chapIndex);
            if (localBean != null && index > 0)
            {
                int num = localBean.getChapterInterval();
                List<LocalBookRecommendBean.BooksBean> bookList = localBean.getBooks();
                if (num <= 0)
                    return null;
                if (index % num == num - 1)
                {
                    return bookList.get(index / num % bookList.size());
                }
            }
        } catch (NumberFormatException e)
        {
        }

        return null;
    }

    /**
     * Returns -1 when the chapter value is missing or is not an integer. Example:
     * "...&chapterIndex=12chapterIndexEnd" returns 12.
     */
    public static int getChapterIndex(String url)
    {
        String index = getParam(url, chapterKey);
        if (TextUtils.isEmpty(index))
        {
            return -1;
        }
        try
        {
            return Integer.valueOf(index);
        } catch (NumberFormatException e)
        {
            return -1;
        }
    }

    /**
     * 打开url对应的stream
     */
    public static InputStream openUrlStream(String url) throws IOException
    {
        // The caller owns the returned stream and must close it, as prepareFile does in its
        // finally block.
        HttpURLConnection conn = null;
        URL downloadUrl = new URL(url);
        conn = (HttpURLConnection) downloadUrl.openConnection();
        return conn.getInputStream();
    }

    /**
     * Picks the start and end marker for the key and returns the text between the first start
     * marker and the first end marker. Example: for "type",
     * "...&bookFooterType=type_tagbookFooterTypeEnd" returns "type_tag".
     */
    public static String getParam(String url, String key)
    {
        if (TextUtils.isEmpty(url))
        {
            return null;
        }

        String startWord = null;
        String endWord = null;

        if (typeKey.equals(key))
        {
            startWord = bookFooterTypeMarker;
            endWord = bookFooterTypeEndMarker;
        } else if (tagNumKey.equals(key))
        {
            startWord = tagNumMarker;
            endWord = tagNumEndMarker;
        } else if (chapterKey.equals(key))
        {
            startWord = chapterIndexMarker;
            endWord = chapterIndexEndMarker;
        } else
        {
            return null;
        }

        int startPos = url.indexOf(startWord);
        int endPos = url.indexOf(endWord);
        // The value is only taken when the end marker is found after the start position.
        if (endPos > startPos && endWord.length() + endPos <= url.length())
        {
            String result = url.substring(startPos + startWord.length(), endPos);
            return result = result.replace(startWord, "").replace(startWord, "");
        }
        return null;
    }

    /**
     * The url must contain paramStartMarker, because a missing marker makes indexOf return -1 and
     * substring throw. The returned tail includes the marker.
     */
    public static String getParamTail(String url)
    {
        int startPos = url.indexOf(paramStartMarker);
        return url.substring(startPos);
    }

    /**
     * A url with no marker, or with the marker at position 0, is returned unchanged. Example:
     * "a/b&paramStart=paramStart..." becomes "a/b".
     */
    public static String stripParams(String url)
    {
        int pos = url.indexOf(paramStartMarker);
        if (pos <= 0)
        {
            return url;
        }
        return url.substring(0, pos);
    }

    public static String getCoverCachePath(String url)
    {
        // An empty url yields "", and buildCardParams then puts no cover path into the map.
        return TextUtils.isEmpty(url) ? "" : getImageDir() + MD5.md5(url);
    }

    public static String getBookDirPath(String id)
    {
        return TextUtils.isEmpty(id) ? "" : PATH.getChapRecBookDir() + id;
    }

    /**
     * Reads the 0-based tag position that buildCardParams put into each tag action; returns -1
     * when it is missing or is not an integer.
     */
    public static int getTagNum(String url)
    {
        String index = getParam(url, tagNumKey);
        if (TextUtils.isEmpty(index))
        {
            return -1;
        }
        try
        {
            return Integer.valueOf(index);
        } catch (NumberFormatException e)
        {
            return -1;
        }
    }

    /**
     * 将数据流写入文件
     * 
     * @param path
     *            写入的文件路径
     * @param in
     *            读取的数据流
     */
    public static File writeStreamToFile(String path, InputStream in)
    {
        File file = null;
        FileOutputStream out = null;
        try
        {
            if (path.endsWith("/"))
            {
                path.substring(0, path.length() - 1);
            }
            file = new File(path);
            // The path must contain '/'. Without one, substring throws, and the catch below turns
            // that into a null result.
            String dir = path.substring(0, path.lastIndexOf("/"));
            if (!FILE.isDirExist(dir))
            {
                FILE.createDir(dir);
            }
            // An existing file is deleted; the FileOutputStream below creates it again, so old
            // content never mixes with new.
            if (file.exists())
            {
                file.delete();
            } else
            {
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            byte buffer[] = new byte[4096];
            int len;
            // Copies the stream in 4096-byte chunks until read returns -1; the input stream is not
            // closed here.
            while ((len = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (Exception e)
        {
            // A partly written file is removed and null is returned, which prepareFile turns into
            // -1.
            if (file != null && file.exists())
            {
                file.delete();
            }
            file = null;
            LOG.E("log", "写数据异常：" + e.getMessage(), e.getCause());
        } finally
        {
            try
            {
                out.close();
            } catch (Exception e)
            {
            }
        }
        return file;
    }

    /**
     * Prepares the directory and replaces any existing file in the same way as writeStreamToFile.
     * It returns true only after the write and flush succeed; any exception gives false and is not
     * logged.
     */
    public static boolean writeBytesToFile(byte[] content, String path)
    {
        BufferedOutputStream out = null;
        boolean isSucess = false;
        try
        {
            File file = null;
            if (path.endsWith("/"))
            {
                path.substring(0, path.length() - 1);
            }
            file = new File(path);
            String dir = path.substring(0, path.lastIndexOf("/"));
            if (!FILE.isDirExist(dir))
            {
                FILE.createDir(dir);
            }
            if (file.exists())
            {
                file.delete();
            } else
            {
                file.createNewFile();
            }

            out = new BufferedOutputStream(new FileOutputStream(path));
            out.write(content);
            out.flush();
            isSucess = true;

        } catch (Exception e)
        {

        } finally
        {
            try
            {
                if (out != null)
                {
                    out.close();
                }
            } catch (Exception e)
            {
                LOG.e(e);
            }
        }

        return isSucess;
    }

    public static String getImageDir()
    {
        // Ends with a separator so that an MD5 file name can be appended directly.
        return PATH.getChapRecBookDir() + "img" + File.separator;
    }

    @NonNull
    public final ArrayMap<String, String> buildCardParams(int chapIndex, LocalBookRecommendBean.BooksBean book, RenderConfig config)
    {
        ArrayMap<String, String> map = new ArrayMap<>();

        String bookName = "";
        String bookAurthor = "";
        String bookState = "";
        String bookCategoryType = "";
        String bookReason = "";
        // 取前12个字符
        if (!TextUtils.isEmpty(book.getTitle()))
        {
            // Titles longer than 13 characters become 12 characters plus "..."; a title of exactly
            // 13 characters is kept whole.
            if (book.getTitle().length() > 13)
            {
                bookName = book.getTitle().substring(0, 12) + "...";
            } else
            {
                bookName = book.getTitle();
            }
        }

        int num1;
        if (ConfigMgr.getInstance().getReadConfig().mEnableRealBook)
        {
            // Estimates the characters per line as display width minus margins scaled from the
            // font size, divided by a character width of fontSize/14*10, with integer division at
            // every step. Example: font 32 and width 1080 give (1080 - 84 - 168) / 20 = 41 here
            // and (1080 - 84 - 120) / 20 = 43 in the other branch. A default font size below 14
            // makes the divisor 0 and throws.
            num1 = (PluginRely.getDisplayWidth() - config.getDefFontSize() / 16 * 14 * 3 - config.getDefFontSize() * 7 * 12 / 16) / (config.getDefFontSize()
                    / 14 * 10);
        } else
        {
            num1 = (PluginRely.getDisplayWidth() - config.getDefFontSize() / 16 * 14 * 3 - config.getDefFontSize() * 5 * 12 / 16) / (config.getDefFontSize()
                    / 14 * 10);
        }

        // The description text is allowed two lines' worth of characters.
        int accoutLen = num1 * 2;
        // 书本描述

        if (!TextUtils.isEmpty(book.getDesc()))
        {
            // A non-empty status is prepended in brackets. Without one, the budget drops by one.
            if (!TextUtils.isEmpty(book.getStatus()))
            {
                bookAurthor = "[" + book.getStatus() + "]" + book.getDesc();
            } else
            {
                bookAurthor = book.getDesc();
                accoutLen--;
            }
            // Overlong text keeps accoutLen - 1 characters plus "...". Example: with budget 82, a
            // 100-character text becomes 81 characters plus "...".
            if (bookAurthor.length() > accoutLen)
            {
                bookAurthor = bookAurthor.substring(0, accoutLen - 1) + "...";
            }
        }

        // The author name is limited to 5 characters, or 3 when half the text budget is under 13.
        // Longer names keep authorLen - 1 characters plus "...". Example: a 6-character name with
        // limit 5 becomes 4 characters plus "...".
        int authorLen = 5;
        // 书本作者
        if (!TextUtils.isEmpty(book.getAuthor()))
        {
            if (accoutLen / 2 < 13)
            {
                authorLen = 3;
            }
            if (book.getAuthor().length() > authorLen)
            {
                bookState = book.getAuthor().substring(0, authorLen - 1) + "...";
            } else
            {
                bookState = book.getAuthor();
            }
        }

        // 便签名称
        if (!TextUtils.isEmpty(book.getClassX()))
        {
            // A category longer than 4 characters becomes 3 characters plus "...".
            if (book.getClassX().length() > 4)
            {
                bookCategoryType = book.getClassX().substring(0, 3) + "...";
            } else
            {
                bookCategoryType = book.getClassX();
            }

        }

        // 推荐理由
        if (!TextUtils.isEmpty(book.getRecReason()))
        {
            bookReason = book.getRecReason();
        }

        // Appended to every action URL so that getChapterIndex can recover the chapter from any
        // click.
        String jumpUrlCommen = chapterIndexMarker + chapIndex + chapterIndexEndMarker;

        // The title depends on whether a parent book id was set on the bean; getBookForChapter
        // sets it, getBookForIndex does not.
        if (book.getParentBookId() == 0)
        {
            map.put("RecCardTitle", "相似免费书");
        } else
        {
            map.put("RecCardTitle", "猜你爱看的书");
        }

        map.put("bookName", bookName);
        map.put("bookAccout", bookAurthor);
        map.put("bookAuthor", bookState);

        if (TextUtils.isEmpty(bookCategoryType))
        {
            // The value carries its own double quotes, so the template inserts it as a quoted
            // style name.
            map.put("categoryStyle", "\"bodytext-author\"");
        } else
        {
            map.put("categoryStyle", "\"bodytext-bq\"");
        }
        map.put("bookCategory", bookCategoryType);

        // 设置图书的推荐理由
        if (!TextUtils.isEmpty(bookReason))
        {
            map.put("bookRecHeight", "2em");
            map.put("bookRecMarginTop", "-2em");
            map.put("bookRecReason", bookReason);
        } else
        {
            map.put("bookRecHeight", "0");
            map.put("bookRecMarginTop", "0");
            map.put("bookRecReason", "");

        }

        boolean isAddShelf = false;
        // 判断书是否已经在书架上，有关联书时也按关联书id判断
        if (book.getRelationBookId() == 0)
        {
            // When a related book id exists, the book counts as on the shelf if either id is
            // found.
            isAddShelf = DBAdapter.getInstance().queryBookIDIsExist(book.getId());
        } else
        {
            isAddShelf = DBAdapter.getInstance().queryBookIDIsExist(book.getRelationBookId()) || DBAdapter.getInstance().queryBookIDIsExist(book.getId());
        }

        // The shelf state is also recorded on the bean. A shelved book gets an add action of -1
        // instead of the chapter index.
        if (isAddShelf)
        {
            map.put("bookShelfState", "已加入");
            map.put("bookShelfColor", "#59222222");
            map.put("bookAddShelfAction", "");
            map.put("bookAddShelfAction", "iReaderAddShelf://-1");
            book.setAddShelf(true);
        } else
        {
            map.put("bookShelfState", "加书架");
            map.put("bookShelfColor", "#CC60A6F8");
            map.put("bookAddShelfAction", "iReaderAddShelf://" + chapIndex);
            book.setAddShelf(false);
        }

        String coverPath = ChapterRecCard.getCoverCachePath(book.getUrlCover());
        // The cached cover is used only if its file exists; otherwise the bundled default image in
        // the cover directory is used.
        if (!TextUtils.isEmpty(coverPath))
        {
            if (new File(coverPath).exists())
            {
                map.put("bookCoverPath", ChapterRecCard.getCoverCachePath(book.getUrlCover()));
            } else
            {
                map.put("bookCoverPath", PATH.getCoverDir() + "img_chap_footer_cover_default.png");
            }
        }

        // 更多url按钮
        map.put("recommendBookMoreAction", "iReaderChapRec://" + book.getUrlMore() + "&bookId=" + book.getId() + paramStartMarker + jumpUrlCommen
                + bookFooterTypeMarker + typeMore + bookFooterTypeEndMarker);

        // This and the other cover-directory images are referenced by file path, not loaded here.
        map.put("jumpBookMoreImage", PATH.getCoverDir() + "ic_rec_more.png");

        // 图书详细信息url
        map.put("bookDetailAction", "iReaderChapRec://" + book.getUrlDetail() + paramStartMarker + jumpUrlCommen + bookFooterTypeMarker + typeDetail
                + bookFooterTypeEndMarker);

        map.put("translate_btn_bg", PATH.getCoverDir() + "bg_shadow_footer_rec_book.9.png");

        map.put("bookFont1", "12px");
        map.put("bookFont2", "10px");
        map.put("bookFont3", "8px");

        // 标签 总计十个
        if (book.getTags() != null && book.getTags().size() >= 3)
        {
            // Tags are only shown when there are at least three, and then only as many as fit on
            // one line.
            int numLen = 0;
            // The usable line width leaves four font sizes of margin, or six when mEnableRealBook
            // is set.
            int lineSize = PluginRely.getDisplayWidth() - config.getDefFontSize() * 4;
            if (ConfigMgr.getInstance().getReadConfig().mEnableRealBook)
            {
                lineSize = PluginRely.getDisplayWidth() - config.getDefFontSize() * 6;
            }

            int num = book.getTags().size();
            int width = config.getDefFontSize() / 14 * 10;

            // 统计一行能放下的标签数
            int tagCount = 0;
            // Each tag takes (characters + 1.6) character widths, and a 0.6-width gap follows it;
            // counting stops at the first tag that would reach the line width. Example: with width
            // 20, a 4-character tag ends at 112 and the next tag starts at 124.
            for (; tagCount < num; ++tagCount)
            {
                int strNum = book.getTags().get(tagCount).getTitle().length();
                int isize = (int) (numLen + (strNum + 1.6) * width);
                if (isize >= lineSize)
                {
                    break;
                }
                numLen = (int) (isize + width * 0.6);
            }

            // All ten slots are always written so that no placeholder is left unset. Slots at or
            // after tagCount are blanked with padding "0", and at most ten tags are shown even if
            // more fit. Each tag action carries its 0-based position for getTagNum.
            for (int i = 0; i < 10; ++i)
            {
                if (i >= tagCount)
                {
                    map.put("bookMarkAction" + (i + 1), "");
                    map.put("bookMarkStr" + (i + 1), "");
                    map.put("padding" + (i + 1), "0");
                } else
                {
                    map.put("bookMarkAction" + (i + 1), "iReaderChapRec://" + book.getTags().get(i).getUrl() + "&bookId=" + book.getId() + paramStartMarker
                            + jumpUrlCommen + bookFooterTypeMarker + typeTag + bookFooterTypeEndMarker + tagNumMarker + i + tagNumEndMarker);
                    map.put("bookMarkStr" + (i + 1), book.getTags().get(i).getTitle());
                    map.put("padding" + (i + 1), "0.4em 1.1em");
                }
            }
        } else
        {
            // With null tags or fewer than three tags, all ten slots are blanked.
            for (int i = 0; i < 10; ++i)
            {
                map.put("bookMarkAction" + (i + 1), "");
                map.put("bookMarkStr" + (i + 1), "");
                map.put("padding" + (i + 1), "0");
            }
        }

        return map;
    }

    /**
     * Returns null for a null book. isShowCard picks the full card template; otherwise the root
     * template is used. A template that cannot be read is logged and leaves recCard empty, which
     * produces a null result.
     */
    public JNIChapterPatchItem buildPatchItem(int chapIndex, LocalBookRecommendBean.BooksBean book, RenderConfig config, boolean isShowCard)
    {
        if (book == null)
            return null;
        String recCard = "";
        if (!isShowCard)
        {

            if (!TextUtils.isEmpty(rootCardTemplate))
            {
                recCard = rootCardTemplate;
            } else
            {
                InputStream in = APP.getAppContext().getResources().openRawResource(R.raw.book_recommend_card_root);
                try
                {
                    rootCardTemplate = Util.readString(in);
                    recCard = rootCardTemplate;
                } catch (Exception e)
                {
                    LOG.e(e.toString());
                }
            }
        } else
        {
            if (!TextUtils.isEmpty(cardTemplate))
            {
                recCard = cardTemplate;
            } else
            {
                InputStream in = APP.getAppContext().getResources().openRawResource(R.raw.book_recommend_card);
                try
                {
                    cardTemplate = Util.readString(in);
                    recCard = cardTemplate;
                } catch (Exception e)
                {
                    LOG.e(e.toString());
                }
            }
        }

        JNIChapterPatchItem patchItem = null;
        try
        {
            if (!TextUtils.isEmpty(recCard))
            {
                // Any Throwable during rendering or encoding is swallowed and leads to a null
                // patch item.
                String result = TemplateRenderer.render(recCard, buildCardParams(chapIndex, book, config));
                byte[] bytes = result.getBytes("utf-8");
                if (bytes == null)
                {
                    return null;
                }
                patchItem = new JNIChapterPatchItem("", "", bytes);
            }
        } catch (Throwable e)
        {
        }
        return patchItem;
    }
}
