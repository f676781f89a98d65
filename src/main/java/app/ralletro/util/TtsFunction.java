package app.ralletro.util;

import java.util.Locale;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * One-argument helpers picked by kind: 0 capitalises a word of a sender's name, 1 and 2 give a
 * CashbookEntry's date and branch (the sort keys of CashbookRepository.saveAll).
 */
public final class TtsFunction extends Lambda implements Function1 {
    /** "ALI" and "ali" both give "Ali", so a bank's upper-case names are spoken as names. */
    public static final TtsFunction capitalizer = new TtsFunction(0);
    public static final TtsFunction byDate = new TtsFunction(1);
    public static final TtsFunction byBranch = new TtsFunction(2);
    public final int kind;

    public TtsFunction(int kind) {
        super(1);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0: {
                String word = ((String) value).toLowerCase(Locale.ROOT);
                return word.isEmpty() ? word : word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1);
            }
            case 1:
                return ((CashbookEntry) value).date;
            default:
                return ((CashbookEntry) value).branch;
        }
    }
}
