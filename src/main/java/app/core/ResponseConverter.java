package app.core;

import java.io.IOException;

import okhttp3.Response;

/**
 * Turns an HTTP response into a T.
 */
public abstract class ResponseConverter<T> {
    public abstract T convertResponse(Response response) throws IOException;

    /**
     * Throws for a response whose code is not 2xx.
     */
    public void checkResponse(Response response) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("Unexpected code " + response);
        }
    }
}
