/*
 * Stand-in for com.google.firebase.Timestamp (Firebase common): a point in time as seconds and
 * nanoseconds since the epoch, ordered by time, as the Firestore stand-in stores it.
 */
package com.google.firebase;

import java.util.Date;

public final class Timestamp implements Comparable<Timestamp> {
    private final long seconds;
    private final int nanoseconds;

    public Timestamp(Date date) {
        long millis = date.getTime();
        this.seconds = Math.floorDiv(millis, 1000L);
        this.nanoseconds = (int) Math.floorMod(millis, 1000L) * 1_000_000;
    }

    public static Timestamp now() {
        return new Timestamp(new Date());
    }

    public Date toDate() {
        return new Date(seconds * 1000L + nanoseconds / 1_000_000);
    }

    @Override
    public int compareTo(Timestamp other) {
        int bySeconds = Long.compare(seconds, other.seconds);
        return bySeconds != 0 ? bySeconds : Integer.compare(nanoseconds, other.nanoseconds);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Timestamp && compareTo((Timestamp) other) == 0;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(seconds) * 31 + nanoseconds;
    }

    @Override
    public String toString() {
        return "Timestamp(seconds=" + seconds + ", nanoseconds=" + nanoseconds + ")";
    }
}
