/*
 * Turns the outcome of an album HTTP request into one of four tasks posted to the loader's main
 * handler, so the callback work runs there rather than on the calling thread. The presenter,
 * append flag and callback are stored here for those tasks to read.
 */
package app.cloud.book;

import com.torbedor.iReader.cloud3.vo.Album;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.CloudPresenter;

import java.util.List;

import org.json.JSONObject;

import app.util5.ResponseParser;

public class AlbumHttpListener implements PluginRely.IPluginHttpListener {
    public final boolean append;
    public final AlreBexLoader.AlbumCallback callback;
    public final CloudPresenter presenter;
    public final AlreBexLoader loader;

    public AlbumHttpListener(AlreBexLoader loader, CloudPresenter presenter, boolean append, AlreBexLoader.AlbumCallback callback) {
        this.loader = loader;
        this.presenter = presenter;
        this.append = append;
        this.callback = callback;
    }

    @Override
    public <T> void onHttpEvent(int what, Object response, Object... objs) {
        // Event ids other than 0 and 5 post nothing, so the callback hears nothing for them.
        switch (what) {
            case 0:
                AlreBexLoader.getMainHandler(loader).post(new AlbumLoadEmptyTask(this));
                break;
            case 5:
                try {
                    JSONObject jsonObject = new JSONObject((String) response);
                    int code = jsonObject.optInt("code");

                    // optInt returns 0 when the field is absent, so a reply without a code is
                    // treated as success and parsed into albums.
                    if (code == 0) {
                        final List<Album> books = ResponseParser.parseList((String) response, Album.class);
                        AlreBexLoader.getMainHandler(loader).post(new AlbumLoadTask(this,books));
                    } else {
                        AlreBexLoader.getMainHandler(loader).post(new AlbumLoadCancelTask(this));
                    }
                } catch (Exception e) {
                    AlreBexLoader.getMainHandler(loader).post(new AlbumLoadFailTask(this));
                }
                break;
        }
    }
}
