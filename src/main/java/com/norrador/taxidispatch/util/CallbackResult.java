/*
 * Immutable pair for an asynchronous outcome: newError stores only the error and newResult stores
 * only the result, leaving the other field null.
 */
package com.norrador.taxidispatch.util;

// Holds either a result or an error
public class CallbackResult<R, E> {
    private final R _result;
    private final E _error;

    private CallbackResult(R result, E error) {
        _result = result;
        _error = error;
    }

    static public <R, E> CallbackResult<R, E> newError(E error) {
        return new CallbackResult<>(null, error);
    }
    static public <R, E> CallbackResult<R, E> newResult(R result) {
        return new CallbackResult<>(result, null);
    }

    public E getError() {
        return _error;
    }
    public R getResult() {
        return _result;
    }
    /**
     * Success depends only on the error being null, so a result that is itself null still counts
     * as success.
     */
    public boolean isSuccess() {
        return _error == null;
    }

}
