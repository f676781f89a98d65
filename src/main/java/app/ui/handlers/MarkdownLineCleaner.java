package app.ui.handlers;

import java.util.regex.Pattern;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/**
 * Strips leading markdown markers from one line: heading hashes first, then one blockquote marker.
 */
public final class MarkdownLineCleaner extends Lambda implements Function1 {
    public static final MarkdownLineCleaner INSTANCE = new MarkdownLineCleaner(1);

    public MarkdownLineCleaner(int i) {
        super(i);
    }

    @Override // A4.l_2
    public final Object invoke(Object obj) {
        String str = (String) obj;
        Intrinsics.checkNotNullParameter(str, "line");
        // Heading hashes go before the quote marker, so "> # x" keeps its hash: only "> " is
        // removed, giving "# x".
        Pattern compile = Pattern.compile("^\\s*#+\\s*");
        Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
        String replaceAll = compile.matcher(str).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
        // \s? removes at most one space after the >.
        Pattern compile2 = Pattern.compile("^\\s*>\\s?");
        Intrinsics.checkNotNullExpressionValue(compile2, "compile(...)");
        String replaceAll2 = compile2.matcher(replaceAll).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(replaceAll2, "replaceAll(...)");
        // The result is then passed to I4.n_2.Y along with "**" and "".
        return StringsKt.replace(replaceAll2, "**", "", false);
    }
}
