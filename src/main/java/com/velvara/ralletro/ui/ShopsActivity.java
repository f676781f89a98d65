/*
 * Lists the branches of the shop named by the "shop" intent extra as two-line rows showing the
 * branch name and its staff count. Each onResume rebuilds the rows from BranchRepository using
 * whatever counts the map holds, then launches ActiveStaffLoader in the lifecycle scope with this
 * activity. The add button is enabled only while fewer than five branches exist. showShopDialog
 * builds a name-entry dialog: the save listener gets the input field and onDone, and an optional
 * neutral button calls onExtra.
 */
package com.velvara.ralletro.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.coroutines.EmptyCoroutineContext;

import app.api.StaffRepository;

import app.lockscreen.LockActivity;

import app.ui.handlers.DialogActionListener;
import app.ui.handlers.ActiveStaffLoader;
import app.ui.handlers.ClickDispatcher;
import app.ui.handlers.DialogClickListener;
import app.ui.handlers.ListItemClickListener;

import crypto.secure.SecurePrefs;

import app.ralletro.util.BranchInfo;
import com.velvara.ralletro.R;

import androidx.appcompat.app.AlertController;

import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.lifecycle.LifecycleOwnerKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import branches.BranchRepository;

/**
 * Branch list of a shop with the staff count of each branch. The add button is
 * disabled once five branches exist.
 */
public final class ShopsActivity extends LockActivity {
    /**
     * Assigned only after the "shop" extra is checked, so it stays null if the activity finishes
     * early.
     */
    public StaffRepository shopRepo;

    public ListView list;
    /**
     * Empty until the first refreshShops, which replaces it on every resume.
     */
    public List shops = CollectionsKt.emptyList();

    /** Staff count per branch id, shown on each row. */
    public Map counts = MapsKt.emptyMap();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shops);
        String shop = getIntent().getStringExtra("shop");
        // Without a shop id nothing can be loaded, so the screen closes before any view is wired.
        if (shop == null) {
            finish();
            return;
        }
        // Scoped to this shop id and backed by SecurePrefs for this activity.
        shopRepo = new StaffRepository(shop, new SecurePrefs(this));

        ListView listView = findViewById(R.id.branch_list);
        this.list = listView;
        ListItemClickListener listItemClickListener = new ListItemClickListener(this, 0);
        listView.setOnItemClickListener(listItemClickListener);

        Button addShop = findViewById(R.id.add_branch_button);
        ClickDispatcher clickDispatcher = new ClickDispatcher(this, 3);
        addShop.setOnClickListener(clickDispatcher);
    }

    /** Shows a name input dialog; [onExtra], when given, adds a third button. */
    public final void showShopDialog(int titleRes, String name, Function1 onDone, Function0 onExtra) {
        final EditText nameInput = new EditText(this);
        nameInput.setText(name);
        nameInput.setHint(getString(R.string.branch_name_hint));
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        // Moves the cursor to the end of any prefilled name, so typing appends instead of
        // replacing.
        nameInput.setSelection(nameInput.getText().length());
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(titleRes);
        // The input view and the optional neutral button are written straight into the builder's
        // AlertParams, which show() reads when building the dialog.
        AlertController.AlertParams alertParams = builder.P;
        alertParams.mView = nameInput;
        builder.setPositiveButton(R.string.branch_dialog_save, new DialogClickListener(nameInput, onDone, 6));
        // With a null listener, the cancel button only dismisses the dialog.
        builder.setNegativeButton(R.string.dialog_cancel, null);
        // A third, neutral button labelled with the delete string is added only when onExtra is
        // given.
        if (onExtra != null) {
            DialogActionListener extraListener = new DialogActionListener(onExtra, 7);
            alertParams.mNeutralButtonText = alertParams.mContext.getText(R.string.branch_dialog_delete);
            alertParams.mNeutralButtonListener = extraListener;
        }
        builder.show();
    }

    /** Reloads the branch list and redraws it with the current staff counts. */
    public final void refreshShops() {
        this.shops = BranchRepository.getBranches(this);
        List shops = this.shops;
        // Presized from the branch count, or 10 when no size is known, for one row map per branch.
        ArrayList rows = new ArrayList(CollectionsKt.collectionSizeOrDefault(shops, 10));
        Iterator iterator = shops.iterator();
        while (iterator.hasNext()) {
            BranchInfo branchInfo = (BranchInfo) iterator.next();
            Integer staffCount = (Integer) this.counts.get(branchInfo.branchId);
            // A branch missing from counts shows zero; for example, every branch shows zero before
            // anything fills the map.
            int count = 0;
            if (staffCount != null) {
                count = staffCount;
            }
            // The count picks the plural form and is also the format argument, so 1 gives the
            // singular entry with "1" filled in.
            String staffText = getResources().getQuantityString(R.plurals.branch_staff_count, count, Integer.valueOf(count));
            String suffix = "";
            // A branch whose id is empty gets the main-branch label added after a middle dot.
            if ("".equals(branchInfo.branchId)) {
                String legacyLabel = getString(R.string.branch_main);
                suffix = " · " + legacyLabel;
            }
            Pair titleEntry = new Pair("title", branchInfo.branchName);
            Pair detailEntry = new Pair("detail", staffText + suffix);
            rows.add(MapsKt.mapOf(new Pair[]{titleEntry, detailEntry}));
        }
        ListView listView = this.list;
        // Maps the keys onto the platform two-line item: title goes to text1 and detail to text2.
        String[] from = {"title", "detail"};
        int[] to = {android.R.id.text1, android.R.id.text2};
        SimpleAdapter adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, from, to);
        listView.setAdapter(adapter);
        Button addShop = findViewById(R.id.add_branch_button);
        boolean enabled;
        // Five or more branches disable the add button; with four it stays enabled.
        if (this.shops.size() >= 5) {
            enabled = false;
        } else {
            enabled = true;
        }
        addShop.setEnabled(enabled);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The list is redrawn at once with the counts already held, and the loader is launched
        // after that.
        refreshShops();
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ActiveStaffLoader(this, null));
    }
}
