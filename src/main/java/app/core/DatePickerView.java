/*
 * Contract for a date picker view: mode, year and date setters, clearing, a date-set listener and
 * access to the current calendar date.
 */
package app.core;

import com.melvovo.app.view.DatePickerDialog;

public interface DatePickerView {
    int getCount();
    int getMode();
    int getYear();

    void setMode(int mode);
    void clear();
    void setDate(int year, int month, int day);
    void setOnDateSetListener(DatePickerDialog.DateListener listener);
    CalendarMonthAdapter.CalendarDate getPicker();

}
