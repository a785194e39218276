// Stand-in (stubs/): replaces SmoothDateRangePickerFragment of the smooth-date-range-picker library
// (com.leavjenn.smoothdaterangepicker): a framework DialogFragment built in code with a start and an end
// android.widget.DatePicker (both starting today); OK reports the range (months 0-based), Cancel closes.
package com.leavjenn.smoothdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class SmoothDateRangePickerFragment extends DialogFragment {

    public interface OnDateRangeSetListener {
        void onDateRangeSet(SmoothDateRangePickerFragment view, int yearStart, int monthStart, int dayStart,
                            int yearEnd, int monthEnd, int dayEnd);
    }

    private OnDateRangeSetListener listener;

    public static SmoothDateRangePickerFragment newInstance(OnDateRangeSetListener listener) {
        SmoothDateRangePickerFragment fragment = new SmoothDateRangePickerFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context ctx = getActivity();
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        DatePicker start = new DatePicker(ctx);
        DatePicker end = new DatePicker(ctx);
        TextView startLabel = new TextView(ctx);
        startLabel.setText("Start");
        TextView endLabel = new TextView(ctx);
        endLabel.setText("End");
        root.addView(startLabel);
        root.addView(start);
        root.addView(endLabel);
        root.addView(end);
        ScrollView scroll = new ScrollView(ctx);
        scroll.addView(root);
        return new AlertDialog.Builder(ctx)
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (listener != null) listener.onDateRangeSet(this, start.getYear(), start.getMonth(),
                            start.getDayOfMonth(), end.getYear(), end.getMonth(), end.getDayOfMonth());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
