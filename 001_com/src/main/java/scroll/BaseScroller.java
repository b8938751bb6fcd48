/*
 * Animates a scroll position along two independent axes, each held in an AxisScroller. A timed
 * scroll moves both axes by the same eased fraction. A fling decelerates each axis at a constant
 * rate, clamps it to its bounds, and follows a sine curve past a bound into overscroll and back.
 * Callers start motion with startScroll, fling or startFlingWithinBounds, then call
 * computeScrollOffset on each frame and read getCurrX and getCurrY.
 */
package scroll;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Two-axis scroller supporting plain scrolls, flings, overscroll and spring back.
 */
public class BaseScroller {
    public final Interpolator interpolator;

    public AxisScroller scrollerX;

    public AxisScroller scrollerY;

    public static final int DEFAULT_DURATION = 250;

    public static final int MODE_SCROLL = 0;

    public static final int MODE_FLING = 1;

    /**
     * Set by the last start call; computeScrollOffset reads it to choose which update rule runs.
     */
    public int mode;

    public BaseScroller(Context context) {
        this(context, null);
    }

    public final void setFinished(boolean finished) {
        scrollerX.finished = scrollerY.finished = finished;
    }

    public final int getFinalY() {
        return scrollerY.finalPos;
    }

    public boolean isScrolling() {
        // An axis counts as scrolling only while it is unfinished and outside STATE_SPLINE, that
        // is, during overscroll or spring back. State returns to STATE_SPLINE only in
        // startFlingWithOverscroll, so after startScroll an axis keeps whatever state an earlier
        // fling left.
        boolean sx = !scrollerX.finished && AxisScroller.getState(scrollerX) != 0;
        boolean sy = !scrollerY.finished && AxisScroller.getState(scrollerY) != 0;
        return sx || sy;
    }

    public final int getDuration() {
        return Math.max(scrollerX.duration, scrollerY.duration);
    }

    public int timePassed() {
        final long time = AnimationUtils.currentAnimationTimeMillis();
        final long startTime = Math.min(scrollerX.startTime, scrollerY.startTime);
        return (int) (time - startTime);
    }

    public final int getStartY() {
        return scrollerY.startPos;
    }

    public final int getStartX() {
        return scrollerX.startPos;
    }

    public final int getCurrY() {
        return scrollerY.currPos;
    }

    public final int getFinalX() {
        return scrollerX.finalPos;
    }

    public final int getCurrX() {
        return scrollerX.currPos;
    }

    /**
     * Gives the magnitude of the two axis speeds; for example, 3 and 4 px/s give 5. currVelocity
     * changes only in updatePosition, so a timed scroll does not update it.
     */
    public float getCurrVelocity() {
        final float squaredSum = scrollerX.currVelocity * scrollerX.currVelocity
                + scrollerY.currVelocity * scrollerY.currVelocity;
        return (float) Math.sqrt(squaredSum);
    }

    public void setFinalX(int newX) {
        scrollerX.setFinalPos(newX);
    }

    public final boolean isFinished() {
        return scrollerX.finished && scrollerY.finished;
    }

    public BaseScroller(Context context, Interpolator interpolator) {
        this(context, interpolator, 0.16f, 0.16f);
    }

    public void extendDuration(int extend) {
        scrollerX.extendDuration(extend);
        scrollerY.extendDuration(extend);
    }

    /**
     * Returns false only when both axes were already finished. The call that finishes the motion
     * still returns true.
     */
    public boolean computeScrollOffset() {
        if (isFinished()) {
            return false;
        }

        switch (mode) {

            case MODE_SCROLL:
                long time = AnimationUtils.currentAnimationTimeMillis();
                final long elapsedTime = time - scrollerX.startTime;

                // A timed scroll uses the x axis's start time and duration for both axes;
                // startScroll gives both axes the same values.
                final int duration = scrollerX.duration;
                if (elapsedTime < duration) {
                    // q is the elapsed fraction. For example, 125 ms into the 250 ms default gives
                    // 0.5, which the interpolator, or viscousFluid when there is none, maps to the
                    // eased fraction used by both axes.
                    final float q = (float) elapsedTime / duration;

                    final float newXq = (interpolator == null)
                            ? FlingScroller.viscousFluid(q)
                            : interpolator.getInterpolation(q);

                    scrollerX.updateCurrPos(newXq);

                    scrollerY.updateCurrPos(newXq);
                } else {
                    // Once the duration has passed, both axes snap to their final positions.
                    abortAnimation();
                }
                break;

            case MODE_FLING:
                // When an axis's current segment has ended, update moves it into its next phase.
                // If there is no next phase, finish snaps the axis to finalPos.
                if (!scrollerX.finished && !scrollerX.updatePosition()) {
                    if (!scrollerX.update()) {
                        scrollerX.finish();
                    }
                }

                if (!scrollerY.finished && !scrollerY.updatePosition()) {
                    if (!scrollerY.update()) {
                        scrollerY.finish();
                    }
                }
        }

        return true;
    }

    public BaseScroller(Context context, Interpolator interpolator, float flywheelX, float flywheelY) {
        this.interpolator = interpolator;
        scrollerX = new AxisScroller();
        scrollerY = new AxisScroller();

        // deceleration is static, so each construction recomputes it for every AxisScroller from
        // this context. The flywheel values become the damping of each axis.
        AxisScroller.initDeceleration(context);
        scrollerX.setDamping(flywheelX);
        scrollerY.setDamping(flywheelY);
    }

    public void startScroll(int startX, int startY, int dx, int dy) {
        startScroll(startX, startY, dx, dy, DEFAULT_DURATION);
    }

    public void setFinalY(int newY) {
        scrollerY.setFinalPos(newY);
    }

    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        mode = MODE_SCROLL;
        scrollerX.startScroll(startX, dx, duration);
        scrollerY.startScroll(startY, dy, duration);
    }

    /**
     * An axis springs back only when its start lies outside its bounds. Returns true if either
     * axis started moving, and false if both already sit in range.
     */
    public boolean startFlingWithinBounds(int startX, int startY, int minX, int maxX, int minY, int maxY) {
        mode = MODE_FLING;

        boolean changeX = scrollerX.startWithinBounds(startX, minX, maxX);
        boolean changeY = scrollerY.startWithinBounds(startY, minY, maxY);

        return changeX || changeY;
    }

    public void fling(int startX, int startY, int velocityX, int velocityY,
                      int minX, int maxX, int minY, int maxY) {
        fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
    }

    public void fling(int startX, int startY, int velocityX, int velocityY,
                      int minX, int maxX, int minY, int maxY, int overX, int overY) {
        mode = MODE_FLING;

        // overX and overY set how far past each bound an axis may travel before springing back;
        // the eight-argument fling passes 0.
        scrollerX.startFlingWithOverscroll(startX, velocityX, minX, maxX, overX);
        scrollerY.startFlingWithOverscroll(startY, velocityY, minY, maxY, overY);
    }

    public void decelerateX(int pos, int endX, int overX) {
        scrollerX.decelerateTo(pos, endX, overX);
    }

    public void abortAnimation() {
        scrollerX.finish();
        scrollerY.finish();
    }

    public void decelerateY(int pos, int endY, int overY) {
        scrollerY.decelerateTo(pos, endY, overY);
    }

    /**
     * Tracks the scroll state along a single axis.
     */
    public static class AxisScroller {
        public int startPos;
        public int currPos;
        public int finalPos;
        /**
         * STATE_SPLINE is constant deceleration toward a stop or a bound. STATE_FLING is the
         * sine-shaped run past a bound, and STATE_SPRING_BACK is the sine-shaped return.
         * updatePosition uses the sine formula for both of the last two.
         */
        public int state = STATE_SPLINE;

        public int duration;
        public long startTime;
        public int velocity;
        public float currVelocity;
        public int overDistance;
        public float currDeceleration;
        public float damping = DEFAULT_FRICTION;
        public boolean finished = true;

        public static final int STATE_SPLINE = 0;
        public static final int STATE_FLING = 1;
        public static final int STATE_SPRING_BACK = 2;

        public static final int SPRING_DURATION = 200;  // in millis

        public static final float DEFAULT_FRICTION = 0.16f;

        /**
         * At 5π rad/s, half a sine period lasts π/PI_SCALE = 0.2 s, which matches SPRING_DURATION.
         */
        public static final float PI_SCALE = (float) Math.PI * 5f;

        public static float deceleration;

        public static final float MAX_FLOAT = Float.MAX_VALUE;

        public static int getState(AxisScroller scroller) {
            return scroller.state;
        }

        /**
         * Converts the platform scroll friction to px/s². For example, density 2 and friction
         * 0.015 give 2 × 160 × 386.0878 × 0.015 ≈ 1853.
         */
        public static void initDeceleration(Context context) {
            float density = context.getResources().getDisplayMetrics().density
                    * 160f                               // to px/inch
                    * 386.0878f                          // gravity in inch/sec^2
                    * ViewConfiguration.getScrollFriction();
            deceleration = density;
        }

        public void setDamping(float mDamping) {
            this.damping = mDamping;
        }

        /**
         * Sets only the endpoints and timing; BaseScroller fills in positions through
         * updateCurrPos.
         */
        public void startScroll(int start, int distance, int duration) {
            finished = false;
            startPos = start;
            finalPos = start + distance;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            this.duration = duration;

            currDeceleration = velocity = 0;
        }

        public void finish() {
            currPos = finalPos;
            finished = true;
        }

        public void setFinalPos(int newPos) {
            finalPos = newPos;
            finished = false;
        }

        /**
         * Solves start + v·t + a·t²/2 = bound for the first time the motion reaches the bound, and
         * returns that time in ms. The distance parameter receives the start and mag receives the
         * bound. For example, start 0, bound 500, v 1853 and a −1853.22 give a discriminant of
         * about 1580389 and a root of about 1257.1, so the time is (−1853 + 1257.1)/−1853.22 ≈
         * 0.3216 s, returned as 321. A negative discriminant means the bound is never reached, and
         * 0 is returned.
         */
        public static int computeTimeToBound(int distance, int mag, float initVel, float acc) {
            float dis = initVel * initVel - 2 * acc * (distance - mag);

            if (dis >= 0) {
                float sq = (float) Math.sqrt(dis);

                final float rt = (acc >= 0) ? sq : -sq;
                return (int) (1000.0f * (-initVel - rt) / acc);
            }

            return 0;
        }

        /**
         * If the start already lies outside [min, max], the axis targets the nearest bound with
         * duration 0. Otherwise the stop point and time come from v²/2a and v/a, clamped to the
         * bounds as in startFlingWithOverscroll.
         */
        public void startFling(int start, int v, int min, int max) {
            finished = false;
            startPos = start;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            velocity = v;
            duration = 0;
            currDeceleration = getDeceleration(v);

            if (startPos < min) {
                finalPos = min;
                return;
            }

            if (startPos > max) {
                finalPos = max;
                return;
            }

            finalPos = start - Math.round(v * v / (2f * currDeceleration));
            duration = (int) (-1000f * v / currDeceleration);
            if (finalPos < min) {
                finalPos = min;
                duration = computeTimeToBound(startPos, min, velocity, currDeceleration);
            }
            if (finalPos > max) {
                finalPos = max;
                duration = computeTimeToBound(startPos, max, velocity, currDeceleration);
            }
        }

        /**
         * Resets the axis to finished and at rest, then starts a spring back only when start is
         * out of bounds. The return value therefore tells whether motion began.
         */
        public boolean startWithinBounds(int start, int min, int max) {
            finished = true;
            startPos = start;
            velocity = 0;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            duration = 0;

            if (start < min) {
                startSpringBack(start, min, false);
            } else if (start > max) {
                startSpringBack(start, max, true);
            }

            return !finished;
        }

        /**
         * The sign is always opposite to the velocity's; zero velocity gets the positive value.
         */
        public static float getDeceleration(int velocity) {
            return (velocity > 0) ? -deceleration : deceleration;
        }

        public boolean updatePosition() {
            final long time = AnimationUtils.currentAnimationTimeMillis();
            final long pastTime = time - startTime;

            // Once the segment's time has passed, this returns false and leaves currPos unchanged,
            // which tells the caller to run update.
            if (pastTime > duration) return false;

            double newPos;
            float t = pastTime / 1000f;
            switch (state) {
                case STATE_SPLINE:
                    int v = velocity;
                    float currAcc = currDeceleration;
                    // Uses constant deceleration, x = v·t + a·t²/2 with speed v + a·t, where t is
                    // in seconds. The int cast below truncates the offset toward zero.
                    newPos = v * t + currAcc * t * t / 2f;
                    currVelocity = v + currAcc * t;
                    break;

                default:
                case STATE_FLING:
                    v = velocity;
                    // Overscroll and spring back follow a sine with amplitude v/PI_SCALE.
                    newPos = v / PI_SCALE * Math.sin(PI_SCALE * t);
                    currVelocity = v * (float) Math.cos(PI_SCALE * t);
                    break;
            }

            currPos = startPos + (int) newPos;

            return true;
        }

        /**
         * Places the sine curve so that it peaks at start and ends at end. The amplitude is |end −
         * start|, and startTime moves back 100 ms, a quarter period. For example, start = max + 30
         * gives velocity 471, so at t = 0.1 s the position is max + 471/15.708 ≈ max + 30, and at
         * t = 0.2 s it is back at max.
         */
        private void startSpringBack(int start, int end, boolean positive) {
            finished = false;
            state = STATE_SPRING_BACK;
            finalPos = end;
            startPos = end;
            duration = SPRING_DURATION;
            startTime -= 100;
            velocity = (int) (PI_SCALE * Math.abs(end - start) * (positive ? 1 : -1));
        }

        public void startFlingWithOverscroll(int start, int v, int min, int max, int overDist) {
            state = STATE_SPLINE;
            overDistance = overDist;
            finished = false;
            startPos = start;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            velocity = v;
            currDeceleration = getDeceleration(v);

            // Computes the unclamped stop point and time. For example, v = 1853 and a = −1853.22
            // give start + 926 and a duration of about 999 ms.
            finalPos = start - Math.round(v * v / (2f * currDeceleration));
            duration = (int) (-1000f * v / currDeceleration);

            if (finalPos < min) {
                finalPos = min;
                duration = computeTimeToBound(startPos, min, velocity, currDeceleration);
            }
            if (finalPos > max) {
                finalPos = max;
                duration = computeTimeToBound(startPos, max, velocity, currDeceleration);
            }

            // A start inside the overscroll zone overrides the values above. Moving further out
            // continues along the sine curve, moving back or standing still springs back at once,
            // and a start beyond the zone springs back from the zone's edge. The lower-bound
            // branch mirrors this one with the signs reversed.
            if (start > max) {
                if (start < max + overDist) {
                    // still within over-boundary
                    if (v <= 0) {
                        // fling in opposite direction, immediately return back
                        startWithinBounds(start, min, max);
                    } else {
                        // decelerate and let the position be returned between boundaries
                        long time = AnimationUtils.currentAnimationTimeMillis();
                        // subDistance is the time at which a sine run starting from max would have
                        // reached start. startTime is rewound by that amount, and velocity is
                        // divided by its cosine so that the curve passes start at speed v. For
                        // example, start − max = 20 and v = 1000 give about 0.0194 s and a
                        // velocity of 1048.
                        double subDistance = Math.atan((start - max) * PI_SCALE / v) / PI_SCALE;
                        startTime = (long) (time - subDistance * 1000);
                        startPos = max;
                        velocity = (int) (v / Math.cos(subDistance * PI_SCALE));
                        adjustForBoundary();
                    }
                } else {
                    // already beyond over-boundary, spring back from its edge
                    startWithinBounds(max + overDist, min, max);
                }
            } else if (start < min) {
                if (start > min - overDist) {
                    if (v >= 0) {
                        startWithinBounds(start, min, max);
                    } else {
                        long time = AnimationUtils.currentAnimationTimeMillis();
                        double subDistance = Math.atan((start - min) * PI_SCALE / v) / PI_SCALE;
                        startTime = (long) (time - subDistance * 1000);
                        startPos = min;
                        velocity = (int) (v / Math.cos(subDistance * PI_SCALE));
                        adjustForBoundary();
                    }
                } else {
                    startWithinBounds(min - overDist, min, max);
                }
            }
        }

        /**
         * Projects the current motion at constant deceleration from pos to end. velocity becomes
         * the arrival speed, sqrt(v² + 2a(end − pos)), with the motion's sign. startPos becomes
         * end, and startTime becomes the predicted arrival moment, so the curve chosen by
         * adjustForBoundary begins at end. The deceleration's sign follows the stored velocity,
         * not currVelocity.
         */
        public void decelerateTo(int pos, int end, int overDistance) {
            currDeceleration = getDeceleration(this.velocity);

            float time = currVelocity / currDeceleration;
            float dis = (end - pos) * 2f / currDeceleration;
            float endTime = -(float) Math.sqrt(time * time + dis);
            this.velocity = (int) (endTime * currDeceleration);
            startPos = end;
            this.overDistance = overDistance;
            startTime = (long) (AnimationUtils.currentAnimationTimeMillis() - (time - endTime) * 1000);

            adjustForBoundary();
        }

        /**
         * velocity / PI_SCALE is the sine amplitude. If the amplitude stays within overDistance,
         * the axis runs out and back to startPos in 200 ms. Otherwise it flies only until startPos
         * ± overDistance, which takes asin(overDistance / amplitude) / PI_SCALE seconds. For
         * example, velocity 1048 gives an amplitude of about 66.7, and with overDistance 50,
         * asin(0.749)/15.708 ≈ 0.0539 s, so the duration is 53 ms.
         */
        private void adjustForBoundary() {
            float distance = velocity / PI_SCALE;
            if (Math.abs(distance) < overDistance) {
                state = STATE_SPRING_BACK;
                finalPos = startPos;
                duration = SPRING_DURATION;
            } else {
                state = STATE_FLING;
                int signedOverDistance = velocity > 0 ? overDistance : -overDistance;
                finalPos = startPos + signedOverDistance;
                duration = (int) (1000 * Math.asin(signedOverDistance / distance) / PI_SCALE);
            }
        }

        /**
         * Blends linearly by t. For example, startPos 0, finalPos 200 and t 0.5 give 100.
         */
        public void updateCurrPos(float t) {
            currPos = startPos + Math.round(t * (finalPos - startPos));
        }

        /**
         * Moves the axis into its next phase after updatePosition reports that the segment is
         * over. Returns false when the motion has no further phase.
         */
        public boolean update() {
            switch (state) {
                case STATE_SPLINE:
                    final int vel = velocity;
                    final float acc = currDeceleration;

                    // A segment that lasted the full time to stop means the fling ended inside its
                    // bounds. A shorter segment means a bound cut it off.
                    if (duration >= (int) (-1000f * vel / acc)) {
                        return false;
                    }
                    // deceleration not complete, continue fling
                    startPos = finalPos;

                    // Continues from the bound at the speed reached there, v + a·duration/1000,
                    // with time counted from that moment. adjustForBoundary then chooses
                    // overscroll or spring back.
                    velocity = (int) (vel + acc * duration / 1000f);

                    startTime += duration;
                    adjustForBoundary();
                    break;

                case STATE_FLING:
                    // The overshoot peak has been reached, so the axis springs from finalPos back
                    // to the bound, overDistance toward where it came from.
                    startTime += duration;
                    startSpringBack(finalPos, finalPos - (velocity > 0 ? overDistance : -overDistance),
                            velocity > 0);
                    break;

                case STATE_SPRING_BACK:
                    velocity *= damping;
                    if (Math.abs(velocity) < MAX_FLOAT) {
                        return false;
                    }
                    startTime += duration;
            }

            updatePosition();

            return true;
        }

        /**
         * Sets the end to extend ms from now rather than from the start. For example, 100 ms
         * elapsed and an extend of 50 give a duration of 150.
         */
        public void extendDuration(int extend) {
            final long time = AnimationUtils.currentAnimationTimeMillis();
            final int elapsedTime = (int) (time - startTime);
            duration = elapsedTime + extend;
            finished = false;
        }
    }
}
