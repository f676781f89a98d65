/*
 * Comparator with two modes fixed by the constructor used. Mode 0 orders VoiceInfo by a
 * KeyComparator and, on a tie, prefers voices whose country equals the given locale's. Mode 1
 * orders Size values by a PreviewScalingStrategy's score against a target size, highest score
 * first. The two Object fields hold different types per mode and are cast back in compare.
 */
package app.ralletro.util;

import com.journeyapps.barcodescanner.Size;
import com.journeyapps.barcodescanner.camera.PreviewScalingStrategy;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;
import java.util.Locale;

public final class KeyedComparator implements Comparator {
    public final int mode;
    /**
     * Holds the KeyComparator in mode 0 and the target Size in mode 1.
     */
    public final Object first;
    /**
     * Holds the Locale in mode 0 and the scaling strategy in mode 1.
     */
    public final Object second;

    public KeyedComparator(KeyComparator keyComparator, Locale locale) {
        mode = 0;
        this.first = keyComparator;
        this.second = locale;
    }

    public KeyedComparator(PreviewScalingStrategy strategy, Size target) {
        mode = 1;
        this.second = strategy;
        this.first = target;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (mode) {
            case 0:
                Comparator comparator = (Comparator) this.first;
                int result = comparator.compare(a, b);
                if (result != 0) {
                    return result;
                }
                VoiceInfo voice = (VoiceInfo) a;
                Locale locale = (Locale) this.second;
                // Priority is 0 only when the locale has a country and the voice's country equals
                // it, else 1. With locale country "IN", an IN voice gets 0 and a GB voice gets 1,
                // so the IN voice sorts first; with an empty country both get 1 and the tie
                // stands.
                Integer priorityA = locale.getCountry().length() <= 0 || !Intrinsics.areEqual(voice.locale.getCountry(), locale.getCountry()) ? 1 : 0;
                VoiceInfo otherVoice = (VoiceInfo) b;
                return ComparisonsKt.compareValues(priorityA, locale.getCountry().length() <= 0 || !Intrinsics.areEqual(otherVoice.locale.getCountry(), locale.getCountry()) ? Integer.valueOf(1) : 0);
            default:
                Size left = (Size) a;
                Size right = (Size) b;
                PreviewScalingStrategy strategy = (PreviewScalingStrategy) this.second;
                float leftScore = score(strategy, left, (Size) this.first);
                // Right's score is compared to left's for a descending order: left 0.9 and right
                // 0.5 give Float.compare(0.5, 0.9) < 0, so left sorts first.
                return Float.compare(score(strategy, right, (Size) this.first), leftScore);
        }
    }

    // The strategy's score is protected in the scanner library, so it is reached by reflection.
    private static float score(PreviewScalingStrategy strategy, Size size, Size desired) {
        try {
            // The method is looked up on every call; Method.invoke dispatches virtually, so a
            // subclass's override of getScore is the one that runs.
            java.lang.reflect.Method method = PreviewScalingStrategy.class.getDeclaredMethod("getScore", Size.class, Size.class);
            method.setAccessible(true);
            return (Float) method.invoke(strategy, size, desired);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
