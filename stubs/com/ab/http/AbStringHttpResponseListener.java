// Stand-in for AndBase's com.ab.http.AbStringHttpResponseListener (library not served): callbacks of a request whose reply is read as text.
package com.ab.http;

/**
 * 文本结果的请求回调。AbHttpUtil 在主线程依次调用 onStart，onSuccess 或 onFailure，最后 onFinish。
 */
public abstract class AbStringHttpResponseListener {

    public abstract void onStart();

    /** HTTP 2xx：statusCode 为 HTTP 状态码，content 为按 UTF-8（或响应声明的字符集）解码的响应体。 */
    public abstract void onSuccess(int statusCode, String content);

    /** 非 2xx 时 statusCode 为 HTTP 状态码、content 为响应体；连接失败时 statusCode 为 0、content 为异常信息。 */
    public abstract void onFailure(int statusCode, String content, Throwable error);

    public abstract void onFinish();
}
