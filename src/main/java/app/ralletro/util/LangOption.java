/*
 * Pairs a language code with the label shown for it. LocaleHelper lists these and matches the
 * saved code against code.
 */
package app.ralletro.util;

import kotlin.jvm.internal.Intrinsics;

public final class LangOption {
    public final String code;
    public final String label;

    /**
     * Neither argument is null-checked, and hashCode calls hashCode on both, so both must be
     * non-null.
     */
    public LangOption(String code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LangOption)) {
            return false;
        }
        LangOption langOption = (LangOption) obj;
        if (!Intrinsics.areEqual(this.code, langOption.code)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.label, langOption.label)) {
            return false;
        }
        return true;
    }

    /**
     * Combines code and label, the same two fields equals compares.
     */
    @Override
    public final int hashCode() {
        int hashCode = this.code.hashCode() * 31;
        return this.label.hashCode() + hashCode;
    }

    @Override
    public final String toString() {
        return "Option(code=" + this.code + ", label=" + this.label + ")";
    }
}
