/*
 * Parses latency samples from text in which entries are separated by ";" and fields by ",", in the
 * order at, phoneMs, voiceMs. Entries that do not fit are dropped rather than failing the parse.
 * median reduces a list of numbers to one long value.
 */
package app.ralletro.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public abstract class SampleParser {
    public static final ConcurrentHashMap cache = new ConcurrentHashMap();

    public static ArrayList parseSamples(String text) {
        Iterable entries = StringsKt.split(text, new char[]{';'}, false, 0);
        ArrayList samples = new ArrayList();
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            List fields = StringsKt.split((String) it.next(), new char[]{','}, false, 0);
            LatencySample latencySample = null;
            // Only entries of exactly three fields count: "100,20,30;bad;5,6" yields one sample.
            // Empty text splits into one empty entry, which is dropped, so the result is an empty
            // list.
            if (fields.size() == 3) {
                Long at = StringsKt.toLongOrNull((String) fields.get(0));
                Long phoneMs = StringsKt.toLongOrNull((String) fields.get(1));
                Long voiceMs = StringsKt.toLongOrNull((String) fields.get(2));
                // Every field must parse as a long, and toLongOrNull does not trim, so "1,x,3" and
                // "1, 20,3" are both dropped.
                if (at != null && phoneMs != null && voiceMs != null) {
                    latencySample = new LatencySample(at.longValue(), phoneMs.longValue(), voiceMs.longValue());
                }
            }
            if (latencySample != null) {
                samples.add(latencySample);
            }
        }
        return samples;
    }

    public static long median(ArrayList values) {
        if (values.isEmpty()) {
            // An empty list gives 0 rather than throwing.
            return 0L;
        }
        List sorted = CollectionsKt.sorted(values);
        // Odd sizes take the middle element; even sizes average the two middle ones with integer
        // division: [1,2,3,4] gives (2+3)/2 = 2. Elements must be mutually comparable for sorted.
        return sorted.size() % 2 == 1 ? ((Number) sorted.get(sorted.size() / 2)).longValue() : (((Number) sorted.get((sorted.size() / 2) - 1)).longValue() + ((Number) sorted.get(sorted.size() / 2)).longValue()) / 2;
    }
}
