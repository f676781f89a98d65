/*
 * Drives AssistantActivity under Robolectric by reaching its fields and methods directly. Tests
 * type into input, click send, wait for the sending flag to clear, then check the message list and
 * the questions-left text. OwnerSession.signIn and waitFor come from the same package, and each
 * test signs in under its own address. LeaseManager.cachedLease is static, so it is cleared both
 * before and after each test.
 */
package com.velvara.ralletro.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import app.api.AssistantClient;
import app.callbacks.ImagePickCallback;
import app.api.LeaseManager;
import com.velvara.ralletro.R;
import crypto.secure.SecurePrefs;
import keystore.AndroidKeyStoreProvider;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AssistantActivityTest {
    private Context context;

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        context = RuntimeEnvironment.getApplication();
        // The stored lease is gone with each test's fresh storage; the cache outlives it. With
        // neither, the first use grants the lease that keeps the gate open.
        LeaseManager.cachedLease = null;
    }

    @After
    public void tearDown() {
        // Cleared again so that a lease cached here is not seen by other test classes in the same
        // JVM.
        LeaseManager.cachedLease = null;
    }

    @Test
    public void questionGetsReplyAndLeftCount() throws Exception {
        OwnerSession.signIn(context, "assistant-ask@example.com");
        AssistantActivity activity = Robolectric.buildActivity(AssistantActivity.class).setup().get();
        activity.input.setText("How do I add a staff member?");
        activity.sendButton.performClick();
        OwnerSession.waitFor(() -> !activity.sending);
        assertTrue(hasText(activity.list, "local stand-in for the assistant"));
        // One question of the 20 a day leaves 19.
        assertEquals(context.getString(R.string.assistant_questions_left, 19), activity.charCount.getText().toString());
        // The question and its reply make two messages.
        assertEquals(2, activity.messages.size());
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        OwnerSession.signIn(context, "assistant-empty@example.com");
        AssistantActivity activity = Robolectric.buildActivity(AssistantActivity.class).setup().get();
        // Input of only whitespace counts as empty, so nothing is sent or shown.
        activity.input.setText("   ");
        activity.sendButton.performClick();
        assertFalse(activity.sending);
        assertTrue(activity.messages.isEmpty());
        assertEquals(0, activity.list.getChildCount());
    }

    @Test
    public void limitAndUnpaidCodesShowTheirTexts() throws Exception {
        OwnerSession.signIn(context, "assistant-limit@example.com");
        // The stand-in allows 20 questions a day.
        for (int i = 0; i < 20; i++) {
            // Uses up the day's allowance through AssistantClient directly, so the next question
            // from the screen gets the limit error.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, c) -> AssistantClient.INSTANCE.askAssistant(context, "hello", null, Collections.emptyList(), c));
        }
        AssistantActivity activity = Robolectric.buildActivity(AssistantActivity.class).setup().get();
        // sendMessage is called directly instead of going through the input and the button.
        activity.sendMessage("One more?");
        OwnerSession.waitFor(() -> !activity.sending);
        assertTrue(hasText(activity.list, context.getString(R.string.assistant_error_limit)));
        // The stand-in never refuses as unpaid; the text for that code is the paid-plan notice.
        assertEquals(context.getString(R.string.assistant_needs_plan), AssistantActivity.errorText(activity, "assistant_unpaid"));
    }

    @Test
    public void closedGateClosesTheScreen() throws Exception {
        // paidUntil lies 30 days ahead, 2,592,000,000 ms, so the gate closes because of the
        // blocked flag, not because the period has run out.
        long now = System.currentTimeMillis();
        // A blocked lease, as the server's "blocked" status leaves it: paidUntil|blocked|checkedAt|seenAt.
        new SecurePrefs(context).writeString("lease", (now + 30L * 24 * 60 * 60 * 1000) + "|1|" + now + "|" + now);
        AssistantActivity activity = Robolectric.buildActivity(AssistantActivity.class).setup().get();
        // The activity finishes itself during setup and gives the reason in a toast.
        assertTrue(activity.isFinishing());
        assertEquals(context.getString(R.string.assistant_needs_plan), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedPhotoIsPreviewedAtMost160Px() throws Exception {
        OwnerSession.signIn(context, "assistant-photo@example.com");
        // A 640x480 PNG in the cache dir, handed to ImagePickCallback as if the picker had
        // returned it.
        File photo = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AssistantActivity activity = Robolectric.buildActivity(AssistantActivity.class).setup().get();
        new ImagePickCallback(activity, 6).onActivityResult(Uri.fromFile(photo));
        // The attachment is prepared asynchronously, so the test waits until pendingAttachment is
        // set.
        OwnerSession.waitFor(() -> activity.pendingAttachment != null);
        assertEquals(View.VISIBLE, activity.previewRow.getVisibility());
        // The longer side, 640, comes down to exactly 160.
        assertEquals(160, Math.max(activity.pendingAttachment.bitmap.getWidth(), activity.pendingAttachment.bitmap.getHeight()));
        // A Base64 JPEG form is prepared alongside the preview bitmap.
        assertFalse(activity.pendingAttachment.jpegBase64.isEmpty());
    }

    /**
     * Depth-first search for any TextView whose text contains the given text; it finds messages
     * anywhere in the list.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
