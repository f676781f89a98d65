package app.ui.handlers;

import java.util.regex.Pattern;

/**
 * Strips leading markdown markers from one line: heading hashes first, then one blockquote marker.
 */
public final class MarkdownLineCleaner extends B4.j_2 implements A4.l_2 {
    public static final MarkdownLineCleaner INSTANCE = new MarkdownLineCleaner(1);

    public MarkdownLineCleaner(int i) {
        super(i);
    }

    @Override // A4.l_2
    public final Object invoke(Object obj) {
        String str = (String) obj;
        B4.i.e(str, "line");
        // Heading hashes go before the quote marker, so "> # x" keeps its hash: only "> " is
        // removed, giving "# x".
        Pattern compile = Pattern.compile("^\\s*#+\\s*");
        B4.i.d(compile, "compile(...)");
        String replaceAll = compile.matcher(str).replaceAll("");
        B4.i.d(replaceAll, "replaceAll(...)");
        // \s? removes at most one space after the >.
        Pattern compile2 = Pattern.compile("^\\s*>\\s?");
        B4.i.d(compile2, "compile(...)");
        String replaceAll2 = compile2.matcher(replaceAll).replaceAll("");
        B4.i.d(replaceAll2, "replaceAll(...)");
        // The result is then passed to I4.n_2.Y along with "**" and "".
        return I4.n_2.Y(replaceAll2, "**", "");
    }
}
