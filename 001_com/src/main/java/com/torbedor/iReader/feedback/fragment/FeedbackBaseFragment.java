/*
 * Base for feedback pages: it builds the photo strip, a text box capped at 3000 characters and a
 * send button, and leaves presenter creation and submission to subclasses through initPresenter
 * and submitFeedback. A tap on the add bean starts an image pick, onActivityResult scales the
 * result into a file on a worker thread, and the presenter uploads it. Outcomes return through
 * sendUploadResult as a handler message, which handleMessage turns into a new photo in the adapter
 * and an updated count. initViews must run before resetInput, updateUploadLimit or handleMessage,
 * since they use the views and adapter it creates.
 */
package com.torbedor.iReader.feedback.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.feedback.adapter.FeedbackPhotoAdapter;
import com.torbedor.iReader.feedback.adapter.FeedbackPhotoItemDecoration;
import com.torbedor.iReader.feedback.model.FeedbackPictureBean;
import com.torbedor.iReader.nativeBookStore.fragment.CommonFragmentBase;
import com.torbedor.read.R;

import java.util.List;

import presenter.FeedbackPresenter;
import util.ImageUtil;

/**
 * 反馈基础类
 */
public abstract class FeedbackBaseFragment extends CommonFragmentBase {
    /**
     * Enforced in afterTextChanged by cutting the text back to this length.
     */
    public static final int MAX_TEXT_LENGTH = 3000;//最大输入长度
    /**
     * Once the adapter holds more items than this after an add, the add bean is dropped: five
     * photos plus the add bean is 6 items, and a sixth photo makes 7, leaving six photos.
     */
    public static final int MAX_PHOTO_COUNT = 6;//最大图片选择数
    /**
     * Created by the subclass in initPresenter during onCreate and detached in onDestroy.
     */
    public FeedbackPresenter presenter;
    public FeedbackPhotoAdapter photoAdapter;
    public RecyclerView photoListView;
    public static final int REQUEST_PICK_IMAGE = 101;
    /**
     * Bundle keys that carry the result from sendUploadResult to handleMessage.
     */
    public static final String KEY_IMAGE_URL = "imageUrl";
    public static final String KEY_IMAGE_SAVE_PATH = "imageSavePath";
    public static final String KEY_SCALE_SAVE_SUCCESS = "isScaleSaveSuccess";
    public TextInputEditText editText;
    public TextView uploadLimitText;
    public Button sendButton;

    public void resetInput() {
        // Clears the text, returns the strip to just the add bean and shows a count of 0.
        editText.setText("");
        photoAdapter.resetPictures();
        updateUploadLimit(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Anything other than a successful pick that came back with data is ignored.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            APP.showProgressDialog(APP.getString(R.string.dealing_tip));
            // Scaling runs on a new thread; the progress dialog shown above is hidden in
            // handleMessage.
            Thread t = new Thread(() -> {
                Point point = ImageUtil.getScreenSize(APP.getAppContext());
                // Each pick gets a file named by the current time inside PATH.getFeedbackDir(), which is
                // cleared after a successful submit.
                String filePath = PATH.getFeedbackDir() + System.currentTimeMillis();
                // Scales the picked image against the screen width and height and writes it to
                // filePath, returning false on failure.
                boolean scale = ImageUtil.scaleImage(APP.getAppContext(), uri, point.x, point.y, filePath);

                if (scale) {
                    APP.hideProgressDialog();
                    // Swaps the dialog to the upload message; in FeedbackDetailFragment the upload
                    // result comes back through onImageSaved or onImageUploadFailed, which call
                    // sendUploadResult.
                    APP.showProgressDialog(APP.getString(R.string.upload_icon_msg_wait));
                    presenter.uploadImage(filePath);
                } else {
                    // A scaling failure takes the same message path as a finished upload, so
                    // handleMessage hides the dialog and shows the error toast.
                    sendUploadResult(false, filePath, null);
                }
            });
            t.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is released and dropped, and the presenter detached; the detach call expects
        // initPresenter to have set presenter.
        if (photoAdapter != null) {
            photoAdapter.release();
            photoAdapter = null;
        }
        presenter.detach();
    }

    public void updateUploadLimit(int count) {
        // For example, a count of 2 is formatted together with MAX_PHOTO_COUNT 6 into the limit
        // text.
        String sub = String.format(APP.getString(R.string.feedback_upload_photo_count), count, MAX_PHOTO_COUNT);
        uploadLimitText.setText(sub);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initViews(View view) {
        // Without a context the method returns before any view or adapter is created.
        if (getContext() == null) {
            return;
        }

        //截图列表
        photoListView = view.findViewById(R.id.feedback_picture_list_layout);
        photoListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        photoListView.addItemDecoration(new FeedbackPhotoItemDecoration());
        photoAdapter = new FeedbackPhotoAdapter(getContext());
        photoAdapter.setActionListener(new FeedbackPhotoAdapter.PhotoActionListener() {
            @Override
            public void onDeleteClick(View v) {
                FeedbackPictureBean tag = (FeedbackPictureBean) v.getTag();
                // Removing a photo may append the add bean again, so the count is read afresh
                // afterwards.
                photoAdapter.removePicture(tag);
                updateUploadLimit(photoAdapter.getPhotoCount());
            }

            @Override
            public void onClick(View v) {
                FeedbackPictureBean tag = (FeedbackPictureBean) v.getTag();
                if (tag == null) {
                    return;
                }
                // Only the add bean opens the image picker; taps on existing photos do nothing.
                if (tag.feedbackType == 0) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
                    Intent destIntent = Intent.createChooser(intent, null);
                    startActivityForResult(destIntent, REQUEST_PICK_IMAGE);
                }
            }
        });
        photoListView.setAdapter(photoAdapter);
        uploadLimitText = view.findViewById(R.id.feedback_upload_limit_count_text);
        //输入框
        editText = view.findViewById(R.id.feedback_edit_text);
        //解决内容滑动与整体rv滑动冲突
        editText.setOnTouchListener((v, event) -> {
            // While the text box has hidden content to scroll, the parent is told not to intercept
            // touches until ACTION_UP; returning false still lets the EditText handle the event.
            if (v.getId() == R.id.feedback_edit_text && canScrollEditText(editText)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        });
        sendButton = view.findViewById(R.id.feedback_send_btn);
        sendButton.setOnClickListener(v -> {
            // Trimmed, so text made only of whitespace counts as empty and is refused.
            String text = editText.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                APP.showToast(R.string.feedback_null_content_tip);
            } else {
                APP.showProgressDialog(APP.getString(R.string.dealing_tip));
                // Only photos that already have an uploaded URL are sent; the subclass's submit
                // callbacks hide the dialog.
                submitFeedback(text, photoAdapter.getImageUrls());
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Pasted or typed text beyond the cap is cut and the cursor moved to the end; the
                // setText call fires this again, but the length then equals the cap, so it stops
                // there.
                if(s.length() > MAX_TEXT_LENGTH){
                    editText.setText(s.subSequence(0,MAX_TEXT_LENGTH));
                    editText.setSelection(MAX_TEXT_LENGTH);
                }
            }
        });
    }

    private boolean canScrollEditText(EditText editText) {
        // Hidden content is the text layout height minus the visible height inside the compound
        // padding: layout 500 and visible 300 give 200, so scrollY 0 returns true (0 < 199), while
        // a difference of 0 returns false.
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0)
            return false;
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    @Override
    public void handleMessage(Message msg) {
        // 图片处理/上传结果
        if (msg.arg1 == 11100001) {
            APP.hideProgressDialog();
            Bundle b = msg.getData();
            boolean scaleSaveSuccess = b.getBoolean(KEY_SCALE_SAVE_SUCCESS);
            String imagePath = b.getString(KEY_IMAGE_SAVE_PATH);
            String imageUrl = b.getString(KEY_IMAGE_URL);
            // On success the bean keeps both the local scaled file and the uploaded URL; the list
            // then scrolls to its last item and the count is refreshed.
            if (scaleSaveSuccess) {
                FeedbackPictureBean bean = new FeedbackPictureBean();
                bean.setImagePath(imagePath);
                bean.setImageUrl(imageUrl);
                photoAdapter.addPicture(bean);

                if (photoAdapter.getItemCount() > MAX_PHOTO_COUNT) {
                    photoAdapter.removePlaceholder();
                }
                photoListView.smoothScrollToPosition(photoAdapter.getItemCount() - 1);//滑动到最后一个
                updateUploadLimit(photoAdapter.getPhotoCount());
                APP.showToast(R.string.upload_icon_msg_succ);
            } else {
                APP.showToast(R.string.upload_icon_msg_error);
            }
        }
    }

    public void sendUploadResult(boolean success, String filePath, String imageUrl) {
        // The outcome travels in the message's Bundle under the KEY_ constants and is read back in
        // handleMessage.
        Message msg = Message.obtain();
        msg.arg1 = 11100001;
        Bundle b = new Bundle();
        b.putBoolean(KEY_SCALE_SAVE_SUCCESS, success);
        b.putString(KEY_IMAGE_SAVE_PATH, filePath);
        b.putString(KEY_IMAGE_URL, imageUrl);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    public abstract void initPresenter();

    public abstract void submitFeedback(String text, List<String> imageUrls);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits the page and consumes the key instead of passing it on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
