/*
 * Four outcomes, which EnumMappings numbers 1 to 4 in declaration order.
 */
package app.tunnel;

public enum ExitKind {
    SUCCESS,
    CONFIG_ERROR,
    PANIC,
    START_FAILURE
}
