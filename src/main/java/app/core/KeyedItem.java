/*
 * An abstract RxJava Flowable that carries a key, possibly null, fixed at construction and read
 * back through getKey.
 */
package app.core;

import io.reactivex.Flowable;
import io.reactivex.annotations.Nullable;

abstract public class KeyedItem<K,T> extends Flowable<T> {
    public final K key ;
    public KeyedItem(@Nullable K key) {
        super() ;
        this.key = key ;
    }

    @Nullable
    public K getKey() {
        return this.key;
    }
}
