/*
 * Immutable integer status that StateReceiver posts on the event bus. equals and hashCode use only
 * status, so two instances with equal codes are interchangeable as keys.
 */
package app.tunnel;

public final class VpnStatus {
    public final int status;

    public boolean equals(Object other) {
        if (this != other) {
            return other instanceof VpnStatus && this.status == ((VpnStatus)other).status;
        } else {
            return true;
        }
    }

    public String toString() {
        return "VPNStatus(status=" + this.status + ")";
    }

    public int hashCode() {
        return Integer.hashCode(this.status);
    }

    public VpnStatus(int status) {
        this.status = status;
    }
}
