package download;

/**
 * Has no members.
 */
public final class EmptyHolderThree {
}
