/*
 * Builds Kotlin property delegates from one shared instance. One delegate requires a value before
 * it is read. Another reports each change to a callback after it happens. A third lets its
 * callback reject a change by returning false.
 */
package app.core;

import kotlin.jvm.functions.Function3;
import kotlin.reflect.KProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.Unit;
import androidx.annotation.NonNull;

final public class Delegates {
    final public static Delegates INSTANCE = new Delegates() ;


    @NonNull
    final public  <T> ReadWriteProperty<Object,T> notNull() {
        return  new NotNullProperty<T>() ;
    }

    @NonNull
    final public <T> ReadWriteProperty<Object,T> observable(T initialValue, @NonNull Function3<? super KProperty<?>, ? super T, ? super T, Unit> onChange) {
        // The initial value fills both the stored initialValue field and the starting value held
        // by the base class.
        return  new ObservedProperty(onChange, initialValue, initialValue);
    }

    @NonNull
    final public <T> ReadWriteProperty<Object,T> vetoable(T initialValue, @NonNull Function3<? super KProperty<?>, ? super T, ? super T, Boolean> onChange) {
        return new VetoableProperty(onChange, initialValue, initialValue) ;
    }



}
