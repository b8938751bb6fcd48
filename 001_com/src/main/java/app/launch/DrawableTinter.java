/*
 * Reads and replaces one compound drawable of a TextView while keeping the other three. The
 * relative setters read the current start, top, end and bottom through
 * getCompoundDrawablesRelative and write all four back in one setRelativeDrawables call.
 * setDrawableStart and setDrawableEnd instead read the left and right slots from
 * getCompoundDrawables and write through the absolute setter, taking top and bottom from the
 * relative array.
 */
package app.launch;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import kotlin.ReplaceWith;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Gets and sets compound drawables on a {@link TextView}. */
public final class DrawableTinter {
  @Nullable
  public static final Drawable getDrawableBottom(@NotNull TextView view) {
    // Index 3 of the relative array is bottom; top and bottom sit at the same index in relative
    // and absolute order.
    return getRelativeDrawables(view)[3];
  }

  @Nullable
  public static final Drawable getDrawableTop(@NotNull TextView view) {
    return getRelativeDrawables(view)[1];
  }

  /**
   * The other three slots are read before writing, so passing null clears only the top drawable.
   */
  public static final void setDrawableTop(@NotNull TextView view, @Nullable Drawable drawable) {
    setRelativeDrawables(
        view, getRelativeStart(view), drawable, getRelativeEnd(view), getDrawableBottom(view));
  }

  /** Start, top, end and bottom drawables. */
  public static final Drawable[] getRelativeDrawables(TextView view) {
    return view.getCompoundDrawablesRelative();
  }

  public static final void setRelativeStart(@NotNull TextView view, @Nullable Drawable drawable) {
    setRelativeDrawables(
        view, drawable, getDrawableTop(view), getRelativeEnd(view), getDrawableBottom(view));
  }

  @Nullable
  public static final Drawable getRelativeStart(@NotNull TextView view) {
    return getRelativeDrawables(view)[0];
  }

  public static final void setDrawableEnd(@NotNull TextView view, @Nullable Drawable drawable) {
    // Writes in absolute order: left, top, right, bottom.
    view.setCompoundDrawablesWithIntrinsicBounds(
        getDrawableStart(view), getDrawableTop(view), drawable, getDrawableBottom(view));
  }

  @Nullable
  public static final Drawable getDrawableStart(@NotNull TextView view) {
    // Index 0 of getCompoundDrawables is the left slot whatever the layout direction, unlike index
    // 0 of the relative array.
    return view.getCompoundDrawables()[0];
  }

  @Nullable
  public static final Drawable getRelativeEnd(@NotNull TextView view) {
    return getRelativeDrawables(view)[2];
  }

  public static final void setDrawableBottom(@NotNull TextView view, @Nullable Drawable drawable) {
    setRelativeDrawables(
        view, getRelativeStart(view), getDrawableTop(view), getRelativeEnd(view), drawable);
  }

  @Nullable
  public static final Drawable getDrawableEnd(@NotNull TextView view) {
    return view.getCompoundDrawables()[2];
  }

  public static final void setDrawableStart(@NotNull TextView view, @Nullable Drawable drawable) {
    view.setCompoundDrawablesWithIntrinsicBounds(
        drawable, getDrawableTop(view), getDrawableEnd(view), getDrawableBottom(view));
  }

  public static final void setRelativeEnd(@NotNull TextView view, @Nullable Drawable drawable) {
    setRelativeDrawables(
        view, getRelativeStart(view), getDrawableTop(view), drawable, getDrawableBottom(view));
  }

  /**
   * Each drawable is drawn at its intrinsic size; a null argument leaves that slot empty.
   */
  public static final void setRelativeDrawables(
      TextView view, Drawable start, Drawable top, Drawable end, Drawable bottom) {
    view.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
  }

  @kotlin.Deprecated(
      message = "Consider replace with drawableEnd to better support right-to-left Layout",
      replaceWith = @ReplaceWith(expression = "drawableEnd", imports = {}))
  public static void drawableRightAnnotations(TextView view) {}

  /**
   * The body is empty; the annotation only attaches a deprecation message that points to
   * drawableStart.
   */
  @kotlin.Deprecated(
      message = "Consider replace with drawableStart to better support right-to-left Layout",
      replaceWith = @ReplaceWith(expression = "drawableStart", imports = {}))
  public static void drawableLeftAnnotations(TextView view) {}
}
