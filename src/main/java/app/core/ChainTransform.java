/*
 * Given the next CompletableObserver, returns the observer that takes its place upstream;
 * implementations may throw.
 */
package app.core;

import io.reactivex.CompletableObserver;
import io.reactivex.annotations.NonNull;

/**
 * 观察者转换接口。
 **/

public interface ChainTransform {

    @NonNull
    CompletableObserver transform(@NonNull CompletableObserver next) throws Exception;

}
