package com.velvara.ralletro.ui;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import listeners.ChipStateListener;

import dates.PeriodBounds;

import app.hooks.ContextRunnable;

import app.lockscreen.LockActivity;

import app.api.LeaseManager;

import app.ralletro.util.BranchInfo;
import app.ralletro.util.LocalTxn;
import app.ralletro.util.TransactionStore;

import app.ui.handlers.HistoryClickListener;
import app.ui.handlers.HistoryRefreshCallback;
import app.ui.handlers.HistorySpinnerListener;
import app.ui.handlers.HistoryViewBinder;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;
import com.velvara.ralletro.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import branches.BranchRepository;

public final class HistoryActivity extends LockActivity {

    public ChipGroup chipGroup;
    public TabLayout tabLayout;
    public TextView rangeText;
    public TextView totalText;
    public ListView historyList;
    public TextView emptyText;
    public Spinner staffFilter;
    public Spinner shopFilter;
    public Long rangeStart;
    public Long rangeEnd;
    public String selectedShop = "*";
    public List shopList;
    public String selectedStaff;
    public List staffList;
    public final SimpleDateFormat dateFormat;
    public final ContextRunnable dataListener;
    public int defaultChipId;

    public HistoryActivity() {
        shopList = CollectionsKt.emptyList();
        selectedStaff = "";
        staffList = CollectionsKt.emptyList();
        dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        dataListener = new ContextRunnable(this, 3);
        defaultChipId = R.id.chip_today;
    }

    // Maps a UTC date (as picked in a date picker) to local midnight of the same calendar day.
    public static final long toLocalMidnight(HistoryActivity activity, long utcMillis) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(utcMillis);
        int year = utc.get(Calendar.YEAR);
        int month = utc.get(Calendar.MONTH);
        int day = utc.get(Calendar.DAY_OF_MONTH);
        Calendar local = Calendar.getInstance();
        local.set(Calendar.HOUR_OF_DAY, 0);
        local.set(Calendar.MINUTE, 0);
        local.set(Calendar.SECOND, 0);
        local.set(Calendar.MILLISECOND, 0);
        local.set(year, month, day);
        return local.getTimeInMillis();
    }

    public final void refreshList() {
        ChipGroup group = this.chipGroup;
        if (group == null) {
            Intrinsics.throwUninitializedPropertyAccessException("chips");
            throw null;
        }

        int checkedChipId = group.getCheckedChipId();
        Pair range;
        if (checkedChipId == R.id.chip_today) {
            Long start = PeriodBounds.dayStart(0);
            Long end = PeriodBounds.dayStart(1);
            range = new Pair(start, end);
        } else if (checkedChipId == R.id.chip_this_week) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            Long start = calendar.getTimeInMillis();
            Long end = Long.MAX_VALUE;
            range = new Pair(start, end);
        } else if (checkedChipId == R.id.chip_last_month) {
            Long start = PeriodBounds.monthStart(-1);
            Long end = PeriodBounds.monthStart(0);
            range = new Pair(start, end);
        } else {
            Long start;
            Long end;
            if (checkedChipId == R.id.chip_custom_range && (start = this.rangeStart) != null && (end = this.rangeEnd) != null) {
                range = new Pair(start, end);
            } else {
                start = PeriodBounds.monthStart(0);
                end = PeriodBounds.monthStart(1);
                range = new Pair(start, end);
            }
        }

        long rangeFrom = ((Number) range.getFirst()).longValue();
        long rangeTo = ((Number) range.getSecond()).longValue();

        if (checkedChipId == R.id.chip_custom_range && this.rangeStart != null && this.rangeEnd != null) {
            TextView text = this.rangeText;
            if (text == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rangeText");
                throw null;
            }

            DateFormat format = this.dateFormat;
            text.setText(format.format(new Date(rangeFrom)) + "  –  " + format.format(new Date(rangeTo - 1L)));
            text = this.rangeText;
            if (text == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rangeText");
                throw null;
            }

            text.setVisibility(View.VISIBLE);
        } else {
            TextView text = this.rangeText;
            if (text == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rangeText");
                throw null;
            }

            text.setVisibility(View.GONE);
        }

        List branches;
        if (BranchRepository.isEnabled(this)) {
            branches = BranchRepository.getBranches(this);
        } else {
            branches = CollectionsKt.emptyList();
        }

        shopCheck:
        {
            if (branches.equals(this.shopList)) {
                Spinner spinner = this.shopFilter;
                if (spinner == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("shopFilter");
                    throw null;
                }

                if (spinner.getAdapter() != null) {
                    break shopCheck;
                }
            }

            this.shopList = branches;
            if (branches.isEmpty()) {
                Spinner spinner = this.shopFilter;
                if (spinner == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("shopFilter");
                    throw null;
                }

                spinner.setVisibility(View.GONE);
                this.selectedShop = "*";
            } else {
                List allLabel = CollectionsKt.listOf(this.getString(R.string.history_all_branches));
                ArrayList branchNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(branches, 10));
                Iterator iterator = branches.iterator();

                while (iterator.hasNext()) {
                    branchNames.add(((BranchInfo) iterator.next()).branchName);
                }

                List labels = CollectionsKt.plus(allLabel, branchNames);
                Spinner spinner = this.shopFilter;
                if (spinner == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("shopFilter");
                    throw null;
                }

                spinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, labels));
                // Position 0 is the "all" entry, branches follow from 1.
                int position = 0;
                if (!Intrinsics.areEqual(this.selectedShop, "*")) {
                    int index = -1;
                    int current = 0;
                    Iterator branchIterator = branches.iterator();

                    while (branchIterator.hasNext()) {
                        if (Intrinsics.areEqual(((BranchInfo) branchIterator.next()).branchId, this.selectedShop)) {
                            index = current;
                            break;
                        }

                        ++current;
                    }

                    if (index >= 0) {
                        position = index + 1;
                    }
                }

                if (position == 0) {
                    this.selectedShop = "*";
                }

                spinner = this.shopFilter;
                if (spinner == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("shopFilter");
                    throw null;
                }

                spinner.setSelection(position, false);
                spinner = this.shopFilter;
                if (spinner == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("shopFilter");
                    throw null;
                }

                spinner.setVisibility(View.VISIBLE);
            }
        }

        Iterable transactions = TransactionStore.instance.getSortedTransactions(this);
        ArrayList confirmers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(transactions, 10));

        for (LocalTxn txn : (Iterable<LocalTxn>) transactions) {
            confirmers.add(txn.confirmedBy);
        }

        ArrayList staffNames = new ArrayList<>();

        for (Object element : confirmers) {
            String name = (String) element;
            if (name.length() > 0 && !name.equals("admin")) {
                staffNames.add(element);
            }
        }

        TreeSet sortedStaff = new TreeSet<>();
        CollectionsKt.toCollection(staffNames, sortedStaff);
        List staff = CollectionsKt.toList(sortedStaff);

        staffCheck:
        {
            if (staff.equals(this.staffList)) {
                Spinner spinner = this.staffFilter;
                if (spinner == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("staffFilter");
                    throw null;
                }

                if (spinner.getAdapter() != null) {
                    break staffCheck;
                }
            }

            this.staffList = staff;
            if (staff.isEmpty()) {
                Spinner spinner = this.staffFilter;
                if (spinner == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("staffFilter");
                    throw null;
                }

                spinner.setVisibility(View.GONE);
                this.selectedStaff = "";
            } else {
                List labels = CollectionsKt.plus(CollectionsKt.listOf(new String[]{this.getString(R.string.history_all_staff), this.getString(R.string.history_shop_only)}), staff);
                Spinner spinner = this.staffFilter;
                if (spinner == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("staffFilter");
                    throw null;
                }

                spinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, labels));
                // Position 0 is "all", 1 is the shop itself ("\u0000shop"), staff names follow from 2.
                String current = this.selectedStaff;
                int position;
                if (!Intrinsics.areEqual(current, "")) {
                    if (Intrinsics.areEqual(current, "\u0000shop")) {
                        position = 1;
                    } else {
                        int index = staff.indexOf(this.selectedStaff);
                        if (index >= 0) {
                            position = index + 2;
                        } else {
                            position = 0;
                        }
                    }
                } else {
                    position = 0;
                }

                if (position == 0) {
                    this.selectedStaff = "";
                }

                spinner = this.staffFilter;
                if (spinner == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("staffFilter");
                    throw null;
                }

                spinner.setSelection(position, false);
                spinner = this.staffFilter;
                if (spinner == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("staffFilter");
                    throw null;
                }

                spinner.setVisibility(View.VISIBLE);
            }
        }

        TabLayout tabs = this.tabLayout;
        if (tabs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tabs");
            throw null;
        }

        String direction;
        if (tabs.getSelectedTabPosition() == 1) {
            direction = "S";
        } else {
            direction = "R";
        }

        boolean featureEnabled = LeaseManager.INSTANCE.getFeatureGate(this).isEnabled();
        if (!featureEnabled) {
            TextView empty = this.emptyText;
            if (empty == null) {
                Intrinsics.throwUninitializedPropertyAccessException("emptyText");
                throw null;
            }

            empty.setText(R.string.history_locked);
        }

        ArrayList inRange = new ArrayList<>();

        for (Object element : transactions) {
            LocalTxn txn = (LocalTxn) element;
            if (featureEnabled && Intrinsics.areEqual(txn.dir, direction)) {
                long time = txn.time;
                if (time >= rangeFrom && time < rangeTo) {
                    inRange.add(element);
                }
            }
        }

        ArrayList byShop = new ArrayList<>();

        for (Object element : inRange) {
            LocalTxn txn = (LocalTxn) element;
            if (!Intrinsics.areEqual(this.selectedShop, "*") && !Intrinsics.areEqual(BranchRepository.isKnownBranch(this, txn.branch) ? txn.branch : "", this.selectedShop)) {
                continue;
            }

            byShop.add(element);
        }

        ArrayList byStaff = new ArrayList<>();

        for (Object element : byShop) {
            LocalTxn txn = (LocalTxn) element;
            String staffSelection = this.selectedStaff;
            boolean matches;
            if (!Intrinsics.areEqual(staffSelection, "")) {
                if (!Intrinsics.areEqual(staffSelection, "\u0000shop")) {
                    matches = Intrinsics.areEqual(txn.confirmedBy, this.selectedStaff);
                } else if (txn.confirmedBy.length() != 0 && !Intrinsics.areEqual(txn.confirmedBy, "admin")) {
                    matches = false;
                } else {
                    matches = true;
                }
            } else {
                matches = true;
            }

            if (matches) {
                byStaff.add(element);
            }
        }

        long totalFils = 0L;

        for (LocalTxn txn : (ArrayList<LocalTxn>) byStaff) {
            totalFils += txn.amountFils;
        }

        TextView total = this.totalText;
        if (total == null) {
            Intrinsics.throwUninitializedPropertyAccessException("totalText");
            throw null;
        }

        int totalRes = direction.equals("R") ? R.string.history_total_received : R.string.history_total_sent;
        long filsPerDinar = 1000;
        total.setText(this.getString(totalRes, String.format(Locale.ENGLISH, "%d.%03d BD", totalFils / filsPerDinar, totalFils % filsPerDinar)));
        DateFormat dayFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());
        DateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        ArrayList rows = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(byStaff, 10));

        for (LocalTxn txn : (ArrayList<LocalTxn>) byStaff) {
            String confirmedBy = txn.confirmedBy;
            String via = Intrinsics.areEqual(confirmedBy, "") ? null : Intrinsics.areEqual(confirmedBy, "admin") ? "✓" : "via " + txn.confirmedBy;
            String branchLabel;
            if (BranchRepository.isEnabled(this) && Intrinsics.areEqual(txn.dir, "R")) {
                String branch = txn.branch;
                if (!BranchRepository.isKnownBranch(this, branch)) {
                    branch = "";
                }

                branchLabel = BranchRepository.getBranchLabel(this, branch);
            } else {
                branchLabel = null;
            }

            Pair[] fields = new Pair[5];
            String details = CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{via, branchLabel}), "  ·  ", "", "", -1, "...", null);
            long time = txn.time;
            fields[0] = new Pair("date", dayFormat.format(new Date(time)));
            fields[1] = new Pair("time", timeFormat.format(new Date(time)));
            fields[2] = new Pair("name", BranchRepository.titleFor(this, txn));
            fields[3] = new Pair("via", details);
            long amount = txn.amountFils;
            fields[4] = new Pair("amount", String.format(Locale.ENGLISH, "%d.%03d BD", amount / filsPerDinar, amount % filsPerDinar));
            rows.add(MapsKt.mapOf(fields));
        }

        SimpleAdapter adapter = new SimpleAdapter(this, rows, R.layout.item_history, new String[]{"date", "time", "name", "via", "amount"}, new int[]{R.id.h_date, R.id.h_time, R.id.h_name, R.id.h_ref, R.id.h_amt});
        adapter.setViewBinder(new HistoryViewBinder(this, direction));
        ListView list = this.historyList;
        if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("list");
            throw null;
        }

        list.setAdapter(adapter);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_history);
        View view = this.findViewById(R.id.history_chips);
        this.chipGroup = (ChipGroup) view;
        view = this.findViewById(R.id.history_tabs);
        this.tabLayout = (TabLayout) view;
        view = this.findViewById(R.id.range_text);
        this.rangeText = (TextView) view;
        view = this.findViewById(R.id.total_text);
        this.totalText = (TextView) view;
        view = this.findViewById(R.id.history_list);
        this.historyList = (ListView) view;
        view = this.findViewById(R.id.empty_text);
        TextView empty = this.emptyText = (TextView) view;
        ListView list = this.historyList;
        if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("list");
            throw null;
        }

        list.setEmptyView(empty);
        view = this.findViewById(R.id.branch_filter);
        (this.shopFilter = (Spinner) view).setOnItemSelectedListener(new HistorySpinnerListener(this, 0));
        view = this.findViewById(R.id.staff_filter);
        (this.staffFilter = (Spinner) view).setOnItemSelectedListener(new HistorySpinnerListener(this, 1));
        ChipGroup group = this.chipGroup;
        if (group == null) {
            Intrinsics.throwUninitializedPropertyAccessException("chips");
            throw null;
        }

        group.setOnCheckedStateChangeListener(new ChipStateListener(this, 7));
        this.findViewById(R.id.chip_custom_range).setOnClickListener(new HistoryClickListener(this, 0));
        TabLayout tabs = this.tabLayout;
        if (tabs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tabs");
            throw null;
        }

        HistoryRefreshCallback listener = new HistoryRefreshCallback(this);
        ArrayList listeners = tabs.selectedListeners;
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public final void onPause() {
        ContextRunnable listener = this.dataListener;
        Intrinsics.checkNotNullParameter(listener, "listener");
        TransactionStore.observers.remove(listener);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        ContextRunnable listener = this.dataListener;
        Intrinsics.checkNotNullParameter(listener, "listener");
        TransactionStore.observers.add(listener);
        this.refreshList();
    }

}
