package range;

/**
 * One end of an EntryRange.
 */
public class Anchor {
}
