// Stand-in for com.google.android.material.datepicker.DateValidatorPointForward (Material
// Components): days on or after a point are valid. The constructor is public here because callers
// use it directly.
package com.google.android.material.datepicker;

import android.os.Parcel;
import android.os.Parcelable;

public class DateValidatorPointForward implements CalendarConstraints.DateValidator {
    private final long point;

    public DateValidatorPointForward(long point) {
        this.point = point;
    }

    @Override
    public boolean isValid(long date) {
        return date >= point;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(point);
    }

    public static final Parcelable.Creator<DateValidatorPointForward> CREATOR = new Parcelable.Creator<DateValidatorPointForward>() {
        @Override
        public DateValidatorPointForward createFromParcel(Parcel source) {
            return new DateValidatorPointForward(source.readLong());
        }

        @Override
        public DateValidatorPointForward[] newArray(int size) {
            return new DateValidatorPointForward[size];
        }
    };
}
