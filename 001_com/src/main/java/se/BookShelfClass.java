package se;

/**
 * A user-made shelf class (folder name) and its type, as kept in the general config.
 */
public class BookShelfClass {
    public String className;
    public byte classType;
    /** Hash of className, to compare classes quickly. */
    public int nameHash;
}
