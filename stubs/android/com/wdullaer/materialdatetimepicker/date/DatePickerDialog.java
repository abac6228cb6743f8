// Stand-in for MaterialDateTimePicker's DatePickerDialog (the served builds extend android.app's or
// AndroidX's DialogFragment, not the support library's): a support DialogFragment around the
// platform date picker dialog, with a latest selectable date and an option to open on the year list.
package com.wdullaer.materialdatetimepicker.date;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private static final String YEAR = "year";
    private static final String MONTH = "month";
    private static final String DAY = "day";
    private static final String MAX_DATE = "max_date";
    private static final String YEAR_FIRST = "year_first";

    private OnDateSetListener mListener;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        Bundle args = new Bundle();
        args.putInt(YEAR, year);
        args.putInt(MONTH, monthOfYear);
        args.putInt(DAY, dayOfMonth);
        dialog.setArguments(args);
        dialog.mListener = listener;
        return dialog;
    }

    public void showYearPickerFirst(boolean yearPickerFirst) {
        getArguments().putBoolean(YEAR_FIRST, yearPickerFirst);
    }

    public void setMaxDate(Calendar calendar) {
        getArguments().putSerializable(MAX_DATE, calendar);
    }

    public Calendar getMaxDate() {
        return (Calendar) getArguments().getSerializable(MAX_DATE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Unlike the library, which draws its own material picker, this stub shows the platform
        // date picker dialog, so its look and layout follow the device's theme.
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(requireContext(), this,
                args.getInt(YEAR), args.getInt(MONTH), args.getInt(DAY));
        Calendar max = getMaxDate();
        if (max != null) {
            dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        }
        // Opening on the year list works only when the platform picker is the calendar style with
        // that year header view; otherwise the dialog opens on the days, unlike the library, which
        // starts on its year view when asked.
        if (args.getBoolean(YEAR_FIRST)) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    // the calendar-style picker opens its year list from its year header
                    int id = getResources().getIdentifier("date_picker_header_year", "id", "android");
                    View year = id == 0 ? null : ((Dialog) d).findViewById(id);
                    if (year != null) {
                        year.performClick();
                    }
                }
            });
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (mListener != null) {
            mListener.onDateSet(this, year, month, dayOfMonth);
        }
    }
}
