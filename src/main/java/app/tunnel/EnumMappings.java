/*
 * Lookup tables that turn ExitKind and LogLevel ordinals into 1-based case numbers for switches;
 * for example PANIC, ordinal 2, maps to 3. The arrays are sized by values().length, so a newly
 * added constant would read 0.
 */
package app.tunnel;

public abstract class EnumMappings {
    public static final int[] $SwitchMap$app$tunnel$ExitKind;
    public static final int[] $SwitchMap$app$tunnel$LogLevel;

    static {
        int[] startResults = new int[ExitKind.values().length];
        startResults[ExitKind.SUCCESS.ordinal()] = 1;
        startResults[ExitKind.CONFIG_ERROR.ordinal()] = 2;
        startResults[ExitKind.PANIC.ordinal()] = 3;
        startResults[ExitKind.START_FAILURE.ordinal()] = 4;
        $SwitchMap$app$tunnel$ExitKind = startResults;
        int[] logLevels = new int[LogLevel.values().length];
        logLevels[LogLevel.INFO.ordinal()] = 1;
        logLevels[LogLevel.WARNING.ordinal()] = 2;
        logLevels[LogLevel.ERROR.ordinal()] = 3;
        $SwitchMap$app$tunnel$LogLevel = logLevels;
    }
}
