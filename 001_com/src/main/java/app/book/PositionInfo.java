/*
 * Plain holder of a name and an int offsets array.
 */
package app.book;

public class PositionInfo
{
    public String name;
    public int[] offsets;
}
