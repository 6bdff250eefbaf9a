/*
 * Kotlin observable property whose held callback decides, before each assignment, whether the new
 * value is accepted. When the callback returns false, the old value stays.
 */
package app.core;

import kotlin.jvm.functions.Function3;
import kotlin.reflect.KProperty;
import kotlin.properties.ObservableProperty;
import androidx.annotation.NonNull;

public final class VetoableProperty extends ObservableProperty {

    public final Function3 onChange;
    public final Object initialValue;

    public VetoableProperty(Function3 onChange, Object initialValue, Object value) {
        super(value);
        this.onChange = onChange;
        this.initialValue = initialValue;
    }

    @Override
    public  boolean beforeChange(@NonNull KProperty property, Object oldValue, Object newValue) {
        // The callback must return a non-null Boolean; anything else fails the cast or the
        // unboxing.
        return  (Boolean) this.onChange.invoke(property, oldValue, newValue);
    }


}
