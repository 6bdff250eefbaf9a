/*
 * Maps an Observer of Downstream items to an Observer that accepts Upstream items, so an upstream
 * source can feed a downstream subscriber through it; lift may throw.
 */
package app.core;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;

/**
 * 把下游订阅者转换为上游订阅者的接口。
 **/

public interface SubscriberTransformer<Downstream, Upstream> {

    @NonNull
    Observer<? super Upstream> lift(@NonNull Observer<? super Downstream> downstream) throws Exception;
}
