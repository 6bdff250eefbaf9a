/*
 * Declares a Kotlin property that can also be called as a two-argument function. Given a receiver
 * and a property, it yields the value, and it exposes a matching getter and a delegate lookup.
 */
package app.core;

import kotlin.SinceKotlin;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KProperty;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface BoundProperty<D,E,R> extends KProperty<R>,Function2<D,E,R>  {

	@NonNull
	public BoundProperty.Getter<D,E,R> getGetter() ;

	public R get(D thisRef, E property) ;

	@SinceKotlin(version = "1.1")
	@Nullable
	public Object getDelegate(D thisRef, E property) ;

	public static interface Getter<D,E,R> extends KProperty.Getter<R> , Function2<D,E,R> {}

}
