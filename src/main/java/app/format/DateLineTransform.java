package app.format;

import app.staff.alerts.FeedItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.functions.Function1;

/** Line formatters by kind; kind 8 turns a feed item into one notification-history line. */
public final class DateLineTransform implements Function1 {
    private final SimpleDateFormat format;
    private final int kind;

    public DateLineTransform(SimpleDateFormat format, int kind) {
        this.format = format;
        this.kind = kind;
    }

    /** For example "5 Mar, 14:07 · received 12.345 BD · Ali". */
    @Override public final Object invoke(Object value) {
        FeedItem item = (FeedItem) value;
        String direction = "R".equals(item.direction) ? "received" : "sent";
        return format.format(new Date(item.time)) + " · " + direction + " "
                + String.format(Locale.ENGLISH, "%d.%03d BD", item.amountFils / 1000, item.amountFils % 1000) + " · " + item.name;
    }
}
