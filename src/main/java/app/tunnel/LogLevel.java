package app.tunnel;

/**
 * EnumMappings depends on these ordinals. Keep the constants and that table in step.
 */
public enum LogLevel {
    INFO,
    WARNING,
    ERROR;

    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

}
