/*
 * A date picker dialog that rearranges the platform's year, month and day spinners into an order
 * chosen by the caller. onCreate finds the spinner container and the three spinners by their
 * framework ids. show then empties the container and re-adds the spinners following the order
 * list, so setOrder must be called before show to take effect.
 */
package com.obvenix.credit.widget.dialog.picker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * 可重设年、月、日选择器顺序的DatePickerDialog
 */
public class ReorderableDatePickerDialog extends DatePickerDialog {

    private LinearLayout pickerContainer;

    private NumberPicker yearPicker;

    private NumberPicker monthPicker;

    private NumberPicker dayPicker;
    /**
     * Order codes: 0 is year, 1 is month, 2 is day, listed in display order.
     */
    private OrderArrayList order = new OrderArrayList();

    {
        // Year, month and day until setOrder gives another order.
        order.add(0);
        order.add(1);
        order.add(2);
    }

    private ReorderableDatePickerDialog(Context context, int theme, OnDateSetListener listener, int year,
                                        int monthOfYear, int dayOfMonth) {
        super(context, theme, listener, year, monthOfYear, dayOfMonth);
    }

    protected ReorderableDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        // Callers through this constructor always get the holo light theme.
        this(context, THEME_HOLO_LIGHT, listener, year, monthOfYear, dayOfMonth);

    }

    private void updatePickerOrder() {
        // Clearing first lets the loop add each spinner at its new position; for example, order
        // [2, 0, 1] gives day, year, month. Codes outside 0 to 2 are skipped, and a code that is
        // left out drops that spinner from view. A repeated code would add a view that already has
        // a parent, which addView rejects with an exception.
        pickerContainer.removeAllViews();
        for (int i = 0; i < order.size(); i++) {
            switch (order.get(i)) {
                case 0:
                    pickerContainer.addView(yearPicker);
                    break;
                case 1:
                    pickerContainer.addView(monthPicker);
                    break;
                case 2:
                    pickerContainer.addView(dayPicker);
                    break;
            }
        }
    }

    public void setOrder(OrderArrayList orders) {
        // Stores the caller's list itself, not a copy, and does not rearrange a dialog that is
        // already showing; the new order applies at the next show.
        this.order = orders;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ids are looked up by name at runtime because they belong to the platform's own date
        // picker layout.
        pickerContainer = (LinearLayout) findViewById(getContext().getResources().
                getIdentifier("android:id/pickers", null, null));

        yearPicker = (NumberPicker) findViewById(getContext().getResources().getIdentifier("android:id/year", null, null));
        monthPicker = (NumberPicker) findViewById(getContext().getResources().getIdentifier("android:id/month", null, null));
        dayPicker = (NumberPicker) findViewById(getContext().getResources().getIdentifier("android:id/day", null, null));
    }

    @Override
    public void show() {
        // super.show() runs onCreate on first display, which fills the container and spinner
        // fields, so the reorder must come after it.
        super.show();
        updatePickerOrder();
    }
}
