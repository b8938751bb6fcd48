/*
 * Loads the list of books that carry notes through a GET on the inherited channel and parses each
 * entry into a NoteBook. Entries with zero notes are dropped, and the rest are passed to
 * listener.onLoaded sorted with AlreBexUtil's update comparator. It does not use notesById or
 * handleResponse from the parent; it relies only on its own doWork and parser.
 */
package app.aldaRel;

import com.torbedor.iReader.cloud3.vo.NoteBook;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;

import java.util.ArrayList;
import java.util.Collections;

import net.jalvovia.HttpEventListener;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util5.ZipExtractor;

public class NoteBookListLoader extends BaseCloudTask {
    public NoteBookListLoader(String token, String usr, String rgt) {
        super(token, usr, rgt);
    }

    @Override
    public void doWork() {
        channel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest req, int event, Object obj) {
                if(event == 0){
                    // Event 0 goes through onFailure, so the override below is used.
                    onFailure(event);
                } else if (event == 6) {
                    byte[] data = (byte[]) obj;
                    handleNoteBookList(data);
                }
            }
        });
        channel.getBytesIdentity(token);
    }

    public final void handleNoteBookList(byte[] data) {
        try {
            data = ZipExtractor.decode(data);
            String myResult = new String(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(myResult);
            String status = jsonObject.optString("status", "");
            if (status.equals("0")) {
                JSONArray notesBookArray = jsonObject.optJSONArray("res");
                // A missing res array counts as empty, so the listener gets an empty list.
                int count = notesBookArray==null?0:notesBookArray.length();
                ArrayList<NoteBook> bookInfos = new ArrayList<NoteBook>();
                for (int i = 0; i < count; i++) {
                    JSONObject obj = notesBookArray.getJSONObject(i);
                    NoteBook bookInfo = new NoteBook();
                    bookInfo.parser(obj);
                    // mTotalNoteNum is filled by parser; books with no notes never reach the
                    // listener.
                    if(bookInfo.mTotalNoteNum != 0) {
                        bookInfos.add(bookInfo);
                    }
                }
                // Sorting only matters with two or more entries.
                if (bookInfos.size() > 1) {
                    Collections.sort(bookInfos, AlreBexUtil.noteBookUpdateComparator());
                }
                if (listener != null){
                    listener.onLoaded(bookInfos);
                }
            }
        } catch (Exception e) {
            LOG.e(e);
            onFailure(0);
        }
    }

    @Override
    public void onFailure(int err_code) {
        if (listener != null) {
            listener.onError(err_code);
        }
    }
}
