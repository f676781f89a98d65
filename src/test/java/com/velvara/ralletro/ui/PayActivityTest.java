/*
 * Drives a plan payment from start to finish under Robolectric. An owner signs in and the plans
 * screen loads, then its pay button starts the pay screen. A PNG receipt is returned as the
 * picker's result through a registered content provider, and submitting finishes the screen with a
 * sent toast. A newly built plans screen must then report the request as pending, which ties the
 * check to stored backend state and not to the first screen's views. OwnerSession.waitFor polls
 * for state set by background work, and the main looper is idled before views built from that
 * state are read.
 */
package com.velvara.ralletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.velvara.ralletro.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Paying for a plan: the receipt is picked and sent, and the plans screen shows the request pending. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    /**
     * The receipt URI below is built from this authority, so reads of that URI reach the provider
     * and the stream supplier registered for it.
     */
    private static final String AUTHORITY = "com.velvara.ralletro.test.receipts";

    /** The picker's answer: a PNG receipt. */
    public static final class ReceiptProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    /**
     * ImageIO encodes a blank 60 by 40 RGB image as PNG bytes, giving the pay screen a real,
     * decodable image without a file on disk.
     */
    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void aPaymentRequestIsSentAndShowsAsPending() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        OwnerSession.signIn(context, "pay-request@example.com");
        // Reached from a plan card: the payee is the one the backend sends.
        PlansActivity start = Robolectric.buildActivity(PlansActivity.class).setup().get();
        // plansState is filled by background loading. The test waits for it and then idles the
        // looper so the pay button's state and handler are in place before the click.
        OwnerSession.waitFor(() -> start.plansState != null);
        ShadowLooper.idleMainLooper();
        start.findViewById(R.id.plans_pay_button).performClick();
        // The pay screen is built from the intent the plans screen started, so the payee data it
        // shows can only have come through that intent.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.pay_number_text).getVisibility());
        assertTrue(pay.pickButton.isEnabled());

        pay.findViewById(R.id.pay_pick_button).performClick();
        // The pick click must start a GET_CONTENT request for a result. That same intent is handed
        // back below so the result matches the screen's own request.
        ShadowActivity.IntentForResult picker = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Uri receipt = Uri.parse("content://" + AUTHORITY + "/receipt.png");
        // The provider and stream are registered before the result is delivered because the screen
        // reads the receipt once it receives the URI.
        ShadowContentResolver.registerProviderInternal(AUTHORITY, new ReceiptProvider());
        byte[] image = png();
        shadowOf(pay.getContentResolver()).registerInputStreamSupplier(receipt, () -> new ByteArrayInputStream(image));
        shadowOf(pay).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(receipt));
        // selectedReceipt is set only after the asynchronous read, so the test polls for it
        // instead of idling once.
        OwnerSession.waitFor(() -> pay.selectedReceipt != null);
        assertEquals(View.VISIBLE, pay.receiptPreview.getVisibility());

        pay.findViewById(R.id.pay_submit_button).performClick();
        // The screen finishes only after the submit completes, so the latest toast at that point
        // must be the sent message.
        OwnerSession.waitFor(pay::isFinishing);
        assertEquals(context.getString(R.string.pay_request_sent), ShadowToast.getTextOfLatestToast());

        // A second plans screen loads afresh from the backend, so the pending request, its title
        // and its cancel button prove the request was stored.
        PlansActivity plans = Robolectric.buildActivity(PlansActivity.class).setup().get();
        OwnerSession.waitFor(() -> plans.plansState != null);
        ShadowLooper.idleMainLooper();
        assertEquals("pending", plans.plansState.request.status);
        assertEquals(View.VISIBLE, plans.findViewById(R.id.request_box).getVisibility());
        assertEquals(context.getString(R.string.request_pending_title), ((TextView) plans.findViewById(R.id.request_title)).getText().toString());
        assertEquals(View.VISIBLE, plans.findViewById(R.id.plans_cancel_request_button).getVisibility());
    }
}
