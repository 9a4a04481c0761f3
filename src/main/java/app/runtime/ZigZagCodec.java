/*
 * Reverses zigzag encoding in 32- and 64-bit widths: inputs 0, 1, 2, 3 give 0, -1, 1, -2.
 */
package app.runtime;

public abstract class ZigZagCodec {
    public static int zigZagDecode32(int i) {
        return -(i & 1) ^ (i >>> 1);
    }

    public static long zigZagDecode64(long j) {
        return (j >>> 1) ^ (-(1 & j));
    }
}
