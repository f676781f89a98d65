/*
 * Builds a scrolling insights screen from the stored transactions whose direction is "R". Three
 * summary cards compare today, this week and this month with the previous period, cut to the same
 * elapsed time. A breakdown section splits the selected period by branch, by confirming user and
 * by hour of day. onCreate creates only the empty root column; onResume clears and rebuilds
 * everything, so the figures follow the store each time the screen returns. The period toggle is
 * preset from periodMode, and renderBreakdown redraws only breakdownLayout for that mode.
 */
package com.velvara.ralletro.ui;

import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.RangesKt;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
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
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.lockscreen.LockActivity;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public final class InsightsActivity extends LockActivity {
    /**
     * Container for the breakdown cards. It is created in each onResume and cleared by
     * renderBreakdown, so it must exist before renderBreakdown runs.
     */
    public LinearLayout breakdownLayout;
    /**
     * Selected breakdown period: 0 is today, 1 is this week and 2 is this month. renderBreakdown
     * treats any other value as today. The field starts at 0 and keeps its value across onResume
     * calls.
     */
    public int periodMode;
    /**
     * Column inside the ScrollView that holds every section. It is set in onCreate, and every read
     * checks it and throws if it is still unset.
     */
    public LinearLayout rootLayout;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ScrollView scrollView = new ScrollView(this);
        // Lets short content stretch to the full height of the screen.
        scrollView.setFillViewport(true);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dpToPx(20), dpToPx(20), dpToPx(20), dpToPx(28));
        this.rootLayout = root;
        scrollView.addView(root);
        setContentView(scrollView);
    }

    @Override
    public final void onResume() {
        super.onResume();
        LinearLayout root = this.rootLayout;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
        // Clearing first keeps repeated resumes from stacking duplicate cards.
        root.removeAllViews();
        Iterable<LocalTxn> sortedTransactions = TransactionStore.instance.getSortedTransactions(this);
        ArrayList<LocalTxn> received = new ArrayList<>();
        for (LocalTxn txn : sortedTransactions) {
            // Only transactions with direction "R" feed the totals on this screen.
            if (Intrinsics.areEqual(txn.dir, "R")) {
                received.add(txn);
            }
        }
        LinearLayout titleRoot = this.rootLayout;
        if (titleRoot == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
        String title = getString(R.string.insights_title);
        TextView heading = new TextView(this);
        heading.setText(title);
        heading.setTextAppearance(R.style.RalleTro_TextHeading);
        titleRoot.addView(heading);
        LinearLayout disclaimerRoot = this.rootLayout;
        if (disclaimerRoot == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
        String disclaimer = getString(R.string.insights_disclaimer);
        disclaimerRoot.addView(createSmallText(disclaimer));
        long now = System.currentTimeMillis();
        String todayLabel = getString(R.string.insights_today);
        String yesterdayLabel = getString(R.string.insights_yesterday);
        long todayStart = PeriodBounds.dayStart(0);
        long yesterdayStart = PeriodBounds.dayStart(-1);
        // yesterdayStart and yesterdayOffset hold the same value. The previous window ends at
        // yesterday's start plus the time already elapsed today, so at 09:30 it covers yesterday
        // from 00:00 to 09:30.
        long yesterdayOffset = PeriodBounds.dayStart(-1);
        // Each period is compared with the previous one, cut to the same elapsed length
        addPeriodSummary(received, todayLabel, yesterdayLabel, todayStart, now, yesterdayStart, (now - PeriodBounds.dayStart(0)) + yesterdayOffset);
        Calendar weekCalendar = PeriodBounds.startOfToday();
        weekCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        // With Monday as the first day, setting DAY_OF_WEEK to Monday moves back to this week's
        // Monday; on a Sunday it goes back six days.
        weekCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        long weekStart = weekCalendar.getTimeInMillis();
        // 604800000 ms is seven days, so the previous week starts exactly one week before this
        // Monday. Its window ends at the same offset into that week as now is into this one.
        long lastWeekStart = weekStart - 604800000;
        String thisWeekLabel = getString(R.string.insights_this_week);
        String lastWeekLabel = getString(R.string.insights_last_week);
        addPeriodSummary(received, thisWeekLabel, lastWeekLabel, weekStart, now, lastWeekStart, (now - weekStart) + lastWeekStart);
        long monthStart = PeriodBounds.monthStart(0);
        long lastMonthStart = PeriodBounds.monthStart(-1);
        String thisMonthLabel = getString(R.string.insights_this_month);
        String lastMonthLabel = getString(R.string.insights_last_month);
        // The previous-month window is capped at monthStart. When the current month has run longer
        // than the previous month had days, the offset window would otherwise reach into this
        // month. For example, on 31 March at noon the window stops at 1 March 00:00.
        addPeriodSummary(received, thisMonthLabel, lastMonthLabel, monthStart, now, lastMonthStart, Math.min((now - monthStart) + lastMonthStart, monthStart));
        LinearLayout breakdownTitleRoot = this.rootLayout;
        if (breakdownTitleRoot == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
        String breakdownTitle = getString(R.string.insights_breakdown_title);
        breakdownTitleRoot.addView(createSectionTitle(breakdownTitle));
        LinearLayout toggleRoot = this.rootLayout;
        if (toggleRoot == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
        MaterialButtonToggleGroup toggleGroup = new MaterialButtonToggleGroup(this, null);
        toggleGroup.setSingleSelection(true);
        // Single selection with a required selection keeps exactly one period checked at all
        // times.
        toggleGroup.setSelectionRequired(true);
        LinearLayout.LayoutParams toggleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        toggleParams.topMargin = dpToPx(8);
        toggleGroup.setLayoutParams(toggleParams);
        // Pairs each label with its periodMode value; the mode is also stored as the button's tag.
        for (Pair option : CollectionsKt.listOf(new Pair(Integer.valueOf(R.string.insights_today), 0), new Pair(Integer.valueOf(R.string.insights_this_week), 1), new Pair(Integer.valueOf(R.string.insights_this_month), 2))) {
            int labelRes = ((Number) option.getFirst()).intValue();
            int mode = ((Number) option.getSecond()).intValue();
            MaterialButton button = new MaterialButton(this, null, R.attr.materialButtonOutlinedStyle);
            button.setId(View.generateViewId());
            button.setText(getString(labelRes));
            button.setTag(Integer.valueOf(mode));
            // Zero width with weight 1 splits the group equally among the three buttons.
            button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            toggleGroup.addView(button);
            if (mode == this.periodMode) {
                // The matching button is checked before the listener is attached below, so
                // restoring the selection does not notify InsightsToggleListener.
                toggleGroup.checkInternal(button.getId(), true);
            }
        }
        toggleGroup.onButtonCheckedListeners.add(new InsightsToggleListener(this));
        toggleRoot.addView(toggleGroup);
        LinearLayout breakdown = new LinearLayout(this);
        breakdown.setOrientation(LinearLayout.VERTICAL);
        this.breakdownLayout = breakdown;
        LinearLayout breakdownRoot = this.rootLayout;
        if (breakdownRoot == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
        breakdownRoot.addView(breakdown);
        // Runs only after breakdownLayout has been created and attached, because it writes into
        // that field.
        renderBreakdown(received);
    }

    /**
     * Adds one card for a period. Both windows are half-open (start inclusive, end exclusive) and
     * are filtered from the same received list, with totals summed in fils. The caption names the
     * previous period together with its total and its count.
     */
    public final void addPeriodSummary(ArrayList<LocalTxn> received, String title, String previousTitle, long start, long end, long previousStart, long previousEnd) {
        ArrayList<LocalTxn> current = new ArrayList<>();
        for (LocalTxn txn : received) {
            long timestamp = txn.time;
            if (start <= timestamp && timestamp < end) {
                current.add(txn);
            }
        }
        ArrayList<LocalTxn> previous = new ArrayList<>();
        for (LocalTxn txn : received) {
            long timestamp = txn.time;
            if (previousStart <= timestamp && timestamp < previousEnd) {
                previous.add(txn);
            }
        }
        long total = 0;
        for (LocalTxn txn : current) {
            total += txn.amountFils;
        }
        long previousTotal = 0;
        for (LocalTxn txn : previous) {
            previousTotal += txn.amountFils;
        }
        MaterialCardView card = createCard();
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(dpToPx(16), dpToPx(14), dpToPx(16), dpToPx(14));
        column.addView(createCaptionText(title));
        Locale locale = Locale.ENGLISH;
        // Amounts are kept in thousandths of a dinar
        String formattedTotal = String.format(locale, "%d.%03d BD", total / 1000, total % 1000);
        TextView totalText = new TextView(this);
        totalText.setText(formattedTotal);
        totalText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28.0f);
        totalText.setTextColor(getColor(R.color.green));
        totalText.setTypeface(totalText.getTypeface(), Typeface.BOLD);
        column.addView(totalText);
        // The plural form follows the number of transactions in the current window.
        String countText = getResources().getQuantityString(R.plurals.insights_txn_count, current.size(), Integer.valueOf(current.size()));
        column.addView(createCaptionText(countText));
        int increaseColor = getColor(R.color.insights_expense);
        int neutralColor = getColor(R.color.insights_neutral);
        // Picks the change line in this order: no activity when both totals are zero, "new" when
        // only the previous total is zero, no change when they are equal, and otherwise the rise
        // or fall as a percent of the previous total, truncated by integer division. For example,
        // 1500 against 1000 gives (500*100)/1000 = 50, shown as "▲ 50%", and 1999 against 1000
        // shows 99%. Testing for a zero previous total first keeps the division from ever dividing
        // by zero.
        Pair change = (previousTotal == 0 && total == 0) ? new Pair(getString(R.string.insights_no_activity), Integer.valueOf(neutralColor)) : previousTotal == 0 ? new Pair(getString(R.string.insights_new), Integer.valueOf(increaseColor)) : total == previousTotal ? new Pair(getString(R.string.insights_no_change), Integer.valueOf(neutralColor)) : total > previousTotal ? new Pair("▲ " + (((total - previousTotal) * 100) / previousTotal) + "%", Integer.valueOf(increaseColor)) : new Pair("▼ " + (((previousTotal - total) * 100) / previousTotal) + "%", -5036514);
        String changeText = (String) change.getFirst();
        int changeColor = ((Number) change.getSecond()).intValue();
        TextView changeView = new TextView(this);
        changeView.setText(changeText);
        changeView.setTextColor(changeColor);
        changeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        changeView.setPadding(0, dpToPx(10), 0, 0);
        column.addView(changeView);
        // The plural form follows the previous count. Its arguments are the previous title, the
        // formatted previous total and that count.
        String previousCaption = getResources().getQuantityString(R.plurals.insights_vs_last, previous.size(), previousTitle, String.format(locale, "%d.%03d BD", previousTotal / 1000, previousTotal % 1000), Integer.valueOf(previous.size()));
        column.addView(createCaptionText(previousCaption));
        card.addView(column);
        LinearLayout root = this.rootLayout;
        if (root != null) {
            root.addView(card);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
    }

    /**
     * Rebuilds the breakdown for periodMode. Every received transaction at or after the period
     * start counts, with no end bound. The branch section appears only when
     * BranchRepository.isEnabled, the user section only when some transaction has a named
     * confirmer, and the hour section always. An empty period shows no_data and returns early.
     */
    public final void renderBreakdown(ArrayList<LocalTxn> received) {
        LinearLayout breakdown = this.breakdownLayout;
        if (breakdown == null) {
            Intrinsics.throwUninitializedPropertyAccessException("breakdown");
            throw null;
        }
        breakdown.removeAllViews();
        int mode = this.periodMode;
        long periodStart;
        // Start of the selected period: this week from Monday, this month, or today
        if (mode == 1) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            periodStart = calendar.getTimeInMillis();
        } else if (mode == 2) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Gives midnight on day 1 of the current month; adding zero months leaves that date
            // unchanged.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MONTH, 0);
            periodStart = calendar.getTimeInMillis();
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Adding zero days leaves the date unchanged, so the start is midnight today.
            calendar.add(Calendar.DAY_OF_MONTH, 0);
            periodStart = calendar.getTimeInMillis();
        }
        ArrayList<LocalTxn> current = new ArrayList<>();
        for (LocalTxn txn : received) {
            if (txn.time >= periodStart) {
                current.add(txn);
            }
        }
        if (current.isEmpty()) {
            LinearLayout emptyBreakdown = this.breakdownLayout;
            if (emptyBreakdown == null) {
                Intrinsics.throwUninitializedPropertyAccessException("breakdown");
                throw null;
            }
            String noData = getString(R.string.no_data);
            TextView emptyText = createSmallText(noData);
            emptyText.setPadding(0, dpToPx(16), 0, 0);
            emptyBreakdown.addView(emptyText);
            return;
        }
        // This period total is the denominator for the branch and user bars.
        long total = 0;
        for (LocalTxn txn : current) {
            total += txn.amountFils;
        }
        if (BranchRepository.isEnabled(this)) {
            LinearLayout branchBreakdown = this.breakdownLayout;
            if (branchBreakdown == null) {
                Intrinsics.throwUninitializedPropertyAccessException("breakdown");
                throw null;
            }
            String branchTitle = getString(R.string.insights_section_by_branch);
            branchBreakdown.addView(createSectionTitle(branchTitle));
            MaterialCardView branchCard = createCard();
            LinearLayout branchColumn = createPaddedColumn();
            for (BranchInfo branchInfo : BranchRepository.getBranches(this)) {
                ArrayList<LocalTxn> branchTransactions = new ArrayList<>();
                for (LocalTxn txn : current) {
                    // A transaction whose branch the repository does not know is compared as an
                    // empty id. Matching is by exact equality with each listed branch id. A branch
                    // with no matches still gets a row showing zero.
                    if (Intrinsics.areEqual(BranchRepository.isKnownBranch(this, txn.branch) ? txn.branch : "", branchInfo.branchId)) {
                        branchTransactions.add(txn);
                    }
                }
                String branchName = branchInfo.branchName;
                long branchTotal = 0;
                for (LocalTxn txn : branchTransactions) {
                    branchTotal += txn.amountFils;
                }
                // Each branch bar shows its share of the whole-period total. Unmatched
                // transactions make the shares sum to less than 100.
                branchColumn.addView(createBarRow(branchName, branchTotal, branchTransactions.size(), Long.valueOf(total), null));
            }
            branchCard.addView(branchColumn);
            LinearLayout branchCardBreakdown = this.breakdownLayout;
            if (branchCardBreakdown == null) {
                Intrinsics.throwUninitializedPropertyAccessException("breakdown");
                throw null;
            }
            branchCardBreakdown.addView(branchCard);
        }
        ArrayList<LocalTxn> withUser = new ArrayList<>();
        for (LocalTxn txn : current) {
            // An empty confirmedBy and "admin" are both left out here and gathered later into the
            // unknown row.
            if (txn.confirmedBy.length() > 0 && !Intrinsics.areEqual(txn.confirmedBy, "admin")) {
                withUser.add(txn);
            }
        }
        // Groups transactions by confirmer name in first-seen order before the sort below.
        LinkedHashMap byUser = new LinkedHashMap();
        for (LocalTxn txn : withUser) {
            String userName = txn.confirmedBy;
            Object userTransactions = byUser.get(userName);
            if (userTransactions == null) {
                userTransactions = new ArrayList();
                byUser.put(userName, userTransactions);
            }
            ((List) userTransactions).add(txn);
        }
        if (!byUser.isEmpty()) {
            LinearLayout userBreakdown = this.breakdownLayout;
            if (userBreakdown == null) {
                Intrinsics.throwUninitializedPropertyAccessException("breakdown");
                throw null;
            }
            String userTitle = getString(R.string.insights_section_by_user);
            userBreakdown.addView(createSectionTitle(userTitle));
            MaterialCardView userCard = createCard();
            LinearLayout userColumn = createPaddedColumn();
            // SortComparator(0) sets the order of the user rows.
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
            for (LocalTxn txn : current) {
                // This is the negation of the earlier filter, so each current transaction lands in
                // exactly one user row or in the unknown row.
                if (txn.confirmedBy.length() == 0 || Intrinsics.areEqual(txn.confirmedBy, "admin")) {
                    withoutUser.add(txn);
                }
            }
            String unknownLabel = getString(R.string.unknown);
            long withoutUserTotal = 0;
            for (LocalTxn txn : withoutUser) {
                withoutUserTotal += txn.amountFils;
            }
            // The unknown row is added only inside this branch, so it appears only when at least
            // one named user exists.
            userColumn.addView(createBarRow(unknownLabel, withoutUserTotal, withoutUser.size(), Long.valueOf(total), null));
            userCard.addView(userColumn);
            LinearLayout userCardBreakdown = this.breakdownLayout;
            if (userCardBreakdown == null) {
                Intrinsics.throwUninitializedPropertyAccessException("breakdown");
                throw null;
            }
            userCardBreakdown.addView(userCard);
        }
        LinearLayout hourBreakdown = this.breakdownLayout;
        if (hourBreakdown == null) {
            Intrinsics.throwUninitializedPropertyAccessException("breakdown");
            throw null;
        }
        String hourTitle = getString(R.string.insights_section_by_time);
        hourBreakdown.addView(createSectionTitle(hourTitle));
        LinkedHashMap byHour = new LinkedHashMap();
        for (LocalTxn txn : current) {
            long timestamp = txn.time;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);
            // The hour comes from Calendar.getInstance, so it is in the device's default time
            // zone.
            Integer hour = Integer.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
            Object hourTransactions = byHour.get(hour);
            if (hourTransactions == null) {
                hourTransactions = new ArrayList();
                byHour.put(hour, hourTransactions);
            }
            ((List) hourTransactions).add(txn);
        }
        // The three busiest hours; bars are scaled to the busiest one
        List topHours = CollectionsKt.take(CollectionsKt.sortedWith(byHour.entrySet(), new SortComparator(1)), 3);
        MaterialCardView hourCard = createCard();
        LinearLayout hourColumn = createPaddedColumn();
        Map.Entry firstEntry = (Map.Entry) CollectionsKt.firstOrNull(topHours);
        // maxCount starts at 1 so the percent division below never divides by zero. The first
        // sorted entry's count becomes the 100% reference, so counts of 8, 4 and 2 give bars of
        // 100, 50 and 25.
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
            // formatHour wraps hour + 1, so hour 23 is labelled "11 PM – 12 AM".
            String label = formatHour(hour) + " – " + formatHour(hour + 1);
            long hourTotal = 0;
            Iterator iterator = hourTransactions.iterator();
            while (iterator.hasNext()) {
                hourTotal += ((LocalTxn) iterator.next()).amountFils;
            }
            // Passes an explicit percent and a null total, so the bar is scaled to the busiest
            // hour rather than to the period total.
            hourColumn.addView(createBarRow(label, hourTotal, hourTransactions.size(), null, Integer.valueOf((hourTransactions.size() * 100) / maxCount)));
        }
        hourCard.addView(hourColumn);
        LinearLayout hourCardBreakdown = this.breakdownLayout;
        if (hourCardBreakdown != null) {
            hourCardBreakdown.addView(hourCard);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("breakdown");
            throw null;
        }
    }

    /**
     * Returns a flat, full-width card with no elevation, rounded corners, a 1 dp stroke and a 12
     * dp top margin. Callers add a single content column to it.
     */
    public final MaterialCardView createCard() {
        MaterialCardView card = new MaterialCardView(this, null);
        card.setCardBackgroundColor(getColor(R.color.screenshot_bg));
        card.setRadius(dpToPx(18));
        card.setCardElevation(0.0f);
        card.setStrokeColor(getColor(R.color.card_stroke));
        card.setStrokeWidth(dpToPx(1));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = dpToPx(12);
        card.setLayoutParams(params);
        return card;
    }

    /**
     * Vertical column with 16 dp side padding and 10 dp top and bottom padding, used as the single
     * child of each breakdown card.
     */
    public final LinearLayout createPaddedColumn() {
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(dpToPx(16), dpToPx(10), dpToPx(16), dpToPx(10));
        return column;
    }

    // The bar shows the given percent, or else the amount's share of the total
    public final LinearLayout createBarRow(String label, long amount, int count, Long total, Integer percent) {
        int progress;
        if (percent != null) {
            progress = percent.intValue();
        } else {
            // A null or non-positive total gives an empty bar. For example, 250 fils out of 1000
            // gives 25. Values outside 0–100 are clamped when the bar is set.
            progress = (total != null && total.longValue() > 0) ? (int) ((amount * 100) / total.longValue()) : 0;
        }
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(0, dpToPx(6), 0, dpToPx(6));
        LinearLayout labelLine = new LinearLayout(this);
        labelLine.setOrientation(LinearLayout.HORIZONTAL);
        TextView labelText = new TextView(this);
        labelText.setText(label);
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        labelText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        labelLine.addView(labelText);
        TextView amountText = new TextView(this);
        // Shows fils as dinars with three decimals, so 12345 becomes "12.345 BD". Locale.ENGLISH
        // keeps the dot and Latin digits.
        amountText.setText(String.format(Locale.ENGLISH, "%d.%03d BD", amount / 1000, amount % 1000));
        amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        amountText.setTypeface(amountText.getTypeface(), Typeface.BOLD);
        labelLine.addView(amountText);
        row.addView(labelLine);
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // With a maximum of 100, the progress value reads directly as a percent.
        progressBar.setMax(100);
        progressBar.setProgress(RangesKt.coerceIn(progress, 0, 100));
        progressBar.setProgressTintList(ColorStateList.valueOf(getColor(R.color.green)));
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(8));
        barParams.topMargin = dpToPx(4);
        progressBar.setLayoutParams(barParams);
        row.addView(progressBar);
        // The count caption under the bar uses the same plural resource as the summary cards.
        String countText = getResources().getQuantityString(R.plurals.insights_txn_count, count, Integer.valueOf(count));
        row.addView(createCaptionText(countText));
        return row;
    }

    public final TextView createSectionTitle(String text) {
        TextView title = new TextView(this);
        title.setText(text);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        // The 24 dp top padding separates one section from the next.
        title.setPadding(0, dpToPx(24), 0, 0);
        return title;
    }

    /**
     * Grey 13 sp caption with no padding; createSmallText matches it but adds 6 dp of top padding.
     */
    public final TextView createCaptionText(String text) {
        TextView caption = new TextView(this);
        caption.setText(text);
        caption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        caption.setTextColor(getColor(R.color.insights_neutral));
        return caption;
    }

    public final TextView createSmallText(String text) {
        TextView smallText = new TextView(this);
        smallText.setText(text);
        smallText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        smallText.setTextColor(getColor(R.color.insights_neutral));
        smallText.setPadding(0, dpToPx(6), 0, 0);
        return smallText;
    }

    /**
     * Converts dp to pixels with the screen density, truncating toward zero. For example, 20 dp at
     * density 2.75 gives 55 px.
     */
    public final int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Converts 0–23, and 24 wrapped to 0, into 12-hour text: 0 gives "12 AM", 12 gives "12 PM" and
     * 15 gives "3 PM".
     */
    public static final String formatHour(int hour) {
        int hourOfDay = hour % 24;
        String amPm = hourOfDay < 12 ? "AM" : "PM";
        int hour12 = hourOfDay % 12;
        if (hour12 == 0) {
            hour12 = 12;
        }
        return hour12 + " " + amPm;
    }
}
