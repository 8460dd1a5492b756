/*
 * Dialog with its own layout holding a DatePicker and Set and Cancel buttons, opened at the date
 * given to the constructor. Set closes the dialog and reports the chosen date to the
 * OnDateSetListener, while Cancel or a tap outside closes it without reporting.
 */
package com.selnenia.tweettweet.composites;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;

import com.selnenia.tweettweet.R;

public class DatePickerDialog extends Dialog {

    private DatePicker mDatePicker;

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear,
                       int dayOfMonth);
    }

    public OnDateSetListener onDateSetListener;
    /**
     * The initial date is kept until onCreate builds the picker; the month goes unchanged to
     * DatePicker.updateDate, which counts months from 0.
     */
    private int pYear;
    private int pMonth;
    private int pDay;

    public void setOnDateSetListener(OnDateSetListener onDateSetListener) {
        this.onDateSetListener = onDateSetListener;
    }

    public DatePickerDialog(Context context, OnDateSetListener onDateSetListener,
                            int year, int month, int day) {

        super(context);

        this.onDateSetListener = onDateSetListener;

        pDay = day;
        pMonth = month;
        pYear = year;
    }

    /**
     * Null until onCreate has run, because the picker is looked up there.
     */
    public DatePicker getDatePicker() {
        return mDatePicker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, otherwise Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.date_time_picker);
        setCanceledOnTouchOutside(true);

        Button set = (Button) findViewById(R.id.set);
        Button cancel = (Button) findViewById(R.id.cancel);
        mDatePicker = (DatePicker) findViewById(R.id.date_picker);
        mDatePicker.updateDate(pYear, pMonth, pDay);

        set.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The date is read from the picker after dismiss; with no listener set, Set only
                // closes the dialog.
                DatePickerDialog.this.dismiss();
                if (onDateSetListener != null)
                    onDateSetListener.onDateSet(mDatePicker, mDatePicker.getYear(),
                            mDatePicker.getMonth(), mDatePicker
                                    .getDayOfMonth());
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickerDialog.this.dismiss();
            }
        });
    }
}
