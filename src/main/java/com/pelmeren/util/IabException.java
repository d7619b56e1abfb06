package com.pelmeren.util;

/**
 * Exception thrown when something went wrong with in-app billing
 *
 * An IabException has an associated value of {@link IabResult} (accessible
 * through {@link #getResult}) which signals what exactly went wrong.
 */
public class IabException extends Exception {
    /**
     * Set once by the constructors and read through getResult.
     */
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    /**
     * The message is taken from r, so r must not be null. Every other constructor ends up here.
     */
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IAB result (error) that this exception signals. */
    public IabResult getResult() { return mResult; }
}
