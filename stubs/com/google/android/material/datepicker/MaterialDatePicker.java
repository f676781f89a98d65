// Stand-in for com.google.android.material.datepicker.MaterialDatePicker and its Builder (Material
// Components), for range selection: a DialogFragment showing a framework AlertDialog with a title, the
// chosen range, a toggle between calendar input (two DatePickers, start and end) and text input (two
// yyyy-MM-dd fields), and confirm/cancel buttons. Confirm is enabled while the range is complete and
// every day of it passes the CalendarConstraints; it hands the selection, a Pair of UTC midnights, to
// the positive-button listeners. Members that callers reach directly are public here.
package com.google.android.material.datepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.internal.CheckableImageButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.TimeZone;

public final class MaterialDatePicker<S> extends DialogFragment {
    private static final String DATE_SELECTOR_KEY = "DATE_SELECTOR_KEY";
    private static final String CALENDAR_CONSTRAINTS_KEY = "CALENDAR_CONSTRAINTS_KEY";
    private static final String TITLE_TEXT_RES_ID_KEY = "TITLE_TEXT_RES_ID_KEY";
    private static final String TITLE_TEXT_KEY = "TITLE_TEXT_KEY";
    private static final String INPUT_MODE_KEY = "INPUT_MODE_KEY";
    private static final String POSITIVE_BUTTON_TEXT_RES_ID_KEY = "POSITIVE_BUTTON_TEXT_RES_ID_KEY";
    private static final String POSITIVE_BUTTON_TEXT_KEY = "POSITIVE_BUTTON_TEXT_KEY";
    private static final String NEGATIVE_BUTTON_TEXT_RES_ID_KEY = "NEGATIVE_BUTTON_TEXT_RES_ID_KEY";
    private static final String NEGATIVE_BUTTON_TEXT_KEY = "NEGATIVE_BUTTON_TEXT_KEY";

    public static final int INPUT_MODE_CALENDAR = 0;
    public static final int INPUT_MODE_TEXT = 1;

    public final LinkedHashSet<MaterialPickerOnPositiveButtonClickListener<? super S>> onPositiveButtonClickListeners = new LinkedHashSet<>();
    public final LinkedHashSet<View.OnClickListener> onNegativeButtonClickListeners = new LinkedHashSet<>();
    public final LinkedHashSet<DialogInterface.OnCancelListener> onCancelListeners = new LinkedHashSet<>();

    private DateSelector<S> dateSelector;
    private CalendarConstraints calendarConstraints;
    private int titleTextResId;
    private CharSequence titleText;
    public int inputMode;
    private int positiveButtonTextResId;
    private CharSequence positiveButtonText;
    private int negativeButtonTextResId;
    private CharSequence negativeButtonText;
    private TextView headerSelectionText;
    public CheckableImageButton headerToggleButton;
    public Button confirmButton;
    private FrameLayout pickerFrame;

    public MaterialDatePicker() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The saved-state bundle is ignored and every setting is read again from the arguments, so
        // a recreated picker returns to its initial selection and input mode; the real picker
        // restores both from its saved state.
        Bundle args = getArguments();
        dateSelector = args.getParcelable(DATE_SELECTOR_KEY);
        calendarConstraints = args.getParcelable(CALENDAR_CONSTRAINTS_KEY);
        titleTextResId = args.getInt(TITLE_TEXT_RES_ID_KEY);
        titleText = args.getCharSequence(TITLE_TEXT_KEY);
        inputMode = args.getInt(INPUT_MODE_KEY);
        positiveButtonTextResId = args.getInt(POSITIVE_BUTTON_TEXT_RES_ID_KEY);
        positiveButtonText = args.getCharSequence(POSITIVE_BUTTON_TEXT_KEY);
        negativeButtonTextResId = args.getInt(NEGATIVE_BUTTON_TEXT_RES_ID_KEY);
        negativeButtonText = args.getCharSequence(NEGATIVE_BUTTON_TEXT_KEY);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Context context = requireContext();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, 0);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        TextView title = new TextView(context);
        title.setText(titleTextResId != 0 ? context.getText(titleTextResId) : titleText);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        headerToggleButton = new CheckableImageButton(context);
        StateListDrawable toggleIcon = new StateListDrawable();
        toggleIcon.addState(new int[] {android.R.attr.state_checked}, context.getDrawable(android.R.drawable.ic_menu_my_calendar));
        toggleIcon.addState(new int[0], context.getDrawable(android.R.drawable.ic_menu_edit));
        headerToggleButton.setImageDrawable(toggleIcon);
        headerToggleButton.setChecked(inputMode == INPUT_MODE_TEXT);
        updateToggleContentDescription(headerToggleButton);
        headerToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmButton.setEnabled(getDateSelector().isSelectionComplete());
                headerToggleButton.toggle();
                inputMode = inputMode == INPUT_MODE_TEXT ? INPUT_MODE_CALENDAR : INPUT_MODE_TEXT;
                updateToggleContentDescription(headerToggleButton);
                startPickerFragment();
            }
        });
        header.addView(headerToggleButton);
        root.addView(header);
        headerSelectionText = new TextView(context);
        headerSelectionText.setTextSize(20);
        root.addView(headerSelectionText);
        ScrollView scrollView = new ScrollView(context);
        pickerFrame = new FrameLayout(context);
        scrollView.addView(pickerFrame);
        root.addView(scrollView);
        startPickerFragment();

        CharSequence positive = positiveButtonTextResId != 0 ? context.getText(positiveButtonTextResId)
                : positiveButtonText != null ? positiveButtonText : context.getText(android.R.string.ok);
        CharSequence negative = negativeButtonTextResId != 0 ? context.getText(negativeButtonTextResId)
                : negativeButtonText != null ? negativeButtonText : context.getText(android.R.string.cancel);
        return new AlertDialog.Builder(context)
                .setView(root)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (MaterialPickerOnPositiveButtonClickListener<? super S> listener : onPositiveButtonClickListeners) {
                            listener.onPositiveButtonClick(getSelection());
                        }
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        View button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
                        for (View.OnClickListener listener : onNegativeButtonClickListeners) {
                            listener.onClick(button);
                        }
                    }
                })
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        confirmButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        confirmButton.setEnabled(getDateSelector().isSelectionComplete());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        for (DialogInterface.OnCancelListener listener : onCancelListeners) {
            listener.onCancel(dialog);
        }
        super.onCancel(dialog);
    }

    public final S getSelection() {
        return getDateSelector().getSelection();
    }

    public DateSelector<S> getDateSelector() {
        return dateSelector;
    }

    public void updateToggleContentDescription(CheckableImageButton toggle) {
        // The text is fixed English whatever the locale, while the real picker takes these
        // descriptions from string resources.
        toggle.setContentDescription(toggle.isChecked() ? "Switch to calendar input mode" : "Switch to text input mode");
    }

    // Fills the picker area for the current input mode, starting from the selection or, without one,
    // from today (or the opening month when today is out of bounds).
    public void startPickerFragment() {
        Context context = requireContext();
        pickerFrame.removeAllViews();
        Pair<Long, Long> selection = (Pair<Long, Long>) getDateSelector().getSelection();
        long today = UtcDates.getTodayCalendar().getTimeInMillis();
        long fallback = calendarConstraints.isWithinBounds(today) ? today
                : calendarConstraints.openAt != null ? calendarConstraints.openAt.timeInMillis : calendarConstraints.start.timeInMillis;
        long first = selection.first != null ? selection.first : fallback;
        long second = selection.second != null ? selection.second : first;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        if (inputMode == INPUT_MODE_TEXT) {
            // The pattern is fixed and does not depend on the locale here, while the real text
            // input follows the locale's short date format.
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            final EditText startField = createDateField(context, format, first);
            final EditText endField = createDateField(context, format, second);
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateSelection(parseDay(format, startField), parseDay(format, endField));
                }
            };
            startField.addTextChangedListener(watcher);
            endField.addTextChangedListener(watcher);
            column.addView(startField);
            column.addView(endField);
        } else {
            final DatePicker startPicker = createDayPicker(context, first);
            final DatePicker endPicker = createDayPicker(context, second);
            DatePicker.OnDateChangedListener listener = new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    updateSelection(utcDay(startPicker), utcDay(endPicker));
                }
            };
            startPicker.setOnDateChangedListener(listener);
            endPicker.setOnDateChangedListener(listener);
            column.addView(startPicker);
            column.addView(endPicker);
        }
        pickerFrame.addView(column);
        // With no prior selection this selects the fallback day as both start and end, so confirm
        // can be enabled before the user picks anything; the real picker opens with nothing
        // selected.
        updateSelection(first, second);
    }

    // The selection is set only when the range is in order and each end is a valid day.
    private void updateSelection(Long start, Long end) {
        // Bad or out-of-order input only clears the selection and puts no message on the fields,
        // unlike the real text input, which shows an error on them.
        boolean valid = start != null && end != null && start <= end && isValidDay(start) && isValidDay(end);
        DateSelector rangeSelector = getDateSelector();
        rangeSelector.setSelection(valid ? new Pair<>(start, end) : new Pair<Long, Long>(null, null));
        headerSelectionText.setText(rangeSelector.getSelectionDisplayString(requireContext()));
        if (confirmButton != null) {
            confirmButton.setEnabled(rangeSelector.isSelectionComplete());
        }
    }

    private boolean isValidDay(long day) {
        return calendarConstraints.isWithinBounds(day) && calendarConstraints.getDateValidator().isValid(day);
    }

    private EditText createDateField(Context context, SimpleDateFormat format, long day) {
        EditText field = new EditText(context);
        field.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        field.setHint(format.toPattern());
        field.setText(format.format(day));
        return field;
    }

    private static Long parseDay(SimpleDateFormat format, EditText field) {
        try {
            return format.parse(field.getText().toString()).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    private DatePicker createDayPicker(Context context, long day) {
        DatePicker picker = new DatePicker(context);
        // Only the month bounds limit these pickers, so days the validator rejects can still be
        // chosen and then leave the selection empty; the real calendar shows such days as
        // disabled.
        picker.setMinDate(localMidnight(calendarConstraints.start.timeInMillis));
        picker.setMaxDate(localMidnight(calendarConstraints.end.getLastDay()));
        Calendar utc = UtcDates.getUtcCalendar();
        utc.setTimeInMillis(day);
        picker.updateDate(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
        return picker;
    }

    // The DatePicker works in local time: the same calendar day at local midnight.
    private static long localMidnight(long utcDay) {
        Calendar utc = UtcDates.getUtcCalendar();
        utc.setTimeInMillis(utcDay);
        Calendar local = Calendar.getInstance();
        local.clear();
        local.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
        return local.getTimeInMillis();
    }

    private static long utcDay(DatePicker picker) {
        Calendar utc = UtcDates.getUtcCalendar();
        utc.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return utc.getTimeInMillis();
    }
}
