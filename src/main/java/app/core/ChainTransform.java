package app.core;

import app.core.xr;
import app.core.xt;

/**
 * 观察者转换接口。
 **/

public interface ChainTransform {

    /**
     * Receives the next observer and returns the observer to use in its place. It may throw.
     */
    @xt
    xr transform(@xt xr next) throws Exception;

}
