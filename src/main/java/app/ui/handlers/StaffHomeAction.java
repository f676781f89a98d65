/*
 * Bundles the staff home screen's no-argument actions into one Function0, with actionId choosing
 * which body invoke runs. Most cases build and show a Material dialog or open a system screen, and
 * wire their buttons to DialogClickListener or StaffHomeDialogClickListener with that listener's
 * own id. The return value depends on the id: case 0 gives a TransactionAdapter, case 1 an
 * AuthRepository, the default a Boolean, and every other case Unit. Callers must cast according to
 * the id they built the action with.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertController;

import app.api.AuthRepository;
import app.ralletro.util.LocalTxn;
import crypto.secure.SecurePrefs;
import app.format.DateLineTransform;
import app.staff.alerts.FeedItem;
import app.staff.alerts.StaffAlertHelper;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.velvara.ralletro.R;
import com.velvara.ralletro.ui.StaffHomeActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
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

    @Override public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        StaffHomeActivity self = activity;
        switch (actionId) {
            case 0:
                StaffHomeActivity activity = this.activity;
                // The adapter gets claim and dismiss callbacks on the activity, plus
                // StaffHomeFunction id 0, which accepts only recent, unlabelled, undismissed
                // incoming transactions. The null and the final 2 are passed as they stand.
                return new TransactionAdapter(txn -> { activity.claim((LocalTxn) txn); return Unit.INSTANCE; }, null, txn -> { activity.dismiss((LocalTxn) txn); return Unit.INSTANCE; }, new StaffHomeFunction(activity, 0), 2);
            case 1:
                return new AuthRepository(new SecurePrefs(self));
            case 2:
                Iterable feed = StaffAlertHelper.notifyInstance.loadFeed(self);
                // Only the feed items labelled with this user.
                ArrayList ownItems = new ArrayList();
                for (Object item : feed) {
                    FeedItem feedItem = (FeedItem) item;
                    Map labels = self.staffLabels;
                    // A feed item is kept when its label equals userId. If staffLabels is null,
                    // every lookup gives null, so items are kept only when userId is also null.
                    if (Intrinsics.areEqual(labels != null ? (String) labels.get(feedItem.id) : null, self.userId)) {
                        ownItems.add(item);
                    }
                }
                // Locale.ENGLISH fixes the month names whatever the device language, giving for
                // example "5 Mar, 14:07".
                SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM, HH:mm", Locale.ENGLISH);
                // Items are separated by a blank line and the limit is -1 (none), so the "..."
                // truncation marker never appears; an empty list shows msg_no_notifications
                // instead.
                String text = ownItems.isEmpty() ? self.getString(R.string.msg_no_notifications) : CollectionsKt.joinToString(ownItems, "\n\n", "", "", -1, "...", new DateLineTransform(dateFormat, 8));
                Intrinsics.checkNotNull(text);
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(self);
                builder.setTitle(R.string.title_notifications);
                ((AlertController.AlertParams) builder.P).mMessage = text;
                builder.setPositiveButton(R.string.btn_ok, null);
                builder.show();
                return unit;
            case 3:
                EditText editText = new EditText(self);
                editText.setHint(self.getString(R.string.hint_destination));
                MaterialAlertDialogBuilder builder2 = new MaterialAlertDialogBuilder(self);
                builder2.setTitle(R.string.title_find_my_location);
                builder2.setMessage(R.string.msg_where_to);
                ((AlertController.AlertParams) builder2.P).mView = editText;
                builder2.setNegativeButton(R.string.btn_cancel, null);
                // Kind 8 reads this EditText when the positive button is tapped and builds the
                // directions link from its text.
                builder2.setPositiveButton(R.string.btn_open_maps, new DialogClickListener(editText, self, 8));
                builder2.show();
                return unit;
            case 4:
                MaterialAlertDialogBuilder builder3 = new MaterialAlertDialogBuilder(self);
                builder3.setTitle(R.string.title_founders);
                builder3.setMessage(R.string.msg_founders_text);
                builder3.setPositiveButton(R.string.btn_ok, null);
                builder3.show();
                return unit;
            case 5:
                // Opens the system notification settings for this app's own package.
                self.startActivity(new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", self.getPackageName()));
                return unit;
            case 6:
                MaterialAlertDialogBuilder builder4 = new MaterialAlertDialogBuilder(self);
                builder4.setTitle(R.string.title_app_settings);
                builder4.setMessage(R.string.msg_app_settings);
                // Listener id 1 opens this app's page in the system settings.
                builder4.setPositiveButton(R.string.btn_app_settings, new StaffHomeDialogClickListener(self, 1));
                builder4.setNegativeButton(R.string.btn_ok, null);
                builder4.show();
                return unit;
            case 7:
                StaffHomeActivity.openLink(self, "contact.html");
                return unit;
            case 8:
                StaffHomeActivity.openLink(self, "privacy.html");
                return unit;
            case 9:
                MaterialAlertDialogBuilder builder5 = new MaterialAlertDialogBuilder(self);
                builder5.setTitle(R.string.btn_logout);
                builder5.setNegativeButton(R.string.btn_cancel, null);
                // Logging out happens only after this confirmation, through listener id 2.
                builder5.setPositiveButton(R.string.btn_logout, new StaffHomeDialogClickListener(self, 2));
                builder5.show();
                return unit;
            case 10:
                // runOnUiThread runs the location prompt at once on the main thread, or queues it
                // when called from another thread.
                self.runOnUiThread(new StaffHomeRunnable(self, 1));
                return unit;
            default:
                Intrinsics.checkNotNullParameter(self, "context");
                // Returns true unless "silent" is set in "pay_settings"; when the key is absent,
                // its default of false gives true.
                return Boolean.valueOf(!self.getApplicationContext().getSharedPreferences("pay_settings", Context.MODE_PRIVATE).getBoolean("silent", false));
        }
    }
}
