/*
 * Holds an ordered list of directory rules and looks them up by type for a given directory path.
 * LogDirIndexer adds every non-ignore rule here and, for each directory it visits, calls the find
 * methods to decide which of that directory's files to record. Each lookup walks the list in
 * insertion order and returns the first matching rule, or null when none matches.
 */
package app.monitor;

import java.util.ArrayList;
import java.util.List;

public class FileRules {

    /**
     * fromCode maps codes 0 through 5 to these kinds in declaration order and returns null for any
     * other code, so callers must handle null.
     */
    public enum EntryType {
        FileIgnore,
        FileListCount,
        FileList,
        FileListLimitSize,
        FileListLimitExt,
        FileListLimitSizeExt;

        public static EntryType fromCode(int code) {
            switch (code){
                case 0x0000:
                    return FileIgnore;
                case 0x0001:
                    return FileListCount;
                case 0x0002:
                    return FileList;
                case 0x0003:
                    return FileListLimitSize;
                case 0x0004:
                    return FileListLimitExt;
                case 0x0005:
                    return FileListLimitSizeExt;
                default:
                    return null;
            }
        }
    }

    /**
     * value is the directory path the rule applies to; extension and maxSize are read only for the
     * extension-limited and size-limited kinds.
     */
    public static class Rule {
        public EntryType type;
        public String value;
        public String extension;
        public int maxSize;
    }

    public List<Rule> rules;

    public FileRules() {
        rules = new ArrayList<>();
    }

    public void addRule(Rule rule) {
        rules.add(rule);
    }

    /**
     * Matches by exact string equality, so value must be in the same form the caller passes;
     * LogDirIndexer passes paths that end in a slash.
     */
    public Rule findSizeLimitedExt(String path) {
        for (Rule item : rules) {
            if (item.type == EntryType.FileListLimitSizeExt && item.value.equals(path)) {
                return item;
            }
        }
        return null;
    }

    public Rule findSizeLimited(String path) {
        for (Rule item : rules) {
            if (item.type == EntryType.FileListLimitSize && item.value.equals(path)) {
                return item;
            }
        }
        return null;
    }

    public Rule findExtLimited(String path) {
        for (Rule item : rules) {
            if (item.type == EntryType.FileListLimitExt && item.value.equals(path)) {
                return item;
            }
        }
        return null;
    }

    public Rule findExact(String path) {
        for (Rule item : rules) {
            if (item.type == EntryType.FileList && item.value.equals(path)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Unlike the other lookups this matches by prefix, so a rule for /a/ also covers /a/b/ and
     * /a/bc/; a null path matches nothing.
     */
    public Rule findCounted(String path) {
        for (Rule item : rules) {
            if (item.type == EntryType.FileListCount) {
                if (path != null && path.startsWith(item.value)) {
                    return item;
                }
            }
        }
        return null;
    }
}
