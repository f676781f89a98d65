package adapters;

import android.content.Context;
import android.content.SharedPreferences;

import app.ralletro.util.LatencySample;
import app.ralletro.util.SampleParser;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * TtsController.listener (kind 3): an announcement has started speaking. For the ids that
 * RalleTroListener put in SampleParser.cache (post time, handling start) it records how long the
 * phone took to pass the notification on and how long the voice took to start, as the sample
 * "at,phoneMs,voiceMs" in "voice_speed"/"samples"; the last 30 samples are kept.
 */
public final class ListenerAdapter extends Lambda implements Function1 {
    public final Context context;
    public final int kind;

    public ListenerAdapter(Context context, int kind) {
        super(1);
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object utteranceId) {
        Pair times = (Pair) SampleParser.cache.remove(utteranceId);
        if (times == null) {
            return Unit.INSTANCE;
        }
        long now = System.currentTimeMillis();
        long postTime = (Long) times.getFirst();
        long startTime = (Long) times.getSecond();
        SharedPreferences prefs = this.context.getSharedPreferences("voice_speed", Context.MODE_PRIVATE);
        synchronized (ListenerAdapter.class) {
            List samples = SampleParser.parseSamples(prefs.getString("samples", ""));
            samples.add(new LatencySample(now, startTime - postTime, now - startTime));
            StringBuilder joined = new StringBuilder();
            for (Object item : samples.subList(Math.max(0, samples.size() - 30), samples.size())) {
                LatencySample sample = (LatencySample) item;
                if (joined.length() > 0) {
                    joined.append(';');
                }
                joined.append(sample.at).append(',').append(sample.phoneMs).append(',').append(sample.voiceMs);
            }
            prefs.edit().putString("samples", joined.toString()).apply();
        }
        return Unit.INSTANCE;
    }
}
