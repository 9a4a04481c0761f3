package app.tunnel;

/**
 * Constant order fixes ordinal() and values() order.
 */
public enum VpnState {
    Stopped,
    Starting,
    Started,
    Stopping;

    /**
     * Built once from values(), so it lists constants in declaration order.
     */
    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

}
