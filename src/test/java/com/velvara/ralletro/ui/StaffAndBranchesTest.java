/*
 * Covers the owner's staff and branch screens. Adding a staff member writes a roster document in
 * Firestore and opens the pairing screen. That screen's code is then redeemed through
 * AuthRepository.pairStaff in the same app, so the two copies of the member key can be compared.
 * Pausing from the detail screen changes the stored status and the button label. For branches, one
 * added to four stored ones reaches five and disables the add button, while a blank name adds
 * nothing. Shop ids are passed to each screen as the "shop" extra.
 */
package com.velvara.ralletro.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import app.api.AuthRepository;
import app.api.StaffRepository;
import app.ralletro.util.BranchInfo;
import branches.BranchRepository;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.velvara.ralletro.R;
import crypto.secure.SecurePrefs;
import kotlin.coroutines.EmptyCoroutineContext;
import keystore.AndroidKeyStoreProvider;
import kotlinx.coroutines.BuildersKt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StaffAndBranchesTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Installed before any screen or SecurePrefs is created, so key storage works in the
        // tests.
        AndroidKeyStoreProvider.install();
    }

    @Test
    public void addingStaffWritesRosterAndOpensPairingWithAcceptedCode() throws Exception {
        // signIn returns the owner's shop id, which the list screen needs as its extra.
        String shop = OwnerSession.signIn(context, "i10-staff-add@example.com");
        StaffListActivity list = Robolectric.buildActivity(StaffListActivity.class,
                new Intent(context, StaffListActivity.class).putExtra("shop", shop)).setup().get();
        list.findViewById(R.id.add_staff_button).performClick();
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(nameDialog).getView()).setText("  Sara ");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Saving runs in the background and ends by starting the pairing screen. peek waits for it
        // without consuming it.
        OwnerSession.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);

        Intent pairing = shadowOf(list).getNextStartedActivity();
        assertEquals(PairingActivity.class.getName(), pairing.getComponent().getClassName());
        // The new member's id travels to the pairing screen as the "staff" extra and is used to
        // read the roster document.
        String staffId = pairing.getStringExtra("staff");
        DocumentSnapshot entry = staffDocument(shop, staffId);
        assertEquals("Sara", entry.getString("name"));
        // With no branch chosen the branch field is stored as an empty string, and a new member
        // starts as active.
        assertEquals("", entry.getString("branch"));
        assertEquals("active", entry.getString("status"));
        // The list refreshes asynchronously, so the test waits until it shows exactly the one new
        // member.
        OwnerSession.waitFor(() -> list.list.getAdapter() != null && list.list.getAdapter().getCount() == 1);

        PairingActivity screen = Robolectric.buildActivity(PairingActivity.class, pairing).setup().get();
        OwnerSession.waitFor(() -> screen.codeText.getText().length() > 0);
        // The code is displayed with hyphens, which are removed before redeeming.
        String code = screen.codeText.getText().toString().replace("-", "");
        // Owner and staff sides share one app's SecurePrefs here, so the owner's copy under
        // "staffKey:<id>" and the staff copy under "staff.key" can be compared directly.
        SecurePrefs prefs = new SecurePrefs(context);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> new AuthRepository(prefs).pairStaff(code, c));
        // The staff phone now holds the key this phone made for the member; the screen closes.
        assertArrayEquals(prefs.readBytes("staffKey:" + staffId), prefs.readBytes("staff.key"));
        OwnerSession.waitFor(screen::isFinishing);
    }

    @Test
    public void pausingFromTheStaffListSetsStatusPaused() throws Exception {
        // No sign-in is needed; the repository writes the roster for this shop id directly.
        String shop = "i10-pause-shop";
        StaffRepository repo = new StaffRepository(shop, new SecurePrefs(context));
        // runBlocking returns Object, so the new id returned by addStaff is cast.
        String staffId = (String) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> repo.addStaff("Omar", "", c));
        StaffListActivity list = Robolectric.buildActivity(StaffListActivity.class,
                new Intent(context, StaffListActivity.class).putExtra("shop", shop)).setup().get();
        // The adapter is filled asynchronously, so the test waits for the one row before tapping
        // position 0.
        OwnerSession.waitFor(() -> list.list.getAdapter() != null && list.list.getAdapter().getCount() == 1);
        list.list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(StaffDetailActivity.class.getName(), opened.getComponent().getClassName());

        StaffDetailActivity detail = Robolectric.buildActivity(StaffDetailActivity.class, opened).setup().get();
        Button pause = detail.findViewById(R.id.staff_detail_pause_button);
        // The pause label shows once the member's active status has loaded. After the click the
        // resume label signals the change went through.
        OwnerSession.waitFor(() -> context.getString(R.string.staff_pause_button).equals(pause.getText().toString()));
        pause.performClick();
        OwnerSession.waitFor(() -> context.getString(R.string.staff_resume_button).equals(pause.getText().toString()));
        assertEquals("paused", staffDocument(shop, staffId).getString("status"));
    }

    @Test
    public void fifthBranchDisablesAddingASixth() {
        // Saving "Main" with three branches leaves four stored, which the add below turns into
        // five, with the new one at index 4.
        BranchRepository.save(context, "Main", Arrays.asList(new BranchInfo("b1", "One"),
                new BranchInfo("b2", "Two"), new BranchInfo("b3", "Three")));
        ShopsActivity shops = startShops("i10-branch-cap");
        Button add = shops.findViewById(R.id.add_branch_button);
        assertTrue(add.isEnabled());
        addBranchNamed(add, "Five");
        assertEquals(5, BranchRepository.getBranches(context).size());
        assertEquals("Five", BranchRepository.getBranches(context).get(4).branchName);
        assertEquals(5, shops.list.getAdapter().getCount());
        // At five branches the add button is disabled, so a sixth cannot be started.
        assertFalse(add.isEnabled());
    }

    @Test
    public void emptyBranchNameIsRefused() {
        ShopsActivity shops = startShops("i10-branch-empty");
        // A name of three spaces counts as empty, so the count stays at the single branch the
        // screen started with.
        addBranchNamed(shops.findViewById(R.id.add_branch_button), "   ");
        assertEquals(1, BranchRepository.getBranches(context).size());
        assertEquals(1, shops.list.getAdapter().getCount());
    }

    private ShopsActivity startShops(String shop) {
        return Robolectric.buildActivity(ShopsActivity.class,
                new Intent(context, ShopsActivity.class).putExtra("shop", shop)).setup().get();
    }

    /**
     * Types the name into the latest dialog and confirms it.
     */
    private static void addBranchNamed(Button add, String name) {
        add.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog hands the click to its listener through the main looper.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads shops/{shop}/staff/{staffId}. The non-null data check fails the test when that
     * document does not exist.
     */
    private static DocumentSnapshot staffDocument(String shop, String staffId) {
        // The Firestore stand-in answers reads at once.
        DocumentSnapshot document = FirebaseFirestore.getInstance()
                .collection("shops").document(shop).collection("staff").document(staffId).get().getResult();
        assertNotNull(document.getData());
        return document;
    }
}
