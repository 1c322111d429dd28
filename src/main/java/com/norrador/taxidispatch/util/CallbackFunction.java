/*
 * Single-method callback that is handed one value of type O.
 */
package com.norrador.taxidispatch.util;

public interface CallbackFunction<O> {
    void callback(O object);
}
