/*
 * Holds one shared int constant, LIMIT, set to 100.
 */
package ui.compat;

public final class CompatConstants
{
    public static final int LIMIT = 100;
}
