/*
 * Platform hook that looks up a named regex group, only on java.util.regex.Matcher results, and
 * supplies a new PlatformRandomSource as the default random source on each call.
 */
package platform;

import baseplatform.BasePlatform;

import jvm.Intrinsics;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

import random.RandomSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import range.IndexRange;

import text.GroupMatch;

/**
 * 正则匹配
 */
public class NamedGroupMatcher extends BasePlatform {

    @Override
    @Nullable
    public GroupMatch getMatchGroup(@NotNull MatchResult matchResult, @NotNull String name) {
        Intrinsics.checkNotNullParameter(matchResult, "matchResult");
        Intrinsics.checkNotNullParameter(name, "name");
        Matcher matcher = matchResult instanceof Matcher ? (Matcher) matchResult : null;
        if (matcher != null) {
            // Matcher.end is exclusive and the range is inclusive, so a group with start 2 and end
            // 5 becomes 2..4.
            IndexRange range = new IndexRange(matcher.start(name), matcher.end(name) - 1);
            // start is -1 when the group took no part in the match, and the method then returns
            // null.
            if (range.getStart().intValue() < 0) {
                range = null;
            }
            if (range != null) {
                String group = matcher.group(name);
                Intrinsics.checkNotNullExpressionValue(group, "matcher.group(name)");
                return new GroupMatch(group, range);
            }
            return null;
        } else {
            // Any MatchResult that is not a Matcher ends here.
            throw new UnsupportedOperationException("Retrieving groups by name is not supported on this platform.");
        }
    }

    @NotNull
    @Override
    public RandomSource defaultRandom() {
        return new platformrandom.PlatformRandomSource();

    }

}
