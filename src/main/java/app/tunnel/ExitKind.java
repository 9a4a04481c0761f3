package app.tunnel;

/**
 * EnumMappings depends on these ordinals. Keep the constants and that table in step.
 */
public enum ExitKind {
    SUCCESS,
    CONFIG_ERROR,
    PANIC,
    START_FAILURE;

    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
