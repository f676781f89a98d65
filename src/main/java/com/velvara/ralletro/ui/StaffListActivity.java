/*
 * Shows the staff of the shop named by the "shop" intent extra and keeps the list current while
 * the screen is started. onCreate wires the list, its empty view and the add button. onStart opens
 * a Firestore snapshot listener on the repository's staff query, sorted by createdAt ascending,
 * and onStop removes it. Each snapshot is handed to a StaffUpdateListener together with the
 * repository and an ActivityCallback bound to this activity.
 */
package com.velvara.ralletro.ui;

import app.callbacks.ActivityCallback;

import app.api.StaffRepository;

import app.lockscreen.LockActivity;

import app.ui.handlers.ClickDispatcher;
import app.ui.handlers.ListItemClickListener;

import app.staff.alerts.StaffUpdateListener;

import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.velvara.ralletro.R;

import crypto.secure.SecurePrefs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Staff list of one shop, ordered by creation time and kept up to date while the
 * screen is started.
 */
public final class StaffListActivity extends LockActivity {
    public StaffRepository repo;
    public String shopId;

    public ListView list;

    public List staffItems = CollectionsKt.emptyList();

    /**
     * Replaced on each onStart. onStop removes the registration but leaves the field set.
     */
    public ListenerRegistration subscription;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_list);
        String shop = getIntent().getStringExtra("shop");
        // Android skips onStart when finish() is called inside onCreate, so the null repo is never
        // queried.
        if (shop == null) {
            finish();
            return;
        }
        this.shopId = shop;
        this.repo = new StaffRepository(shop, new SecurePrefs(this));
        this.list = findViewById(R.id.staff_list);
        View emptyView = findViewById(R.id.empty_text);
        // The ListView shows this view whenever its adapter holds no items.
        this.list.setEmptyView(emptyView);
        ListItemClickListener listItemClickListener = new ListItemClickListener(this, 1);
        this.list.setOnItemClickListener(listItemClickListener);
        Button addStaff = findViewById(R.id.add_staff_button);
        ClickDispatcher clickDispatcher = new ClickDispatcher(this, 5);
        addStaff.setOnClickListener(clickDispatcher);
    }

    @Override
    public final void onStart() {
        super.onStart();
        StaffRepository staffRepository = this.repo;
        ActivityCallback callback = new ActivityCallback(this, 9);
        // Firestore leaves documents without a createdAt field out of a query ordered on it.
        ListenerRegistration subscription = staffRepository.staffQuery().orderBy(FieldPath.of("createdAt"), Query.Direction.ASCENDING).addSnapshotListener(new StaffUpdateListener(callback, staffRepository, 1));
        this.subscription = subscription;
    }

    @Override
    public final void onStop() {
        // The listener is removed before super.onStop, so no snapshots reach a stopped screen.
        ListenerRegistration current = this.subscription;
        if (current != null) {
            current.remove();
        }
        super.onStop();
    }
}
