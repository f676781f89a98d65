// Stand-in for com.google.android.material.datepicker.CalendarConstraints and its Builder (Material
// Components): the months a picker may show and the validator that decides which days may be picked.
// The fields are public here because callers set and read them directly.
package com.google.android.material.datepicker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public final class CalendarConstraints implements Parcelable {
    public final Month start;
    public final Month end;
    public final DateValidator validator;
    public Month openAt;

    /**
     * No checks are made here, while the real constructor throws IllegalArgumentException when
     * start is after end or openAt falls outside the start and end months.
     */
    private CalendarConstraints(Month start, Month end, DateValidator validator, Month openAt) {
        this.start = start;
        this.end = end;
        this.validator = validator;
        this.openAt = openAt;
    }

    public DateValidator getDateValidator() {
        return validator;
    }

    boolean isWithinBounds(long date) {
        return start.timeInMillis <= date && date <= end.getLastDay();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(start.timeInMillis);
        dest.writeLong(end.timeInMillis);
        dest.writeParcelable(validator, 0);
        dest.writeValue(openAt == null ? null : openAt.timeInMillis);
    }

    public static final Parcelable.Creator<CalendarConstraints> CREATOR = new Parcelable.Creator<CalendarConstraints>() {
        @Override
        public CalendarConstraints createFromParcel(Parcel source) {
            Month start = Month.create(source.readLong());
            Month end = Month.create(source.readLong());
            DateValidator validator = source.readParcelable(DateValidator.class.getClassLoader());
            Long openAt = (Long) source.readValue(Long.class.getClassLoader());
            return new CalendarConstraints(start, end, validator, openAt == null ? null : Month.create(openAt));
        }

        @Override
        public CalendarConstraints[] newArray(int size) {
            return new CalendarConstraints[size];
        }
    };

    public interface DateValidator extends Parcelable {
        boolean isValid(long date);
    }

    public static final class Builder {
        public static final long DEFAULT_START = Month.create(1900, Calendar.JANUARY).timeInMillis;
        public static final long DEFAULT_END = Month.create(2100, Calendar.DECEMBER).timeInMillis;

        public long start = DEFAULT_START;
        public long end = DEFAULT_END;
        public Long openAt;
        public DateValidator validator = new DateValidatorPointForward(Long.MIN_VALUE);

        public Builder() {
        }

        public CalendarConstraints build() {
            return new CalendarConstraints(Month.create(start), Month.create(end), validator, openAt == null ? null : Month.create(openAt));
        }
    }
}
