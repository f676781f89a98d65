// Stand-in for com.google.android.material.datepicker.RangeDateSelector (Material Components): a
// start and an end day, as UTC midnights; complete once both are set.
package com.google.android.material.datepicker;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.util.Pair;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.TimeZone;

public class RangeDateSelector implements DateSelector<Pair<Long, Long>> {
    private Long selectedStartItem;
    private Long selectedEndItem;

    public RangeDateSelector() {
    }

    @Override
    public boolean isSelectionComplete() {
        return selectedStartItem != null && selectedEndItem != null && selectedStartItem <= selectedEndItem;
    }

    @Override
    public void setSelection(Pair<Long, Long> selection) {
        if (selection.first != null && selection.second != null && selection.first > selection.second) {
            throw new IllegalArgumentException("The start of a range comes after its end");
        }
        selectedStartItem = selection.first == null ? null : UtcDates.canonicalYearMonthDay(selection.first);
        selectedEndItem = selection.second == null ? null : UtcDates.canonicalYearMonthDay(selection.second);
    }

    @Override
    public Pair<Long, Long> getSelection() {
        return new Pair<>(selectedStartItem, selectedEndItem);
    }

    @Override
    public Collection<Long> getSelectedDays() {
        ArrayList<Long> days = new ArrayList<>();
        if (selectedStartItem != null) {
            days.add(selectedStartItem);
        }
        if (selectedEndItem != null) {
            days.add(selectedEndItem);
        }
        return days;
    }

    @Override
    public String getSelectionDisplayString(Context context) {
        // An empty range gives an empty string here, while the real selector returns a placeholder
        // text from its resources.
        if (selectedStartItem == null && selectedEndItem == null) {
            return "";
        }
        // Both ends always use the default locale's medium format with the year, whereas the real
        // selector shortens the range text, for example by dropping the year for dates in the
        // current year.
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String start = selectedStartItem == null ? "" : format.format(selectedStartItem);
        String end = selectedEndItem == null ? "" : format.format(selectedEndItem);
        return start + " \u2013 " + end;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(selectedStartItem);
        dest.writeValue(selectedEndItem);
    }

    public static final Parcelable.Creator<RangeDateSelector> CREATOR = new Parcelable.Creator<RangeDateSelector>() {
        @Override
        public RangeDateSelector createFromParcel(Parcel source) {
            RangeDateSelector selector = new RangeDateSelector();
            selector.selectedStartItem = (Long) source.readValue(Long.class.getClassLoader());
            selector.selectedEndItem = (Long) source.readValue(Long.class.getClassLoader());
            return selector;
        }

        @Override
        public RangeDateSelector[] newArray(int size) {
            return new RangeDateSelector[size];
        }
    };
}
