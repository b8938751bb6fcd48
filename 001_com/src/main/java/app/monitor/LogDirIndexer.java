/*
 * Walks a directory tree and records, for each directory, the files that match the rules added
 * beforehand: exact lists, size-limited or extension-limited lists, and file counts. Rules must be
 * added through addRule before scan, because scanDirectoryRecursive reads them as it visits each
 * directory. Ignore rules go to a separate set that stops descent into that directory. Results
 * land in maps keyed by the directory path with a trailing slash, and the getters return those
 * maps themselves.
 */
package app.monitor;

import android.text.TextUtils;

import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LogDirIndexer {
    public FileRules fileRules;

    public Map<String, List<File>> allFilesMap;
    public Map<String, List<File>> sizeLimitedMap;
    public Map<String, List<File>> extLimitedMap;

    public Map<String, List<File>> fileListMap;
    /**
     * Number of files seen in each directory covered by a counted rule, keyed by the directory
     * visited, not by the rule's value.
     */
    public Map<String, Integer> fileCounts;

    public Set<String> ignoredPaths;
    public String dirPath;

    /**
     * Throws RuntimeException when FILE.isDirExist rejects the path, so construction fails for a
     * missing directory.
     */
    public LogDirIndexer(String path) {
        if(!FILE.isDirExist(path)) {
            throw new RuntimeException("dir not found");
        }
        dirPath = path;
        fileCounts = new HashMap<>();
        ignoredPaths = new HashSet<>();

        fileRules = new FileRules();

        fileListMap = new HashMap<>();
        extLimitedMap = new HashMap<>();
        sizeLimitedMap = new HashMap<>();
        allFilesMap = new HashMap<>();
    }

    public void scan() {
        scanDirectoryRecursive(dirPath);
    }

    public Map<String, List<File>> getFileListMap() {
        return this.fileListMap;
    }

    /**
     * Ignore rules are kept only as a set of paths and never reach FileRules; the value must end
     * in '/' to match, because scan compares against the slash-terminated form.
     */
    public void addRule(FileRules.Rule rule) {
        if (rule.type == FileRules.EntryType.FileIgnore) {
            ignoredPaths.add(rule.value);
        } else {
            fileRules.addRule(rule);
        }
    }

    public List<File> getFileListFor(String path) {
        return this.fileListMap.get(path);
    }

    public Map<String, Integer> getFileCounts() {
        return this.fileCounts;
    }

    public Map<String, List<File>> getSizeLimitedMap() {
        return this.sizeLimitedMap;
    }

    public Map<String, List<File>> getExtLimitedMap() {
        return this.extLimitedMap;
    }

    public List<File> getSizeLimitedFor(String path) {
        return this.sizeLimitedMap.get(path);
    }

    public List<File> getExtLimitedFor(String path) {
        return this.extLimitedMap.get(path);
    }

    public List<File> getAllFilesFor(String path) {
        return this.allFilesMap.get(path);
    }

    public Map<String, List<File>> getAllFilesMap() {
        return this.allFilesMap;
    }

    /**
     * Creates the list for a key on first use; a null map is skipped without error.
     */
    private void addFileTo(Map<String, List<File>> map, String key, File file) {
        if (map == null) {
            return;
        }
        if (!map.containsKey(key)) {
            map.put(key, new ArrayList<File>());
        }
        map.get(key).add(file);
    }

    // Sorts the files of each directory into the maps of the rules matching it; subdirectories are scanned recursively.
    private void scanDirectoryRecursive(String dirPath) {
        // Normalizing to a trailing slash gives every lookup one form to compare against, so a
        // rule value of /data/logs never equals /data/logs/.
        final String dir = dirPath.endsWith("/") ? dirPath : dirPath + "/";
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        File rootFile = new File(dir);
        if (!rootFile.isDirectory()) {
            return;
        }
        if (this.ignoredPaths.contains(dir)) {
            return;
        }
        // Rules are resolved once per directory before listing. The prefix-matched counted rule
        // also reaches subdirectories, while the other three need the exact path.
        FileRules.Rule rule1 = fileRules.findCounted(dir);
        final FileRules.Rule rule2 = fileRules.findExact(dir);
        final FileRules.Rule rule3 = fileRules.findSizeLimited(dir);
        final FileRules.Rule rule4 = fileRules.findExtLimited(dir);

        final boolean hasRule2 = rule2 != null;
        final boolean hasRule3 = rule3 != null;
        final boolean hasRule4 = rule4 != null;
        final boolean hasRule1 = rule1 != null;
        // The filter works as a visitor: it returns false for every entry, so listFiles collects
        // nothing and all the work is done as side effects, recursing depth-first into each
        // subdirectory as it is met.
        rootFile.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    scanDirectoryRecursive(file.getAbsolutePath());
                    return false;
                }
                if (hasRule2) {
                    addFileTo(fileListMap, dir, file);
                }
                // Strict less-than: with maxSize 1024 a 1023-byte file is kept and a 1024-byte
                // file is not.
                if (hasRule3 && file.length() < (long)rule3.maxSize) {
                    addFileTo(sizeLimitedMap, dir, file);
                }
                // Tests the end of the whole absolute path, so an extension of log also matches a
                // file named catalog.
                if (hasRule4 && file.getAbsolutePath().endsWith(rule4.extension)) {
                    addFileTo(extLimitedMap, dir, file);
                }
                if (hasRule1) {
                    // Counts under the directory being visited, so a counted rule for /a/ with one
                    // file in /a/b/ gives {/a/b/ = 1}.
                    Integer tempCount = fileCounts.get(dir);
                    if (tempCount == null) {
                        fileCounts.put(dir, 1);
                    } else {
                        fileCounts.put(dir, tempCount + 1);
                    }
                }
                return false;
            }
        });
    }
}
