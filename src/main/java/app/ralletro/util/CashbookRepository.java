/*
 * Keeps the cashbook of day closes and the arithmetic around it. Entries are stored as one JSON
 * array under the "cashbook" key of SecurePrefs. loadAll parses that array once into the static
 * cache, and the synchronized lookups search this list, treating any branch BranchRepository does
 * not know as the empty branch. saveAll rewrites the whole array sorted by date and branch.
 * buildFigures turns an entry and the one before it into DayFigures, getting digital takings from
 * a range-total function such as sumReceivedForBranch, and summarize folds those into
 * MonthFigures. Amounts are long thousandths converted by parseFils and formatFils, and dates are
 * yyyy-MM-dd strings.
 */
package app.ralletro.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import branches.BranchRepository;
import helpers.CutoffFilter;
import crypto.secure.SecurePrefs;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CashbookRepository {
    /**
     * Stays null until the first loadAll. After that, loadAll returns this same list, so changes
     * callers make to it are seen by later lookups. saveAll does not touch it.
     */
    public static ArrayList cache;
    public static final CashbookRepository INSTANCE = new CashbookRepository();
    /**
     * The fixed, zero-padded pattern makes date strings sort lexically in calendar order, which
     * latestBefore and the date comparators rely on. Locale.ENGLISH keeps the digits ASCII under
     * any device locale.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    /**
     * Returns the calendar day after date in the same format. It steps from local midnight, so the
     * step is one whole day.
     */
    public static String nextDay(String date) {
        Intrinsics.checkNotNullParameter(date, "date");
        DateFormat formatter = dateFormat;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(parseDayMillis(date));
        // add carries over into the month and year.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        String formatted = formatter.format(calendar.getTime());
        return formatted;
    }

    /**
     * Returns branch unchanged when BranchRepository knows it and the empty string otherwise, the
     * same mapping the lookups apply to stored entries.
     */
    public static String validBranch(Context context, String branch) {
        if (!BranchRepository.isKnownBranch(context, branch)) {
            branch = "";
        }
        return branch;
    }

    public static String formatDate(long millis) {
        String formatted = dateFormat.format(new Date(millis));
        return formatted;
    }

    /**
     * Returns local midnight of the given day. A date that cannot be parsed throws its
     * ParseException unchecked.
     */
    public static long parseDayMillis(String date) {
        try {
            Intrinsics.checkNotNullParameter(date, "date");
            Calendar calendar = Calendar.getInstance();
            Date day = dateFormat.parse(date);
            Intrinsics.checkNotNull(day);
            calendar.setTime(day);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Sums amountFils of received ("R") transactions whose time lies in [from, to) and whose
     * branch equals the branch argument, after unknown transaction branches are mapped to "". The
     * argument itself is compared as passed, not mapped. Returns 0 when nothing matches, and null
     * only for ranges that start too early.
     */
    public static Long sumReceivedForBranch(Context context, String branch, long from, long to) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(branch, "branch");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // This gives midnight on the 1st of last month. For example, any day in
        // March gives the 1st of February.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -1);
        // Ranges starting before the first day of last month give no total
        if (from < calendar.getTimeInMillis()) {
            return null;
        }
        Iterable sortedTransactions = TransactionStore.instance.getSortedTransactions(context);
        ArrayList matching = new ArrayList();
        for (Object item : sortedTransactions) {
            LocalTxn localTxn = (LocalTxn) item;
            if (Intrinsics.areEqual(localTxn.dir, "R")) {
                long time = localTxn.time;
                // Because the range is half-open, the consecutive day windows from buildFigures
                // meet without counting any transaction twice.
                if (time >= from && time < to) {
                    String txnBranch = localTxn.branch;
                    if (!BranchRepository.isKnownBranch(context, txnBranch)) {
                        txnBranch = "";
                    }
                    if (txnBranch.equals(branch)) {
                        matching.add(item);
                    }
                }
            }
        }
        long total = 0;
        Iterator it = matching.iterator();
        while (it.hasNext()) {
            total += ((LocalTxn) it.next()).amountFils;
        }
        return Long.valueOf(total);
    }

    /**
     * Derives one day's figures from entry and the close before it for the same branch. rangeTotal
     * receives the start and end millis of the period this close covers.
     */
    public static DayFigures buildFigures(CashbookEntry entry, CashbookEntry previous, Function2 rangeTotal) {
        Intrinsics.checkNotNullParameter(entry, "entry");
        int daysCovered = 1;
        String date = entry.date;
        if (previous != null) {
            String previousDate = previous.date;
            Intrinsics.checkNotNullParameter(previousDate, "from");
            Intrinsics.checkNotNullParameter(date, "to");
            // Rounding absorbs the hour a daylight-saving change adds or removes, so 23 or 25
            // hours between midnights still gives 1. Closes three days apart give 3, and the same
            // or an earlier date gives at least 1.
            daysCovered = Math.max(1, (int) Math.round((parseDayMillis(date) - parseDayMillis(previousDate)) / 86400000.0d));
        }
        // The window starts the day after the previous close, so days without a close are counted
        // in this one. With no previous entry it covers just the entry's own day. It always ends
        // at the midnight after the entry's date.
        long rangeStart = previous == null ? parseDayMillis(date) : parseDayMillis(nextDay(previous.date));
        long rangeEnd = parseDayMillis(nextDay(date));
        Long total = (Long) rangeTotal.invoke(Long.valueOf(rangeStart), Long.valueOf(rangeEnd));
        // A null total, which sumReceivedForBranch returns for ranges reaching back before last
        // month, falls back to the digital figure stored in the entry.
        long digital = total != null ? total.longValue() : entry.digital;
        Long opening = entry.opening;
        if (opening == null) {
            // Without a recorded opening, the previous close's cash is used. With neither,
            // cashSales stays null.
            opening = previous != null ? previous.closingCash : null;
        }
        // Cash sales are what the drawer gained plus what was taken out of it. Opening 10000,
        // closing 15000, expense 2000 and moved 1000 give 15000 − 10000 + 2000 − 1000 = 6000.
        Long cashSales = opening != null ? Long.valueOf(((entry.closingCash - opening.longValue()) + entry.expense) - entry.moved) : null;
        return new DayFigures(entry.date, daysCovered, digital, cashSales, entry.expense, true);
    }

    /**
     * date, closing and expense are required and throw JSONException when absent. branch and note
     * default to "", and moved and digital default to 0. opening stays null unless its key is
     * present, matching what toJson writes.
     */
    public static CashbookEntry dayCloseFromJson(JSONObject json) throws JSONException {
        String date = json.getString("date");
        String branch = json.optString("branch");
        long closing = json.getLong("closing");
        long expense = json.getLong("expense");
        long moved = json.optLong("moved");
        Long opening = json.has("opening") ? Long.valueOf(json.getLong("opening")) : null;
        String note = json.optString("note");
        long digital = json.optLong("digital");
        return new CashbookEntry(date, branch, closing, expense, moved, opening, note, digital);
    }

    /**
     * Parses a non-negative amount with up to nine whole digits and up to three decimals, using
     * comma or dot as separator, into thousandths. Anything else, including a sign, gives null.
     * "12,5" becomes 12 × 1000 + 500 = 12500, and "7." becomes 7000 because the empty fraction
     * pads to "000".
     */
    public static Long parseFils(String text) {
        String normalized = StringsKt.replace(StringsKt.trim(text).toString(), ',', '.', false);
        Pattern pattern = Pattern.compile("^\\d{1,9}(\\.\\d{0,3})?$");
        if (!pattern.matcher(normalized).matches()) {
            return null;
        }
        List parts = StringsKt.split(normalized, new char[]{'.'}, false, 0);
        long whole = Long.parseLong((String) parts.get(0));
        String fraction = (String) CollectionsKt.getOrNull(parts, 1);
        return Long.valueOf((1000 * whole) + Long.parseLong(StringsKt.take(StringsKt.padEnd(fraction != null ? fraction : "", 3, '0'), 3)));
    }

    public static void saveAll(Context context, List list) {
        JSONArray array = new JSONArray();
        // sortedWith sorts a new list, so the caller's list keeps its order. The stored array is
        // fully replaced on every save.
        Iterator it = CollectionsKt.sortedWith(list, ComparisonsKt.compareBy(new Function1[]{TtsFunction.byDate, TtsFunction.byBranch})).iterator();
        while (it.hasNext()) {
            array.put(toJson((CashbookEntry) it.next()));
        }
        SecurePrefs prefs = new SecurePrefs(context);
        String serialized = array.toString();
        prefs.writeString("cashbook", serialized);
    }

    /**
     * Formats thousandths with three decimals: 12500 gives "12.500", -1500 gives "-1.500", and
     * -500 gives "-0.500" through the extra sign.
     */
    public static String formatFils(long fils) {
        Locale locale = Locale.ENGLISH;
        // Amounts between -1 and 0 have a zero integer part and would lose their sign
        String sign = fils < 0 && fils / 1000 == 0 ? "-" : "";
        return sign + String.format(locale, "%d.%03d", fils / 1000, Math.abs(fils % 1000));
    }

    /**
     * Removes in place the entries CutoffFilter selects for a cutoff of the 1st of the month
     * thirteen months back, passed as a yyyy-MM-dd string.
     */
    public static void pruneOldEntries(List list) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -13);
        String cutoff = formatDate(calendar.getTimeInMillis());
        CollectionsKt.removeAll(list, new CutoffFilter(cutoff, 2));
    }

    /**
     * Totals digital, cash sales and expense over the days, counting a null cash figure as 0. It
     * also counts closed days and those closed days that lack cash sales. An empty list gives all
     * zeros.
     */
    public static MonthFigures summarize(ArrayList list) {
        Iterator digitalIt = list.iterator();
        long digital = 0;
        while (digitalIt.hasNext()) {
            digital += ((DayFigures) digitalIt.next()).digital;
        }
        Iterator cashIt = list.iterator();
        long cashSales = 0;
        while (cashIt.hasNext()) {
            Long sales = ((DayFigures) cashIt.next()).cashSales;
            cashSales += sales != null ? sales.longValue() : 0L;
        }
        Iterator expenseIt = list.iterator();
        long expense = 0;
        while (expenseIt.hasNext()) {
            expense += ((DayFigures) expenseIt.next()).expense;
        }
        Iterator closedIt = list.iterator();
        int closedDays = 0;
        while (closedIt.hasNext()) {
            // The counter is incremented only for matching days. A count that wraps past
            // Integer.MAX_VALUE turns negative and throws.
            if (((DayFigures) closedIt.next()).closed && ++closedDays < 0) {
                throw new ArithmeticException("Count overflow has happened.");
            }
        }
        // Closed days that have no cash sales figure
        Iterator missingIt = list.iterator();
        int missingCash = 0;
        while (missingIt.hasNext()) {
            DayFigures dayFigures = (DayFigures) missingIt.next();
            if (dayFigures.closed && dayFigures.cashSales == null && ++missingCash < 0) {
                throw new ArithmeticException("Count overflow has happened.");
            }
        }
        return new MonthFigures(digital, cashSales, expense, closedDays, missingCash);
    }

    /**
     * Orders the entries by date, then by branch, the order saveAll writes them in.
     */
    public static void sort(List list) {
        CollectionsKt.sortWith(list, ComparisonsKt.compareBy(new Function1[]{TtsFunction.byDate, TtsFunction.byBranch}));
    }

    /**
     * opening is written only when present, so dayCloseFromJson reads its absence back as null. A
     * JSONException from put is rethrown unchecked.
     */
    public static JSONObject toJson(CashbookEntry entry) {
        try {
            JSONObject json = new JSONObject().put("date", entry.date).put("branch", entry.branch).put("closing", entry.closingCash).put("expense", entry.expense).put("moved", entry.moved).put("note", entry.note).put("digital", entry.digital);
            Long opening = entry.opening;
            if (opening != null) {
                json.put("opening", opening.longValue());
            }
            return json;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Returns the first stored entry with exactly this date whose branch equals the branch
     * argument, with both mapped to "" when unknown. Returns null when nothing matches.
     */
    public final synchronized CashbookEntry findByDateAndBranch(Context context, String date, String branch) {
        Object found;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(branch, "branch");
        Iterator it = ((ArrayList) loadAll(context)).iterator();
        // Each continue goes back to the top of this loop, so the loop only ends through the
        // return.
        while (true) {
            if (it.hasNext()) {
                found = it.next();
                CashbookEntry entry = (CashbookEntry) found;
                if (!Intrinsics.areEqual(entry.date, date)) {
                    continue;
                }
                String entryBranch = entry.branch;
                if (!BranchRepository.isKnownBranch(context, entryBranch)) {
                    entryBranch = "";
                }
                if (!entryBranch.equals(BranchRepository.isKnownBranch(context, branch) ? branch : "")) {
                    continue;
                }
            } else {
                found = null;
            }
            return (CashbookEntry) found;
        }
    }

    /**
     * Parses storage only while cache is null. The list is cached even when it is empty or cut
     * short, so later calls do not read storage again. The check and the fill run under this
     * object's lock, which the other synchronized lookups share.
     */
    public final synchronized List<CashbookEntry> loadAll(Context context) {
        ArrayList entries;
        entries = cache;
        if (entries == null) {
            entries = new ArrayList();
            try {
                String stored = new SecurePrefs(context).readString("cashbook");
                // A missing or empty stored string leaves the list empty.
                if (stored != null && stored.length() != 0) {
                    JSONArray array = new JSONArray(stored);
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject item = array.getJSONObject(i);
                        entries.add(dayCloseFromJson(item));
                    }
                }
            } catch (Exception ignored) {
                // Unreadable stored data leaves the list with what was parsed so far
            }
            cache = entries;
        }
        return entries;
    }

    /**
     * Among entries dated strictly before date whose branch matches after mapping, returns the one
     * with the greatest date, or null when none qualify. The string comparison works because of
     * dateFormat's fixed layout. When dates are equal, the first entry in list order wins, since
     * only a strictly later date replaces it.
     */
    public final synchronized CashbookEntry latestBefore(Context context, String date, String branch) {
        Object latest;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(branch, "branch");
        Iterable entries = loadAll(context);
        ArrayList matching = new ArrayList();
        for (Object item : entries) {
            CashbookEntry entry = (CashbookEntry) item;
            if (entry.date.compareTo(date) < 0) {
                String entryBranch = entry.branch;
                if (!BranchRepository.isKnownBranch(context, entryBranch)) {
                    entryBranch = "";
                }
                if (entryBranch.equals(BranchRepository.isKnownBranch(context, branch) ? branch : "")) {
                    matching.add(item);
                }
            }
        }
        Iterator it = matching.iterator();
        if (!it.hasNext()) {
            latest = null;
        } else {
            latest = it.next();
            if (it.hasNext()) {
                String latestDate = ((CashbookEntry) latest).date;
                while (it.hasNext()) {
                    Object candidate = it.next();
                    String candidateDate = ((CashbookEntry) candidate).date;
                    if (latestDate.compareTo(candidateDate) < 0) {
                        latestDate = candidateDate;
                        latest = candidate;
                    }
                }
            }
        }
        return (CashbookEntry) latest;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
