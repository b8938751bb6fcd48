/*
 * Final class that inherits everything from PathBase and adds no members.
 */
package paths;

public final class PathUtils extends PathBase {
}
