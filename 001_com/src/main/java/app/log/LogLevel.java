/*
 * Five severity values, declared from debug up to error, then none.
 */
package app.log;

public enum LogLevel {
    LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone
}
