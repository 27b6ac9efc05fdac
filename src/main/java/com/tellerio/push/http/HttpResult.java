package com.tellerio.push.http;

/**
 * The outcome of one post: success, or the error code (the HTTP status, or -1 when no answer came).
 */
public final class HttpResult {
    private final HttpError error;

    public HttpResult(int code) {
        // Only 200–299 succeed; e.g. 204 succeeds, while 304 and -1 fail with that code.
        this.error = (code >= 200 && code < 300) ? null : new HttpError(code);
    }

    public boolean isSuccess() {
        return error == null;
    }

    /**
     * null exactly when isSuccess is true.
     */
    public HttpError getError() {
        return error;
    }

    public static final class HttpError {
        private final int code;

        HttpError(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
