package logging;

/**
 * Handles writing log messages of different levels.
 *
 * <p>
 * To implement this, extend Logger with a level and implement the write() method.
 */
public abstract class Logger {

    //Lowest level that gets written
    private LogLevel minLevel;

    /**
     * Child classes should call this with an appropriate level
     *
     * @param level The level to associate with this instance of {@link Logger}
     */
    public Logger(LogLevel level) {
        // A null level is not rejected here, so the first log call would then throw from
        // compareTo.
        minLevel = level;
    }

    /**
     * Tells whether a message of the given level should be written, that is whether lvl is
     * at or above the logging level of this instance
     *
     * @param lvl The level of this particular log instance (different from the one set
     *            in the constructor)
     */
    private boolean shouldLog(LogLevel lvl) {
        //compareTo <= 0 means lvl is not below the minimum level
        return minLevel.compareTo(lvl) <= 0;
    }

    /**
     * Filtering happens here, so debug, info and error reach write only when the level passes the
     * minimum.
     */
    private void logIfEnabled(LogLevel level, String msg) {
        if (shouldLog(level)) {
            write(level, msg);
        }
    }

    /**
     * Log a debug message
     *
     * @param msg The message to log
     */
    public final void debug(String msg) {
        logIfEnabled(LogLevel.DEBUG, msg);

    }

    /**
     * Log an error message
     *
     * @param msg The message to log
     */
    public final void error(String msg) {
        logIfEnabled(LogLevel.ERROR, msg);
    }

    /**
     * Log an info message
     *
     * @param msg The message to log
     */
    public final void info(String msg) {
        logIfEnabled(LogLevel.INFO, msg);
    }

    /**
     * Child classes write the message to their output here
     *
     * @param level  The level of this particular log instance (different from the one set
     *               in the constructor)
     * @param logMsg The message that should be logged
     */
    public abstract void write(LogLevel level, String logMsg);

    /**
     * Same test as shouldLog, for callers that want to check before building a message. For
     * example, with minimum INFO, INFO and ERROR pass and DEBUG fails. With minimum NONE, every
     * message level fails.
     */
    public final boolean isLoggable(LogLevel lvl) {
        return minLevel.compareTo(lvl) <= 0;
    }

}
