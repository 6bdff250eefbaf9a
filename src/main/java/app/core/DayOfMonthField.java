/*
 * Joda-Time day-of-month field whose values and limits come from a BasicChronology. get reads the
 * day for an instant and the minimum is 1. Each maximum asks the chronology, using the most exact
 * case the input allows: an instant, a month alone, or a year and month.
 */
package app.core;

import org.joda.time.DateTimeFieldType;
import org.joda.time.chrono.BasicChronology;

/**
 * Day of month field backed by a {@link BasicChronology}.
 */
public final class DayOfMonthField extends BaseDateTimeField {
    
    public static final long SERIAL_ID = -4677223814028011723L;
    
    public final BasicChronology chronology;

    public DayOfMonthField(BasicChronology chronology, DurationField unitField) {
        super(DateTimeFieldType.dayOfMonth(), unitField);
        this.chronology = chronology;
    }

    /**
     * Serialization hook: an instance that is read back is replaced by the chronology's own
     * dayOfMonth() field.
     */
    private Object readResolve() {
        return chronology.dayOfMonth();
    }

    /**
     * Get the maximum day of month to use when setting the value.
     */
    @Override
    public int getMaximumValueForSet(long timeMillis, int maxValueForSet) {
        return chronology.getDaysInMonthMaxForSet(timeMillis, maxValueForSet);
    }

    @Override
    public int get(long instant) {
        return chronology.getDayOfMonth(instant);
    }

    @Override
    public int getMinimumValue() {
        return 1;
    }

    @Override
    public int getMaximumValue() {
        return chronology.getDaysInMonthMax();
    }

    @Override
    public int getMaximumValue(long timeMillis) {
        return chronology.getDaysInMonthMax(timeMillis);
    }

    @Override
    public int getMaximumValue(PartialDate partialDate) {
        // With both month and year known, the exact length of that month is returned. With the
        // month only, the chronology's largest length for that month is returned; otherwise the
        // overall maximum.
        if (partialDate.isSupported(DateTimeFieldType.monthOfYear())) {
            int monthOfYearVal = partialDate.get(DateTimeFieldType.monthOfYear());
            if (partialDate.isSupported(DateTimeFieldType.year())) {
                int year = partialDate.get(DateTimeFieldType.year());
                return chronology.getDaysInYearMonth(year, monthOfYearVal);
            } else {
                return chronology.getDaysInMonthMax(monthOfYearVal);
            }
        } else {
            return getMaximumValue();
        }
    }

    @Override
    public int getMaximumValue(PartialDate partialDate, int[] values) {
        // values runs parallel to the partial's fields. The first monthOfYear entry decides, and a
        // year is looked for only after a month is found, with the same fallbacks as the method
        // above.
        int size = partialDate.size();
        for (int i = 0; i < size; i++) {
            if (partialDate.getFieldType(i) == DateTimeFieldType.monthOfYear()) {
                int months = values[i];
                for (int j = 0; j < size; j++) {
                    if (partialDate.getFieldType(j) == DateTimeFieldType.year()) {
                        int years = values[j];
                        return chronology.getDaysInYearMonth(years, months);
                    }
                }
                return chronology.getDaysInMonthMax(months);
            }
        }
        return getMaximumValue();
    }

    @Override
    public DurationField getRangeDurationField() {
        return chronology.months();
    }

}
