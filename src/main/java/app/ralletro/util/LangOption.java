package app.ralletro.util;

/**
 * Equality and hash both use code and label. hashCode needs both of them to be non-null.
 */
public final class LangOption {
    public final String code;
    public final String label;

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
        if (!B4.i.a(this.code, langOption.code)) {
            return false;
        }
        if (!B4.i.a(this.label, langOption.label)) {
            return false;
        }
        return true;
    }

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
