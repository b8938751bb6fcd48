/*
 * Plain holder of an asset url, its token, types and book id.
 */
package app.fee;

public class AssetInfo {
    public String url;
    public String tokenType;
    public String token;
    public int type;
    public int bookId;

}
