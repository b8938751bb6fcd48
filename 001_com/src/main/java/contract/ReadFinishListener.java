package contract;

import loading.LoadingView;
import model.StoryCoverInfo;

/** The page shown after a story's last chapter, as ReadFinishPresenter reports to it. */
public interface ReadFinishListener extends LoadingView {
    void onInfoLoaded(StoryCoverInfo coverInfo);
}
