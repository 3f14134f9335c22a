// Stand-in for the Facebook Android SDK's FacebookRequestError.
package com.facebook;

public class FacebookRequestError {
    /**
     * Unlike the SDK's class, no error code or category.
     */
    private final String errorMessage;
    private final FacebookException exception;

    FacebookRequestError(String errorMessage, FacebookException exception) {
        this.errorMessage = errorMessage;
        this.exception = exception;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public FacebookException getException() {
        return exception;
    }
}
