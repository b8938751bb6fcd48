/*
 * Final class with no members; it cannot be subclassed.
 */
package app.plugin;

public final class PluginConstants {

}
