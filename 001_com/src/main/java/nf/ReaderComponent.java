/*
 * Base for a reader feature tied to the reading activity and its view binding, both fixed and
 * non-null from construction. Subclasses supply getLayoutId and override the lifecycle, info,
 * theme, back and popup hooks they need. The defaults do nothing, and isEnabled, onBackPressed and
 * tryShowRetainPopup return false.
 */
package nf;

import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.read.databinding.BrowserTxtBinding;

import org.jetbrains.annotations.NotNull;

import tf.ReaderInfo;

/**
 * 阅读功能的基类
 */
public abstract class ReaderComponent {

    @NotNull
    public final Activity_RalvoLia_TXT readActivity;

    @NotNull
    public final BrowserTxtBinding getBinding() {
        return binding;
    }

    @NotNull
    public final BrowserTxtBinding binding;

    @NotNull
    public final Activity_RalvoLia_TXT getReadActivity() {
        return readActivity;
    }

    public ReaderComponent(@NotNull Activity_RalvoLia_TXT readActivity, @NotNull BrowserTxtBinding binding) {
        this.readActivity = readActivity;
        this.binding = binding;
    }

    public abstract int getLayoutId();

    public boolean isEnabled() {
        return false;
    }

    public void onCreate() {
    }

    public void onAttach() {
    }

    public void onResume() {
    }

    /**
     * Receives the current ReaderInfo; ignored by default.
     */
    public void onInfo(@NotNull ReaderInfo info) {
    }

    public void onPause() {
    }

    /** The reader's theme (day, night, colours) changed. */
    public void onThemeChanged() {
    }

    /**
     * Offers the component a retain popup before the reader closes; true when one was shown. The
     * default shows none.
     */
    public boolean tryShowRetainPopup() {
        return false;
    }

    public void onDetach() {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onRelease() {
    }

}
