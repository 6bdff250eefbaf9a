/*
 * Kotlin observable property that, after each assignment is stored, passes the property, the old
 * value and the new value to the held callback.
 */
package app.core;

import kotlin.jvm.functions.Function3;
import kotlin.reflect.KProperty;
import kotlin.properties.ObservableProperty;
import androidx.annotation.NonNull;

public final class ObservedProperty extends ObservableProperty {

    public ObservedProperty(Function3 onChange, Object initialValue, Object value) {
        // The base class owns the live value; initialValue is only kept as a field here.
        super(value) ;
        this.onChange = onChange ;
        this.initialValue = initialValue ;
    }

    public final Function3 onChange ;
    public final Object initialValue ;

    @Override
    public  void afterChange(@NonNull KProperty property, Object oldValue, Object newValue){
        this.onChange.invoke(property,oldValue,newValue) ;
    }


}
