/*
 * Feeds hand-built StatusBarNotifications to a RalleTroListener service built by Robolectric. It
 * checks what TransactionStore keeps, what the speech engine says and what reaches the shop's
 * backend. setUp resets the static caches and TtsController state, which would otherwise carry
 * over between tests in one JVM. It also signs out of Firebase and stores the bank package the
 * listener reads. The listener's work runs on RalleTroListener.executor, so settle waits for that
 * work and flushes the store before any load. The backend tests start a server in-process, sign in
 * as a shop admin with a signed custom token and add a staff member before posting.
 */
package com.velvara.ralletro.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import app.api.AuthRepository;
import app.api.LeaseManager;
import app.api.Ok;
import app.api.StaffRepository;
import app.ralletro.util.CloudTransferStore;
import app.ralletro.util.LocalTxn;
import app.ralletro.util.TransactionStore;
import app.ralletro.util.TtsController;
import app.shop.ShopRepository;
import app.staff.alerts.FeedItem;
import backend.AppsScriptServer;
import backend.Tokens;
import com.velvara.ralletro.R;
import com.velvara.ralletro.ui.SettingsActivity;
import com.google.firebase.auth.FirebaseAuth;
import crypto.secure.SecurePrefs;
import keystore.AndroidKeyStoreProvider;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class RalleTroListenerTest {
    private static final String BANK = "com.example.bank";
    /**
     * Each test appends its own reference. A second posting that carries the same reference is not
     * recorded again.
     */
    private static final String RECEIVED = "BD 12.500 was credited to your account. Received from: ALI HASAN From IBAN: BH12****1234 Reference no: ";

    private Application app;
    private RalleTroListener listener;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AndroidKeyStoreProvider.install();
        // What a fresh process would hold: no cached transactions, references, seen keys or engine.
        TransactionStore.cachedTransactions = null;
        TransactionStore.anchorId = null;
        // -1 means no broken link in the stored chain, which the first test checks again after
        // reloading.
        TransactionStore.brokenLinkIndex = -1;
        CloudTransferStore.recentRefs = null;
        RalleTroListener.processedKeys.clear();
        TtsController.tts = null;
        TtsController.initialized = false;
        TtsController.initializing = false;
        TtsController.pendingQueue.clear();
        TtsController.pendingIds.clear();
        // Every test starts signed out; the backend tests sign in again themselves.
        FirebaseAuth.getInstance().signOut();
        // Only postings from the package stored under pkg are recorded. The posting from another
        // package in the first test leaves no record.
        app.getSharedPreferences("pay_settings", 0).edit().putString("pkg", BANK).apply();
        // Created after the resets and the pkg setting, so the service starts from this state.
        listener = Robolectric.buildService(RalleTroListener.class).create().get();
    }

    /**
     * pkg serves as both the package and the op package. The tag and the override group key are
     * null, uid and pid are 0, and id and postTime change per call.
     */
    private static StatusBarNotification post(String pkg, int id, long postTime, String text) {
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "bank")
                .setContentTitle("Bank").setContentText(text).build();
        return new StatusBarNotification(pkg, pkg, id, null, 0, 0, notification, Process.myUserHandle(), null, postTime);
    }

    /**
     * The empty task's future completes once the executor reaches it, which comes after earlier
     * tasks if the executor runs tasks in order. The 10-second bound turns a hang into a
     * TimeoutException. flush then makes pending writes visible to load.
     */
    private static void settle() throws Exception {
        RalleTroListener.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        TransactionStore.flush();
    }

    @Test
    public void bankPaymentIsRecordedOnceAndRepeatsAndCodesAreNot() throws Exception {
        long now = System.currentTimeMillis();
        StatusBarNotification payment = post(BANK, 1, now, RECEIVED + "FT24-0001");
        listener.onNotificationPosted(payment);
        // The same notification again, and the bank posting the same transfer anew.
        listener.onNotificationPosted(payment);
        listener.onNotificationPosted(post(BANK, 2, now + 1000, RECEIVED + "FT24-0001"));
        // A one-time-code text is not recorded, even though it names an amount and a reference.
        listener.onNotificationPosted(post(BANK, 3, now + 2000, "Your OTP is 123456 for a transfer of BD 5.000. Reference no: FT24-0002"));
        // The right text from a package other than the stored one.
        listener.onNotificationPosted(post("com.example.other", 4, now + 3000, RECEIVED + "FT24-0003"));
        // A credited text with a To IBAN is recorded as sent, S, with the last four digits of that
        // IBAN.
        listener.onNotificationPosted(post(BANK, 5, now + 4000, "BD 3.250 was credited to To IBAN: BH99****5678 Reference no: FT24-0004"));
        settle();

        List<LocalTxn> txns = TransactionStore.load(app);
        // Five postings give two records: the repeated posting, the reposted reference, the code
        // text and the other package add nothing.
        assertEquals(2, txns.size());
        LocalTxn received = txns.get(0);
        assertEquals("R", received.dir);
        // Amounts are stored in thousandths: 12.500 gives 12500.
        assertEquals(12500L, received.amountFils);
        // The name, written in capitals in the text, is stored in title case.
        assertEquals("Ali Hasan", received.name);
        assertEquals("1234", received.iban4);
        assertEquals("FT24-0001", received.ref);
        LocalTxn sent = txns.get(1);
        assertEquals("S", sent.dir);
        assertEquals(3250L, sent.amountFils);
        assertEquals("5678", sent.iban4);

        // What was saved reads back the same after a restart, and its chain verifies.
        TransactionStore.cachedTransactions = null;
        assertEquals(txns, TransactionStore.load(app));
        assertEquals(-1, TransactionStore.brokenLinkIndex);
    }

    @Test
    public void amountsWithOneOrTwoDecimalsAreWholeFils() throws Exception {
        long now = System.currentTimeMillis();
        // A single decimal is padded to three: 12.5 gives 12500.
        listener.onNotificationPosted(post(BANK, 1, now, RECEIVED.replace("BD 12.500", "BD 12.5") + "FT24-0011"));
        // BHD as the currency with a comma decimal: 30,25 reads as 30.250, so 30250.
        listener.onNotificationPosted(post(BANK, 2, now + 1000, RECEIVED.replace("BD 12.500", "BHD 30,25") + "FT24-0012"));
        settle();

        List<LocalTxn> txns = TransactionStore.load(app);
        assertEquals(12500L, txns.get(0).amountFils);
        assertEquals(30250L, txns.get(1).amountFils);
    }

    @Test
    public void ownAccountsSetInSettingsSkipTransfersToOtherAccounts() throws Exception {
        // Own accounts are saved through the real settings screen, into the same place the
        // listener reads them from.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((EditText) settings.findViewById(R.id.settings_own_accounts)).setText("4821");
        settings.findViewById(R.id.settings_own_accounts_button).performClick();

        long now = System.currentTimeMillis();
        // Adds a To IBAN ending in 9999 to the received text, which makes it a transfer to another
        // account.
        String toOther = RECEIVED.replace("Reference", "To IBAN: BH00****9999 Reference");
        listener.onNotificationPosted(post(BANK, 1, now, toOther + "FT24-0021"));
        listener.onNotificationPosted(post(BANK, 2, now + 1000, toOther.replace("9999", "4821") + "FT24-0022"));
        settle();

        List<LocalTxn> txns = TransactionStore.load(app);
        // Only the transfer to 4821, the listed own account, is kept.
        assertEquals(1, txns.size());
        assertEquals("FT24-0022", txns.get(0).ref);
    }

    @Test
    public void paymentIsSpokenInTheChosenLanguage() throws Exception {
        // lang selects the speech language; the engine's language is checked below.
        app.getSharedPreferences("pay_settings", 0).edit().putString("lang", "en").apply();
        listener.onNotificationPosted(post(BANK, 1, System.currentTimeMillis(), RECEIVED + "FT24-0101"));
        // The engine that onCreate started reports ready; what waited for it is spoken.
        ShadowTextToSpeech engine = shadowOf(TtsController.tts);
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // The amount is spoken in its three-decimal text form, not in thousandths.
        assertEquals("Ali Hasan sent 12.500, thank you", engine.getLastSpokenText());
        assertEquals("en", engine.getCurrentLanguage().getLanguage());
    }

    @Test
    public void silentModeRecordsWithoutSpeaking() throws Exception {
        // silent stops speech while recording still goes ahead.
        app.getSharedPreferences("pay_settings", 0).edit().putBoolean("silent", true).apply();
        listener.onNotificationPosted(post(BANK, 1, System.currentTimeMillis(), RECEIVED + "FT24-0201"));
        ShadowTextToSpeech engine = shadowOf(TtsController.tts);
        // Init is completed so that anything queued would have been spoken before the null check.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        settle();

        assertNull(engine.getLastSpokenText());
        assertEquals(1, TransactionStore.load(app).size());
    }

    @Test
    public void recordedPaymentReachesAnActiveStaffMembersFeed() throws Exception {
        // Points the app's backend client at a server started in-process.
        System.setProperty("ralletro.backend.url", AppsScriptServer.start(app));
        String shop = "i11-feed-shop";
        // An admin claim with mfa set for the shop; Tokens.sign turns it into a token for
        // signInWithCustomToken.
        JSONObject owner = new JSONObject().put("uid", "i11-owner").put("role", "admin").put("mfa", true).put("shop", shop);
        FirebaseAuth.getInstance().signInWithCustomToken(Tokens.sign(owner));
        SecurePrefs prefs = new SecurePrefs(app);
        StaffRepository roster = new StaffRepository(shop, prefs);
        // addStaff is a suspend function, called from Java through runBlocking with the
        // continuation c. It returns the new staff id.
        String staffId = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> roster.addStaff("Sara", "", c));

        listener.onNotificationPosted(post(BANK, 1, System.currentTimeMillis(), RECEIVED + "FT24-0301"));
        settle();
        // Reads the feed as the staff member would, with the key that SecurePrefs holds under
        // staffKey: plus the staff id.
        ShopRepository staffSide = new ShopRepository(shop, staffId, prefs.readBytes("staffKey:" + staffId));
        List<FeedItem> feed = null;
        // The upload finishes asynchronously, so the feed is polled up to 100 times, 50 ms apart,
        // with the main looper drained each round. That gives about five seconds before the
        // assertion fails.
        for (int i = 0; i < 100 && (feed == null || feed.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            feed = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> staffSide.loadFeed(5, c));
        }

        assertFalse(feed.isEmpty());
        FeedItem item = feed.get(0);
        // The feed item carries the same id as the stored transaction.
        assertEquals(TransactionStore.load(app).get(0).id, item.id);
        assertEquals("R", item.direction);
        assertEquals(12500L, item.amountFils);
        assertEquals("Ali Hasan", item.name);
    }

    @Test
    public void staffClaimComesBackIntoTheOwnersRecords() throws Exception {
        System.setProperty("ralletro.backend.url", AppsScriptServer.start(app));
        String shop = "i11-claim-shop";
        JSONObject owner = new JSONObject().put("uid", "i11-claim-owner").put("role", "admin").put("mfa", true).put("shop", shop);
        FirebaseAuth.getInstance().signInWithCustomToken(Tokens.sign(owner));
        SecurePrefs prefs = new SecurePrefs(app);
        StaffRepository roster = new StaffRepository(shop, prefs);
        String staffId = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> roster.addStaff("Sara", "", c));
        // Only this test calls onListenerConnected before posting, as the system does once the
        // listener is bound.
        listener.onListenerConnected();
        listener.onNotificationPosted(post(BANK, 1, System.currentTimeMillis(), RECEIVED + "FT24-0401"));
        settle();
        String txnId = TransactionStore.load(app).get(0).id;

        ShopRepository staffSide = new ShopRepository(shop, staffId, prefs.readBytes("staffKey:" + staffId));
        // The staff side claims the transaction by its id.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> staffSide.writeClaim(txnId, c));
        // Polls up to 100 rounds of 50 ms until confirmedBy is filled, reloading the store each
        // round.
        for (int i = 0; i < 100 && TransactionStore.load(app).get(0).confirmedBy.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // confirmedBy holds the name of the staff member who claimed the transaction.
        assertEquals("Sara", TransactionStore.load(app).get(0).confirmedBy);
    }

    @Test
    public void joinedStaffPhonePassesTheGateAndReadsNoBankNotifications() throws Exception {
        System.setProperty("ralletro.backend.url", AppsScriptServer.start(app));
        JSONObject owner = new JSONObject().put("uid", "i21-owner").put("role", "admin").put("mfa", true).put("shop", "i21-shop");
        FirebaseAuth.getInstance().signInWithCustomToken(Tokens.sign(owner));
        SecurePrefs prefs = new SecurePrefs(app);
        StaffRepository roster = new StaffRepository("i21-shop", prefs);
        String staffId = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> roster.addStaff("Sara", "", c));
        // publishPairingCode returns the code that pairStaff redeems on the staff phone.
        String code = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> roster.publishPairingCode(staffId, c));
        AuthRepository phone = new AuthRepository(prefs);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> phone.pairStaff(code, c));

        // Pairing marks the device as a staff phone in pay_settings.
        assertTrue(app.getSharedPreferences("pay_settings", 0).getBoolean("staffPhone", false));
        // On a staff phone the feature gate is Ok, with Integer.MAX_VALUE as its value.
        assertEquals(new Ok(Integer.MAX_VALUE), LeaseManager.INSTANCE.getFeatureGate(app));
        listener.onNotificationPosted(post(BANK, 1, System.currentTimeMillis(), RECEIVED + "FT24-0501"));
        settle();
        // Nothing is recorded, even though the posting comes from the package set in setUp.
        assertTrue(TransactionStore.load(app).isEmpty());
        // Logging out makes it an owner phone again.
        phone.clearSession();
        assertFalse(app.getSharedPreferences("pay_settings", 0).getBoolean("staffPhone", false));
    }
}
