/*
 * Watches notifications from one configured app package, parses bank transfer messages from their
 * title and text, and turns each new transfer into a transaction record. handleNotification is the
 * single path for every notification: it de-duplicates by notification key and post time, drops
 * OTP messages, extracts amount, direction, name, account digits, reference and date with the
 * shared SmsPatterns regexes, filters by the user's own account digits, then de-duplicates again
 * by hashed reference kept in preferences. A transfer that passes may be spoken through
 * TtsController and is then handed to a single-threaded executor as a ProcessTask. On connect,
 * processActiveNotifications replays notifications already in the tray with replayed set to true,
 * so both duplicate checks guard against double handling. Settings come from the "pay_settings"
 * preferences, and an emergency stop or the staffPhone flag turns most of the work off.
 */
package com.velvara.ralletro.pay;

import adapters.ListenerAdapter;

import setup.ListenerSetup;

import androidx.core.content.ContextCompat;

import tasks.ProcessTask;

import receivers.ScreenReceiver;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import kotlin.text.MatchResult;

import app.api.AssistantClient;
import app.api.LeaseManager;

import app.ralletro.util.BackgroundTask;
import app.ralletro.util.CloudTransferStore;
import app.ralletro.util.KeyComparator;
import app.ralletro.util.Language;
import app.ralletro.util.ParsedTransfer;
import app.ralletro.util.RalleTroThreadFactory;
import app.ralletro.util.SampleParser;
import app.ralletro.util.SmsPatterns;
import app.ralletro.util.LocalTxn;
import app.ralletro.util.TtsController;
import app.ralletro.util.TtsFunction;

import kotlin.jvm.internal.Intrinsics;

import util.DeviceUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Pair;

import kotlin.collections.ArrayDeque;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class RalleTroListener extends NotificationListenerService {
    /**
     * Static, so it outlives a recreated service within the same process. It holds "key@postTime"
     * strings in insertion order and is capped at 300 by handleNotification. All access is
     * synchronized on the set itself.
     */
    public static final LinkedHashSet processedKeys = new LinkedHashSet();
    /**
     * One worker thread, so BackgroundTask and ProcessTask jobs run one at a time, in the order
     * they were submitted.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new RalleTroThreadFactory(0));
    /**
     * Registered in onCreate for screen-on and user-present broadcasts, and unregistered in
     * onDestroy.
     */
    public final ScreenReceiver screenReceiver = new ScreenReceiver(this, 2);

    /**
     * Replays the configured package's notifications that are still in the tray, so transfers
     * posted while the listener was disconnected are still handled. Each one goes through
     * handleNotification with replayed true.
     */
    public final void processActiveNotifications() {
        if (DeviceUtils.isEmergencyStopped(this)) {
            return;
        }
        
        if (getApplicationContext().getSharedPreferences("pay_settings", Context.MODE_PRIVATE).getBoolean("staffPhone", false)) {
            return;
        }
        
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("pay_settings", Context.MODE_PRIVATE);
        String packageString = prefs.getString("pkg", "");
        String packageName = packageString != null ? packageString : "";
        
        // An empty "pkg" means no source app is configured, so nothing is replayed.
        if (packageName.length() == 0) {
            return;
        }

        StatusBarNotification[] activeNotifications = null;
        try { 
            // Any exception is treated like a null result and ends the replay quietly.
            activeNotifications = getActiveNotifications(); 
        } catch (Exception ignored) {
        }

        if (activeNotifications == null) {
            return;
        }

        ArrayList filteredList = new ArrayList();
        for (StatusBarNotification sbn : activeNotifications) {
            if (Intrinsics.areEqual(sbn.getPackageName(), packageName)) {
                filteredList.add(sbn);
            }
        }

        // The order given by KeyComparator decides which of two notifications that share a
        // reference is handled first. The later one is then dropped as a duplicate by the
        // reference check.
        List<StatusBarNotification> sortedNotifications = CollectionsKt.sortedWith(filteredList, new KeyComparator(4));

        for (StatusBarNotification sbn : sortedNotifications) {
            Intrinsics.checkNotNull(sbn);
            handleNotification(sbn, true);
        }
    }

    /**
     * Notifications from both the live callback and the replay arrive here. replayed changes two
     * things: a blank-reference replay is dropped, and a replay older than two minutes is
     * processed but not spoken.
     */
    public final void handleNotification(StatusBarNotification sbn, boolean replayed) {
        // Captured on entry and reused for the speech session id and the cache entry, so both
        // carry the same handling time.
        long currentTimeMillis = System.currentTimeMillis();
        if (DeviceUtils.isEmergencyStopped(this)) {
            return;
        }
        
        // Key plus post time means a reposted update of the same notification counts as new, while
        // a post seen both live and in a replay is handled only once.
        String key = sbn.getKey() + "@" + sbn.getPostTime();
        LinkedHashSet seenKeys = processedKeys;
        // The key is recorded before the package and content checks, so ignored notifications also
        // take one of the 300 slots.
        synchronized (seenKeys) {
            if (seenKeys.contains(key)) {
                return;
            }
            
            seenKeys.add(key);
            
            // Keep the set of seen notification keys bounded
            if (seenKeys.size() > 300) {
                // first() of a LinkedHashSet is the oldest insertion, so the set behaves as a FIFO
                // window.
                seenKeys.remove(CollectionsKt.first(seenKeys));
            }
        }
        
        if (getApplicationContext().getSharedPreferences("pay_settings", Context.MODE_PRIVATE).getBoolean("staffPhone", false)) {
            return;
        }
        
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("pay_settings", Context.MODE_PRIVATE);
        String pkgString = prefs.getString("pkg", "");
        String targetPkg = pkgString != null ? pkgString : "";
        
        // A notification whose package differs from the configured one is ignored even though its
        // key was already recorded.
        if (targetPkg.length() == 0 || !Intrinsics.areEqual(sbn.getPackageName(), targetPkg)) {
            return;
        }

        Bundle extras = sbn.getNotification().extras;
        CharSequence title = extras.getCharSequence("android.title");
        String titleStr = title != null ? title.toString() : null;
        if (titleStr == null) titleStr = "";
        
        CharSequence text = extras.getCharSequence("android.text");
        String textStr = text != null ? text.toString() : null;
        if (textStr == null) textStr = "";
        
        CharSequence bigText = extras.getCharSequence("android.bigText");
        String bigTextStr = bigText != null ? bigText.toString() : null;
        if (bigTextStr == null) bigTextStr = "";
        
        // bigText is used when it is non-empty, otherwise the short text. The title is always
        // prefixed on its own line, so the patterns see both.
        String textLikeField = bigTextStr.length() != 0 ? bigTextStr : textStr;
        Regex otpPattern = SmsPatterns.otpPattern;
        String joinedString = titleStr + "\n" + textLikeField;

        otpPattern.getClass();
        Intrinsics.checkNotNullParameter(joinedString, "input");
        // Any OTP match drops the notification before any parsing.
        if (otpPattern.toPattern().matcher(joinedString).find()) {
            return;
        }
        
        String normalizedText = titleStr + "\n" + textLikeField;
        Intrinsics.checkNotNullParameter(normalizedText, "input");

        boolean matchesOtp = otpPattern.toPattern().matcher(normalizedText).find();
        ParsedTransfer parsedTransfer = null;

        if (!matchesOtp) {
            Regex amountPattern = SmsPatterns.amountPattern;
            MatchResult amountMatch = amountPattern.find(normalizedText, 0);
            if (amountMatch != null) {
                // Group 1 of amountPattern holds the numeric amount text.
                String amountStr = (String) ((List) amountMatch.getGroupValues()).get(1);
                if (amountStr != null) {
                    // Commas become dots so both decimal separators split the same way. For
                    // example, "12,5" becomes "12.5", which splits into ["12", "5"], giving major
                    // 12, minor 500 and a total of 12500.
                    String standardizedAmount = StringsKt.replace(amountStr, ',', '.', false);
                    List<String> parts = StringsKt.split(standardizedAmount, new char[]{'.'}, false, 0);
                    long majorPart = Long.parseLong(parts.get(0));
                    String minorPartStr = (String) CollectionsKt.getOrNull(parts, 1);
                    long minorPart = 0;
                    if (minorPartStr != null) {
                        // The minor part is right-padded to at least three digits, then cut to its
                        // first three: "5" gives 500, "25" gives 250, "2345" gives 234.
                        String padded = StringsKt.padEnd(minorPartStr, 3, '0');
                        if (padded != null) minorPart = Long.parseLong(StringsKt.take(padded, 3));
                    }
                    // Amount in thousandths of the currency unit
                    long computedAmount = (majorPart * 1000) + minorPart;
                    
                    Regex senderPattern = SmsPatterns.senderPattern;
                    MatchResult senderMatch = senderPattern.find(normalizedText, 0);
                    
                    String derivedDirection = null;
                    // A sender match gives direction "R". Otherwise a creditedPattern match gives
                    // "S". If neither matches, no transfer is built.
                    if (senderMatch != null) {
                        derivedDirection = "R";
                    } else {
                        Regex creditedPattern = SmsPatterns.creditedPattern;
                        creditedPattern.getClass();
                        Intrinsics.checkNotNullParameter(normalizedText, "input");
                        if (creditedPattern.toPattern().matcher(normalizedText).find()) {
                            derivedDirection = "S";
                        }
                    }
                    
                    if (derivedDirection != null) {
                        String senderName;
                        if (derivedDirection.equals("R")) {
                            Intrinsics.checkNotNull(senderMatch);
                            // The sender group is trimmed, split on runs of whitespace and
                            // rejoined with single spaces, with each word passed through
                            // TtsFunction.capitalizer. For example, "  abc   def " splits into
                            // ["abc", "def"].
                            String rawSender = (String) ((List) senderMatch.getGroupValues()).get(1);
                            String cleanSender = StringsKt.trim(rawSender).toString();
                            Pattern multiSpace = Pattern.compile("\\s+");
                            
                            Intrinsics.checkNotNullParameter(cleanSender, "input");
                            StringsKt.requireNonNegativeLimit(0);
                            Matcher multiMatcher = multiSpace.matcher(cleanSender);
                            List<String> splitResult;
                            
                            // Inline split: with no whitespace run the whole string is one chunk.
                            // Otherwise each gap between matches becomes a chunk, and the tail
                            // after the last match is added last.
                            if (!multiMatcher.find()) {
                                splitResult = CollectionsKt.listOf(cleanSender.toString());
                            } else {
                                ArrayList chunks = new ArrayList(10);
                                int cursor = 0;
                                do {
                                    chunks.add(cleanSender.subSequence(cursor, multiMatcher.start()).toString());
                                    cursor = multiMatcher.end();
                                } while (multiMatcher.find());
                                chunks.add(cleanSender.subSequence(cursor, cleanSender.length()).toString());
                                splitResult = chunks;
                            }
                            
                            senderName = CollectionsKt.joinToString(splitResult, " ", "", "", -1, "...", TtsFunction.capitalizer);
                        } else {
                            // "S" transfers carry no name.
                            senderName = "";
                        }
                        
                        Regex fromIbanPattern = SmsPatterns.fromIbanPattern;
                        MatchResult fromMatch = fromIbanPattern.find(normalizedText, 0);
                        String fromIbanRaw = (fromMatch != null) ? (String) ((List) fromMatch.getGroupValues()).get(1) : null;
                        // Group 1 of each account pattern is reduced by lastFourDigits. The raw
                        // value is null when the pattern does not match.
                        String fromIban4 = SmsPatterns.lastFourDigits(fromIbanRaw);
                        
                        Regex toIbanPattern = SmsPatterns.toIbanPattern;
                        MatchResult toMatch = toIbanPattern.find(normalizedText, 0);
                        String toIbanRaw = (toMatch != null) ? (String) ((List) toMatch.getGroupValues()).get(1) : null;
                        String toIban4 = SmsPatterns.lastFourDigits(toIbanRaw);
                        
                        // The counterparty account is the "from" side for "R" and the "to" side
                        // for "S".
                        String derivedOtherIban = derivedDirection.equals("R") ? fromIban4 : toIban4;
                        
                        Regex refPattern = SmsPatterns.referencePattern;
                        MatchResult refMatch = refPattern.find(normalizedText, 0);
                        String refRaw = (refMatch != null) ? (String) ((List) refMatch.getGroupValues()).get(1) : null;
                        // A missing reference becomes "", which later skips the persisted
                        // reference check.
                        String finalRef = refRaw == null ? "" : refRaw;
                        
                        Regex creditedOnPattern = SmsPatterns.creditedOnPattern;
                        MatchResult dateMatch = creditedOnPattern.find(normalizedText, 0);
                        
                        Long parsedMillis = null;
                        if (dateMatch != null) {
                            try {
                                List dateParts = (List) dateMatch.getGroupValues();
                                Calendar cal = Calendar.getInstance();
                                // A non-lenient calendar makes out-of-range fields, such as day
                                // "31" with month "02", throw IllegalArgumentException from
                                // getTimeInMillis. Bad digits throw NumberFormatException, which
                                // is also an IllegalArgumentException. Either way parsedMillis
                                // stays null.
                                cal.setLenient(false);
                                cal.clear();
                                int year = Integer.parseInt((String) dateParts.get(3));
                                // Group order is day, month, year, hour, minute. Calendar months
                                // are zero-based, so "02" becomes 1.
                                int month = Integer.parseInt((String) dateParts.get(2)) - 1;
                                int day = Integer.parseInt((String) dateParts.get(1));
                                int hour = Integer.parseInt((String) dateParts.get(4));
                                int minute = Integer.parseInt((String) dateParts.get(5));
                                // clear() zeroed the milliseconds and the seconds are set to 0, so
                                // the time is whole minutes in the default time zone.
                                cal.set(year, month, day, hour, minute, 0);
                                parsedMillis = Long.valueOf(cal.getTimeInMillis());
                            } catch (IllegalArgumentException ignored) { }
                        }
                        
                        parsedTransfer = new ParsedTransfer(derivedDirection, senderName, derivedOtherIban, fromIban4, toIban4, computedAmount, finalRef, parsedMillis);
                    }
                }
            }
        }
        if (parsedTransfer == null) return;
        
        SharedPreferences ibanPrefs = getApplicationContext().getSharedPreferences("pay_settings", Context.MODE_PRIVATE);
        Set<String> rawIbans = ibanPrefs.getStringSet("iban4", SetsKt.emptySet());
        if (rawIbans == null) rawIbans = SetsKt.emptySet();
        Set ownIbans = CollectionsKt.toMutableSet((Iterable) rawIbans);
        
        // Only accept transfers involving one of the configured accounts, if any are set
        if (!ownIbans.isEmpty()) {
            // The user's own account is the "to" side for "R" and the "from" side for "S". For
            // example, with own set {"1234"}, an "R" transfer whose toIban4 is "1234" passes,
            // while "5678" returns.
            String filterTargetIban = Intrinsics.areEqual(parsedTransfer.direction, "R") ? parsedTransfer.toIban4 : parsedTransfer.fromIban4;
            if (!ownIbans.contains(filterTargetIban)) {
                return;
            }
        }
        
        String uuid = UUID.randomUUID().toString();
        
        Long parsedTime = parsedTransfer.time;
        String dir = parsedTransfer.direction;
        // Falls back to the notification post time when the message date is missing or invalid.
        long txnTime = parsedTime != null ? parsedTime.longValue() : sbn.getPostTime();
        
        LocalTxn transactionRecord = new LocalTxn(
                uuid,
                dir, 
                parsedTransfer.name, 
                parsedTransfer.otherIban4, 
                parsedTransfer.amountFils, 
                txnTime, 
                parsedTransfer.ref, 
                "", 
                null, 
                768);
        
        String ref = parsedTransfer.ref;
        // Replayed notifications (replayed) with a blank reference are dropped: blank references
        // skip the persisted duplicate check, so replaying them after a reconnect would announce
        // them again.
        boolean blankReplay = replayed && StringsKt.isBlank(ref);
        // Non-replayed blank references still pass, and every reference in a replay is still
        // checked below.
        if (!blankReplay) {
            boolean isNewReference;
            CloudTransferStore recentRefsLock = CloudTransferStore.recentRefsLock;
            // Guards the static recentRefs, which is loaded lazily and changed here; without the
            // lock, parallel calls could both treat one reference as new.
            synchronized (recentRefsLock) {
                // Blank references are always treated as new, so repeated blank-reference live
                // posts are each processed.
                if (StringsKt.isBlank(ref)) {
                    isNewReference = true;
                } else {
                    // Remember recent references (hashed) to skip duplicates across restarts
                    SharedPreferences refPrefs = getApplicationContext().getSharedPreferences("recent_refs", Context.MODE_PRIVATE);
                    // Loaded once per process from the comma-joined "h" string, with empty entries
                    // dropped, so an empty history gives an empty deque.
                    if (CloudTransferStore.recentRefs == null) {
                        String rawHistory = refPrefs.getString("h", "");
                        if (rawHistory == null) rawHistory = "";
                        
                        List<String> histList = StringsKt.split(rawHistory, new char[]{','}, false, 0);
                        ArrayList filteredHist = new ArrayList();
                        for (Object obj : histList) {
                            if (((String) obj).length() > 0) filteredHist.add(obj);
                        }
                        
                        ArrayDeque deque = new ArrayDeque(filteredHist);
                        
                        CloudTransferStore.recentRefs = deque;
                    }
                    
                    ArrayDeque ringDeque = CloudTransferStore.recentRefs;
                    // Only the hash is stored and compared, never the raw reference.
                    String refHash = CloudTransferStore.hashReference(ref);
                    
                    if (ringDeque.contains(refHash)) {
                        isNewReference = false;
                    } else {
                        // The ring keeps the newest 200 hashes. On each new hash the whole ring is
                        // rewritten with apply(), which saves in the background.
                        ringDeque.addLast(refHash);
                        while (ringDeque.size() > 200) {
                            ringDeque.removeFirst();
                        }
                        String packedData = CollectionsKt.joinToString(ringDeque, ",", "", "", -1, "...", null);
                        refPrefs.edit().putString("h", packedData).apply();
                        isNewReference = true;
                    }
                }
            }
            if (!isNewReference) {
                return;
            }
            
            // The wake lock is taken before speech and processing start for this transfer.
            TtsController.instance.acquireWakeLock(this);
            // A replay whose post time is 120000 ms (two minutes) or more in the past is not
            // spoken. For example, a replay posted three minutes ago still reaches ProcessTask but
            // stays silent.
            boolean bypassTtsDelay = replayed && System.currentTimeMillis() - sbn.getPostTime() >= 120000;
            // The feature gate both blocks speech and is passed on to ProcessTask.
            boolean featureActive = LeaseManager.INSTANCE.getFeatureGate(this).isEnabled();
            
            boolean voiceEnabled;
            if (Intrinsics.areEqual(transactionRecord.dir, "R")) {
                SharedPreferences voicePrefs = getApplicationContext().getSharedPreferences("pay_settings", Context.MODE_PRIVATE);
                voiceEnabled = voicePrefs.getBoolean("voiceR", true);
            } else {
                SharedPreferences voicePrefs = getApplicationContext().getSharedPreferences("pay_settings", Context.MODE_PRIVATE);
                voiceEnabled = voicePrefs.getBoolean("voiceS", true);
            }
            
            boolean ttsAllowed;
            // Speech needs the gate, the per-direction voice flag ("voiceR" or "voiceS", both true
            // by default), a recent post and "silent" off.
            if (!featureActive || !voiceEnabled || bypassTtsDelay) {
                ttsAllowed = false;
            } else {
                SharedPreferences silentPrefs = getApplicationContext().getSharedPreferences("pay_settings", Context.MODE_PRIVATE);
                ttsAllowed = !silentPrefs.getBoolean("silent", false);
            }
            
            if (ttsAllowed) {
                SharedPreferences langPrefs = getApplicationContext().getSharedPreferences("pay_settings", Context.MODE_PRIVATE);
                String langCode = langPrefs.getString("lang", null);
                Language language = null;
                
                for (Language lang : Language.all) {
                    if (Intrinsics.areEqual(lang.code, langCode)) {
                        language = lang;
                        break;
                    }
                }
                
                // An unset or unknown "lang" code falls back to MALAYALAM.
                if (language == null) language = Language.MALAYALAM;
                
                String spokenPhrase = language.buildSpeech(transactionRecord.dir, transactionRecord.name, transactionRecord.amountFils);
                long postTime = sbn.getPostTime();
                
                ConcurrentHashMap cacheMap = SampleParser.cache;
                // Clearing the map once it holds more than 50 entries keeps it bounded. Entries
                // from sessions still in progress are lost when it is cleared.
                if (cacheMap.size() > 50) {
                    cacheMap.clear();
                }
                
                // For example, with 7 cached entries the id is "pb_" plus the handling time, then
                // "_7". The stored pair is post time and handling time, keyed by the same id
                // passed to speak.
                String sessionId = "pb_" + currentTimeMillis + "_" + cacheMap.size();
                cacheMap.put(sessionId, new Pair(Long.valueOf(postTime), Long.valueOf(currentTimeMillis)));
                
                TtsController.speak(this, spokenPhrase, language, sessionId);
            }
            
            Context context = getApplicationContext();
            // Queued after any speech request whether or not speech was allowed, so every accepted
            // transfer is processed once on the shared executor.
            executor.execute(new ProcessTask(context, transactionRecord, featureActive));
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // The TTS listener and the assistant client are set up even when an emergency stop or
        // staffPhone ends onCreate early. Warm-up, the background task and the receiver are
        // skipped in that case.
        TtsController.listener = new ListenerAdapter(getApplicationContext(), 3);
        AssistantClient.INSTANCE.init(this);
        if (DeviceUtils.isEmergencyStopped(this) || getApplicationContext().getSharedPreferences("pay_settings", 0).getBoolean("staffPhone", false)) {
            return;
        }
        TtsController.warmUp(this);
        Context appCtx = getApplicationContext();
        executor.execute(new BackgroundTask(appCtx, 0));
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.USER_PRESENT");
        try {
            // The receiver is registered as not exported to other apps. A registration failure is
            // ignored, leaving the service running without it.
            ContextCompat.registerReceiver(this, this.screenReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception unused) {
        }
    }

    @Override
    public final void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, as happens after an early return in onCreate, so the exception is
            // swallowed.
            unregisterReceiver(this.screenReceiver);
        } catch (Exception unused) {
        }
        super.onDestroy();
    }

    @Override
    public final void onListenerConnected() {
        super.onListenerConnected();
        if (DeviceUtils.isEmergencyStopped(this) || getApplicationContext().getSharedPreferences("pay_settings", 0).getBoolean("staffPhone", false)) {
            return;
        }
        TtsController.warmUp(this);
        // Setup runs before the replay, so replayed notifications see an initialized environment.
        ListenerSetup.initialize(this);
        processActiveNotifications();
    }

    @Override
    public final void onListenerDisconnected() {
        super.onListenerDisconnected();
        if (DeviceUtils.isEmergencyStopped(this)) return;
        try {
            // Asks the system to reconnect this listener. Only the emergency stop prevents it;
            // staffPhone is not checked here.
            requestRebind(new ComponentName(this, RalleTroListener.class));
        } catch (Exception unused) {}
    }

    @Override
    public final void onNotificationPosted(StatusBarNotification sbn) {
        Intrinsics.checkNotNullParameter(sbn, "sbn");
        // Live posts are never treated as replays, so blank references are accepted and speech has
        // no age limit.
        handleNotification(sbn, false);
    }
}
