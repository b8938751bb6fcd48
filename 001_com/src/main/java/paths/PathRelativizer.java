package paths;

import kotlin.jvm.internal.Intrinsics;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

import kotlin.text.StringsKt;

/** Computes one path relative to a base path. */
@SuppressWarnings({"WeakerAccess", "ReplaceNullCheck"})
public final class PathRelativizer {
  @NotNull
  public static final PathRelativizer INSTANCE = new PathRelativizer();

  public static final Path currentDir = Paths.get("");
  public static final Path parentDir = Paths.get("..");

  /**
   * Returns [path] relative to [base], both normalized first. Fails when the base leads further
   * up with ".." than the path does.
   */
  @NotNull
  public final Path relativize(@NotNull Path path, @NotNull Path base) {
    Intrinsics.checkNotNullParameter(path, "path");
    Intrinsics.checkNotNullParameter(base, "base");
    Path r;
    Path base_ = base.normalize();
    Path this_ = path.normalize();
    r = base_.relativize(this_);
    // Only positions present in both paths are checked.
    int len = Math.min(base_.getNameCount(), this_.getNameCount());

    // Each leading ".." in the base needs a ".." at the same position in the path; base "../a"
    // with path "b" has no relative form and throws.
    predicateFailed:
    for (int i = 0; i < len; i++) {
      if (!Intrinsics.areEqual(base_.getName(i), parentDir)) {
        break predicateFailed;
      }
      if (!Intrinsics.areEqual(this_.getName(i), parentDir)) {
        throw new IllegalArgumentException("Unable to compute relative path");
      }
    }
    // With an empty base and a differing path the normalized path itself is returned.
    if (Intrinsics.areEqual(this_, base_) || Intrinsics.areEqual(base_, currentDir) == false) {
      // Equal paths give an empty result, which is returned as is; a trailing separator is
      // dropped, so "a/" becomes "a".
      String rn = r.toString();
      if (StringsKt.endsWith(
              rn,
              r.getFileSystem().getSeparator(),
              false)
          == true) {
        this_ =
            r.getFileSystem()
                .getPath(
                    StringsKt.dropLast(
                        rn,
                        r.getFileSystem().getSeparator().length()));
      } else {
        this_ = r;
      }
    }
    return this_;
  }
}
