/*
 * Adapts OkHttp to FileDownloader's connection contract. Headers and the method gather on a
 * Request.Builder, and the Request is built once, lazily, by execute or getRequestHeaderFields.
 * execute runs a blocking call and stores the Response for the accessor methods. The nested
 * factory builds one OkHttpClient on first create and hands it to every connection it makes.
 */
package com.ld.lib_common.net;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One request per instance: execute must run before the response accessors, and ending drops
 * both request and response.
 */
public class OkHttpConnection implements FileDownloadConnection {
    private final Request.Builder requestBuilder;
    private final OkHttpClient client;
    private Request request;
    private Response response;

    /**
     * Package-private so callers outside the package go through the url constructor.
     */
    OkHttpConnection(Request.Builder requestBuilder, OkHttpClient client) {
        this.requestBuilder = requestBuilder;
        this.client = client;
    }

    public OkHttpConnection(String url, OkHttpClient client) {
        this(new Request.Builder().url(url), client);
    }

    @Override
    public void addHeader(String name, String value) {
        this.requestBuilder.addHeader(name, value);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Reading the body before execute fails with IOException.
        if (this.response == null) {
            throw new IOException("Please invoke #execute first!");
        } else {
            ResponseBody body = this.response.body();
            if (body == null) {
                throw new IOException("No body found on response!");
            } else {
                return body.byteStream();
            }
        }
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        if (this.request == null) {
            // The built request is cached, so addHeader or setRequestMethod calls after this point
            // do not reach the request that execute sends.
            this.request = this.requestBuilder.build();
        }

        return this.request.headers().toMultimap();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        // Both response header accessors return null, not an exception, before execute.
        return this.response == null ? null : this.response.headers().toMultimap();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return this.response == null ? null : this.response.header(name);
    }

    @Override
    public boolean setRequestMethod(String method) throws ProtocolException {
        // A null body is passed; OkHttp rejects methods such as POST that require a body, with
        // IllegalArgumentException.
        this.requestBuilder.method(method, null);
        return true;
    }

    @Override
    public void execute() throws IOException {
        if (this.request == null) {
            // Reuses a request already built by getRequestHeaderFields.
            this.request = this.requestBuilder.build();
        }

        // Synchronous call on the calling thread; network failures surface as IOException.
        this.response = this.client.newCall(this.request).execute();
    }

    @Override
    public int getResponseCode() throws IOException {
        if (this.response == null) {
            // Unlike getInputStream, this method signals the missing response with
            // IllegalStateException.
            throw new IllegalStateException("Please invoke #execute first!");
        } else {
            return this.response.code();
        }
    }

    @Override
    public void ending() {
        // Only clears references, so a later accessor call behaves as if execute had not run.
        this.request = null;
        this.response = null;
    }

    @Override
    public boolean dispatchAddResumeOffset(String method, long contentLength) {
        // Returning false leaves the resume offset to the caller instead of this connection.
        return false;
    }

    public static class OkHttpConnectionFactory implements FileDownloadHelper.ConnectionCreator {
        private OkHttpClient client;
        /**
         * Used only until the first create, then set to null.
         */
        private OkHttpClient.Builder clientBuilder;

        public OkHttpConnectionFactory() {
        }

        public OkHttpConnectionFactory(OkHttpClient.Builder clientBuilder) {
            this.clientBuilder = clientBuilder;
        }

        /**
         * Changes only take effect before the first create, which builds the client and
         * drops the builder.
         */
        public OkHttpClient.Builder getClientBuilder() {
            if (this.clientBuilder == null) {
                this.clientBuilder = new OkHttpClient.Builder();
            }

            return this.clientBuilder;
        }

        @Override
        public FileDownloadConnection create(String url) throws IOException {
            if (this.client == null) {
                // The lock is on the class, so it is shared by every factory instance.
                synchronized (OkHttpConnectionFactory.class) {
                    if (this.client == null) {
                        // With no builder supplied, a default OkHttpClient is used.
                        this.client = this.clientBuilder != null ? this.clientBuilder.build() : new OkHttpClient();
                        this.clientBuilder = null;
                    }
                }
            }

            return new OkHttpConnection(url, this.client);
        }
    }
}
