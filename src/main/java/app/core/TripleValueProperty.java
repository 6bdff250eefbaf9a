/*
 * Declares a property taking a holder D and an extra argument E with value R, whose setter is also
 * usable as a Kotlin Function3 returning Unit.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.functions.Function3;
import kotlin.Unit;

/**
 * 三值属性接口。
 */
public interface TripleValueProperty<D, E, R> extends BoundProperty<D, E, R>, ValueProvider1<R> {
    /**
     * 三值属性设置器接口。
     */
    interface Setter<D, E, R> extends ValueProvider1.ValueSetter<R>, Function3<D, E, R, Unit> {
    }

    @NotNull
    Setter<D, E, R> getSetter();

    /**
     * 设置属性的值。
     */
    void set(D holder, E v, R v2);
}
