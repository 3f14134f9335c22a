// Stand-in for the Facebook Android SDK's FacebookServiceException.
package com.facebook;

public class FacebookServiceException extends FacebookException {

    public FacebookServiceException(String message) {
        super(message);
    }
}
