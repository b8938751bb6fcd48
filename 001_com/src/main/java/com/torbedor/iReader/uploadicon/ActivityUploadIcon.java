/*
 * Lets the user pick an image, either through the system content picker or through an in-app album
 * grid, and hands it to ActivityUploadIconEdit. onCreate reads the isUpload and isAvatar extras,
 * then either launches the picker or loads albums and posts MSG_ALBUM_LIST_LOADED. onHandleMessage
 * switches the one GridView between the album list and one album's photos, and opens the editor
 * for message 8102. Static AlbumClickListener.albumMode records which screen is shown and decides
 * what Back does. The editor reports back through a static result callback, which this activity
 * registers in setListeners and clears in onDestroy.
 */
package com.torbedor.iReader.uploadicon;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.catchGift.ActivityUserCameraPermission;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.read.R;

import app.avatarupload.AlbumClickListener;
import app.avatarupload.AlbumGridAdapter;
import app.avatarupload.UploadIconAlbumAdapter;
import app.avatarupload.UploadIconHelper;
import app.permission.StoragePermissions;

import java.io.FileNotFoundException;
import java.util.ArrayList;


public class ActivityUploadIcon extends ActivityBase {

    public static final int MSG_ALBUM_PHOTOS_LOADED = 10010; //从相册加载某个指定相册的照片
    public static final int MSG_ALBUM_LIST_LOADED = 10086;     //从相册加载相册列表

    public static final String[] READ_STORAGE_PERMISSIONS = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE"};

    public static final int JUMP_CODE_A = 666;
    public static final int JUMP_CODE_B = 777;
    public static final int GRID_COLUMNS_ALBUM = 2;    //相册界面GridView的列数
    public static final int GRID_COLUMNS_PHOTO = 4;    //相册界面GridView的列数

    public UploadIconAlbumAdapter albumAdapter;
    public AlbumGridAdapter albumPhotoAdapter;
    /**
     * Static, so the last opened album's photo list outlives this activity instance; it is set
     * from msg.obj on MSG_ALBUM_PHOTOS_LOADED.
     */
    public static ArrayList<Album> albumList;


    public GridView gridView;
    public TitleTextView titleView;
    public TitleTextView rightButton; //返回
    public LinearLayout backButton; //返回
    public boolean isUpload; //true值允许上传
    public boolean isAvatar; //此次图片选择是为了头像
    /**
     * Album list returned by UploadIconHelper.getAlbums; it stays null in system-picker mode and
     * is shown, or replaced by the no-photo hint, when MSG_ALBUM_LIST_LOADED is handled.
     */
    public ArrayList<Album> cachedAlbums;
    public LinearLayout noPhotoLayout;
    public TextView noPhotoText; //没图片的界面，提示去拍照


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_icon_album);
        FragmentActivityBase.hideSoftInput(this);
        initViews();
        // The extras are read before loadAlbums because every later editor launch forwards
        // isUpload and isAvatar; if the extras are missing, uploads are allowed and the pick is
        // not for an avatar.
        isUpload = getIntent().getBooleanExtra("isUpload", true);
        isAvatar = getIntent().getBooleanExtra("isAvatar", false);
        loadAlbums();
        setListeners();
    }

    private void initViews() {
        gridView = findViewById(R.id.upload_icon_gridview);
        titleView = findViewById(R.id.public_top_text_Id);
        rightButton = findViewById(R.id.public_top_btn_r);
        backButton = findViewById(R.id.public_top_left);
        noPhotoLayout = findViewById(R.id.upload_icon_no_photo_ll);
        noPhotoText = findViewById(R.id.upload_icon_no_photo_tv);


        gridView.setVerticalFadingEdgeEnabled(false);
        // Color 0 is fully transparent, so tapped cells get no highlight.
        gridView.setSelector(new ColorDrawable(0));
    }

    private void openSystemPicker() {
        // Mode 2 marks picker mode; being non-zero, it makes Back repost the album-list message
        // instead of finishing.
        AlbumClickListener.albumMode = 2;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Request code 188 is also used for the editor launched from the picker result, so
        // onActivityResult handles both under one branch.
        startActivityForResult(intent, 188);
    }

    private void loadAlbums() {
        // 如果为true则使用系统自带选择图片控件获取图片
        if (Util.shouldUseSystemFileManager()) {
            openSystemPicker();
        } else {
            // Albums are fetched inside APP.Listen after the old list is cleared, and the result
            // reaches the grid only through MSG_ALBUM_LIST_LOADED posted on this activity's
            // handler.
            APP.Listen(() -> {
                if (cachedAlbums != null)
                    cachedAlbums.clear();
                cachedAlbums = UploadIconHelper.getAlbums(APP.getCurrActivity());
                Message m = Message.obtain();
                m.what = MSG_ALBUM_LIST_LOADED;
                getHandler().sendMessage(m);
            });
        }
    }


    private void setListeners() {
        rightButton.setOnClickListener(v -> finish());
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Writes the static UploadIconHelper.isScrolling flag: false when idle, true while
                // touch-scrolling or flinging.
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        UploadIconHelper.isScrolling = false;
                        break;
                    // 正在滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        UploadIconHelper.isScrolling = true;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        backButton.setOnClickListener(v -> {
            // 如果当前处于单相册选择界面，返回则返回到相册选择界面；否则销毁此Activity
            if (AlbumClickListener.albumMode == 0)
                finish();
            else
                getHandler().sendEmptyMessage(MSG_ALBUM_LIST_LOADED);
        });
        // When the editor finishes, an avatar pick passes its data back with RESULT_OK, any other
        // pick returns result code 157 without data, and this activity closes either way.
        ActivityUploadIconEdit.setResultCallback((resultCode, data) -> {

            if (isAvatar) {
                setResult(RESULT_OK, data);
            } else {
                setResult(157);
            }
            finish();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //表明是从照相机返回
        if (requestCode == 186) {
            // A cancelled or failed capture leaves the current screen as it is.
            if (resultCode != RESULT_OK) {
                return;
            }
            Intent localIntent = new Intent(APP.getCurrActivity(), ActivityUploadIconEdit.class);
            localIntent.putExtra("isUpload", isUpload);
            localIntent.putExtra("Album",
                    UploadIconHelper.getCameraImageUri());
            localIntent.putExtra("isAvatar", isAvatar);
            startActivity(localIntent);
            //表明是从相册列表返回
        } else if (requestCode == 188) {
            if (intent != null) {
                // Because the editor launched below also returns under 188, a result carrying
                // isClickRetry=true reopens the system picker rather than ending the activity.
                boolean isClickCanCel = intent.getBooleanExtra("isClickRetry", false);
                if (isClickCanCel) {
                    openSystemPicker();
                    return;
                }
                if (intent.getData() != null) {
                    Uri sourceUri = intent.getData();
                    try {
                        // The chosen content is first copied to the temporary image Uri, so the
                        // editor receives a location this code wrote; if the source cannot be
                        // opened, the activity finishes.
                        Uri tmpUri = UploadIconHelper.getTempImageUri();
                        FILE.writeFile(getContentResolver().openInputStream(sourceUri), tmpUri.toString());
                        Intent targetActivity = new Intent(ActivityUploadIcon.this,
                                ActivityUploadIconEdit.class);
                        targetActivity.putExtra("isAvatar", true);
                        targetActivity.putExtra("Album", tmpUri);
                        startActivityForResult(targetActivity, 188);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        finish();
                    }
                } else {
                    // A result with no data Uri, or no result intent at all, as when the picker is
                    // cancelled, ends the activity.
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears and drops the album list, then resets the static mode and callback, so a later
        // instance does not start in a stale mode and the editor does not keep a callback into
        // this finished activity.
        if (cachedAlbums != null) {
            cachedAlbums.clear();
            cachedAlbums = null;
        }
        AlbumClickListener.albumMode = 0;
        ActivityUploadIconEdit.setResultCallback((ActivityUploadIconEdit.ResultCallback) null);
        super.onDestroy();
    }

    @Override
    public void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ALBUM_LIST_LOADED:  //从相册中加载相册列表
                // Showing the list resets albumMode to 0, so Back from this screen finishes the
                // activity.
                AlbumClickListener.albumMode = 0;
                gridView.setVisibility(View.VISIBLE);
                noPhotoLayout.setVisibility(View.GONE);
                titleView.setText(APP.getString(R.string.upload_icon_album_title));
                gridView.setVerticalSpacing(dipToPx(40));
                gridView.setNumColumns(GRID_COLUMNS_ALBUM);
                if (cachedAlbums != null && !cachedAlbums.isEmpty()) {
                    // The album adapter is built once from cachedAlbums and then reused;
                    // setSelection scrolls back to the static selectedAlbumPosition when returning
                    // from an album.
                    if (albumAdapter == null) {
                        albumAdapter = new UploadIconAlbumAdapter(APP.getCurrActivity(), cachedAlbums);
                    }
                    gridView.setAdapter(albumAdapter);
                    albumAdapter.notifyDataSetChanged();
                    gridView.setSelection(AlbumClickListener.selectedAlbumPosition);
                } else {
                    gridView.setVisibility(View.GONE);
                    noPhotoLayout.setVisibility(View.VISIBLE);
                    Spanned text = Html.fromHtml(APP.getString(R.string.upload_icon_no_pic));
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    noPhotoText.setText(style);
                    noPhotoText.setOnClickListener(v -> {
                        // Tapping the hint takes a photo with request code 186 if CAMERA is
                        // granted; otherwise it opens the camera permission screen and does not
                        // start the camera.
                        boolean checkPermission = StoragePermissions.hasPermissions((Context) APP.getCurrActivity(), new String[]{Manifest.permission.CAMERA});
                        if (checkPermission) {
                            startActivityForResult(UploadIconHelper.createCaptureIntent(), 186);
                        } else {
                            startActivity(new Intent(ActivityUploadIcon.this, ActivityUserCameraPermission.class));
                        }
                    });
                }
                break;
            case MSG_ALBUM_PHOTOS_LOADED:  //从相册列表中加载处某个相册的照片
                albumList = (ArrayList<Album>) msg.obj;
                String title = "";
                // An empty or null list leaves the title blank instead of reading position 0.
                if (albumList != null && albumList.size() > 0) {
                    title = albumList.get(0).label;
                }
                titleView.setText(title);
                gridView.setNumColumns(GRID_COLUMNS_PHOTO);
                gridView.setVerticalSpacing(dipToPx(6));
                albumPhotoAdapter = new AlbumGridAdapter(APP.getCurrActivity(),
                        albumList, gridView);
                gridView.setAdapter(albumPhotoAdapter);
                albumPhotoAdapter.notifyDataSetChanged();
                AlbumClickListener.onPhotosLoaded();
                break;
            case 8102:  // a picture of the album was tapped: the editor opens on it
                Intent editIntent = new Intent(ActivityUploadIcon.this, ActivityUploadIconEdit.class);
                editIntent.putExtra("isUpload", isUpload);
                // This passes the tapped Album from msg.obj, whereas the camera and picker paths
                // pass a Uri under the "Album" key.
                editIntent.putExtra(Album.EXTRA_KEY, (Album) msg.obj);
                editIntent.putExtra("isAvatar", isAvatar);
                startActivity(editIntent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware Back key goes through the same handler as the back button, so inside an
            // album it returns to the list instead of closing.
            backButton.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static int dipToPx(int dip) {
        // Adds 1 before the int cast truncates: 40 dip at density 2.0 gives 80 + 1 = 81 px, and 6
        // dip gives 13 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                APP.getAppContext().getResources().getDisplayMetrics()) + 1);
    }
}
