/*
 * Keeps a per-id list of book entries as an XML file on disk, reads it back with a SAX handler and
 * refreshes it from a server. fetchChapList downloads the server reply into a side file (path plus
 * IFIX_SUFFIX), parses it and merges it with the local list, writes the result back into that side
 * file and renames it over the local file, then informs newestListener. loadLocalChapList and
 * preloadChapList only parse the local file and report through listener; preloadChapList does this
 * on a pool thread that coalesces requests. The fields chapId, path, tempPath, canceled and
 * channel are shared by all these paths, so each load or fetch overwrites what the previous one
 * set. Parse and download failures reach listener through notifyError unless canceled is set.
 */
package com.torbedor.iReader.read.chap;

import android.util.Xml;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import app.shelf.update.ResultItem;
import app.shelf.update.ResultListener;
import app.util2.StringUtil;

import net.jalvovia.HttpEventListener;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;
import org.xmlpull.v1.XmlSerializer;

public class ChapListLoader
{
    /**
     * Appended to the list path to form tempPath, the side file that first receives the raw
     * download and then the rewritten merged list before it replaces the real file.
     */
    public final static String      IFIX_SUFFIX = ".ifix";

    /**
     * Id of the list most recently loaded or fetched; passed back in every listener callback.
     */
    public int                      chapId;
    /**
     * Local list file for chapId, reset from getChapListPath on each load or fetch.
     */
    public String                   path;
    /**
     * Side file set by fetchChapList; parseChapList deletes it on a missing file or a parse
     * failure, and writeChapList writes the merged list there before renaming it to path.
     */
    public String                   tempPath;
    /**
     * Receives loaded lists and all error reports, including those from a fetch.
     */
    public ResultListener           listener;
    /**
     * Receives fetch results, together with a flag telling whether the server list is newer than
     * the local one.
     */
    public ResultListener           newestListener;
    /**
     * Set by cancel and cleared at the start of each fetch; the notify, parse and write steps
     * check it, so a cancelled run stops before reporting or replacing the local file.
     */
    public boolean                  canceled;
    /**
     * Download in flight for the current fetch; cancel stops it and drops the reference.
     */
    public HttpChannel              channel;
    /**
     * True while a preload worker is looping; changed only under the loader's lock in
     * preloadChapList and its worker.
     */
    public volatile boolean         running     = false;

    /**
     * SAX handler that fills version, serverVs, code, newest and books from one list document,
     * tracking its place in the tree with the OR-ed state bits below.
     */
    public static class ChapListHandler extends DefaultHandler2
    {

        /**
         * Text of the ver element; writeChapList compares it between the server and local lists to
         * decide whether to merge them.
         */
        public String                    version      = "";
        /**
         * One entry per closed bk element, in document order.
         */
        public ArrayList<ResultItem>     books        = new ArrayList<ResultItem>();
        /**
         * Entry being filled for the current bk; replaced on each bk start tag.
         */
        public ResultItem                book;
        /**
         * Filled from the newest element; stays null when the document has none.
         */
        public ResultItem                newest;
        /**
         * Text of the code element, passed unchanged to listeners and into the written file.
         */
        public String                    code         = "";
        /**
         * Parsed vs number, 0 when absent or not an integer; compared against the local copy's
         * value to decide whether the server list is newer, and sent back to the server by
         * buildUrl.
         */
        public int                       serverVs     = 0;
        /**
         * Bits are OR-ed in by startElement and cleared by endElement; endElement compares the
         * whole value against the composite flags to pick a field, so only the exact combinations
         * below store text.
         */
        public int                       state;
        /**
         * Character data since the latest start tag; it is appended because SAX may deliver one
         * element's text across several characters calls.
         */
        public StringBuilder             text         = new StringBuilder();

        /**
         * A child's flag is OR-ed onto its parent's. For example, a vid inside bk gives 0x10 |
         * 0x200 = 0x210, which equals VID_BK_FLAG, while a vid inside newest gives 0x03 | 0x200 =
         * 0x203, which equals VID_NEWEST_FLAG.
         */
        public static final int          NEWEST_FLAG  = 0x03;
        public static final int          VER_FLAG     = 0x04;
        public static final int          VS_FLAG      = 0x05;
        public static final int          BK_FLAG      = 0x10;
        public static final int          BID_FLAG     = 0x100;
        public static final int          VID_FLAG     = 0x200;
        public static final int          NAME_FLAG    = 0x300;
        public static final int          DT_FLAG      = 0x400;
        public static final int          PIC_FLAG     = 0x500;
        public static final int          DISPLAY_NAME_FLAG     = 0x600;

        // newest里的信息
        public static final int          VID_NEWEST_FLAG  = NEWEST_FLAG | VID_FLAG;
        public static final int          DT_NEWEST_FLAG   = NEWEST_FLAG | DT_FLAG;

        // 书里的信息
        public static final int          BID_BK_FLAG      = BK_FLAG | BID_FLAG;
        public static final int          NAME_BK_FLAG     = BK_FLAG | NAME_FLAG;
        public static final int          VID_BK_FLAG      = BK_FLAG | VID_FLAG;
        public static final int          DT_BK_FLAG       = BK_FLAG | DT_FLAG;
        public static final int          PIC_BK_FLAG      = BK_FLAG | PIC_FLAG;
        public static final int          DISPLAY_NAME_BK_FLAG      = BK_FLAG | DISPLAY_NAME_FLAG;

        /**
         * Matches only when state is exactly this value, since endElement tests state ==
         * CODE_FLAG.
         */
        public static final int          CODE_FLAG        = 0x01;
        // data only wraps the bk entries; a bit of its own would spoil the bk field states
        public static final int          DATA_FLAG        = 0x00;

        /**
         * Tag names shared by the parser and by writeChapList, so a file written here parses back
         * into the same fields.
         */
        public static final String       RESULT_TAG       = "result";
        public static final String       CODE_TAG         = "code";
        public static final String       VS_TAG           = "vs";
        public static final String       MSG_TAG          = "msg";
        public static final String       NEWEST_TAG       = "newest";
        public static final String       VER_TAG          = "ver";
        public static final String       BODY_TAG         = "body";
        public static final String       DATA_TAG         = "data";
        public static final String       BK_TAG           = "bk";
        public static final String       BID_TAG          = "bid";
        public static final String       NAME_TAG         = "name";
        public static final String       DT_TAG           = "dt";
        public static final String       VID_TAG          = "vid";
        public static final String       PIC_TAG          = "pic";
        public static final String       DISPLAY_NAME_TAG = "displayName";

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException
        {
            super.characters(ch, start, length);
            text.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException
        {
            super.endElement(uri, localName, qName);

            // Text is stored before the element's flag is cleared below, because the comparisons
            // need the state that still includes this element's bit. Elements with no text store
            // nothing and leave the field as it was.
            if (text.length() > 0)
            {
                String str = text.toString();
                if (state == CODE_FLAG)
                {
                    code = str;
                }
                else if (localName.compareTo(VS_TAG) == 0)
                {
                    try
                    {
                        serverVs = Integer.parseInt(str);
                    }
                    catch (Exception e)
                    {
                        // A non-numeric vs counts as 0, so any server list whose vs is above 0 is
                        // treated as newer than it.
                        serverVs = 0;
                    }
                }
                else if (state == DT_NEWEST_FLAG)
                {
                    newest.url = str;
                }
                else if (state == VID_NEWEST_FLAG)
                {
                    newest.title = str;
                }
                else if (state == BID_BK_FLAG)
                {
                    book.intro = str;
                }
                else if (state == DT_BK_FLAG)
                {
                    book.url = str;
                }
                else if (state == NAME_BK_FLAG)
                {
                    book.author = str;
                }
                else if (state == VID_BK_FLAG)
                {
                    book.title = str;
                }
                else if (state == PIC_BK_FLAG)
                {
                    book.cover = str;
                }
                else if (state == VER_FLAG)
                {
                    version = str;
                }
                else if (state == DISPLAY_NAME_BK_FLAG)
                {
                    book.date = str;
                }
                // Cleared so the parent's closing tag does not store this child's text a second
                // time.
                text.setLength(0);
            }

            if (localName.compareTo(VER_TAG) == 0)
            {
                state &= ~VER_FLAG;
            }
            else if (localName.compareTo(CODE_TAG) == 0)
            {
                state &= ~CODE_FLAG;
            }
            else if (localName.compareTo(VS_TAG) == 0)
            {
                state &= ~VS_FLAG;
            }
            else if (localName.compareTo(NEWEST_TAG) == 0)
            {
                state &= ~NEWEST_FLAG;
            }
            else if (localName.compareTo(BK_TAG) == 0)
            {
                state &= ~BK_FLAG;

                // The entry is added when bk closes, after all its children have been stored.
                books.add(book);
            }
            else if (localName.compareTo(BID_TAG) == 0)
            {
                state &= ~BID_FLAG;
            }
            else if (localName.compareTo(NAME_TAG) == 0)
            {
                state &= ~NAME_FLAG;
            }
            else if (localName.compareTo(VID_TAG) == 0)
            {
                state &= ~VID_FLAG;
            }
            else if (localName.compareTo(DT_TAG) == 0)
            {
                state &= ~DT_FLAG;
            }
            else if (localName.compareTo(PIC_TAG) == 0)
            {
                state &= ~PIC_FLAG;
            }
            else if (localName.compareTo(DATA_TAG) == 0)
            {
                state &= ~DATA_FLAG;
            }
            else if (localName.compareTo(DISPLAY_NAME_TAG) == 0)
            {
                state &= ~DISPLAY_NAME_FLAG;
            }
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
        {
            super.startElement(uri, localName, qName, attributes);

            // Drops text left from the parent or from a previous sibling, so each element collects
            // only its own characters.
            text.setLength(0);

            if (localName.compareTo(VER_TAG) == 0)
            {
                state |= VER_FLAG;
            }
            else if (localName.compareTo(CODE_TAG) == 0)
            {
                state |= CODE_FLAG;
            }
            else if (localName.compareTo(VS_TAG) == 0)
            {
                state |= VS_FLAG;
            }
            else if (localName.compareTo(NEWEST_TAG) == 0)
            {
                // A fresh entry for each newest or bk start tag, so fields never carry over
                // between entries.
                newest = new ResultItem();
                state |= NEWEST_FLAG;
            }
            else if (localName.compareTo(BK_TAG) == 0)
            {
                book = new ResultItem();
                state |= BK_FLAG;
            }
            else if (localName.compareTo(BID_TAG) == 0)
            {
                state |= BID_FLAG;
            }
            else if (localName.compareTo(NAME_TAG) == 0)
            {
                state |= NAME_FLAG;
            }
            else if (localName.compareTo(VID_TAG) == 0)
            {
                state |= VID_FLAG;
            }
            else if (localName.compareTo(DT_TAG) == 0)
            {
                state |= DT_FLAG;
            }
            else if (localName.compareTo(PIC_TAG) == 0)
            {
                state |= PIC_FLAG;
            }
            else if (localName.compareTo(DATA_TAG) == 0)
            {
                state |= DATA_FLAG;
            }
            else if (localName.compareTo(DISPLAY_NAME_TAG) == 0)
            {
                state |= DISPLAY_NAME_FLAG;
            }
        }

        /**
         * Static accessors the loader uses to read the parsed values.
         */
        public static String getVersion(ChapListHandler handler)
        {
            return handler.version;
        }

        public static ResultItem getNewest(ChapListHandler handler)
        {
            return handler.newest;
        }

        public static int getServerVs(ChapListHandler handler)
        {
            return handler.serverVs;
        }
    }

    /**
     * Shares the loader's lock with the listener setters and preloadChapList. It does not wait for
     * work already running; it only makes later checks of canceled return early.
     */
    public synchronized void cancel()
    {
        canceled = true;
        if (channel != null)
        {
            channel.cancel();
        }
        channel = null;
    }

    public final String getChapListPath(int bc)
    {
        return PATH.getChapListPathName_New(bc);
    }

    /**
     * Uses the update URL from BookUpdateChecker, or the fixed default when that is empty. For id
     * 12, version 3 and vs 5 on a base without '?', the string becomes
     * base?dt=xml&m_id=12&v_id=3&vs=5 before it goes through URL.appendURLParam.
     */
    public final String buildUrl(int id, int version, int vs)
    {
        StringBuilder sb = new StringBuilder();
        String serverUrl = BookUpdateChecker.getMagicUpdateUrl();
        if (StringUtil.isEmpty(serverUrl))
            serverUrl = "https://cps.example/cps/v1/getMagazineByVersion";

        sb.append(serverUrl);
        if (!serverUrl.contains("?"))
        {
            sb.append("?");
        }
        sb.append("dt=xml").append("&m_id=").append(id).append("&v_id=").append(version).append("&vs=")
                .append(vs);
        return URL.appendURLParam(sb.toString());
    }

    /**
     * Reports a parsed list to listener, and turns a null handler into an error report with an
     * empty message. notifyError, by contrast, passes an empty code, null newest and books, the
     * message, and true as the last argument.
     */
    public final void notifyResult(ChapListHandler resp)
    {
        if (resp == null)
        {
            notifyError("");
        }
        else
        {
            if (listener == null)
                return;
            if (canceled)
                return;

            listener.onResult(resp.code, chapId, ChapListHandler.getNewest(resp), resp.books, false, "", false, false);
        }
    }

    /**
     * Checks canceled first, so a cancelled loader stays silent even about errors.
     */
    public final void notifyError(String msg)
    {
        if (canceled)
            return;
        if (listener == null)
            return;

        listener.onResult("", chapId, null, null, false, msg, false, true);
    }

    /**
     * Writes the server list resp, merged with local, as the new local file. Local entries are
     * kept, ahead of the server's, only when both ver values match: local "7" with 20 entries and
     * server "7" with 3 entries gives 23, while a server "8" gives just the 3. newest comes from
     * the server and falls back to the local one.
     */
    public final void writeChapList(ChapListHandler resp, ChapListHandler local)
    {
        if (resp == null)
            return;
        if (canceled)
            return;
        // An empty server list ends the method here and leaves the local file untouched.
        if (resp.books != null && resp.books.size() == 0)
            return;

        int n = 0;
        ResultItem nt = ChapListHandler.getNewest(resp);
        ArrayList<ResultItem> items = new ArrayList<ResultItem>();
        if (local != null && local.books != null && !local.books.isEmpty()
                && ChapListHandler.getVersion(resp).equals(ChapListHandler.getVersion(local)))
        {
            items.addAll(local.books);
        }
        if (resp.books != null && !resp.books.isEmpty())
        {
            items.addAll(resp.books);
        }
        if (nt == null && local != null)
        {
            nt = ChapListHandler.getNewest(local);
        }
        n = items.size();
        if (n == 0)
            return;

        FileOutputStream fileStream = null;
        try
        {
            // tempPath still holds the raw download, but it has already been parsed into resp, so
            // overwriting it is harmless. Writing to the side file first keeps a failed write from
            // leaving a half-written local list.
            File f = new File(tempPath);
            f.createNewFile();
            fileStream = new FileOutputStream(f);
            XmlSerializer xmlSerializer = Xml.newSerializer();
            ResultItem r;
            xmlSerializer.setOutput(fileStream, "UTF-8");
            xmlSerializer.startDocument("UTF-8", false);

            xmlSerializer.startTag(null, ChapListHandler.RESULT_TAG);

            // Header elements go out in the order code, msg, ver, vs. vs carries the server's
            // number, so the next fetch sends it back through buildUrl.
            xmlSerializer.startTag(null, ChapListHandler.CODE_TAG);
            xmlSerializer.text(resp.code);
            xmlSerializer.endTag(null, ChapListHandler.CODE_TAG);

            xmlSerializer.startTag(null, ChapListHandler.MSG_TAG);
            xmlSerializer.text("");
            xmlSerializer.endTag(null, ChapListHandler.MSG_TAG);

            xmlSerializer.startTag(null, ChapListHandler.VER_TAG);
            xmlSerializer.text(ChapListHandler.getVersion(resp));
            xmlSerializer.endTag(null, ChapListHandler.VER_TAG);

            xmlSerializer.startTag(null, ChapListHandler.VS_TAG);
            xmlSerializer.text(String.valueOf(ChapListHandler.getServerVs(resp)));
            xmlSerializer.endTag(null, ChapListHandler.VS_TAG);

            // 输出newest标签
            xmlSerializer.startTag(null, ChapListHandler.NEWEST_TAG);
            // The newest element is written even when neither list had one; it then parses back as
            // a non-null newest whose fields were never set.
            if (nt != null)
            {
                xmlSerializer.startTag(null, ChapListHandler.VID_TAG);
                xmlSerializer.text(nt.title);
                xmlSerializer.endTag(null, ChapListHandler.VID_TAG);
                xmlSerializer.startTag(null, ChapListHandler.DT_TAG);
                xmlSerializer.text(nt.url);
                xmlSerializer.endTag(null, ChapListHandler.DT_TAG);
            }
            xmlSerializer.endTag(null, ChapListHandler.NEWEST_TAG);

            // 输出数据
            xmlSerializer.startTag(null, ChapListHandler.DATA_TAG);
            for (int i = 0; i < n; i++)
            {
                r = items.get(i);
                xmlSerializer.startTag(null, ChapListHandler.BK_TAG);

                xmlSerializer.startTag(null, ChapListHandler.BID_TAG);
                // Null or empty fields are written as empty text, which the handler skips when
                // reading, so they come back unset.
                xmlSerializer.text(StringUtil.isEmpty(r.intro) ? "" : r.intro);
                xmlSerializer.endTag(null, ChapListHandler.BID_TAG);
                
                xmlSerializer.startTag(null, ChapListHandler.NAME_TAG);
                xmlSerializer.text(StringUtil.isEmpty(r.author) ? "" : r.author);
                xmlSerializer.endTag(null, ChapListHandler.NAME_TAG);

                xmlSerializer.startTag(null, ChapListHandler.DISPLAY_NAME_TAG);
                xmlSerializer.text(StringUtil.isEmpty(r.date) ? "" : r.date);
                xmlSerializer.endTag(null, ChapListHandler.DISPLAY_NAME_TAG);

                xmlSerializer.startTag(null, ChapListHandler.VID_TAG);
                xmlSerializer.text(StringUtil.isEmpty(r.title) ? "" : r.title);
                xmlSerializer.endTag(null, ChapListHandler.VID_TAG);

                xmlSerializer.startTag(null, ChapListHandler.DT_TAG);
                xmlSerializer.text(StringUtil.isEmpty(r.url) ? "" : r.url);
                xmlSerializer.endTag(null, ChapListHandler.DT_TAG);

                xmlSerializer.startTag(null, ChapListHandler.PIC_TAG);
                xmlSerializer.text(StringUtil.isEmpty(r.cover) ? "" : r.cover);
                xmlSerializer.endTag(null, ChapListHandler.PIC_TAG);
                
                xmlSerializer.endTag(null, ChapListHandler.BK_TAG);
            }
            xmlSerializer.endTag(null, ChapListHandler.DATA_TAG);

            xmlSerializer.endTag(null, ChapListHandler.RESULT_TAG);
            xmlSerializer.endDocument();
        }
        catch (IOException e)
        {
            // On a write error the partial side file is removed and the local file stays as it
            // was.
            LOG.e(e);
            FILE.close(fileStream);
            FILE.delete(tempPath);
            return;
        }
        finally
        {
            FILE.close(fileStream);
        }

        // A cancel during writing leaves the new list in the side file and the local file
        // unchanged.
        if (canceled)
            return;
        // The rename puts the merged list at path; the delete that follows removes the side file
        // in case it still exists.
        FILE.rename(tempPath, path);
        FILE.delete(tempPath);
    }

    /**
     * Reports a fetch to newestListener. The seventh argument is true when there is no local list
     * or when the server vs exceeds the local one: server 5 against local 4 gives true, 5 against
     * 5 gives false. A null resp goes to listener as an error, not to newestListener.
     */
    public final void notifyNewest(ChapListHandler resp, ChapListHandler local)
    {
        if (resp == null)
        {
            notifyError("");
        }
        else
        {
            if (newestListener == null)
                return;
            if (canceled)
                return;

            newestListener.onResult(resp.code, chapId, ChapListHandler.getNewest(resp), resp.books, false, "",
                    local == null ? true : (ChapListHandler.getServerVs(resp) > ChapListHandler.getServerVs(local)),
                    false);
        }
    }

    /**
     * Returns a new handler, or null when the loader is cancelled, the file is missing or parsing
     * fails. A failure is logged, reported through notifyError and followed by deleting tempPath;
     * a missing file only deletes tempPath, without any report.
     */
    public final ChapListHandler parseChapList(String fileName)
    {
        if (canceled)
            return null;

        if (!FILE.isExist(fileName))
        {
            FILE.delete(tempPath);
            return null;
        }

        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Namespace awareness makes the parser fill in localName, which the handler compares
        // against its tag names.
        factory.setNamespaceAware(true);

        FileInputStream fileStream = null;
        ChapListHandler resp = null;
        try
        {
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            resp = new ChapListHandler();
            fileStream = new FileInputStream(fileName);
            reader.setContentHandler(resp);
            reader.parse(new InputSource(fileStream));
        }
        catch (IOException e)
        {
            LOG.e(e);
            notifyError("--ParserConfigurationException--");
            FILE.delete(tempPath);
            return null;
        }
        catch (ParserConfigurationException e)
        {
            LOG.e(e);
            notifyError("--ParserConfigurationException--");
            FILE.delete(tempPath);
            return null;
        }
        catch (SAXException e)
        {
            LOG.e(e);
            notifyError("--SAXException--");
            FILE.delete(tempPath);
            return null;
        }
        finally
        {
            // Closes the input on every path, including the early returns in the catch blocks.
            FILE.close(fileStream);
        }
        return resp;
    }

    /**
     * Locks the loader so the change is ordered with cancel and preloadChapList.
     */
    public void setListener(ResultListener l)
    {
        synchronized (this)
        {
            listener = l;
        }
    }

    public void setNewestListener(ResultListener nl)
    {
        synchronized (this)
        {
            newestListener = nl;
        }
    }

    /**
     * Points chapId and path at id and parses the local file, without touching the network.
     */
    public ChapListHandler loadLocalChapList(int id)
    {
        chapId = id;
        path = getChapListPath(id);
        return parseChapList(path);
    }

    /**
     * Returns silently when Device.getNetType() is -1; otherwise results arrive later through the
     * channel's listener.
     */
    public void fetchChapList(final int id, int version)
    {
        if (Device.getNetType() == -1)
            return;

        chapId = id;
        path = getChapListPath(id);

        // With no local file, the request carries version 0 instead of the caller's value.
        if (!FILE.isExist(path))
        {
            version = 0;
        }

        // 先下载到临时文件，成功后再替换
        tempPath = path + IFIX_SUFFIX;
        // Removes a side file left by an earlier run before the new download writes there.
        FILE.delete(tempPath);

        // cancel stops any earlier download but also sets canceled, so the flag must be cleared
        // afterwards or this fetch's parse and notify steps would all return early.
        cancel();
        canceled = false;

        // Handles channel events: 7 runs the parse, merge and write step, 0 posts an error through
        // the application's main handler, and other events are ignored.
        class HandleLister implements HttpEventListener
        {
            @Override
            public void onHttpEvent(BaseHttpRequest sender, int Event, Object Param)
            {

                switch (Event)
                {
                case 7:
                    oriPageDownloadTask();
                    break;

                case 0:
                    IreaderApplication.getInstance().getMainHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            notifyError("HTTP.EVENT_ON_ERROR");
                        }
                    });
                    break;
                }
            }

            /**
             * Parses the download, then the local list. When the server vs is higher, the local
             * file is deleted and old dropped, so nothing is merged and notifyNewest reports the
             * list as newer. For example, local vs 4 with server vs 5 replaces the list outright,
             * while equal vs lets writeChapList merge when the ver values match.
             */
            private void oriPageDownloadTask()
            {
                ChapListHandler resp = parseChapList(tempPath);
                // parseChapList has already reported a null result, unless the loader was
                // cancelled or the file was missing.
                if (resp == null)
                    return;
                ChapListHandler old = parseChapList(path);
                // Any exception from this check is swallowed, so writing and notifying still go
                // ahead.
                try
                {
                    if (old != null && ChapListHandler.getServerVs(resp) > ChapListHandler.getServerVs(old))
                    {
                        FILE.delete(path);
                        old = null;
                    }
                }
                catch (Throwable e)
                {
                }
                writeChapList(resp, old);
                notifyNewest(resp, old);
            }
        }

        channel = new HttpChannel();
        channel.setListener(new HandleLister());
        // The local list's vs goes into the request, or 0 when the list is missing or fails to
        // parse; a parse failure here is also reported through notifyError.
        ChapListHandler local = parseChapList(path);
        if (channel != null)
        {
            channel.downloadFile(buildUrl(id, version, local == null ? 0 : ChapListHandler.getServerVs(local)), tempPath);
        }
    }

    /**
     * Latest id asked for by preloadChapList and not yet taken by the worker, or null when nothing
     * is pending; guarded by the loader's lock.
     */
    private Integer                 pendingPreloadId;

    /**
     * Loads local lists on a pool thread, one at a time. Calls made while the worker is busy only
     * replace the pending id, so calls for 4 and then 5 made while 3 loads end with 3 and 5 loaded
     * and 4 skipped.
     */
    public synchronized void preloadChapList(int id)
    {
        pendingPreloadId = id;

        // The running worker picks up the new id on its next loop.
        if (running)
            return;
        running = true;

        ThreadPool.submit(new Runnable()
        {
            @Override
            public void run()
            {
                while (true)
                {
                    int loadId;
                    // Taking the id and clearing running happen under the same lock that
                    // preloadChapList holds, so a new request is either seen by this loop or
                    // starts a new worker.
                    synchronized (ChapListLoader.this)
                    {
                        if (pendingPreloadId == null)
                        {
                            running = false;
                            return;
                        }
                        loadId = pendingPreloadId;
                        pendingPreloadId = null;
                    }
                    // Loading and notifying run outside the lock, so new requests are not blocked
                    // during the file read.
                    ChapListHandler resp = loadLocalChapList(loadId);
                    notifyResult(resp);
                }
            }
        });
    }
}
