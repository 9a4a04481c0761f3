package app.tunnel;

public abstract class EnumMappings {
    /**
     * Maps an ordinal to a 1-based case number. A constant without an entry reads 0 and takes the
     * default branch.
     */
    public static final int[] $SwitchMap$app$tunnel$StartResult2;
    public static final int[] $SwitchMap$app$tunnel$LogLevel;

    static {
        // Sized from values() so new constants never overflow the array. Until mapped, they read
        // 0.
        int[] startResults = new int[StartResult2.values().length];
        startResults[StartResult2.SUCCESS.ordinal()] = 1;
        startResults[StartResult2.CONFIG_ERROR.ordinal()] = 2;
        startResults[StartResult2.PANIC.ordinal()] = 3;
        startResults[StartResult2.START_FAILURE.ordinal()] = 4;
        $SwitchMap$app$tunnel$StartResult2 = startResults;
        int[] logLevels = new int[LogLevel.values().length];
        logLevels[LogLevel.INFO.ordinal()] = 1;
        logLevels[LogLevel.WARNING.ordinal()] = 2;
        logLevels[LogLevel.ERROR.ordinal()] = 3;
        $SwitchMap$app$tunnel$LogLevel = logLevels;
    }
}
