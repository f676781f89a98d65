/*
 * Checks the plans screen for an owner with no paid plan. It covers the status and detail texts,
 * the absence of a request, the three plans on offer, and the share intent carrying the shop's
 * code. A second test enters a short redeem code and expects the invalid-code message with the
 * input left unchanged. Each test signs in its own account so backend state does not carry across
 * tests.
 */
package com.velvara.ralletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.velvara.ralletro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The plans screen against the backend stand-in, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PlansActivityTest {
    /**
     * Taken fresh from Robolectric before each test; used for sign-in and to resolve the expected
     * strings.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void showsTheUnpaidStatusTheBackendAnswers() throws Exception {
        OwnerSession.signIn(context, "plans-unpaid@example.com");
        PlansActivity activity = Robolectric.buildActivity(PlansActivity.class).setup().get();
        OwnerSession.waitFor(() -> activity.plansState != null);
        // Idling after plansState appears lets the screen apply the state to its views before
        // their texts are read.
        ShadowLooper.idleMainLooper();
        // An "inactive" status is shown with the expired label and the no-days-left detail, not
        // with a day count.
        assertEquals("inactive", activity.plansState.status);
        assertEquals(context.getString(R.string.plan_status_expired), activity.statusView.getText().toString());
        assertEquals(context.getString(R.string.plan_no_days_left), activity.detailView.getText().toString());
        // No request is pending, and every plan can be paid for.
        assertNull(activity.plansState.request);
        assertEquals(3, activity.plansState.plans.size());
        // The shop's referral code, which Share sends; the WhatsApp button and the fee text.
        String code = activity.myCodeView.getText().toString();
        // The code is checked only for a minimum of four characters, then reused as the value
        // Share must send.
        assertTrue(code.length() >= 4);
        activity.findViewById(R.id.plans_share_code_button).performClick();
        // Share starts a chooser; the send intent sits in its EXTRA_INTENT, and that text must be
        // ref_share formatted with the displayed code.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(context.getString(R.string.ref_share, code), share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.plans_whatsapp_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.plans_fee_text).getVisibility());
    }

    @Test
    public void aRedeemCodeUnderFourCharactersIsRefused() throws Exception {
        OwnerSession.signIn(context, "plans-short-code@example.com");
        PlansActivity activity = Robolectric.buildActivity(PlansActivity.class).setup().get();
        OwnerSession.waitFor(() -> activity.plansState != null);
        // " ab1 " has five characters with its spaces but three without them. A refusal therefore
        // shows the padding is not counted toward the four-character minimum.
        activity.codeInput.setText(" ab1 ");
        activity.findViewById(R.id.plans_redeem_button).performClick();
        // The message is set through the main looper, so it is idled before the text is read.
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.plan_code_invalid), ((TextView) activity.findViewById(R.id.plans_message_text)).getText().toString());
        // The code stays for the user to correct.
        assertEquals(" ab1 ", activity.codeInput.getText().toString());
    }
}
