package app.core;

import org.joda.time.Chronology;
import org.joda.time.ReadWritablePeriod;

/**
 * Writes the field values read from an object into fields.
 */
public interface PartialConverter {
    void setValues(ReadWritablePeriod fields, Object o, Chronology chronology);
}
