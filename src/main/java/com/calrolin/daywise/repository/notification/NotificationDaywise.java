/*
 * Holds one stored notification in public fields and flattens it to and from a Parcel, so it can
 * ride in an Intent. writeToParcel writes the fifteen constructor values in constructor order, and
 * CREATOR reads them back in that same order straight into the constructor, so the two lists must
 * always change together. isExpanded is neither written nor read, so a copy rebuilt from a Parcel
 * starts with it at 0 whatever the sender showed.
 */
package com.calrolin.daywise.repository.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the DaywiseNotification table. It travels in an Intent, so it is Parcelable.
 */
public final class NotificationDaywise implements Parcelable {
    public String id;
    public String serverId;
    public String anonServerId;
    public String packageName;
    public String title;
    public String text;
    public String category;
    public String channel;
    /**
     * Epoch milliseconds, as the tests build it from System.currentTimeMillis and Calendar times
     * and compare it with batch times.
     */
    public long receptionTimestamp;
    // 0 instant, 1 batched, 2 paused.
    public int isBatched;
    public int isLogged;
    public int isOpened;
    public int isDeleted;
    public int isPendingIntentExpired;
    public String feedback;

    // View state of the list row, not a column.
    public int isExpanded;

    public NotificationDaywise(String id, String serverId, String anonServerId, String packageName,
                               String title, String text, String category, String channel,
                               long receptionTimestamp, int isBatched, int isLogged, int isOpened,
                               int isDeleted, int isPendingIntentExpired, String feedback) {
        this.id = id;
        this.serverId = serverId;
        this.anonServerId = anonServerId;
        this.packageName = packageName;
        this.title = title;
        this.text = text;
        this.category = category;
        this.channel = channel;
        this.receptionTimestamp = receptionTimestamp;
        this.isBatched = isBatched;
        this.isLogged = isLogged;
        this.isOpened = isOpened;
        this.isDeleted = isDeleted;
        this.isPendingIntentExpired = isPendingIntentExpired;
        this.feedback = feedback;
    }

    @Override
    public int describeContents() {
        // No field is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(serverId);
        dest.writeString(anonServerId);
        dest.writeString(packageName);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(category);
        dest.writeString(channel);
        // A Parcel carries no field tags, so this long must be read with readLong at the same
        // position; any mismatch shifts every later value.
        dest.writeLong(receptionTimestamp);
        dest.writeInt(isBatched);
        dest.writeInt(isLogged);
        dest.writeInt(isOpened);
        dest.writeInt(isDeleted);
        dest.writeInt(isPendingIntentExpired);
        dest.writeString(feedback);
    }

    public static final Creator<NotificationDaywise> CREATOR = new Creator<NotificationDaywise>() {
        @Override
        public NotificationDaywise createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads run in the order
            // writeToParcel wrote them; reordering either side silently swaps values between
            // fields of the same type.
            return new NotificationDaywise(in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readLong(), in.readInt(), in.readInt(), in.readInt(),
                    in.readInt(), in.readInt(), in.readString());
        }

        @Override
        public NotificationDaywise[] newArray(int size) {
            // Lets a Parcel build typed arrays of this class; every slot starts null.
            return new NotificationDaywise[size];
        }
    };
}
