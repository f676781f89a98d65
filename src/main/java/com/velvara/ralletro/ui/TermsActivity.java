/*
 * Shows one bundled text chosen by the "doc" extra: "privacy" picks the privacy policy, and any
 * other value or none picks the terms. The title follows the same choice. The raw text is read
 * whole, lines made only of dashes are dropped, each kept line is passed through
 * MarkdownLineCleaner, and runs of blank lines are collapsed before the text is shown.
 */
package com.velvara.ralletro.ui;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import app.lockscreen.LockActivity;

import app.ui.handlers.ClickDispatcher;
import app.ui.handlers.MarkdownLineCleaner;
import com.velvara.ralletro.R;

import kotlin.io.CloseableKt;

import kotlin.collections.CollectionsKt;

import kotlin.io.TextStreamsKt;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Pattern;

/** Displays the bundled terms or privacy text, without its divider lines. */
public final class TermsActivity extends LockActivity {
    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_terms);
        String document = getIntent().getStringExtra("doc");
        boolean privacy = "privacy".equals(document);
        ((TextView) findViewById(R.id.terms_title)).setText(privacy ? R.string.privacy_title : R.string.terms_title);
        InputStream input = getResources().openRawResource(privacy ? R.raw.privacy_policy : R.raw.terms_of_use);
        // Decodes as UTF-8 through an 8192-char buffer.
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, Charsets.UTF_8), 8192);
        String markdown;
        // The reader is closed on both paths; when reading fails, it is closed with the error and
        // the error is rethrown.
        try {
            markdown = TextStreamsKt.readText(reader);
        } catch (Throwable error) {
            CloseableKt.closeFinally(reader, error);
            throw error;
        }
        CloseableKt.closeFinally(reader, null);
        TextView termsText = (TextView) findViewById(R.id.terms_text);

        // Drop lines that consist only of three or more dashes.
        ArrayList keptLines = new ArrayList<>();
        for (Object line : StringsKt.lines(markdown)) {
            // Trimming only serves the divider test; the untrimmed line is what gets kept.
            String trimmed = StringsKt.trim((String) line).toString();
            Pattern divider = Pattern.compile("-{3,}");
            // matches() needs the whole trimmed line to be dashes, so "  -----  " is dropped while
            // "--- note" is kept.
            if (!divider.matcher(trimmed).matches()) {
                keptLines.add(line);
            }
        }
        // Joined with newlines, with no prefix, suffix or limit (-1), and each line is mapped
        // through MarkdownLineCleaner.
        String plainText = CollectionsKt.joinToString(keptLines, "\n", "", "", -1, "...", MarkdownLineCleaner.INSTANCE);
        // Three or more newlines in a row become exactly two, so at most one blank line remains
        // between blocks.
        Pattern blankRuns = Pattern.compile("\n{3,}");
        plainText = blankRuns.matcher(plainText).replaceAll("\n\n");
        termsText.setText(StringsKt.trim(plainText).toString());
        ((Button) findViewById(R.id.terms_close_button)).setOnClickListener(new ClickDispatcher(this, 6));
    }
}
