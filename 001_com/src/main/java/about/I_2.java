/*
 * Builds and caches an Android Path for a Lottie star or polygon shape from several animated
 * values, each read through falling(). The constructor takes these value sources from the shape
 * description, registers each with the layer and subscribes itself to each. A change from any of
 * them reaches Listen(), which clears the cached flag and invalidates the drawable, so the next
 * getPath() call rebuilds the path. getPath() resets Listen_4, draws the outline around the origin
 * with the() for STAR or to() for POLYGON, then offsets it by the position value. Property
 * callbacks are routed to the matching value source by the key passed in.
 */
package about;

import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

import java.util.List;

public class I_2 implements been_2, accurate.Listen.to, what {
    // Control point scale for rounded polygon corners.
    public static final float wish = 0.25F;
    // Control point scale for rounded star corners.
    public static final float I = 0.47829F;

    /**
     * Single reusable path object: getPath() resets and refills it rather than allocating, so
     * every caller receives this same instance.
     */
    public final Path Listen_4 = new Path();

    public final String to;
    public final boolean of;
    public final static_.me_2.Listen rhythm;
    public final LottieDrawable the;
    public final accurate.Listen<?, Float> falling;
    public final accurate.Listen<?, PointF> rain_3;
    public final accurate.Listen<?, Float> Telling;
    @Nullable
    public final accurate.Listen<?, Float> me;
    public final accurate.Listen<?, Float> just;
    @Nullable
    public final accurate.Listen<?, Float> what;
    public final accurate.Listen<?, Float> a;
    /**
     * Set once the path in Listen_4 is current; rhythm() clears it so the next getPath() rebuilds.
     */
    public boolean been;
    public to fool = new to();

    /**
     * The constructor copies the shape's settings, then registers each value source with the
     * layer, then subscribes this object to each; the order of those last two steps does not
     * affect the result.
     */
    public I_2(LottieDrawable lottieDrawable, switch_.Listen layer, static_.me_2 polystarShape) {
        this.the = lottieDrawable;
        to = polystarShape.the();
        rhythm = polystarShape.me();
        of = polystarShape.just();
        falling = polystarShape.falling().Listen();
        rain_3 = polystarShape.rain().Listen();
        Telling = polystarShape.Telling().Listen();
        just = polystarShape.rhythm().Listen();
        a = polystarShape.of().Listen();

        // me and what exist only for STAR shapes; for POLYGON they stay null, so any use must
        // check the type or null first.
        if (rhythm == static_.me_2.Listen.STAR) {
            me = polystarShape.Listen().Listen();
            what = polystarShape.to().Listen();
        } else {

            me = null;
            what = null;
        }

        layer.Listen(this.falling);
        layer.Listen(this.rain_3);
        layer.Listen(this.Telling);
        layer.Listen(this.just);
        layer.Listen(this.a);

        if (rhythm == static_.me_2.Listen.STAR) {
            layer.Listen(this.me);
            layer.Listen(this.what);
        }

        falling.Listen(this);
        rain_3.Listen(this);
        Telling.Listen(this);
        just.Listen(this);
        a.Listen(this);

        if (rhythm == static_.me_2.Listen.STAR) {
            me.Listen(this);
            what.Listen(this);
        }
    }

    /**
     * Marks the cached path stale and asks the drawable to redraw, which leads back into getPath()
     * for a fresh outline.
     */
    private void rhythm() {
        been = false;
        the.invalidateSelf();
    }

    @Override
    public void Listen() {
        rhythm();
    }

    @Override
    public String getName() {
        return to;
    }

    /**
     * Draws a star whose point count may be fractional. With 5.0 points, anglePerPoint is 72
     * degrees, the path starts at the outer radius at the top, and the loop adds 10 vertices that
     * alternate inner and outer, 36 degrees apart.
     */
    private void the() {
        float numPoints = falling.falling().floatValue();
        // Start at the top instead of at the right.
        double currentAngle = Math.toRadians((Telling == null ? 0.0 : Telling.falling().floatValue()) - 90.0);
        float anglePerPoint = (float) (2 * Math.PI / numPoints);
        float halfAnglePerPoint = anglePerPoint / 2.0F;
        // Fractional part of the point count, for example 0.5 for 4.5 points.
        float partialPointAmount = numPoints - (int) numPoints;
        if (partialPointAmount != 0) {
            // With 4.5 points, anglePerPoint is 80 degrees and half is 40, so the start moves (1 -
            // 0.5) * 40 = 20 degrees.
            currentAngle += (1.0F - partialPointAmount) * halfAnglePerPoint;
        }

        float outerRadius = just.falling().floatValue();
        // me is read without a null check; this holds because getPath() calls the() only for STAR
        // shapes, where me is set.
        float innerRadius = me.falling().floatValue();
        // Roundedness values are percentages, so 50 becomes 0.5.
        float innerRoundedness = what != null ? what.falling().floatValue() / 100.0F : 0.0F;
        float outerRoundedness = a != null ? a.falling().floatValue() / 100.0F : 0.0F;

        float partialPointRadius;
        float previousX;
        float previousY;
        if (partialPointAmount != 0) {
            // The partial point's tip lies between the two radii. With 0.5 and radii 100 and 40,
            // it is at 70.
            partialPointRadius = (outerRadius - innerRadius) * partialPointAmount + innerRadius;
            previousX = (float) (partialPointRadius * Math.cos(currentAngle));
            previousY = (float) (partialPointRadius * Math.sin(currentAngle));
            Listen_4.moveTo(previousX, previousY);
            currentAngle += anglePerPoint * partialPointAmount / 2.0F;
        } else {
            previousX = (float) (outerRadius * Math.cos(currentAngle));
            previousY = (float) (outerRadius * Math.sin(currentAngle));
            Listen_4.moveTo(previousX, previousY);
            currentAngle += halfAnglePerPoint;
            partialPointRadius = 0.0F;
        }

        // Every point has an inner and an outer vertex.
        double vertexCount = Math.ceil(numPoints) * 2.0;
        // The start point is an outer (or partial) vertex, so the first vertex in the loop is an
        // inner one.
        boolean outerVertex = false;
        for (int i = 0; i < vertexCount; i++) {
            float radius = outerVertex ? outerRadius : innerRadius;
            float dTheta;
            // The step before the final vertex is shortened to the partial angle, for example 80 *
            // 0.5 / 2 = 20 degrees.
            if (partialPointRadius != 0.0F && i == vertexCount - 2.0) {
                dTheta = anglePerPoint * partialPointAmount / 2.0F;
            } else {
                dTheta = halfAnglePerPoint;
            }
            // The final vertex sits on the partial radius, which returns the outline to its
            // starting tip.
            if (partialPointRadius != 0.0F && i == vertexCount - 1.0) {
                radius = partialPointRadius;
            }
            float x = (float) (radius * Math.cos(currentAngle));
            float y = (float) (radius * Math.sin(currentAngle));

            if (innerRoundedness == 0.0F && outerRoundedness == 0.0F) {
                Listen_4.lineTo(x, y);
            } else {
                // Control points run along the tangents at the previous and the current vertex.
                double previousTangent = (float) (Math.atan2(previousY, previousX) - Math.PI / 2);
                float cp1Dx = (float) Math.cos(previousTangent);
                float cp1Dy = (float) Math.sin(previousTangent);
                double tangent = (float) (Math.atan2(y, x) - Math.PI / 2);
                float cp2Dx = (float) Math.cos(tangent);
                float cp2Dy = (float) Math.sin(tangent);

                // The first control length uses the radius and roundedness of the previous vertex.
                // Since vertices alternate, that is the inner pair when the current one is outer.
                float cp1Length = (outerVertex ? innerRadius : outerRadius)
                        * (outerVertex ? innerRoundedness : outerRoundedness) * I;
                float cp1x = cp1Dx * cp1Length;
                float cp1y = cp1Length * cp1Dy;
                float cp2Length = (outerVertex ? outerRadius : innerRadius)
                        * (outerVertex ? outerRoundedness : innerRoundedness) * I;
                float cp2x = cp2Dx * cp2Length;
                float cp2y = cp2Length * cp2Dy;
                // Tangent handles next to the partial tip are shortened by the same fraction as
                // the partial point.
                if (partialPointAmount != 0) {
                    if (i == 0) {
                        cp1x *= partialPointAmount;
                        cp1y *= partialPointAmount;
                    } else if (i == vertexCount - 1.0) {
                        cp2x *= partialPointAmount;
                        cp2y *= partialPointAmount;
                    }
                }

                Listen_4.cubicTo(previousX - cp1x, previousY - cp1y, x + cp2x, y + cp2y, x, y);
            }

            currentAngle += dTheta;
            outerVertex = !outerVertex;
            previousX = x;
            previousY = y;
        }
        // The outline is built around the origin and then shifted to the current position.
        PointF position = this.rain_3.falling();
        Listen_4.offset(position.x, position.y);
        Listen_4.close();
    }

    /**
     * Draws a regular polygon. The point count is floored, so 5.7 gives 5 sides, 72 degrees apart,
     * starting at the top.
     */
    private void to() {
        int numPoints = (int) Math.floor(falling.falling().floatValue());
        // Start at the top instead of at the right.
        double currentAngle = Math.toRadians((Telling == null ? 0.0 : Telling.falling().floatValue()) - 90.0);
        float roundedness = a.falling().floatValue() / 100.0F;
        float radius = just.falling().floatValue();

        float x = (float) (Math.cos(currentAngle) * radius);
        float y = (float) (Math.sin(currentAngle) * radius);
        Listen_4.moveTo(x, y);
        double anglePerPoint = (float) (2 * Math.PI / numPoints);
        currentAngle += anglePerPoint;

        double pointCount = Math.ceil(numPoints);
        // Each pass draws one edge to the next vertex. After numPoints passes the angle has turned
        // a full circle, back onto the start vertex.
        for (int i = 0; i < pointCount; i++) {
            float nextX = (float) (Math.cos(currentAngle) * radius);
            float nextY = (float) (radius * Math.sin(currentAngle));

            if (roundedness != 0.0F) {
                // Control points run along the tangents at both vertices.
                double cp1Theta = (float) (Math.atan2(y, x) - Math.PI / 2);
                float cp1Dx = (float) Math.cos(cp1Theta);
                float cp1Dy = (float) Math.sin(cp1Theta);
                double cp2Theta = (float) (Math.atan2(nextY, nextX) - Math.PI / 2);
                float cp2Dx = (float) Math.cos(cp2Theta);
                float cp2Dy = (float) Math.sin(cp2Theta);

                // Handle length scales with radius and roundedness. For radius 100 and roundedness
                // 0.5, it is 100 * 0.5 * 0.25 = 12.5.
                float cpLength = radius * roundedness * wish;
                Listen_4.cubicTo(x - cp1Dx * cpLength, y - cp1Dy * cpLength,
                        nextX + cp2Dx * cpLength, nextY + cpLength * cp2Dy, nextX, nextY);
            } else {
                Listen_4.lineTo(nextX, nextY);
            }

            currentAngle += anglePerPoint;
            x = nextX;
            y = nextY;
        }
        PointF position = this.rain_3.falling();
        Listen_4.offset(position.x, position.y);

        Listen_4.close();
    }

    /**
     * Returns the cached path while been is set; otherwise it rebuilds. When of is true, the
     * reset, empty path is cached and returned.
     */
    @Override
    public Path getPath() {
        if (been) {
            return Listen_4;
        }
        Listen_4.reset();

        if (of) {
            been = true;
            return Listen_4;
        }

        // Shape types other than STAR and POLYGON leave the path empty but still mark it cached.
        switch (rhythm) {
            case STAR:
                the();
                break;
            case POLYGON:
                to();
                break;
        }
        Listen_4.close();

        // The built path is handed to fool before it is marked current and returned.
        fool.Listen(Listen_4);
        been = true;
        return Listen_4;
    }

    /**
     * Only changed contents that are go instances whose of() equals SIMULTANEOUSLY are passed to
     * fool, and each of them is given this object through its Listen method.
     */
    @Override
    public void Listen(List<the> changedContents, List<the> contentsAfterChange) {
        for (int i = 0; i < changedContents.size(); i++) {
            the content = changedContents.get(i);
            if (content instanceof go) {
                go trimContent = (go) content;
                if (trimContent.of() == static_.that.Listen.SIMULTANEOUSLY) {
                    this.fool.Listen(trimContent);
                    trimContent.Listen(this);
                }
            }
        }
    }

    @Override
    public void Listen(titles.of keyPath, int depth,
                       List<titles.of> accumulator, titles.of currentPartialKeyPath) {
        // Key-path resolution is delegated to extends_.rain with this object as the content.
        extends_.rain.Listen(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    /**
     * Keys are matched by identity. Keys for me and what are ignored when those sources are null,
     * as for polygons, so no callback is attached.
     */
    @Override
    public <T> void Listen(T property, @Nullable finally_.just<T> callback) {
        if (property == again.a_2.would) {
            falling.Listen((finally_.just<Float>) callback);
        } else if (property == again.a_2.go) {
            Telling.Listen((finally_.just<Float>) callback);
        } else if (property == again.a_2.just) {
            rain_3.Listen((finally_.just<PointF>) callback);
        } else if (property == again.a_2.and && me != null) {
            me.Listen((finally_.just<Float>) callback);
        } else if (property == again.a_2.let) {
            just.Listen((finally_.just<Float>) callback);
        } else if (property == again.a_2.cry && what != null) {
            what.Listen((finally_.just<Float>) callback);
        } else if (property == again.a_2.in) {
            a.Listen((finally_.just<Float>) callback);
        }
    }
}
