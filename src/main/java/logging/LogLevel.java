/*
 * Logging severities, lowest first; enum comparisons follow this declaration order.
 */
package logging;

public enum LogLevel {

    DEBUG,

    INFO,

    ERROR,

    /**  No logging. */
    NONE
}
