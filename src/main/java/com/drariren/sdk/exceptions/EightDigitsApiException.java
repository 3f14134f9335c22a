/*
 * Checked exception that carries a server error code along with its message; the no-argument
 * constructor leaves the code at 0.
 */
package com.drariren.sdk.exceptions;

public class EightDigitsApiException extends Exception {
    int ErrorCode;

    public EightDigitsApiException() {
    }

    public EightDigitsApiException(Integer errorCode, String errorMessage) {
        super(errorMessage);
        setErrorCode(errorCode);
    }


    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }
}
