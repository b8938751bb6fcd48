/*
 * Filename filter that accepts files whose extension is in an uppercase set and, when
 * includeDirectories is set, directories. Each accept call also stores the checked File and its
 * hidden flag in public fields that callers can read afterwards.
 */
package app.filebrowser2;

import app.util2.StringUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashSet;

public class FileTypeFilter implements FilenameFilter {



    public HashSet<String> extensions = new HashSet<String>();
    public boolean includeDirectories = false;

    public static final String[] bookExtensions = {"EBK2", "EBK3", "TXT", "EPUB", "CHM", "UMD", "OPUB",
            "MOBI"};
    public static final String[] baseExtensions = {"EBK", "TXT", "EPUB", "CHM", "UMD", "OPUB"};
    public static final String[] imageExtensions = {"JPG", "JPEG", "PNG", "BMP"};


    public FileTypeFilter(String[] exts, boolean showDirectories) {
        this.includeDirectories = showDirectories;
        if (exts != null) {
            extensions.addAll(Arrays.asList(exts));
        }
    }

    /**
     * Only the argument is uppercased, so entries in extensions must be stored uppercase to match,
     * as the static arrays are.
     */
    public boolean acceptsExtension(String extension) {
        return extensions.contains(extension.toUpperCase());
    }

    public File currentFile;
    public boolean hidden;


    @Override
    public boolean accept(File directory, String filename) {


        // currentFile and hidden are overwritten on every call, so they describe only the last
        // name checked.
        currentFile = new File(directory + File.separator + filename);
        hidden = currentFile.isHidden();

        if (currentFile.isDirectory()) {
            return includeDirectories;
        }


        // Only the text after the last dot counts: "a.tar.txt" is tested as TXT, and a name
        // without a dot is rejected.
        int separatorIdx = filename.lastIndexOf('.');


        if (separatorIdx != -1) {
            String extension = (String) filename.subSequence(separatorIdx + 1, filename.length()); // 不包含"."
            return acceptsExtension(extension);
        }
        return false;
    }

    /**
     * Compares the whole uppercased name, not its extension, against the set.
     */
    public boolean acceptsName(String filename) {
        if (StringUtil.isEmpty(filename)) {
            return false;
        }
        return extensions.contains(filename.toUpperCase());
    }
}
