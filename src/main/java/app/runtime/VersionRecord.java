/*
 * A parcelable record of a version code, two size bounds, a timestamp and a sequence number.
 * CREATOR is its Parcelable.Creator, and writeToParcel writes each field under its own numbered
 * header.
 */
package app.runtime;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelableBase;

public final class VersionRecord extends ParcelableBase {
    public static final Parcelable.Creator<VersionRecord> CREATOR = new ParcelCreator(8);
    public int versionCode;
    public final int maxSize;
    public final int minSize;
    public final long timestamp;
    public final int sequence;

    public VersionRecord(int versionCode, int maxSize, int minSize, int sequence, long timestamp) {
        this.versionCode = versionCode;
        this.maxSize = maxSize;
        this.minSize = minSize;
        this.timestamp = timestamp;
        this.sequence = sequence;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Field ids 2 to 6 follow the order versionCode, maxSize, minSize, timestamp, sequence,
        // unlike the constructor, where sequence comes before timestamp; each header's size is 4
        // for an int and 8 for the long.
        int start = ParcelWriter.beginObject(out, 20293);
        int i = this.versionCode;
        ParcelWriter.writeHeader(out, 2, 4);
        out.writeInt(i);
        ParcelWriter.writeHeader(out, 3, 4);
        out.writeInt(this.maxSize);
        ParcelWriter.writeHeader(out, 4, 4);
        out.writeInt(this.minSize);
        ParcelWriter.writeHeader(out, 5, 8);
        out.writeLong(this.timestamp);
        ParcelWriter.writeHeader(out, 6, 4);
        out.writeInt(this.sequence);
        ParcelWriter.finishObject(out, start);
    }
}
