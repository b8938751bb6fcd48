package callback;

import com.torbedor.iReader.batch.model.DownloadData;

/**
 * Taps on a row of the "downloading" list: the row (pause/resume it) and its clear button.
 */
public interface DownloadingCallback {

    void onItemClick(DownloadData data);

    void onClearClick(DownloadData data);
}
