/*
 * Immutable record of one latency measurement: a timestamp plus phone and voice figures in
 * milliseconds, with value equality over all three. SampleParser builds these from text.
 */
package app.ralletro.util;

public final class LatencySample {
    public final long at;
    public final long phoneMs;
    public final long voiceMs;

    public LatencySample(long at, long phoneMs, long voiceMs) {
        this.at = at;
        this.phoneMs = phoneMs;
        this.voiceMs = voiceMs;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatencySample)) {
            return false;
        }
        LatencySample latencySample = (LatencySample) o;
        // Fields are compared in order at, phoneMs, voiceMs, and the first difference returns
        // false.
        if (this.at != latencySample.at) {
            return false;
        }
        if (this.phoneMs != latencySample.phoneMs) {
            return false;
        }
        return this.voiceMs == latencySample.voiceMs;
    }

    @Override
    public final int hashCode() {
        // Hash folds the three Long hashes as (at × 31 + phoneMs) × 31 + voiceMs, so swapping two
        // field values usually changes it.
        return Long.hashCode(this.voiceMs) + (Long.hashCode(this.at) * 31 + Long.hashCode(this.phoneMs)) * 31;
    }

    @Override
    public final String toString() {
        return "Sample(at=" + this.at + ", phoneMs=" + this.phoneMs + ", voiceMs=" + this.voiceMs + ")";
    }
}
