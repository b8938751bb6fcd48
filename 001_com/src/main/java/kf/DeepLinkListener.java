package kf;

/**
 * Receives each deep link that DeepLinkNotifier hands out.
 */
public interface DeepLinkListener {
    void onDeepLink(String link);
}
