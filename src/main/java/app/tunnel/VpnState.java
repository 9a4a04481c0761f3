/*
 * Four service lifecycle states; StateReceiver answers status queries by checking for Started.
 */
package app.tunnel;

public enum VpnState {
    Stopped,
    Starting,
    Started,
    Stopping
}
