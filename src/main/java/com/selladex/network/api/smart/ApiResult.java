package com.selladex.network.api.smart;

/**
 * A request's parsed data, or its error.
 */
public class ApiResult<T> {
    public T data;
    public ApiError error;

    public static class ApiError {
        public final String message;

        public ApiError(String message) {
            this.message = message;
        }
    }
}
