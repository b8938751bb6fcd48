/*
 * Moves a point along a polyline read from XML. parsePoints builds the offset curves and the
 * ordered list of Point2 vertices; after that, updatePosition takes a displacement and writes the
 * resulting coordinates into currentX and currentY. The path is driven along the axis it spans
 * more, which is chosen once at parse time and stored in reversed. The other coordinate is found
 * by linear interpolation on the segment that brackets the target. Every vertex and offset is a
 * FloatCurve read through getValue at update time, and parsePoints must set xCurve, yCurve and
 * points before any update.
 */
package app.path;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import curve.FloatCurve;
import context.PathContext;

public class PositionPath {
	/**
	 * Path vertices in document order; the update methods read the first and last to find the
	 * path's extent, and the bound cases need at least two.
	 */
	public ArrayList<Point2> points;
	public PathContext context;
	/**
	 * True when the path spans more in y than in x, so updatePosition drives it by dy instead of
	 * dx.
	 */
	public boolean reversed;

	/**
	 * Output of the last update, already including the xCurve offset.
	 */
	public float currentX;
	/**
	 * Offsets from the path element's own x and y attributes, added to every computed position.
	 */
	public FloatCurve xCurve;
	public FloatCurve yCurve;
	public float currentY;

	public PositionPath(PathContext context) {
		this.context = context;
		points = new ArrayList<Point2>();
	}

	public float getCurrentX() {
		return currentX;
	}

	public float getCurrentY() {
		return currentY;
	}

	/**
	 * Only one of dx and dy is used, depending on reversed. With bound, positions beyond the ends
	 * extrapolate along the end segment instead of clamping to the end vertex.
	 */
	public void updatePosition(float dx, float dy, boolean bound) {
		if (!reversed) {
			updateFromX(dx, bound);
		} else {
			updateFromY(dy, bound);
		}
	}

	public final void updateFromX(float dx, boolean bound) {
		// The target x is measured from the list's first vertex even after the swap below, so dx
		// is relative to where the path begins.
		float whilePointx = points.get(0).xCurve.getValue() + dx;
		Point2 firstPoint = points.get(0);
		float firstx = firstPoint.xCurve.getValue();

		Point2 end = points.get(points.size() - 1);
		float endx = end.xCurve.getValue();

		// Order the ends so firstx is the smaller x, letting the range tests below work for paths
		// drawn right to left.
		if (firstx > endx) {
			firstPoint = end;
			end = points.get(0);
			endx = points.get(0).xCurve.getValue();
			firstx = firstPoint.xCurve.getValue();
		}

		// Without bound, a target outside the range pins the position to the nearest end vertex.
		if (whilePointx <= firstx && !bound) {
			currentX = firstPoint.xCurve.getValue() + xCurve.getValue();
			currentY = firstPoint.yCurve.getValue();
		} else if (whilePointx >= endx && !bound) {
			currentX = end.xCurve.getValue() + xCurve.getValue();
			currentY = end.yCurve.getValue();
		} else {
			Point2 start = null;
			if (whilePointx <= firstx && bound) {
				// With bound, take the end segment on the low side: segment 0-1 if the list's
				// first vertex is the low end, otherwise the last segment. The scale below then
				// falls outside 0..1 and extrapolates.
				start = firstPoint == points.get(0) ? points.get(0) : points.get(points.size() - 2);
				end = firstPoint == points.get(0) ? points.get(1) : points.get(points.size() - 1);
			} else if (whilePointx >= endx && bound) {
				start = firstPoint == points.get(0) ? points.get(points.size() - 2) : points.get(0);
				end = firstPoint == points.get(0) ? points.get(points.size() - 1) : points.get(1);
			} else {
				// Take the first segment whose ends lie on opposite sides of the target or touch
				// it, because the product of the two differences is then zero or negative; e.g.
				// target 5 on (0,0)-(10,20) gives 5 * -5 = -25.
				for (int i = 0; i < points.size() - 1; i++) {
					start = points.get(i);
					end = points.get(i + 1);
					if ((whilePointx - start.xCurve.getValue())
							* (whilePointx - end.xCurve.getValue()) <= 0) {
						break;
					}
				}
			}

			// Fraction of the segment covered; continuing the example, scale = 5/10 = 0.5 and
			// currentY = 0.5 * 20 + 0 = 10 before the offset.
			float scale = (whilePointx - start.xCurve.getValue())
					/ (end.xCurve.getValue() - start.xCurve.getValue());
			currentX = whilePointx + xCurve.getValue();
			currentY = scale * (end.yCurve.getValue() - start.yCurve.getValue())
					+ start.yCurve.getValue();
		}
		// The y offset is applied here once for all three branches, unlike updateFromY, which adds
		// it inside each branch.
		currentY += yCurve.getValue();
	}

	/**
	 * Mirror of updateFromX with the axes swapped: dy picks a y on the path and x is interpolated.
	 */
	public final void updateFromY(float dy, boolean bound) {
		float whilePointy = points.get(0).yCurve.getValue() + dy;
		Point2 firstPoint = points.get(0);
		float firsty = firstPoint.yCurve.getValue();

		Point2 end = points.get(points.size() - 1);
		float endy = end.yCurve.getValue();

		if (firsty > endy) {
			firstPoint = end;
			end = points.get(0);
			endy = points.get(0).yCurve.getValue();
			firsty = firstPoint.yCurve.getValue();
		}

		if (whilePointy <= firsty && !bound) {
			currentX = firstPoint.xCurve.getValue() + xCurve.getValue();
			currentY = firstPoint.yCurve.getValue() + yCurve.getValue();
		} else if (whilePointy >= endy && !bound) {
			currentX = end.xCurve.getValue() + xCurve.getValue();
			currentY = end.yCurve.getValue() + yCurve.getValue();
		} else {
			Point2 start = null;
			if (whilePointy <= firsty && bound) {
				start = firstPoint == points.get(0) ? points.get(0) : points.get(points.size() - 2);
				end = firstPoint == points.get(0) ? points.get(1) : points.get(points.size() - 1);
			} else if (whilePointy >= endy && bound) {
				start = firstPoint == points.get(0) ? points.get(points.size() - 2) : points.get(0);
				end = firstPoint == points.get(0) ? points.get(points.size() - 1) : points.get(1);
			} else {
				for (int i = 0; i < points.size() - 1; i++) {
					start = points.get(i);
					end = points.get(i + 1);
					if ((whilePointy - start.yCurve.getValue())
							* (whilePointy - end.yCurve.getValue()) <= 0) {
						break;
					}
				}
			}
			float scale = (whilePointy - start.yCurve.getValue())
					/ (end.yCurve.getValue() - start.yCurve.getValue());
			currentX = start.xCurve.getValue() + scale
					* (end.xCurve.getValue() - start.xCurve.getValue()) + xCurve.getValue();
			currentY = whilePointy + yCurve.getValue();
		}
	}

	/**
	 * Expects the parser on the start tag of the path element, whose x and y attributes become the
	 * offsets, and collects each Position tag until the end tag named end, then returns true.
	 * Reaching the document end, or a parse or IO error, returns false and keeps whatever points
	 * were read.
	 */
	public boolean parsePoints(XmlPullParser parser, String end) {

		try {
			xCurve = new FloatCurve(context, null, parser.getAttributeValue(
					null, "x"), 0, null, true);
			yCurve = new FloatCurve(context, null, parser.getAttributeValue(
					null, "y"), 0, null, true);
			int eventType = parser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (parser.getName().equals("Position")) {
						Point2 point = new Point2(new FloatCurve(context, null,
								parser.getAttributeValue(null, "x"), 0,
								null, true), new FloatCurve(context, null,
								parser.getAttributeValue(null, "y"), 0,
								null, true));
						points.add(point);
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (parser.getName().equals(end)) {
						Point2 point1 = points.get(0);
						Point2 point2 = points.get(points.size() - 1);
						// 第一个点和最后一个点相减，判断是不是第一个点X坐标与最后一个点X坐标相差的小
						if (Math.abs(point1.xCurve.getValue() - point2.xCurve.getValue()) < Math
								.abs(point1.yCurve.getValue() - point2.yCurve.getValue())) {
							// For example, first (0,0) and last (10,40) give 10 < 40, so the path
							// is driven by y.
							reversed = true;
						}
						return true;
					}
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * One vertex, each coordinate a FloatCurve evaluated on demand.
	 */
	public static class Point2 {
		public FloatCurve xCurve;
		public FloatCurve yCurve;

		public Point2(FloatCurve xCurve, FloatCurve yCurve) {
			this.xCurve = xCurve;
			this.yCurve = yCurve;
		}
	}

}
