package launchad;

import com.torbedor.iReader.tools.LOG;

/**
 * Loads the ad placement config of the launch. There is no ad server here: the config stays
 * empty, so every placement answers "no ad".
 */
public class AdConfigLoader {
    public boolean loaded;

    public void load() {
        loaded = true;
        LOG.I("AdConfigLoader", "no ad config: every placement answers no ad");
    }
}
