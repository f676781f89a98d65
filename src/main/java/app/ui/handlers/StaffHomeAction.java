package app.ui.handlers;

import android.content.Intent;
import android.widget.EditText;

import app.api.AuthRepository;
import crypto.secure.SecurePrefs;
import app.format.DateLineTransform;
import app.staff.alerts.FeedItem;
import app.staff.alerts.StaffAlertHelper;

import com.velvara.ralletro.R;
import com.velvara.ralletro.ui.StaffHomeActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/** No-arg lambda helper — its body holds several actions, dispatched by an id. */
public final class StaffHomeAction extends Lambda implements Function0 {
    private final int actionId;
    private final StaffHomeActivity activity;

    public StaffHomeAction(StaffHomeActivity activity, int actionId) {
        super(0);
        this.actionId = actionId;
        this.activity = activity;
    }

    /**
     * Ids 0 and 1 build objects, and 2 to 10 open dialogs or screens and return Unit. Any other id
     * returns a Boolean.
     */
    @Override public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        StaffHomeActivity self = activity;
        switch (actionId) {
            case 0:
                StaffHomeActivity activity = this.activity;
                // The adapter gets the activity's claim and dismiss methods, plus
                // StaffHomeFunction id 0 as the recent-unclaimed predicate.
                return new TransactionAdapter(new J4.m0_2(1, activity, StaffHomeActivity.class, "claim", "claim(Lcom/velvara/ralletro/pay/LocalTxn;)V", 0, 1), null, new J4.m0_2(1, activity, StaffHomeActivity.class, "dismiss", "dismiss(Lcom/velvara/ralletro/pay/LocalTxn;)V", 0, 2), new StaffHomeFunction(activity, 0), 2);
            case 1:
                return new AuthRepository(new SecurePrefs(self));
            case 2:
                int i = StaffHomeActivity.reservedFlag;
                self.getClass();
                Iterable feed = StaffAlertHelper.notifyInstance.loadFeed(self);
                // Only the feed items labelled with this user.
                ArrayList arrayList = new ArrayList();
                for (Object obj : feed) {
                    FeedItem feedItem = (FeedItem) obj;
                    Map map = self.staffLabels;
                    // With no labels loaded nothing matches. The exception is a null userId, in
                    // which case every item matches.
                    if (Intrinsics.areEqual(map != null ? (String) map.get(feedItem.id) : null, self.userId)) {
                        arrayList.add(obj);
                    }
                }
                // Locale.ENGLISH keeps month names English whatever the device language, e.g. "5
                // Mar, 14:07".
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMM, HH:mm", Locale.ENGLISH);
                // Entries are separated by a blank line. An empty list shows a fixed message
                // instead.
                String joinToString = arrayList.isEmpty() ? self.getString(R.string.msg_no_notifications) : o4.i.l0(arrayList, "\n\n", null, null, new DateLineTransform(simpleDateFormat, 8), 30);
                Intrinsics.checkNotNull(joinToString);
                c2.b_2 builder = new c2.b_2(self);
                builder.o(R.string.title_notifications);
                ((g.b_2) builder.c).f = joinToString;
                builder.n(R.string.btn_ok, null);
                builder.j();
                return unit;
            case 3:
                int i2 = StaffHomeActivity.reservedFlag;
                self.getClass();
                EditText editText = new EditText(self);
                editText.setHint(self.getString(R.string.hint_destination));
                c2.b_2 builder2 = new c2.b_2(self);
                builder2.o(R.string.title_find_my_location);
                builder2.k(R.string.msg_where_to);
                ((g.b_2) builder2.c).s = editText;
                builder2.l(R.string.btn_cancel);
                // The argument order is (input, activity), matching what DialogClickListener case
                // 8 casts.
                builder2.n(R.string.btn_open_maps, new DialogClickListener(editText, self, 8));
                builder2.j();
                return unit;
            case 4:
                c2.b_2 builder3 = new c2.b_2(self);
                builder3.o(R.string.title_founders);
                builder3.k(R.string.msg_founders_text);
                builder3.n(R.string.btn_ok, null);
                builder3.j();
                return unit;
            case 5:
                self.startActivity(new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", self.getPackageName()));
                return unit;
            case 6:
                c2.b_2 builder4 = new c2.b_2(self);
                builder4.o(R.string.title_app_settings);
                builder4.k(R.string.msg_app_settings);
                builder4.n(R.string.btn_app_settings, new StaffHomeDialogClickListener(self, 1));
                builder4.l(R.string.btn_ok);
                builder4.j();
                return unit;
            case 7:
                StaffHomeActivity.openLink(self, "contact.html");
                return unit;
            case 8:
                StaffHomeActivity.openLink(self, "privacy.html");
                return unit;
            case 9:
                c2.b_2 builder5 = new c2.b_2(self);
                builder5.o(R.string.btn_logout);
                builder5.l(R.string.btn_cancel);
                builder5.n(R.string.btn_logout, new StaffHomeDialogClickListener(self, 2));
                builder5.j();
                return unit;
            case 10:
                // The location prompt shows a dialog, so it is posted to the UI thread.
                self.runOnUiThread(new StaffHomeRunnable(self, 1));
                return unit;
            default:
                Intrinsics.checkNotNullParameter(self, "context");
                // Returns true unless "silent" is set. A missing setting counts as not silent.
                return Boolean.valueOf(!self.getApplicationContext().getSharedPreferences("pay_settings", 0).getBoolean("silent", false));
        }
    }
}
