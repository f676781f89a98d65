/*
 * Comparator over VoiceInfo that asks the delegate first and, only on a tie, breaks it by one
 * field chosen by kind: kind 0 puts lower latency first, and any other kind puts higher quality
 * first.
 */
package app.ralletro.util;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class FieldOrderComparator implements Comparator {
    public final int kind;
    public final Comparator delegate;

    public FieldOrderComparator(Comparator delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.kind) {
            case 0:
                int result = this.delegate.compare(a, b);
                if (result == 0) {
                    // Example: delegate tie, latencies 100 and 300 give a negative result, so the
                    // 100 ms voice sorts first.
                    return ComparisonsKt.compareValues(Integer.valueOf(((VoiceInfo) a).latency), Integer.valueOf(((VoiceInfo) b).latency));
                } else {
                    return result;
                }
            default:
                int result2 = this.delegate.compare(a, b);
                if (result2 == 0) {
                    // The arguments are swapped to make the order descending: qualities a=400,
                    // b=300 compare 300 with 400, which is negative, so a sorts first.
                    return ComparisonsKt.compareValues(Integer.valueOf(((VoiceInfo) b).quality), Integer.valueOf(((VoiceInfo) a).quality));
                } else {
                    return result2;
                }
        }
    }
}
