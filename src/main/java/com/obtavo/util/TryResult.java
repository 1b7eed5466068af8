/*
 * Holds the outcome of an attempt: either an exception, with success false and a null result, or a
 * success flag with its result. Only the constructors set the fields.
 */
package com.obtavo.util;

public class TryResult<ResultType> {

    private boolean mSuccess = false;
    private ResultType mResult = null;
    private Exception mException = null;

    public TryResult(Exception exception)
    {
        this.mException = exception;
    }

    public TryResult(boolean success, ResultType result)
    {
        this.mSuccess = success;
        this.mResult = result;
    }

    public boolean isSuccess() {
        return this.mSuccess;
    }

    public ResultType getResult() {
        return this.mResult;
    }

    public Exception getException() {
        return this.mException;
    }

}
