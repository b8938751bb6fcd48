package app.avatarupload;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.uploadicon.Album;

import java.util.ArrayList;

/**
 * Handles taps on album cells; only a RelativeLayout tagged with an Album is acted on.
 */
public class AlbumClickListener implements View.OnClickListener {

    /**
     * Static so other code can dismiss the dialog after results arrive; it holds the current
     * activity until replaced.
     */
    public static @SuppressLint("StaticFieldLeak")
    ProgressDialogHelper progressDialog;
    /**
     * 0 for the album list, 1 for the image grid; read by the static size helpers.
     */
    public static int albumMode;
    public OnAlbumImageBindListener listener;

    public void setAlbumMode(int mode) {
        albumMode = mode;
    }

    public void setListener(OnAlbumImageBindListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(final View v) {
        if (!(v instanceof RelativeLayout)) {
            return;
        }
        if (!(v.getTag() instanceof Album)) {
            return;
        }
        View child = v;
        // A new dialog is built on every click, replacing the previous reference.
        progressDialog = new ProgressDialogHelper(APP.getCurrActivity());
        progressDialog.buildDialog("", false, null);
        if (BusinessTypes.showLoading) {
            progressDialog.show(APP.getString(R.string.dealing_tip));
        }
        final Album album = (Album) child.getTag();
        BusinessTypes.selectedAlbumPosition = album.mPosition;
        switch (album.mImageType) {
            // Type 0 queries the album's images on the current handler's thread and posts them
            // back as message 10010.
            case 0:
                APP.getCurrHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<Album> msgList = BusinessTypes.queryAlbumImages(album.mAlbumId, APP.getCurrActivity());
                        Message message = APP.getCurrHandler().obtainMessage();
                        message.what = 10010;
                        message.obj = msgList;
                        APP.getCurrHandler().sendMessage(message);
                    }
                });
                break;
            // Type 1 hands the album itself over as message 8102; other types do nothing beyond
            // the dialog.
            case 1:
                Message message = new Message();
                message.what = 8102;
                message.obj = album;
                APP.sendMessage(message);
                break;
        }
    }


    public interface OnAlbumImageBindListener {
        void onAlbumImageBind(ImageView view, int position, Album album);
    }

}
