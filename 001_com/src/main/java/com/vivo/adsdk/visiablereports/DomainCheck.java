/*
 * Decides whether a URL's host equals, or is a subdomain of, any domain in a list. A single URL,
 * an array or a list can be checked, and the list form also requires one of the given prefixes.
 * Each form first percent-encodes a fixed set of characters that java.net.URI rejects, parses the
 * result, and compares the host by suffix.
 */
package com.vivo.adsdk.visiablereports;

import android.text.TextUtils;

import com.vivo.adsdk.common.util.VADLog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

public class DomainCheck {
    /**
     * After a leading dot is added, an entry must be at least 2 characters long. An empty entry
     * becomes "." with length 1 and can never match.
     */
    private static int MIN_VALID_DOMAIN_LEN = 2;
    private static final HashMap<Character, String> specialChars;
    static {
        specialChars = new HashMap<Character, String>();
        specialChars.put('|', "%7C");
        specialChars.put('>', "%3E");
        specialChars.put('<', "%3C");
        specialChars.put('%', "%25");
        specialChars.put('{', "%7B");
        specialChars.put('}', "%7D");
        specialChars.put('^', "%5E");
        specialChars.put('`', "%60");
        specialChars.put(' ', "%20");
    }
    /**
     * @param urlString 需要检查的URL
     * @param domains 预期的域名列表
     * @return 如果URL中的域名属于预期的域名列表，那么返回true；否则返回false。
     */
    public static boolean checkDomain(String urlString, List<String> domains) throws URISyntaxException {
        boolean isvalid = false;
        // The encoded copy is only used for parsing. '%' is encoded too, so an existing "%20"
        // turns into "%2520", which leaves the host unchanged. Any other illegal character still
        // makes new URI throw URISyntaxException to the caller.
        urlString = replaceSpecialChar(urlString);
        URI uri = new URI(urlString);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return isvalid;
        }
        // Adding a dot to both sides makes this a match on whole labels. ".ad.vivo.com" ends with
        // ".vivo.com" and matches, while ".notvivo.com" does not.
        host = "." + host;
        for (String item : domains) {
            //为每一个域名加上"."
            if (item.startsWith(".") == false) {
                item = "." + item;
            }
            //检查域名是否匹配
            if (host.endsWith(item) && item.length() >= MIN_VALID_DOMAIN_LEN) {
                isvalid = true;
                break;
            }
        }
        return isvalid;
    }

    /**
     * Copies the string one character at a time, putting the mapped escape in place of each
     * character that is a key in specialChars.
     */
    private static String replaceSpecialChar(String urlString) {
        char[] urlChars = urlString.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char tempChar : urlChars) {
            if (specialChars.containsKey(tempChar)) {
                sb.append(specialChars.get(tempChar));
            } else {
                sb.append(tempChar);
            }
        }
        return sb.toString();
    }

    /**
     * @param urlString 需要检查的URL数组
     * @param domains 预期的域名列表
     * @return 每个URL的检查结果：URL中的域名属于预期的域名列表时为true，否则为false。
     */
    public static boolean[] checkDomain(String[] urlString, List<String> domains) throws URISyntaxException {
        // Each result sits at the same index as its URL. The first URL that fails to parse ends
        // the whole call with an exception.
        boolean[] isvalid = new boolean[urlString.length];
        for (int i = 0; i < urlString.length; i++){
            isvalid[i] = checkDomain(urlString[i], domains);
        }
        return isvalid;
    }

    /**
     * @param urlString 需要检查的URL列表
     * @param domains 预期的域名列表
     * @param prefix 允许的URL前缀列表
     * @return 每个URL的检查结果：URL以允许的前缀开头且域名属于预期的域名列表时为true，否则为false。
     */
    public static boolean[] checkDomain(List<String> urlString, List<String> domains, List<String> prefix) throws URISyntaxException {
        // prefixValid starts all false. An empty URL, or an empty prefix list, therefore leaves it
        // false, and that URL's result is false.
        boolean[] isvalid = new boolean[urlString.size()];
        boolean[] prefixValid = new boolean[urlString.size()];
        for (int i = 0; i < urlString.size(); i++){

            //first check prefix
            if (TextUtils.isEmpty(urlString.get(i).toString())){
                VADLog.e("Empty_Domain" , "输入的第" + (i + 1) + "个域名为空");
            } else {
                for (int j = 0; j < prefix.size(); j++){
                    // The URL passes on the first prefix it starts with; no further prefixes are
                    // tried.
                    if(urlString.get(i).startsWith(prefix.get(j)) == false){
                        prefixValid[i] = false;
                    } else {
                        prefixValid[i] = true;
                        break;
                    }
                }
            }

            //second check domain
            if (prefixValid[i]){
                boolean isValidDomain = false;
                // A URL is parsed only after it passes the prefix check. An illegal URL that fails
                // the prefix check therefore yields false instead of an exception.
                String url = replaceSpecialChar(urlString.get(i));
                URI uri = new URI(url);
                String host = uri.getHost();
                // getHost() can return null or an empty string here; either skips the matching
                // below, so the result is false.
                if (TextUtils.isEmpty(host)){
                    isvalid[i] = false;
                    continue;
                }
                host = "." + host;
                for (String item : domains) {
                    //为每一个域名加上"."
                    if (item.startsWith(".") == false) {
                        item = "." + item;
                    }

                    //检查域名是否匹配
                    if (host.endsWith(item) && item.length() >= MIN_VALID_DOMAIN_LEN) {
                        isValidDomain = true;
                        break;
                    }
                }

                if(isValidDomain){
                    isvalid[i] = true;
                } else {
                    isvalid[i] = false;
                }
            } else {
                isvalid[i] = false;
            }

        }
        return isvalid;
    }


}
