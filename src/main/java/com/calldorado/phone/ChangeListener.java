/*
 * Callback that receives a changed value of type T.
 */
package com.calldorado.phone;

public interface ChangeListener<T> {
    void onChanged(T t);
}
