/*
 * Tests the staff side of the app. For each pairing, an owner adds a member and publishes a code
 * through StaffRepository. The code is redeemed either by pasting it on the join screen or
 * directly with AuthRepository.pairStaff. Both sides share one SecurePrefs, so the key stored for
 * the member and the staff phone's key can be compared. Payments are written encrypted into the
 * member's feed, announced by a messaging push, and claimed from the staff home list. A claim
 * records the staff id, and rows older than fifteen minutes get no claim buttons. The locate test
 * covers an answered request, an unanswered one that times out, and a wait ended quietly by
 * leaving the screen.
 */
package com.velvara.ralletro.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.api.AuthRepository;
import app.api.StaffRepository;
import app.ralletro.util.LocalTxn;
import app.staff.alerts.FeedItem;
import app.staff.alerts.StaffAlertHelper;
import app.ui.handlers.TransactionAdapter;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.velvara.ralletro.R;
import crypto.secure.CryptoUtils;
import crypto.secure.SecurePrefs;
import keystore.AndroidKeyStoreProvider;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The staff phone: joining a shop, the pushed feed, claiming a payment. */
@RunWith(RobolectricTestRunner.class)
public class StaffPhoneTest {
    /**
     * One minute in milliseconds. Payments are aged by it: one minute falls inside the
     * fifteen-minute claim window and sixteen fall outside it.
     */
    private static final long MINUTE = 60_000L;

    private Context context;

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void pairsWithTheOwnersCodeAndOpensStaffHome() throws Exception {
        String shop = OwnerSession.signIn(context, "i9-join@example.com");
        SecurePrefs prefs = new SecurePrefs(context);
        StaffRepository roster = new StaffRepository(shop, prefs);
        // runBlocking returns Object, so the id from addStaff and the code from publishPairingCode
        // are cast.
        String staffId = (String) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> roster.addStaff("Ali", "", c));
        String code = (String) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> roster.publishPairingCode(staffId, c));

        JoinShopActivity join = Robolectric.buildActivity(JoinShopActivity.class).setup().get();
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("code", "ralletro:pair:" + code));
        join.findViewById(R.id.pasteJoinCodeButton).performClick();
        // Pasting a readable code asks for confirmation before joining, so the test presses the
        // positive button.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OwnerSession.waitFor(() -> shadowOf(join).peekNextStartedActivity() != null);

        Intent next = shadowOf(join).getNextStartedActivity();
        assertEquals(StaffHomeActivity.class.getName(), next.getComponent().getClassName());
        // Joining must leave the staff phone with the same key the owner side stored for this
        // member.
        assertArrayEquals(prefs.readBytes("staffKey:" + staffId), prefs.readBytes("staff.key"));
        StaffHomeActivity home = Robolectric.buildActivity(StaffHomeActivity.class, next).setup().get();
        // The home screen fills userId asynchronously; it must equal the paired member's id, and
        // shopId the owner's shop.
        OwnerSession.waitFor(() -> staffId.equals(home.userId));
        assertEquals(shop, home.shopId);
        assertFalse(home.isFinishing());
    }

    @Test
    public void textWithoutACodeIsRefused() {
        JoinShopActivity join = Robolectric.buildActivity(JoinShopActivity.class).setup().get();
        // The prefix is present but the text after it is refused. submitCode must stop at the
        // message without opening the confirm dialog.
        join.codeInput.setText("ralletro:pair:ABC");
        join.submitCode();
        assertEquals(context.getString(R.string.join_invalid), join.messageText.getText().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pushedPaymentIsSyncedAndCanBeClaimedOnce() throws Exception {
        String[] staff = pairedStaff("i9-claim@example.com");
        String shop = staff[0];
        String staffId = staff[1];
        // Written one minute old, so it is inside the claim window.
        pushPayment(shop, staffId, "t-claim-1", System.currentTimeMillis() - MINUTE);
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // deliver returns true only when a token receives the push. The push carries only the type
        // "new", so the id and amount asserted below must come from the app reading and decrypting
        // the feed document.
        assertTrue(FirebaseMessaging.deliver(context, token, Collections.singletonMap("type", "new")));
        OwnerSession.waitFor(() -> !StaffAlertHelper.INSTANCE.loadFeed(context).isEmpty());
        FeedItem item = StaffAlertHelper.INSTANCE.loadFeed(context).get(0);
        assertEquals("t-claim-1", item.id);
        // 12345 is the amountFils value put into the encrypted payload by pushPayment.
        assertEquals(12345L, item.amountFils);

        StaffHomeActivity home = Robolectric.buildActivity(StaffHomeActivity.class).setup().get();
        // claimableRow waits until the separator is visible, which is when the row shows its claim
        // buttons.
        View row = claimableRow(home);
        // Two taps before the list catches up: the first claims, the second finds it taken.
        row.findViewById(R.id.btn_left).performClick();
        row.findViewById(R.id.btn_left).performClick();
        // The second tap must end in the taken toast instead of a second claim.
        assertEquals(context.getString(R.string.staff_claim_taken), ShadowToast.getTextOfLatestToast());
        DocumentReference claim = FirebaseFirestore.getInstance().collection("shops").document(shop)
                .collection("claims").document("t-claim-1");
        // The claim document is keyed by the payment id and records the claiming staff id.
        assertEquals(staffId, claim.get().getResult().getString("staffId"));
        // Once the list catches up, the claim buttons are hidden and the status reads as this
        // member's.
        OwnerSession.waitFor(() -> row(home).findViewById(R.id.btn_separator).getVisibility() == View.GONE);
        assertEquals("\u2713 Yours", ((TextView) row(home).findViewById(R.id.txn_status)).getText().toString());
    }

    @Test
    public void paymentOlderThanFifteenMinutesCannotBeClaimed() throws Exception {
        String[] staff = pairedStaff("i9-old@example.com");
        // Written sixteen minutes old, one minute past the fifteen-minute window.
        pushPayment(staff[0], staff[1], "t-old-1", System.currentTimeMillis() - 16 * MINUTE);
        StaffHomeActivity home = Robolectric.buildActivity(StaffHomeActivity.class).setup().get();
        // Waits for staffLabels and a bound first row, so the separator check sees the final
        // layout.
        OwnerSession.waitFor(() -> home.staffLabels != null && row(home) != null);
        assertEquals(View.GONE, row(home).findViewById(R.id.btn_separator).getVisibility());
        // Calls claim directly on the first list item, past the hidden buttons, to check that the
        // screen itself refuses an old payment; no claim document may appear.
        home.claim((LocalTxn) ((TransactionAdapter) home.adapter.getValue()).differ.getCurrentList().get(0));
        ShadowLooper.idleMainLooper();
        DocumentReference claim = FirebaseFirestore.getInstance().collection("shops").document(staff[0])
                .collection("claims").document("t-old-1");
        assertFalse(claim.get().getResult().exists());
    }

    @Test
    public void staffHomeAsksToPostNotifications() throws Exception {
        pairedStaff("i21-notify@example.com");
        StaffHomeActivity home = Robolectric.buildActivity(StaffHomeActivity.class).setup().get();
        // Opening staff home must request the notification permission and nothing else.
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    @Config(instrumentedPackages = "app.staff.alerts") // its wait for the answer runs on Robolectric's clock
    public void ownerLocatesAStaffPhoneWhileItAnswers() throws Exception {
        String shop = OwnerSession.signIn(context, "i21-locate@example.com");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CompoundButton sharing = settings.findViewById(R.id.settings_staff_location);
        // The staff location switch is enabled only after settings load; clicking it turns sharing
        // on for the shop.
        OwnerSession.waitFor(sharing::isEnabled);
        sharing.performClick();
        String staffId = pairedStaffOf(shop);
        // The permission and an enabled GPS provider let the staff phone obtain a fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager gps = context.getSystemService(LocationManager.class);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<StaffHomeActivity> phone = Robolectric.buildActivity(StaffHomeActivity.class).setup();
        // locationReady is a static flag set once the staff phone is ready to answer locate
        // requests.
        OwnerSession.waitFor(() -> StaffAlertHelper.locationReady);

        ActivityController<StaffDetailActivity> detailScreen = Robolectric.buildActivity(StaffDetailActivity.class,
                new Intent(context, StaffDetailActivity.class).putExtra("shop", shop).putExtra("staff", staffId)).setup();
        StaffDetailActivity detail = detailScreen.get();
        detail.findViewById(R.id.staff_detail_locate_button).performClick();
        ShadowLooper.idleMainLooper();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.2235);
        fix.setLongitude(50.5876);
        // The simulated fix is the staff phone's answer. Two seconds of looper time let it reach
        // the detail screen, which opens a geo URI with the coordinates as both position and
        // query.
        shadowOf(gps).simulateLocation(fix);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("geo:26.2235,50.5876?q=26.2235,50.5876", shadowOf(detail).getNextStartedActivity().getDataString());

        // The staff phone closes the app: the next request goes unanswered.
        phone.destroy();
        detail.findViewById(R.id.staff_detail_locate_button).performClick();
        // With the staff home destroyed, advancing 31 seconds of looper time lets the wait run
        // out, and the no-answer toast follows.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals(context.getString(R.string.staff_locate_no_answer), ShadowToast.getTextOfLatestToast());

        // Leaving the screen while it waits ends the wait quietly, with no error toast.
        ShadowToast.reset();
        detail.findViewById(R.id.staff_detail_locate_button).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The detail screen is torn down three seconds into a new wait. A further 31 seconds must
        // then pass without any toast at all.
        detailScreen.pause().stop().destroy();
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** A staff phone paired with a new owner's code: {shop, staffId}. */
    private String[] pairedStaff(String ownerEmail) throws Exception {
        // Signs in a new owner and pairs one member of that owner's shop.
        String shop = OwnerSession.signIn(context, ownerEmail);
        return new String[]{shop, pairedStaffOf(shop)};
    }

    /** A staff phone paired with the signed-in owner's code; returns its staff id. */
    private String pairedStaffOf(String shop) throws Exception {
        // pairStaff writes the staff-side key into the same storage where the roster keeps
        // "staffKey:<id>". pushPayment later reads the member key from there.
        SecurePrefs prefs = new SecurePrefs(context);
        StaffRepository roster = new StaffRepository(shop, prefs);
        String staffId = (String) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> roster.addStaff("Sara", "", c));
        String code = (String) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> roster.publishPairingCode(staffId, c));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> new AuthRepository(prefs).pairStaff(code, c));
        return staffId;
    }

    /** Writes a received payment into the staff feed as the owner phone's upload does. */
    private void pushPayment(String shop, String staffId, String id, long time) throws Exception {
        // The key the owner side made for this member. The staff phone holds the same bytes, so it
        // can decrypt the feed entry.
        byte[] key = new SecurePrefs(context).readBytes("staffKey:" + staffId);
        // The plain payload as JSON; notifTime carries the payment's age, which decides whether it
        // is still claimable.
        String plain = new JSONObject().put("dir", "R").put("name", "Ahmed").put("iban4", "1234")
                .put("amountFils", 12345L).put("notifTime", time).toString();
        Map<String, Object> doc = new HashMap<>();
        // Only "c" is encrypted. "time" is left for Firestore to fill with its server timestamp.
        doc.put("c", CryptoUtils.encrypt(key, plain.getBytes(StandardCharsets.UTF_8)));
        doc.put("time", FieldValue.serverTimestamp());
        FirebaseFirestore.getInstance().collection("shops").document(shop).collection("staff")
                .document(staffId).collection("feed").document(id).set(doc);
    }

    /** The first row once it is shown with its claim buttons. */
    private static View claimableRow(StaffHomeActivity home) throws InterruptedException {
        // Claim buttons are shown once the separator is visible, so the wait covers both the row
        // binding and its claimable state.
        OwnerSession.waitFor(() -> row(home) != null && row(home).findViewById(R.id.btn_separator).getVisibility() == View.VISIBLE);
        return row(home);
    }

    /** The first row of the payment list after a layout pass, or null. */
    private static View row(StaffHomeActivity home) {
        RecyclerView list = home.findViewById(R.id.txnList);
        // A fixed 1080 by 1920 measure and layout make the RecyclerView bind its rows, so
        // findViewHolderForAdapterPosition can find position 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        // Null while the list has no bound first row, which the callers' waits rely on.
        return holder == null ? null : holder.itemView;
    }
}
