/*
 * Selected text together with its text range and screen end points.
 */
package reader.model;

public class SelectionData {
    public String text = "";
    public PositionRange range = new PositionRange();
    public PointPair points = new PointPair();
}
