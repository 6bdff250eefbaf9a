/*
 * Receives year, month and day when a date changes or is selected.
 */
package app.core;

public interface DateCallback {

    void onDateChanged(int year, int month, int day);

    void onDateSelected(int year, int month, int day);
}
