package net.jalvovia;

import app.cache.BookCache;
import app.util2.StringUtil;
import dns.DnsManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public final class UrlEncoder {

  public UrlEncoder() {
    // Static helpers only; construction always throws.
    throw new AssertionError();
  }

  /**
   * Return joined url with query parameters in it.
   *
   * @param baseUrl url
   * @param params Query parameters
   * @return Joined url
   */
  public static String appendQueryParams(String baseUrl, Map<String, String> params) {
    if (params == null || params.size() <= 0) {
      return baseUrl;
    }
    StringBuilder sb = new StringBuilder(baseUrl);
    // When baseUrl already has a query, the first parameter joins with "&". Example: "a?x=1" plus
    // {y: "b c"} gives "a?x=1&y=b+c". Keys are appended as given; only values are encoded.
    boolean first = !baseUrl.contains("?");
    for (Map.Entry<String, String> entry : params.entrySet()) {
      if (first) {
        sb.append("?");
        first = false;
      } else {
        sb.append("&");
      }
      sb.append(entry.getKey());
      sb.append("=");
      sb.append(URLEncoder.encode(entry.getValue()));
      baseUrl =  sb.toString();
    }
    return baseUrl;
  }

  /**
   * Convert an http uri to https.
   *
   * If uri protocol is http, it will be converted to https.
   * @param uri
   *  URI
   * @return Https uri
   */
  public static String toHttps(String uri) {
    String oldScheme = null;
    String newScheme = null;

    // Support http and HTTP only
    if (uri.startsWith("http")) {
      oldScheme = "http";
      newScheme = "https";
    }

    if (uri.startsWith("HTTP")) {
      oldScheme = "HTTP";
      newScheme = "HTTPS";
    }

    if (oldScheme != null && !uri.startsWith(newScheme)){
      uri = uri.replaceFirst(oldScheme, "https");
    }

    return uri;
  }

  /**
   * Get https uri if the host of uri is in white list.
   *
   * If the host of uri is in the white list, it will be converted into https;
   * otherwise, no change will be applied to uri.
   * @param uri http uri
   * @return Https uri if the host is in white list.
   */
  public static String upgradeIfWhitelisted(String uri) {
    // Empty input gives null, not the input.
    if (StringUtil.isEmpty(uri)) {
      return null;
    }

    // javascript urls are returned unchanged.
    if (uri.startsWith("javascript")) {
      return uri;
    }

    // Upgrades only when the config has a dirty sync state with a non-empty pending host list. Any
    // missing piece leaves uri unchanged.
    BookCache config = DnsManager.getInstance().getConfig();
    if (config != null) {
      BookCache.SyncState syncState = config.syncState;
      if (syncState != null && syncState.dirty) {
        List<String> list = syncState.pending;
        if (list != null && !list.isEmpty()) {
          URL url = null;
          try {
            url = new URL(uri);
          } catch (MalformedURLException e) {
            // An unparseable URI is returned unchanged.
            return uri;
          }
          String host = url.getHost();
          // The host must equal a list entry exactly, case included.
          if (list.contains(host)) {
            uri = toHttps(uri);
          }
        }
      }
    }

    return uri;
  }

}
