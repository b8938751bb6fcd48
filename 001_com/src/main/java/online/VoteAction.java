package online;

/**
 * Set when the user voted on a chapter since a plugin last reset it.
 */
public class VoteAction {

    public static volatile boolean hasAction;
}
