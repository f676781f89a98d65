package app.ralletro.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public abstract class SampleParser {
    public static final ConcurrentHashMap cache = new ConcurrentHashMap();

    /**
     * Entries are separated by ';' and hold three ','-separated numbers. An entry that does not
     * have exactly three parsable longs is skipped, so "10,20,30;bad;4,5" yields two samples.
     */
    public static ArrayList parseSamples(String str) {
        Iterable iterableP0 = StringsKt.split(str, new char[]{';'}, false, 0);
        ArrayList arrayList = new ArrayList();
        Iterator it = iterableP0.iterator();
        while (it.hasNext()) {
            List listP0 = StringsKt.split((String) it.next(), new char[]{','}, false, 0);
            LatencySample latencySample = null;
            if (listP0.size() == 3) {
                Long numS = StringsKt.toLongOrNull((String) listP0.get(0));
                Long numS2 = StringsKt.toLongOrNull((String) listP0.get(1));
                Long numS3 = StringsKt.toLongOrNull((String) listP0.get(2));
                if (numS != null && numS2 != null && numS3 != null) {
                    latencySample = new LatencySample(numS.longValue(), numS2.longValue(), numS3.longValue());
                }
            }
            if (latencySample != null) {
                arrayList.add(latencySample);
            }
        }
        return arrayList;
    }

    /**
     * Empty input gives 0. An even count averages the two middle values with integer division, so
     * 20 and 25 give 22.
     */
    public static long median(ArrayList arrayList) {
        if (arrayList.isEmpty()) {
            return 0L;
        }
        List listQ0 = CollectionsKt.sorted(arrayList);
        return listQ0.size() % 2 == 1 ? ((Number) listQ0.get(listQ0.size() / 2)).longValue() : (((Number) listQ0.get((listQ0.size() / 2) - 1)).longValue() + ((Number) listQ0.get(listQ0.size() / 2)).longValue()) / 2;
    }
}
