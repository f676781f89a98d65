package com.velvara.ralletro.ui;

import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.RangesKt;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import branches.BranchRepository;

import com.velvara.ralletro.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;

import app.ralletro.util.BranchInfo;
import app.ralletro.util.LocalTxn;
import app.ralletro.util.TransactionStore;

import dates.PeriodBounds;

import app.ui.handlers.InsightsToggleListener;
import app.ui.handlers.SortComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.lockscreen.LockActivity;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

/**
 * Screen of sums and breakdowns over stored transactions of type "R". All content is rebuilt on
 * every resume, so newly stored transactions appear without reopening the screen.
 */
public final class InsightsActivity extends LockActivity {
    public static final int DEFAULT_PERIOD_MODE = 0;
    public LinearLayout breakdownLayout;
    /**
     * Selected breakdown period: 0 today, 1 this week, 2 this month. It is a plain field, so it
     * survives the rebuild in onResume and decides which toggle button starts checked.
     */
    public int periodMode;
    public LinearLayout rootLayout;

    @Override
    public final void onCreate(Bundle bundle) {
        // Only the empty scrolling column is built here. Its contents are filled in by onResume.
        super.onCreate(bundle);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setFillViewport(true);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(1);
        linearLayout.setPadding(dpToPx(20), dpToPx(20), dpToPx(20), dpToPx(28));
        this.rootLayout = linearLayout;
        scrollView.addView(linearLayout);
        setContentView(scrollView);
    }

    @Override
    public final void onResume() {
        super.onResume();
        LinearLayout linearLayout = this.rootLayout;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
        // Clearing first matters because onResume runs on every return to the screen. Without it,
        // each resume would append another copy of every card.
        linearLayout.removeAllViews();
        Iterable<LocalTxn> sortedTransactions = TransactionStore.instance.getSortedTransactions(this);
        ArrayList<LocalTxn> list = new ArrayList<>();
        for (LocalTxn localTxn : sortedTransactions) {
            // Only type "R" transactions feed any figure below, including the breakdown.
            if (Intrinsics.areEqual(localTxn.dir, "R")) {
                list.add(localTxn);
            }
        }
        LinearLayout linearLayout2 = this.rootLayout;
        if (linearLayout2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
        String string = getString(R.string.insights_title);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        TextView textView = new TextView(this);
        textView.setText(string);
        textView.setTextAppearance(R.style.RalleTro_TextHeading);
        linearLayout2.addView(textView);
        LinearLayout linearLayout3 = this.rootLayout;
        if (linearLayout3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
        String string2 = getString(R.string.insights_disclaimer);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
        linearLayout3.addView(createSmallText(string2));
        // One timestamp is shared by all three summaries, so their windows end at the same
        // instant.
        long currentTimeMillis = System.currentTimeMillis();
        String string3 = getString(R.string.insights_today);
        Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
        String string4 = getString(R.string.insights_yesterday);
        Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
        long todayStart = PeriodBounds.dayStart(0);
        long yesterdayStart = PeriodBounds.dayStart(-1);
        long yesterdayOffset = PeriodBounds.dayStart(-1);
        // Each period is compared with the previous one, cut to the same elapsed length
        addPeriodSummary(list, string3, string4, todayStart, currentTimeMillis, yesterdayStart, (currentTimeMillis - PeriodBounds.dayStart(0)) + yesterdayOffset);
        Calendar weekCalendar = PeriodBounds.startOfToday();
        // Monday is made the first day of the week before moving to Monday. On a Sunday this
        // resolves to the Monday six days earlier, not the following day.
        weekCalendar.setFirstDayOfWeek(2);
        weekCalendar.set(7, 2);
        long weekStart = weekCalendar.getTimeInMillis();
        // 604800000 ms is 7 × 24 × 3,600,000, one week before this week's start.
        long lastWeekStart = weekStart - 604800000;
        String string5 = getString(R.string.insights_this_week);
        Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
        String string6 = getString(R.string.insights_last_week);
        Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
        // Last week is cut to the same elapsed length. At Wednesday 10:00 it covers Monday 00:00
        // to Wednesday 10:00 of last week.
        addPeriodSummary(list, string5, string6, weekStart, currentTimeMillis, lastWeekStart, (currentTimeMillis - weekStart) + lastWeekStart);
        long monthStart = PeriodBounds.monthStart(0);
        long lastMonthStart = PeriodBounds.monthStart(-1);
        String string7 = getString(R.string.insights_this_month);
        Intrinsics.checkNotNullExpressionValue(string7, "getString(...)");
        String string8 = getString(R.string.insights_last_month);
        Intrinsics.checkNotNullExpressionValue(string8, "getString(...)");
        // The previous-month window is capped at this month's start. On 31 March, 30 days past 1
        // February lands on 3 March, so the cap stops it at 1 March and February is counted whole.
        addPeriodSummary(list, string7, string8, monthStart, currentTimeMillis, lastMonthStart, Math.min((currentTimeMillis - monthStart) + lastMonthStart, monthStart));
        LinearLayout linearLayout4 = this.rootLayout;
        if (linearLayout4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
        String string9 = getString(R.string.insights_breakdown_title);
        Intrinsics.checkNotNullExpressionValue(string9, "getString(...)");
        linearLayout4.addView(createSectionTitle(string9));
        LinearLayout linearLayout5 = this.rootLayout;
        if (linearLayout5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
        // Single selection with selection required keeps exactly one period checked, so the
        // breakdown always has a mode.
        MaterialButtonToggleGroup materialButtonToggleGroup = new MaterialButtonToggleGroup(this, null);
        materialButtonToggleGroup.setSingleSelection(true);
        materialButtonToggleGroup.setSelectionRequired(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = dpToPx(8);
        materialButtonToggleGroup.setLayoutParams(layoutParams);
        // Each option pairs a label resource with the mode value, which is stored as the button's
        // tag.
        for (Pair option : CollectionsKt.listOf(new Pair(Integer.valueOf(R.string.insights_today), 0), new Pair(Integer.valueOf(R.string.insights_this_week), 1), new Pair(Integer.valueOf(R.string.insights_this_month), 2))) {
            int labelRes = ((Number) option.getFirst()).intValue();
            int mode = ((Number) option.getSecond()).intValue();
            MaterialButton materialButton = new MaterialButton(this, null, R.attr.materialButtonOutlinedStyle);
            materialButton.setId(View.generateViewId());
            materialButton.setText(getString(labelRes));
            materialButton.setTag(Integer.valueOf(mode));
            materialButton.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
            materialButtonToggleGroup.addView(materialButton);
            // Pre-checks the button matching the remembered mode, so a resume keeps the user's
            // choice.
            if (mode == this.periodMode) {
                materialButtonToggleGroup.checkInternal(materialButton.getId(), true);
            }
        }
        materialButtonToggleGroup.onButtonCheckedListeners.add(new InsightsToggleListener(this));
        linearLayout5.addView(materialButtonToggleGroup);
        // The breakdown container is recreated on each resume and kept in a field. This lets
        // renderBreakdown clear and refill only this part.
        LinearLayout linearLayout6 = new LinearLayout(this);
        linearLayout6.setOrientation(1);
        this.breakdownLayout = linearLayout6;
        LinearLayout linearLayout7 = this.rootLayout;
        if (linearLayout7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
        linearLayout7.addView(linearLayout6);
        // Must come after breakdownLayout is assigned, since renderBreakdown reads it.
        renderBreakdown(list);
    }

    /**
     * Adds one card comparing [start, end) with [previousStart, previousEnd). Both ranges are
     * half-open, so a transaction exactly at an end bound is left out.
     */
    public final void addPeriodSummary(ArrayList<LocalTxn> list, String title, String previousTitle, long start, long end, long previousStart, long previousEnd) {
        ArrayList<LocalTxn> current = new ArrayList<>();
        for (LocalTxn localTxn : list) {
            long timestamp = localTxn.time;
            if (start <= timestamp && timestamp < end) {
                current.add(localTxn);
            }
        }
        ArrayList<LocalTxn> previous = new ArrayList<>();
        for (LocalTxn localTxn : list) {
            long timestamp = localTxn.time;
            if (previousStart <= timestamp && timestamp < previousEnd) {
                previous.add(localTxn);
            }
        }
        long total = 0;
        for (LocalTxn localTxn : current) {
            total += localTxn.amountFils;
        }
        long previousTotal = 0;
        for (LocalTxn localTxn : previous) {
            previousTotal += localTxn.amountFils;
        }
        MaterialCardView card = createCard();
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(1);
        linearLayout.setPadding(dpToPx(16), dpToPx(14), dpToPx(16), dpToPx(14));
        linearLayout.addView(createCaptionText(title));
        // Locale.ENGLISH keeps ASCII digits whatever the device locale.
        Locale locale = Locale.ENGLISH;
        // Amounts are kept in thousandths of a dinar
        String formattedTotal = String.format(locale, "%d.%03d BD", Arrays.copyOf(new Object[]{Long.valueOf(total / 1000), Long.valueOf(total % 1000)}, 2));
        TextView textView = new TextView(this);
        textView.setText(formattedTotal);
        textView.setTextSize(2, 28.0f);
        textView.setTextColor(getColor(R.color.green));
        textView.setTypeface(textView.getTypeface(), 1);
        linearLayout.addView(textView);
        String quantityString = getResources().getQuantityString(R.plurals.insights_txn_count, current.size(), Integer.valueOf(current.size()));
        Intrinsics.checkNotNullExpressionValue(quantityString, "getQuantityString(...)");
        linearLayout.addView(createCaptionText(quantityString));
        int color = getColor(R.color.insights_expense);
        int neutralColor = getColor(R.color.insights_neutral);
        // The zero checks come first, so the percentages never divide by a zero previousTotal.
        // Percentages truncate to whole numbers: going from 2000 to 2999 shows "▲ 49%".
        Pair change = (previousTotal == 0 && total == 0) ? new Pair(getString(R.string.insights_no_activity), Integer.valueOf(neutralColor)) : previousTotal == 0 ? new Pair(getString(R.string.insights_new), Integer.valueOf(color)) : total == previousTotal ? new Pair(getString(R.string.insights_no_change), Integer.valueOf(neutralColor)) : total > previousTotal ? new Pair("▲ " + (((total - previousTotal) * 100) / previousTotal) + "%", Integer.valueOf(color)) : new Pair("▼ " + (((previousTotal - total) * 100) / previousTotal) + "%", -5036514);
        String changeText = (String) change.getFirst();
        int changeColor = ((Number) change.getSecond()).intValue();
        TextView textView2 = new TextView(this);
        textView2.setText(changeText);
        textView2.setTextColor(changeColor);
        textView2.setTextSize(2, 15.0f);
        textView2.setPadding(0, dpToPx(10), 0, 0);
        linearLayout.addView(textView2);
        // The caption shows the previous period's label, total and transaction count.
        String string = getResources().getQuantityString(R.plurals.insights_vs_last, previous.size(), previousTitle, String.format(locale, "%d.%03d BD", Arrays.copyOf(new Object[]{Long.valueOf(previousTotal / 1000), Long.valueOf(previousTotal % 1000)}, 2)), Integer.valueOf(previous.size()));
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        linearLayout.addView(createCaptionText(string));
        card.addView(linearLayout);
        LinearLayout linearLayout2 = this.rootLayout;
        if (linearLayout2 != null) {
            linearLayout2.addView(card);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
    }

    /**
     * Redraws only the breakdown container for periodMode. The window has a start but no end, so
     * everything from the period start onward is counted.
     */
    public final void renderBreakdown(ArrayList<LocalTxn> list) {
        LinearLayout linearLayout = this.breakdownLayout;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("breakdown");
            throw null;
        }
        linearLayout.removeAllViews();
        int mode = this.periodMode;
        long timeInMillis;
        // Start of the selected period: this week from Monday, this month, or today
        if (mode == 1) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(11, 0);
            calendar.set(12, 0);
            calendar.set(13, 0);
            calendar.set(14, 0);
            calendar.setFirstDayOfWeek(2);
            calendar.set(7, 2);
            timeInMillis = calendar.getTimeInMillis();
        } else if (mode == 2) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(11, 0);
            calendar.set(12, 0);
            calendar.set(13, 0);
            calendar.set(14, 0);
            calendar.set(5, 1);
            calendar.add(2, 0);
            timeInMillis = calendar.getTimeInMillis();
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(11, 0);
            calendar.set(12, 0);
            calendar.set(13, 0);
            calendar.set(14, 0);
            calendar.add(5, 0);
            timeInMillis = calendar.getTimeInMillis();
        }
        ArrayList<LocalTxn> current = new ArrayList<>();
        for (LocalTxn localTxn : list) {
            if (localTxn.time >= timeInMillis) {
                current.add(localTxn);
            }
        }
        // With nothing in the period, a single note replaces all sections and the method returns.
        // The hour section below relies on current being non-empty.
        if (current.isEmpty()) {
            LinearLayout linearLayout2 = this.breakdownLayout;
            if (linearLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("breakdown");
                throw null;
            }
            String string = getString(R.string.no_data);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            TextView emptyText = createSmallText(string);
            emptyText.setPadding(0, dpToPx(16), 0, 0);
            linearLayout2.addView(emptyText);
            return;
        }
        // This total is the denominator for the branch and user bars.
        long total = 0;
        for (LocalTxn localTxn : current) {
            total += localTxn.amountFils;
        }
        // The branch section appears only when branches are enabled.
        if (BranchRepository.isEnabled(this)) {
            LinearLayout linearLayout3 = this.breakdownLayout;
            if (linearLayout3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("breakdown");
                throw null;
            }
            String string2 = getString(R.string.insights_section_by_branch);
            Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
            linearLayout3.addView(createSectionTitle(string2));
            MaterialCardView branchCard = createCard();
            LinearLayout branchColumn = createPaddedColumn();
            for (BranchInfo branchInfo : BranchRepository.getBranches(this)) {
                ArrayList<LocalTxn> branchTransactions = new ArrayList<>();
                for (LocalTxn localTxn : current) {
                    // A branch id the repository does not know is compared as empty. Such
                    // transactions join no branch with a non-empty id, so branch rows may add up
                    // to less than the total.
                    if (Intrinsics.areEqual(BranchRepository.isKnownBranch(this, localTxn.branch) ? localTxn.branch : "", branchInfo.branchId)) {
                        branchTransactions.add(localTxn);
                    }
                }
                String branchName = branchInfo.branchName;
                long branchTotal = 0;
                for (LocalTxn localTxn : branchTransactions) {
                    branchTotal += localTxn.amountFils;
                }
                branchColumn.addView(createBarRow(branchName, branchTotal, branchTransactions.size(), Long.valueOf(total), null));
            }
            branchCard.addView(branchColumn);
            LinearLayout linearLayout4 = this.breakdownLayout;
            if (linearLayout4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("breakdown");
                throw null;
            }
            linearLayout4.addView(branchCard);
        }
        ArrayList<LocalTxn> withUser = new ArrayList<>();
        for (LocalTxn localTxn : current) {
            // Named users are those with a non-empty name other than "admin". All other
            // transactions go to the unknown row below.
            if (localTxn.confirmedBy.length() > 0 && !Intrinsics.areEqual(localTxn.confirmedBy, "admin")) {
                withUser.add(localTxn);
            }
        }
        // LinkedHashMap keys each name to its own list of transactions.
        LinkedHashMap byUser = new LinkedHashMap();
        for (LocalTxn localTxn : withUser) {
            String userName = localTxn.confirmedBy;
            Object userTransactions = byUser.get(userName);
            if (userTransactions == null) {
                userTransactions = new ArrayList();
                byUser.put(userName, userTransactions);
            }
            ((List) userTransactions).add(localTxn);
        }
        // The user card is drawn only if at least one named user exists. The unknown row is then
        // always added, even at zero, so the rows together cover the whole total.
        if (!byUser.isEmpty()) {
            LinearLayout linearLayout5 = this.breakdownLayout;
            if (linearLayout5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("breakdown");
                throw null;
            }
            String string3 = getString(R.string.insights_section_by_user);
            Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
            linearLayout5.addView(createSectionTitle(string3));
            MaterialCardView userCard = createCard();
            LinearLayout userColumn = createPaddedColumn();
            for (Map.Entry entry : (List<Map.Entry>) CollectionsKt.sortedWith(byUser.entrySet(), new SortComparator(0))) {
                String userName = (String) entry.getKey();
                List userTransactions = (List) entry.getValue();
                long userTotal = 0;
                Iterator iterator = userTransactions.iterator();
                while (iterator.hasNext()) {
                    userTotal += ((LocalTxn) iterator.next()).amountFils;
                }
                userColumn.addView(createBarRow(userName, userTotal, userTransactions.size(), Long.valueOf(total), null));
            }
            ArrayList<LocalTxn> withoutUser = new ArrayList<>();
            for (LocalTxn localTxn : current) {
                if (localTxn.confirmedBy.length() == 0 || Intrinsics.areEqual(localTxn.confirmedBy, "admin")) {
                    withoutUser.add(localTxn);
                }
            }
            String string4 = getString(R.string.unknown);
            Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
            long withoutUserTotal = 0;
            for (LocalTxn localTxn : withoutUser) {
                withoutUserTotal += localTxn.amountFils;
            }
            userColumn.addView(createBarRow(string4, withoutUserTotal, withoutUser.size(), Long.valueOf(total), null));
            userCard.addView(userColumn);
            LinearLayout linearLayout6 = this.breakdownLayout;
            if (linearLayout6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("breakdown");
                throw null;
            }
            linearLayout6.addView(userCard);
        }
        LinearLayout linearLayout7 = this.breakdownLayout;
        if (linearLayout7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("breakdown");
            throw null;
        }
        String string5 = getString(R.string.insights_section_by_time);
        Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
        linearLayout7.addView(createSectionTitle(string5));
        LinkedHashMap byHour = new LinkedHashMap();
        for (LocalTxn localTxn : current) {
            long timestamp = localTxn.time;
            // Hour of day, 0 to 23, in the device's default time zone.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);
            Integer hour = Integer.valueOf(calendar.get(11));
            Object hourTransactions = byHour.get(hour);
            if (hourTransactions == null) {
                hourTransactions = new ArrayList();
                byHour.put(hour, hourTransactions);
            }
            ((List) hourTransactions).add(localTxn);
        }
        // The three busiest hours; bars are scaled to the busiest one
        List topHours = CollectionsKt.take(CollectionsKt.sortedWith(byHour.entrySet(), new SortComparator(1)), 3);
        MaterialCardView hourCard = createCard();
        LinearLayout hourColumn = createPaddedColumn();
        Map.Entry firstEntry = (Map.Entry) CollectionsKt.firstOrNull(topHours);
        // Starts at 1 so the division below can never be by zero. Since current is non-empty here,
        // the first entry normally replaces it.
        int maxCount = 1;
        if (firstEntry != null) {
            List firstTransactions = (List) firstEntry.getValue();
            if (firstTransactions != null) {
                maxCount = firstTransactions.size();
            }
        }
        Iterator hourIterator = topHours.iterator();
        while (hourIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) hourIterator.next();
            int hour = ((Number) entry.getKey()).intValue();
            List hourTransactions = (List) entry.getValue();
            // Hour 23 is labelled "11 PM – 12 AM" because formatHour wraps 24 to 0.
            String label = formatHour(hour) + " – " + formatHour(hour + 1);
            long hourTotal = 0;
            Iterator iterator = hourTransactions.iterator();
            while (iterator.hasNext()) {
                hourTotal += ((LocalTxn) iterator.next()).amountFils;
            }
            // Hour bars are relative to the first hour's count, not the period total. Counts 8, 6
            // and 3 give 100, 75 and 37.
            hourColumn.addView(createBarRow(label, hourTotal, hourTransactions.size(), null, Integer.valueOf((hourTransactions.size() * 100) / maxCount)));
        }
        hourCard.addView(hourColumn);
        LinearLayout linearLayout8 = this.breakdownLayout;
        if (linearLayout8 != null) {
            linearLayout8.addView(hourCard);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("breakdown");
            throw null;
        }
    }

    public final MaterialCardView createCard() {
        MaterialCardView materialCardView = new MaterialCardView(this, null);
        materialCardView.setCardBackgroundColor(getColor(R.color.screenshot_bg));
        materialCardView.setRadius(dpToPx(18));
        materialCardView.setCardElevation(0.0f);
        materialCardView.setStrokeColor(getColor(R.color.card_stroke));
        materialCardView.setStrokeWidth(dpToPx(1));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = dpToPx(12);
        materialCardView.setLayoutParams(layoutParams);
        return materialCardView;
    }

    public final LinearLayout createPaddedColumn() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(1);
        linearLayout.setPadding(dpToPx(16), dpToPx(10), dpToPx(16), dpToPx(10));
        return linearLayout;
    }

    // The bar shows the given percent, or else the amount's share of the total
    public final LinearLayout createBarRow(String label, long amount, int count, Long total, Integer percent) {
        int progress;
        if (percent != null) {
            progress = percent.intValue();
        } else {
            // Multiplies before dividing so small shares are not lost: 2,500 of 10,000 gives 25. A
            // null or non-positive total gives 0 instead of dividing.
            progress = (total != null && total.longValue() > 0) ? (int) ((amount * 100) / total.longValue()) : 0;
        }
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(1);
        linearLayout.setPadding(0, dpToPx(6), 0, dpToPx(6));
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(0);
        TextView textView = new TextView(this);
        textView.setText(label);
        textView.setTextSize(2, 16.0f);
        textView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
        linearLayout2.addView(textView);
        TextView textView2 = new TextView(this);
        textView2.setText(String.format(Locale.ENGLISH, "%d.%03d BD", Arrays.copyOf(new Object[]{Long.valueOf(amount / 1000), Long.valueOf(amount % 1000)}, 2)));
        textView2.setTextSize(2, 16.0f);
        textView2.setTypeface(textView2.getTypeface(), 1);
        linearLayout2.addView(textView2);
        linearLayout.addView(linearLayout2);
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // Progress runs 0 to 100, matching the percent computed above.
        progressBar.setMax(100);
        progressBar.setProgress(RangesKt.coerceIn(progress, 0, 100));
        progressBar.setProgressTintList(ColorStateList.valueOf(getColor(R.color.green)));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, dpToPx(8));
        layoutParams.topMargin = dpToPx(4);
        progressBar.setLayoutParams(layoutParams);
        linearLayout.addView(progressBar);
        String quantityString = getResources().getQuantityString(R.plurals.insights_txn_count, count, Integer.valueOf(count));
        Intrinsics.checkNotNullExpressionValue(quantityString, "getQuantityString(...)");
        linearLayout.addView(createCaptionText(quantityString));
        return linearLayout;
    }

    public final TextView createSectionTitle(String str) {
        TextView textView = new TextView(this);
        textView.setText(str);
        textView.setTextSize(2, 18.0f);
        textView.setTypeface(textView.getTypeface(), 1);
        textView.setPadding(0, dpToPx(24), 0, 0);
        return textView;
    }

    public final TextView createCaptionText(String str) {
        TextView textView = new TextView(this);
        textView.setText(str);
        textView.setTextSize(2, 13.0f);
        textView.setTextColor(getColor(R.color.insights_neutral));
        return textView;
    }

    /**
     * Same as createCaptionText, plus a 6dp top padding.
     */
    public final TextView createSmallText(String str) {
        TextView textView = new TextView(this);
        textView.setText(str);
        textView.setTextSize(2, 13.0f);
        textView.setTextColor(getColor(R.color.insights_neutral));
        textView.setPadding(0, dpToPx(6), 0, 0);
        return textView;
    }

    /**
     * Truncates toward zero: 20dp at density 2.75 gives 55px, and 1dp at density 0.75 gives 0.
     */
    public final int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Converts a 24-hour value to 12-hour text: 0 gives "12 AM", 12 gives "12 PM", 13 gives "1
     * PM", and 24 wraps to "12 AM".
     */
    public static final String formatHour(int hour) {
        int hourOfDay = hour % 24;
        String str = hourOfDay < 12 ? "AM" : "PM";
        int hour12 = hourOfDay % 12;
        if (hour12 == 0) {
            hour12 = 12;
        }
        return hour12 + " " + str;
    }
}
