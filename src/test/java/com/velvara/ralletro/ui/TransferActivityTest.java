/*
 * Robolectric tests that move a shop's local data from one TransferActivity to another through a
 * QR code. send signs an owner in, seeds two payments, one branch and one cashbook day, runs a
 * sending activity, taps send and reads the QR bitmap back into its text with ZXing. It then
 * destroys that activity and empties local storage, keeping one payment, so the same process can
 * act as the new phone. receive taps the receive button and hands the code back as the scanner's
 * result. The tests then check the merged data and the transfer documents in Firestore.
 */
package com.velvara.ralletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import app.ralletro.util.BranchInfo;
import app.ralletro.util.CashbookEntry;
import app.ralletro.util.CashbookRepository;
import app.ralletro.util.LocalTxn;
import app.ralletro.util.TransactionStore;
import branches.BranchRepository;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velvara.ralletro.R;
import keystore.AndroidKeyStoreProvider;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TransferActivityTest {
    private Context context;
    private long now;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AndroidKeyStoreProvider.install();
        // Static caches are cleared so each test loads from storage instead of reusing data an
        // earlier test left in memory.
        TransactionStore.cachedTransactions = null;
        CashbookRepository.cache = null;
        now = System.currentTimeMillis();
    }

    /**
     * Holding the store's lock over load, insert, sort and save keeps this read-modify-write
     * whole. Amounts are in fils, and the reference is "ref-" plus the id.
     */
    private void record(String id, String name, long amountFils, long time, String branch) {
        synchronized (TransactionStore.instance) {
            List list = TransactionStore.load(context);
            TransactionStore.insert(list, new LocalTxn(id, "R", name, "1234", amountFils, time, "ref-" + id, "", branch, 0));
            TransactionStore.sort(list);
            TransactionStore.save(context, list);
        }
    }

    /** The old phone's data, sent from its transfer screen; returns the code its QR shows. */
    private String send(String email) throws Exception {
        OwnerSession.signIn(context, email);
        BranchRepository.save(context, "Manama", Collections.singletonList(new BranchInfo("b2", "Souq")));
        record("m1", "Ali", 5000, now - 7_200_000, "");
        record("m2", "Sara", 2500, now - 3_600_000, "b2");
        CashbookRepository.saveAll(context, new ArrayList<>(Collections.singletonList(
                new CashbookEntry(CashbookRepository.formatDate(now), "", 150000, 20000, 10000, 100000L, "", 7500))));
        ActivityController<TransferActivity> oldPhone = Robolectric.buildActivity(TransferActivity.class).setup();
        TransferActivity sender = oldPhone.get();
        // The send tap comes only after shopId is filled in, and transfer() builds its Firestore
        // path from that value.
        OwnerSession.waitFor(() -> sender.shopId.length() != 0);
        CashBookTest.find(sender.column, context.getString(R.string.transfer_send_button)).performClick();
        OwnerSession.waitFor(() -> sender.qrImage != null);
        Bitmap qr = ((BitmapDrawable) sender.qrImage.getDrawable()).getBitmap();
        // Pixels are read row by row as ARGB ints. RGBLuminanceSource turns them into luminance,
        // HybridBinarizer thresholds them, and QRCodeReader decodes the text.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The old phone's screen is closed, so its "done" listener can't sign this process out.
        oldPhone.pause().stop().destroy();
        // The new phone: no local data, as after a logout, but one of the payments already there.
        TransactionStore.cancelPending();
        // commit() writes synchronously, so the keys are gone before the static state below is
        // reset and the next load reads them.
        context.getSharedPreferences("ralletro_secure", 0).edit().remove("txns").remove("txns_anchor").remove("branches").remove("cashbook").commit();
        // These statics would otherwise keep the sender's list, anchor and cashbook in memory past
        // the wipe.
        TransactionStore.cachedTransactions = null;
        TransactionStore.anchorId = null;
        TransactionStore.brokenLinkIndex = -1;
        CashbookRepository.cache = null;
        // m1 is present on both sides, so a merge that does not skip duplicates would show m1
        // twice in ids().
        record("m1", "Ali", 5000, now - 7_200_000, "");
        return code;
    }

    private TransferActivity receive(TransferActivity receiver, String code) throws Exception {
        CashBookTest.find(receiver.column, context.getString(R.string.transfer_receive_button)).performClick();
        ShadowActivity shadow = shadowOf(receiver);
        // The receive tap must have started an activity for result. Its answer is faked as
        // RESULT_OK with the code in the "SCAN_RESULT" extra.
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertNotNull(scan);
        shadow.receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        return receiver;
    }

    /**
     * Ids come back in stored order. record sorts after each insert, and the expected order is m1
     * (two hours old) then m2 (one hour old).
     */
    private static List<String> ids(Context context) {
        List<String> ids = new ArrayList<>();
        for (Object txn : TransactionStore.load(context)) {
            ids.add(((LocalTxn) txn).id);
        }
        return ids;
    }

    /**
     * The upload lives under shops/{shopId}/transfer, in a "meta" document and chunk documents
     * such as "c0".
     */
    private static CollectionReference transfer(TransferActivity activity) {
        return FirebaseFirestore.getInstance().collection("shops").document(activity.shopId).collection("transfer");
    }

    private TransferActivity newPhone() throws Exception {
        TransferActivity receiver = Robolectric.buildActivity(TransferActivity.class).setup().get();
        OwnerSession.waitFor(() -> receiver.shopId.length() != 0);
        return receiver;
    }

    @Test
    public void theBackupReachesTheNewPhoneAndMergesWithoutDuplicates() throws Exception {
        String code = send("move-ok@example.com");
        assertTrue(code.startsWith("ralletro:move:"));
        TransferActivity receiver = receive(newPhone(), code);
        // The argument is 1: of the two payments sent, only m2 is new here.
        String done = context.getString(R.string.transfer_status_done, 1);
        OwnerSession.waitFor(() -> receiver.info.getText().toString().equals(done));

        assertEquals(Arrays.asList("m1", "m2"), ids(context));
        assertEquals(Collections.singletonList(new BranchInfo("b2", "Souq")), BranchRepository.load(context).getSecond());
        List<CashbookEntry> days = CashbookRepository.INSTANCE.loadAll(context);
        assertEquals(1, days.size());
        assertEquals(150000, days.get(0).closingCash);
        // The chunks are gone and the old phone is told the move is done.
        DocumentReference meta = transfer(receiver).document("meta");
        assertEquals(Boolean.TRUE, meta.get().getResult().getBoolean("done"));
        // After a successful import the first chunk no longer exists.
        assertFalse(transfer(receiver).document("c0").get().getResult().exists());
    }

    @Test
    public void aWrongKeyOrAnExpiredTransferIsRefusedAndChangesNothing() throws Exception {
        String code = send("move-refused@example.com");
        TransferActivity receiver = newPhone();
        String refused = context.getString(R.string.transfer_error_decrypt);

        byte[] wrongKey = new byte[32];
        new SecureRandom().nextBytes(wrongKey);
        // A random 32-byte key in the same "ralletro:move:" form, URL-safe Base64 without padding
        // or line breaks. The code is well formed, but it does not match the upload.
        receive(receiver, "ralletro:move:" + Base64.encodeToString(wrongKey, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        OwnerSession.waitFor(() -> receiver.info.getText().toString().equals(refused));
        assertEquals(Collections.singletonList("m1"), ids(context));
        assertTrue(BranchRepository.load(context).getSecond().isEmpty());
        assertTrue(CashbookRepository.INSTANCE.loadAll(context).isEmpty());

        // The right key, but the upload is 12 minutes old.
        DocumentReference meta = transfer(receiver).document("meta");
        // The upload time is moved 12 minutes back. The right key is still refused, so the
        // receiver's age limit lies below 12 minutes.
        assertTrue(meta.update("at", new Timestamp(new Date(now - 12 * 60_000L))).isSuccessful());
        // The text is cleared so waitFor cannot match the refusal left by the first attempt.
        receiver.info.setText("");
        receive(receiver, code);
        OwnerSession.waitFor(() -> receiver.info.getText().toString().equals(refused));
        assertEquals(Collections.singletonList("m1"), ids(context));
        assertTrue(BranchRepository.load(context).getSecond().isEmpty());
        assertTrue(CashbookRepository.INSTANCE.loadAll(context).isEmpty());
        DocumentSnapshot stored = meta.get().getResult();
        // After a refusal, done stays false and chunk c0 is kept.
        assertEquals(Boolean.FALSE, stored.getBoolean("done"));
        assertTrue(transfer(receiver).document("c0").get().getResult().exists());
    }
}
