/*
 * Handles taps on album cells from the two album adapters: it reads the Album kept in the tapped
 * cell's tag, records its list position, shows a progress dialog and passes the album on by
 * message. A type 0 album has its images loaded through UploadIconHelper, and the list goes to the
 * current handler; a type 1 album goes out through APP.sendMessage. All state is static, so every
 * listener instance shares one dialog, one mode and one selected position, and onPhotosLoaded
 * hides the dialog of the latest tap.
 */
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

public class AlbumClickListener implements View.OnClickListener {

    /**
     * Replaced on every accepted tap, so onPhotosLoaded can only reach the newest dialog.
     */
    public static @SuppressLint("StaticFieldLeak")
    ProgressDialogHelper progressDialog;
    /**
     * Set to 0 by the UploadIconAlbumAdapter constructor and to 1 by the AlbumGridAdapter
     * constructor; the static cell sizing reads it.
     */
    public static int albumMode;
    /** a tap shows the dealing spinner until the next screen or list is up */
    public static boolean showLoading = true;
    /** the album tapped last; the album list scrolls back to it */
    public static int selectedAlbumPosition;
    public OnAlbumImageBindListener listener;

    public void setAlbumMode(int mode) {
        albumMode = mode;
    }

    public void setListener(OnAlbumImageBindListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(final View v) {
        // Both adapters attach this listener to a RelativeLayout whose tag is the Album; any other
        // view returns before a dialog is made.
        if (!(v instanceof RelativeLayout)) {
            return;
        }
        if (!(v.getTag() instanceof Album)) {
            return;
        }
        View child = v;
        progressDialog = new ProgressDialogHelper(APP.getCurrActivity());
        progressDialog.buildDialog("", false, null);
        if (showLoading) {
            progressDialog.show(APP.getString(R.string.dealing_tip));
        }
        final Album album = (Album) child.getTag();
        selectedAlbumPosition = album.mPosition;
        switch (album.type) {
            case 0:
                // The image query runs later on the handler's thread, not inside onClick; the
                // handler receives its result as what 10010.
                APP.getCurrHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<Album> msgList = UploadIconHelper.getImagesInBucket(album.albumId, APP.getCurrActivity());
                        Message message = APP.getCurrHandler().obtainMessage();
                        message.what = 10010;
                        message.obj = msgList;
                        APP.getCurrHandler().sendMessage(message);
                    }
                });
                break;
            case 1:
                Message message = new Message();
                message.what = 8102;
                message.obj = album;
                APP.sendMessage(message);
                break;
        }
    }


    /** An album's images are on screen: the spinner of the tap goes. */
    public static void onPhotosLoaded() {
        if (progressDialog != null) {
            progressDialog.hide();
        }
    }

    public interface OnAlbumImageBindListener {
        void onAlbumImageBind(ImageView view, int position, Album album);
    }

}
