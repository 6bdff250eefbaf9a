/*
 * Declares one HTTP exchange: setting the method and request properties, connecting, reading the
 * response code, headers, content type and length, the input or error stream, writing to the
 * output stream, and disconnecting.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface HttpConnection {

    int CONNECT_TIMEOUT = 20000;
    /**
     * 256 * 1024 = 262144.
     */
    int BUFFER_SIZE = 256 * 1024;
    void setRequestMethod(String method) throws IOException;

    void setRequestProperty(String name, String value) throws IOException;

    void connect() throws IOException;

    InputStream getErrorStream() throws IOException;

    int getContentLength() throws IOException;

    List getHeaderFields() throws IOException;

    String getContentType();

    void disconnect() throws IOException;

    void setReadTimeout(int timeout);

    InputStream getInputStream();

    OutputStream getOutputStream() throws IOException;

    int getResponseCode();

    String getPath();
}
