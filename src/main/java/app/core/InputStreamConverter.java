/*
 * Turns an OkHttp response into its raw body stream after the base class check; the caller must
 * close the stream.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public class InputStreamConverter extends ResponseConverter<InputStream> {

    @Override
    public InputStream convertResponse(Response response) throws IOException {
        super.checkResponse(response);
        return response.body().byteStream();
    }

}
