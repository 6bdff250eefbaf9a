// Stand-in for AndBase's com.ab.http.AbHttpUtil (library not served): real HTTP form POSTs over OkHttp on a worker thread, callbacks on the main thread.
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Http 请求工具：post 把参数作为表单发送（有文件参数时用 multipart/form-data），
 * 请求在后台线程执行，回调 onStart、onSuccess/onFailure、onFinish 都投递到主线程。
 */
public class AbHttpUtil {

    private static AbHttpUtil instance;

    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    private final OkHttpClient client = new OkHttpClient();

    /** 请求线程为守护线程，不阻止进程退出。 */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AbHttpUtil");
            t.setDaemon(true);
            return t;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AbHttpUtil() {
    }

    /** 整个应用共用一个实例（请求不需要 Context）。 */
    public static synchronized AbHttpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AbHttpUtil();
        }
        return instance;
    }

    /** 不带参数的 POST（空表单）。 */
    public void post(String url, AbStringHttpResponseListener listener) {
        post(url, new AbRequestParams(), listener);
    }

    public void post(String url, AbRequestParams params, final AbStringHttpResponseListener listener) {
        send(url, params, new Delivery() {
            @Override
            void start() {
                listener.onStart();
            }

            @Override
            Runnable success(final int statusCode, ResponseBody body) throws IOException {
                final String content = body.string();
                return new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(statusCode, content);
                    }
                };
            }

            @Override
            void failure(int statusCode, String content, Throwable error) {
                listener.onFailure(statusCode, content, error);
            }

            @Override
            void finish() {
                listener.onFinish();
            }
        });
    }

    public void post(String url, AbRequestParams params, final AbBinaryHttpResponseListener listener) {
        send(url, params, new Delivery() {
            @Override
            void start() {
                listener.onStart();
            }

            @Override
            Runnable success(final int statusCode, ResponseBody body) throws IOException {
                final byte[] content = body.bytes();
                return new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(statusCode, content);
                    }
                };
            }

            @Override
            void failure(int statusCode, String content, Throwable error) {
                listener.onFailure(statusCode, content, error);
            }

            @Override
            void finish() {
                listener.onFinish();
            }
        });
    }

    /** 两种监听器共用的投递方式。 */
    private abstract static class Delivery {
        abstract void start();

        /** 在后台线程读出响应体，返回在主线程调用 onSuccess 的任务。 */
        abstract Runnable success(int statusCode, ResponseBody body) throws IOException;

        abstract void failure(int statusCode, String content, Throwable error);

        abstract void finish();
    }

    private void send(final String url, final AbRequestParams params, final Delivery delivery) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                delivery.start();
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Runnable result;
                try {
                    Response response = client.newCall(buildRequest(url, params)).execute();
                    try {
                        final int code = response.code();
                        if (response.isSuccessful()) {
                            result = delivery.success(code, response.body());
                        } else {
                            final String content = response.body().string();
                            final IOException error = new IOException("HTTP " + code + " " + response.message());
                            result = new Runnable() {
                                @Override
                                public void run() {
                                    delivery.failure(code, content, error);
                                }
                            };
                        }
                    } finally {
                        response.close();
                    }
                } catch (final Exception e) {
                    // 连接失败、读响应失败或地址无效：没有 HTTP 状态码。
                    result = new Runnable() {
                        @Override
                        public void run() {
                            delivery.failure(0, e.getMessage(), e);
                        }
                    };
                }
                final Runnable deliver = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            deliver.run();
                        } finally {
                            delivery.finish();
                        }
                    }
                });
            }
        });
    }

    /** 值为 null 的参数不发送；有 File 参数时整个表单用 multipart 发送。 */
    private static Request buildRequest(String url, AbRequestParams params) {
        boolean multipart = false;
        for (Object value : params.fields.values()) {
            if (value instanceof File) {
                multipart = true;
            }
        }
        RequestBody body;
        if (multipart) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> field : params.fields.entrySet()) {
                Object value = field.getValue();
                if (value instanceof File) {
                    File file = (File) value;
                    builder.addFormDataPart(field.getKey(), file.getName(), RequestBody.create(FILE_TYPE, file));
                } else if (value != null) {
                    builder.addFormDataPart(field.getKey(), (String) value);
                }
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, Object> field : params.fields.entrySet()) {
                if (field.getValue() != null) {
                    builder.add(field.getKey(), (String) field.getValue());
                }
            }
            body = builder.build();
        }
        return new Request.Builder().url(url).post(body).build();
    }
}
