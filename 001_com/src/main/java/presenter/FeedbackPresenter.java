package presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.feedback.model.FeedbackItemBean;
import com.torbedor.iReader.feedback.model.FeedbackRecordsBean;
import com.torbedor.iReader.feedback.model.FeedbackReplyItemBean;
import com.torbedor.iReader.feedback.model.FeedbackReplyTypeBean;
import com.torbedor.iReader.feedback.model.FeedbackUploadResultBean;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import contract.FeedbackView;
import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

/**
 * Loads the user's feedback records page by page and one feedback's conversation, posts new
 * feedback and replies, and uploads the pictures they carry. Replies from the server read
 * {"code":0,"body":...}; the view hears of each result on the main thread.
 */
public class FeedbackPresenter {
    private FeedbackView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    /** The next page of records to load, from 1. */
    private int nextPage = 1;
    private boolean loadingRecords;
    /** Bumped on each reset so that replies to an earlier load are ignored. */
    private volatile int recordsGeneration;

    public FeedbackPresenter(FeedbackView view) {
        this.view = view;
    }

    public void detach() {
        view = null;
    }

    public void resetRecords() {
        nextPage = 1;
        loadingRecords = false;
        recordsGeneration++;
    }

    /** The conversation is loaded whole each time, so there is nothing kept to clear. */
    public void resetItems() {
    }

    public void loadRecords() {
        if (loadingRecords) {
            return;
        }
        loadingRecords = true;
        final int generation = recordsGeneration;
        request(URL.URL_FEEDBACK_LIST + "?page=" + nextPage, null, (ok, body) -> {
            if (generation != recordsGeneration) {
                return;
            }
            loadingRecords = false;
            FeedbackRecordsBean records = ok ? parse(body, FeedbackRecordsBean.class) : null;
            if (records == null) {
                notifyView(v -> v.onLoadFailed());
                return;
            }
            nextPage++;
            notifyView(v -> v.onRecordsLoaded(records));
        });
    }

    public void uploadFeedback(String content, List<String> imageUrls) {
        HashMap<String, String> form = new HashMap<>();
        form.put("content", content);
        form.put("pic_list", TextUtils.join(",", imageUrls == null ? new ArrayList<String>() : imageUrls));
        request(URL.URL_FEEDBACK_POST, form, (ok, body) -> notifyView(v -> {
            if (ok) {
                v.onEmpty();
            } else {
                v.onPostFailure();
            }
        }));
    }

    /** Posts feedback text with the user's contact; withContact tells the server to keep the contact. */
    public void postFeedback(boolean withContact, String content, String contact) {
        HashMap<String, String> form = new HashMap<>();
        form.put("content", content);
        form.put("contact", contact);
        form.put("save_contact", withContact ? "1" : "0");
        request(URL.URL_FEEDBACK_POST, form, (ok, body) -> notifyView(v -> {
            if (ok) {
                v.onEmpty();
            } else {
                v.onPostFailure();
            }
        }));
    }

    public void loadFeedback(int feedbackId) {
        notifyView(v -> v.onStart2());
        request(URL.URL_FEEDBACK_DETAIL + "?fb_id=" + feedbackId, null, (ok, body) -> {
            FeedbackItemBean item = ok ? parse(body, FeedbackItemBean.class) : null;
            if (item == null) {
                notifyView(v -> v.onLoadFailed());
                return;
            }
            List<FeedbackReplyTypeBean> rows = toRows(item);
            notifyView(v -> v.onReplyTypesLoaded(rows));
        });
    }

    public void submitFeedback(int feedbackId, String text, List<String> imageUrls) {
        HashMap<String, String> form = new HashMap<>();
        form.put("fb_id", String.valueOf(feedbackId));
        form.put("content", text);
        form.put("pic_list", TextUtils.join(",", imageUrls == null ? new ArrayList<String>() : imageUrls));
        request(URL.URL_FEEDBACK_REPLY, form, (ok, body) -> notifyView(v -> {
            if (ok) {
                v.onSubmitSuccess();
            } else {
                v.onSubmitFailed();
            }
        }));
    }

    /** Uploads a scaled picture; the view gets its server address or the failure. */
    public void uploadImage(final String filePath) {
        HashMap<String, String> params = new HashMap<>();
        params.put("usr", Account.getInstance().getUserName());
        HttpChannel channel = new HttpChannel();
        channel.setListener(listener((ok, body) -> {
            FeedbackUploadResultBean result = ok ? parse(body, FeedbackUploadResultBean.class) : null;
            if (result == null || TextUtils.isEmpty(result.image_url)) {
                notifyView(v -> v.onImageUploadFailed(filePath, null));
            } else {
                notifyView(v -> v.onImageSaved(filePath, result.image_url));
            }
        }));
        channel.uploadFile(URL.appendURLParam(URL.URL_FEEDBACK_UPLOAD_IMAGE), params, filePath, false);
    }

    /** The conversation as rows: the feedback itself, then each reply, each under its time. */
    public static List<FeedbackReplyTypeBean> toRows(FeedbackItemBean item) {
        List<FeedbackReplyTypeBean> rows = new ArrayList<>();
        rows.add(FeedbackReplyTypeBean.createTimeItem(item.create_date));
        if (!TextUtils.isEmpty(item.content)) {
            rows.add(FeedbackReplyTypeBean.createUserTextItem(item.content, item.create_date));
        }
        if (item.pic_list != null) {
            for (String pic : item.pic_list) {
                rows.add(FeedbackReplyTypeBean.createUserPhotoItem(pic, item.create_date));
            }
        }
        if (item.reply_list != null) {
            for (FeedbackReplyItemBean reply : item.reply_list) {
                boolean fromUser = reply.type == FeedbackReplyTypeBean.TYPE_USER_TEXT;
                rows.add(FeedbackReplyTypeBean.createTimeItem(reply.create_time));
                if (!TextUtils.isEmpty(reply.content)) {
                    rows.add(fromUser ? FeedbackReplyTypeBean.createUserTextItem(reply.content, reply.create_time)
                            : FeedbackReplyTypeBean.createAppTextItem(reply.content, reply.create_time));
                }
                if (reply.pic_list != null) {
                    for (String pic : reply.pic_list) {
                        rows.add(fromUser ? FeedbackReplyTypeBean.createUserPhotoItem(pic, reply.create_time)
                                : FeedbackReplyTypeBean.createAppPhotoItem(pic, reply.create_time));
                    }
                }
            }
        }
        return rows;
    }

    private interface Reply {
        void onReply(boolean ok, String body);
    }

    private interface ViewCall {
        void run(FeedbackView view);
    }

    private void notifyView(final ViewCall call) {
        mainHandler.post(() -> {
            if (view != null) {
                call.run(view);
            }
        });
    }

    /** GET when form is null, else a form POST; ok when the reply's code is 0, body is its "body". */
    private void request(String url, HashMap<String, String> form, Reply reply) {
        HttpChannel channel = new HttpChannel();
        channel.setListener(listener(reply));
        String full = URL.appendURLParam(url + (url.contains("?") ? "&" : "?") + "usr=" + Account.getInstance().getUserName());
        if (form == null) {
            channel.getString(full);
        } else {
            channel.postForm(full, form);
        }
    }

    private static HttpEventListener listener(final Reply reply) {
        return (request, type, data) -> {
            if (type == 0) {
                reply.onReply(false, null);
            } else if (type == 5) {
                try {
                    JSONObject root = new JSONObject((String) data);
                    Object body = root.opt("body");
                    reply.onReply(root.optInt("code", -1) == 0, body == null ? null : body.toString());
                } catch (Exception e) {
                    LOG.e(e);
                    reply.onReply(false, null);
                }
            }
        };
    }

    private <T> T parse(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }
}
