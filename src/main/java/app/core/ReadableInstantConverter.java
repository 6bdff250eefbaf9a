package app.core;

import org.joda.time.DateTimeUtils;
import org.joda.time.ReadWritablePeriod;
import org.joda.time.Chronology;
import org.joda.time.ReadableInstant;

/**
 * Converter for {@link ReadableInstant} objects.
 */
public class ReadableInstantConverter extends BaseConverter
        implements PartialConverter, InstantConverter{

    public static final ReadableInstantConverter INSTANCE = new ReadableInstantConverter();

    /**
     * Extracts the values of the partial from an object of this converter's
     * type.
     *
     * @param fields     the fields to extract
     * @param o the object to convert
     * @param chronology the chronology to use
     */
    @Override
    public void setValues (ReadWritablePeriod fields,  Object o, Chronology chronology) {
        ReadableInstant e;
        int[] age;
        Chronology chrono;

        e = (ReadableInstant) o;

        chrono = DateTimeUtils.getChronology(chronology);
        // age[i] belongs to field i, so the array must follow the same order as fields.
        age = chrono.get(fields, e.getMillis());

        for (int i=0; i<age.length; i++) {
            fields.setValue(i, age[i]);
        }
    }

    /**
     * Gets the millisecond instant from an object of this converter's type.
     *
     * @param object  the object to convert
     * @return the millisecond instant
     * @throws ClassCastException if the object is invalid
     */
    @Override
    public long getMillis2(Object object) {
        // Throws ClassCastException for anything that is not a ReadableInstant.
        return ((ReadableInstant) object).getMillis();
    }

    /**
     * Returns the type of object this converter handles.
     */
    @Override
    public Class<?> getSupportedType() {
        return ReadableInstant.class;
    }
}
