package app.search;

import com.torbedor.iReader.app.URL;

/** Addresses of the search service on the app's server (URL.SERVER). The server names the action in "Act". */
public class ServerConfig {
    private static final ServerConfig INSTANCE = new ServerConfig();

    public static ServerConfig getInstance() {
        return INSTANCE;
    }

    /** The php-style search api: "?Act=searchMultiple", "?Act=getSuggestionWithType", ... */
    public String getApiUrl() {
        return URL.URL_BASE_PHP + "/search/api";
    }

    /** Channel and rank pages shown on the search screen ("?ca=Channel.Index&key=..."). */
    public String getAppUrl() {
        return URL.URL_BASE_PHP + "/search/app";
    }

    /** The default search words ("?key=...&pk=client_searchDefault"). */
    public String getSearchUrl() {
        return URL.URL_BASE_PHP + "/search/default";
    }
}
