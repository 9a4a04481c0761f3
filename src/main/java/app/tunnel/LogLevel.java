/*
 * Three severities, numbered 1 to 3 by EnumMappings in this order.
 */
package app.tunnel;

public enum LogLevel {
    INFO,
    WARNING,
    ERROR
}
