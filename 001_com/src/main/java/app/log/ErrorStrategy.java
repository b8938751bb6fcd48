/*
 * Lists the two values a LogHandler returns from errorStrategy and open.
 */
package app.log;

public enum ErrorStrategy {
    OnErrorDiscard, OnErrorRecover
}
