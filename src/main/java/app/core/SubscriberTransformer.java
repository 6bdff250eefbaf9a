package app.core;

import app.core.et;
import app.core.xt;

/**
 * 把下游订阅者转换为上游订阅者的接口。
 **/

public interface SubscriberTransformer<Downstream, Upstream> {

    /**
     * Receives the downstream subscriber and returns the subscriber to attach upstream. It may
     * throw.
     */
    @xt
    et<? super Upstream> lift(@xt et<? super Downstream> downstream) throws Exception;
}
