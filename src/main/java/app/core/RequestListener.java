package app.core;

/**
 * Callback for the result of a request: the state code and the returned value. The return value
 * tells the caller whether the result was handled.
 */
public abstract class RequestListener {

    public abstract boolean onResult(int state, String value);
}
