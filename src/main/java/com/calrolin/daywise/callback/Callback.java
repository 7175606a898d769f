/*
 * Single-method callback that hands one result of type T to its receiver.
 */
package com.calrolin.daywise.callback;

public interface Callback<T>{
    void accept(T result);
}
