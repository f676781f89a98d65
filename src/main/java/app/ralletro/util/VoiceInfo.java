/*
 * Immutable description of one TTS voice: name, locale, whether it needs the network, feature set,
 * quality and latency. Two instances are equal only when all six fields match.
 * FieldOrderComparator and KeyedComparator sort these.
 */
package app.ralletro.util;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;
import java.util.Set;

public final class VoiceInfo {
    public final String name;
    public final Locale locale;
    public final boolean needsNetwork;
    public final Set features;
    /**
     * FieldOrderComparator breaks ties here in descending order, so higher quality sorts first.
     */
    public final int quality;
    /**
     * FieldOrderComparator breaks ties here in ascending order, so lower latency sorts first.
     */
    public final int latency;

    public VoiceInfo(String name, Locale locale, boolean needsNetwork, Set features, int quality, int latency) {
        this.name = name;
        this.locale = locale;
        this.needsNetwork = needsNetwork;
        this.features = features;
        this.quality = quality;
        this.latency = latency;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VoiceInfo)) {
            return false;
        }
        VoiceInfo voiceInfo = (VoiceInfo) obj;
        if (!Intrinsics.areEqual(this.name, voiceInfo.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.locale, voiceInfo.locale)) {
            return false;
        }
        if (this.needsNetwork != voiceInfo.needsNetwork) {
            return false;
        }
        // Compared with Set equality, so the order of the features does not matter.
        if (!Intrinsics.areEqual(this.features, voiceInfo.features)) {
            return false;
        }
        if (this.quality != voiceInfo.quality) {
            return false;
        }
        return this.latency == voiceInfo.latency;
    }

    @Override
    public final int hashCode() {
        // The usual 31-based fold in field order: ((((name × 31 + locale) × 31 + needsNetwork) ×
        // 31 + features) × 31 + quality) × 31 + latency, over each field's hash.
        return Integer.hashCode(this.latency) + (Integer.hashCode(this.quality) + (this.features.hashCode() + (Boolean.hashCode(this.needsNetwork) + (this.locale.hashCode() + (this.name.hashCode() * 31)) * 31) * 31) * 31) * 31;
    }

    @Override
    public final String toString() {
        return "VoiceInfo(name=" + this.name + ", locale=" + this.locale + ", needsNetwork=" + this.needsNetwork + ", features=" + this.features + ", quality=" + this.quality + ", latency=" + this.latency + ")";
    }
}
