/*
 * Public-field holder of file metadata; every field starts at its Java default.
 */
package app.book.model;

public class FileRecord {

    public String name;
    public String fileHash;
    public String fileName;
    public int pageCount;
    public String checksum;
    public String sourceUrl;
    public String cachePath;

    public int offset;
    public int index;
}
