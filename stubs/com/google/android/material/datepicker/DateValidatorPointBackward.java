// Stand-in for com.google.android.material.datepicker.DateValidatorPointBackward (Material
// Components): days on or before a point are valid. The constructor is public here because callers
// use it directly.
package com.google.android.material.datepicker;

import android.os.Parcel;
import android.os.Parcelable;

public class DateValidatorPointBackward implements CalendarConstraints.DateValidator {
    private final long point;

    public DateValidatorPointBackward(long point) {
        this.point = point;
    }

    @Override
    public boolean isValid(long date) {
        return date <= point;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(point);
    }

    public static final Parcelable.Creator<DateValidatorPointBackward> CREATOR = new Parcelable.Creator<DateValidatorPointBackward>() {
        @Override
        public DateValidatorPointBackward createFromParcel(Parcel source) {
            return new DateValidatorPointBackward(source.readLong());
        }

        @Override
        public DateValidatorPointBackward[] newArray(int size) {
            return new DateValidatorPointBackward[size];
        }
    };
}
