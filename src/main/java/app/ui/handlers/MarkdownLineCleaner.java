/*
 * Strips markdown markers from one line of text: first a leading run of '#' with the spaces around
 * it, then a leading '>' quote marker, then every '**'.
 */
package app.ui.handlers;

import java.util.regex.Pattern;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class MarkdownLineCleaner extends Lambda implements Function1 {
    public static final MarkdownLineCleaner INSTANCE = new MarkdownLineCleaner(1);

    public MarkdownLineCleaner(int arity) {
        super(arity);
    }

    @Override // Function1
    public final Object invoke(Object value) {
        String line = (String) value;
        Intrinsics.checkNotNullParameter(line, "line");
        // Without MULTILINE, ^ matches only at the start of the string, so only a leading marker
        // goes. Example: '  ## > **Hi**' loses '  ## ', then '> ', then both '**', leaving 'Hi'.
        Pattern headingPattern = Pattern.compile("^\\s*#+\\s*");
        String withoutHeading = headingPattern.matcher(line).replaceAll("");
        Pattern quotePattern = Pattern.compile("^\\s*>\\s?");
        String withoutQuote = quotePattern.matcher(withoutHeading).replaceAll("");
        // The result is then passed to StringsKt.replace along with "**" and "".
        return StringsKt.replace(withoutQuote, "**", "", false);
    }
}
