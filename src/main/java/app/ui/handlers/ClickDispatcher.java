/*
 * Routes clicks from many views to one of eleven actions chosen by an integer kind, each acting on
 * a target cast to the type that kind expects. Kinds 0 to 3 and 5 open confirmation or input
 * dialogs whose buttons hand off to other listener classes with their own kind numbers. Kind 4
 * builds a staff menu in a bottom sheet, and kinds 6 to 9 close a page or drive Material
 * text-field and date-picker widgets. Any other kind toggles password visibility. Kind and target
 * must be paired correctly at construction, since a mismatched target fails with
 * ClassCastException on the first click.
 */
package app.ui.handlers;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.ClearTextEndIconDelegate;
import com.google.android.material.textfield.DropdownMenuEndIconDelegate;
import com.google.android.material.textfield.PasswordToggleEndIconDelegate;
import com.velvara.ralletro.R;
import com.velvara.ralletro.ui.EmergencyStopActivity;
import com.velvara.ralletro.ui.PairingActivity;
import com.velvara.ralletro.ui.SecurityActivity;
import com.velvara.ralletro.ui.ShopsActivity;
import com.velvara.ralletro.ui.StaffHomeActivity;
import com.velvara.ralletro.ui.StaffListActivity;
import com.velvara.ralletro.ui.TermsActivity;
import com.google.android.material.materialswitch.MaterialSwitch;

import branches.BranchNameAction;

public final class ClickDispatcher implements View.OnClickListener { // runs a different click action for each kind
    public final int           kind;
    public final Object        target; // what the click acts on (an activity or a view)

    /**
     * Both fields are final, so a dispatcher never changes its action after construction.
     */
    public ClickDispatcher(
            final Object target,
            final int kind
    ) {
        this.kind = kind;         // what to run, picked by kind
        this.target = target;     // what it acts on
    }

    @Override
    public final void onClick(final View view) {
        final int kind = this.kind;
        final Object target = this.target;
        switch (kind) {
            // Every kind not listed below lands here, so the target must then be a
            // PasswordToggleEndIconDelegate.
            default: {
                // The eye beside the password field: switches it between shown and masked text.
                final PasswordToggleEndIconDelegate passwordDelegate = (PasswordToggleEndIconDelegate)target;
                final TextView passwordField = passwordDelegate.editText;
                // With no attached field nothing happens, not even the icon refresh.
                if (passwordField != null) {
                    final int selectionEnd = passwordField.getSelectionEnd(); // where the cursor ends now
                    // Masked text is shown by removing the transformation; any other state,
                    // including a different transformation, gets the password mask.
                    if (passwordDelegate.editText != null && passwordDelegate.editText.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        passwordDelegate.editText.setTransformationMethod(null);
                    } else {
                        passwordDelegate.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // Changing the transformation method can move the cursor, so it is restored
                    // afterwards. getSelectionEnd returns -1 when there is no selection, and then
                    // nothing is restored.
                    if (selectionEnd >= 0) {
                        passwordDelegate.editText.setSelection(selectionEnd); // the cursor goes back where it was
                    }
                    // Updates the end icon to match the new masked or shown state.
                    passwordDelegate.refreshIconState();
                }
                return;
            }
            case 9: {
                ((DropdownMenuEndIconDelegate)target).showHideDropdown();
                return;
            }
            case 7: {
                final MaterialDatePicker datePicker = (MaterialDatePicker)target;
                // The confirm button is enabled only while the selector reports a complete
                // selection.
                datePicker.confirmButton.setEnabled(datePicker.getDateSelector().isSelectionComplete());
                datePicker.headerToggleButton.toggle();
                // switches between the two input modes (0/1)
                datePicker.inputMode = ((datePicker.inputMode == 1) ? 0 : 1);
                // The content description is updated after inputMode flips, so it describes the
                // new mode.
                datePicker.updateToggleContentDescription(datePicker.headerToggleButton);
                // Runs last, so the picker is rebuilt for the input mode just set.
                datePicker.startPickerFragment();
                return;
            }
            case 8: {
                final ClearTextEndIconDelegate clearTextDelegate = (ClearTextEndIconDelegate)target;
                final EditText editText = clearTextDelegate.editText;
                // The existing Editable is cleared in place rather than replaced; the icon is
                // refreshed only when a field is attached.
                if (editText != null) {
                    final Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearTextDelegate.refreshIconState();
                }
                return;
            }
            case 6: {
                // closes the terms page
                final Activity activity = (TermsActivity)target;
                activity.finish();
                return;
            }
            case 5: {
                final Context context = (StaffListActivity)target;
                // The EditText is held as a TextView, which is enough for the hint and input-type
                // calls below.
                final TextView textView = new EditText(context);
                textView.setHint(context.getString(R.string.staff_name_hint));
                // Plain text with the first letter of each word capitalised.
                textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.staff_add_title);
                ((AlertController.AlertParams)builder.P).mView = textView;
                // The field is set as the dialog's view by writing the builder's params directly.
                // The confirm button's DialogClickListener of kind 9 receives the field and the
                // context.
                builder.setPositiveButton(R.string.staff_add_confirm, new DialogClickListener(textView, context, 9));
                // A null listener still dismisses the dialog, as AlertDialog buttons do by
                // default.
                builder.setNegativeButton(R.string.dialog_cancel, null);
                builder.show();
                return;
            }
            case 4: {
                final StaffHomeActivity activity = (StaffHomeActivity)target;
                final float density = activity.getResources().getDisplayMetrics().density; // 1 dp = density pixels
                final BottomSheetDialog actionSheet = new BottomSheetDialog(activity);
                final LinearLayout linearLayout = new LinearLayout(activity);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                // Padding is given in dp and turned into pixels: at density 2.0, the 24, 12, 24
                // and 16 dp become 48, 24, 48 and 32 px. The int cast drops fractions.
                linearLayout.setPadding((int)(24.0f * density), (int)(12.0f * density), (int)(24.0f * density), (int)(16.0f * density));
                // One tint for every item except logout, which passes its own colour value.
                final int color = ContextCompat.getColor(activity, R.color.staff_menu_icon);
                StaffHomeActivity.addSectionTitle(linearLayout, activity, density, R.string.staff_menu_section_tools);
                // Each item gets the sheet and a StaffHomeAction with its own kind, numbered 2 to
                // 9 in menu order.
                StaffHomeActivity.addMenuItem(activity, linearLayout, density, actionSheet, R.string.staff_menu_notifications, R.drawable.ic_menu_notifications, color, new StaffHomeAction(activity, 2));
                StaffHomeActivity.addMenuItem(activity, linearLayout, density, actionSheet, R.string.staff_menu_location, R.drawable.ic_menu_location, color, new StaffHomeAction(activity, 3));
                StaffHomeActivity.addSectionTitle(linearLayout, activity, density, R.string.staff_menu_section_app);
                StaffHomeActivity.addMenuItem(activity, linearLayout, density, actionSheet, R.string.staff_menu_founders, R.drawable.ic_menu_founders, color, new StaffHomeAction(activity, 4));
                // the lock switch
                final MaterialSwitch materialSwitch = new MaterialSwitch(activity, null);
                materialSwitch.setText(R.string.staff_menu_app_lock);
                // The 52 dp minimum height is scaled the same way as the padding.
                materialSwitch.setMinHeight((int)(52.0f * density));
                materialSwitch.setChecked(activity.getApplicationContext().getSharedPreferences("pb_lock", 0).getBoolean("enabled", false)); // on or off as pb_lock.enabled says
                // The listener is attached after setChecked, so loading the saved state does not
                // fire it.
                materialSwitch.setOnCheckedChangeListener(new LockSwitchListener(activity, materialSwitch));
                linearLayout.addView(materialSwitch);
                StaffHomeActivity.addMenuItem(activity, linearLayout, density, actionSheet, R.string.staff_menu_notification_settings, R.drawable.ic_menu_notification_settings, color, new StaffHomeAction(activity, 5));
                StaffHomeActivity.addSectionTitle(linearLayout, activity, density, R.string.staff_menu_section_account);
                StaffHomeActivity.addMenuItem(activity, linearLayout, density, actionSheet, R.string.staff_menu_app_settings, R.drawable.ic_menu_app_settings, color, new StaffHomeAction(activity, 6));
                StaffHomeActivity.addMenuItem(activity, linearLayout, density, actionSheet, R.string.staff_menu_contact, R.drawable.ic_menu_contact, color, new StaffHomeAction(activity, 7));
                StaffHomeActivity.addMenuItem(activity, linearLayout, density, actionSheet, R.string.staff_menu_privacy, R.drawable.ic_menu_privacy, color, new StaffHomeAction(activity, 8));
                StaffHomeActivity.addMenuItem(activity, linearLayout, density, actionSheet, R.string.staff_menu_logout, R.drawable.ic_menu_logout, -5036514, new StaffHomeAction(activity, 9));
                // The ScrollView lets the menu scroll when it is taller than the sheet.
                final ScrollView scrollView = new ScrollView(activity);
                scrollView.addView(linearLayout);
                actionSheet.setContentView(scrollView);
                actionSheet.show();
                return;
            }
            case 3: {
                final ShopsActivity shopsActivity = (ShopsActivity)target;
                // Opens the shop dialog with an empty starting name; its BranchNameAction gets the
                // activity and null.
                shopsActivity.showShopDialog(R.string.branch_add_title, "", new BranchNameAction(shopsActivity, null), null);
                return;
            }
            case 2: {
                final SecurityActivity securityActivity = (SecurityActivity)target;
                final AlertDialog.Builder builder = new AlertDialog.Builder(securityActivity);
                builder.setTitle(R.string.revoke_all_title);
                builder.setMessage(R.string.revoke_all_message);
                builder.setNegativeButton(R.string.dialog_cancel, null);
                // Opening the dialog revokes nothing; only the confirm button's
                // DialogActionListener of kind 4 acts, and cancel just dismisses.
                builder.setPositiveButton(R.string.revoke_all_confirm, new DialogActionListener(securityActivity, 4));
                builder.show();
                return;
            }
            case 1: {
                final PairingActivity pairingActivity = (PairingActivity)target;
                // Asks the pairing screen for a new code at once, with no confirmation step.
                pairingActivity.requestNewCode();
                return;
            }
            case 0: {
                final EmergencyStopActivity emergencyStopActivity = (EmergencyStopActivity)target;
                final AlertDialog.Builder builder = new AlertDialog.Builder(emergencyStopActivity);
                builder.setTitle(R.string.emergency_stop_title);
                builder.setMessage(R.string.emergency_stop_message);
                // The stop runs only through the confirm button, a DialogActionListener of kind 2;
                // cancel just dismisses.
                builder.setPositiveButton(R.string.emergency_stop_confirm, new DialogActionListener(emergencyStopActivity, 2));
                builder.setNegativeButton(R.string.dialog_cancel, null);
                builder.show();
                return;
            }
        }
    }
}
