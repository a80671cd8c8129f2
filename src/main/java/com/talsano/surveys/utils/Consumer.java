/*
 * A single-method callback that takes one value of type T.
 */
package com.talsano.surveys.utils;

public interface Consumer<T> {
    void accept(T param);
}
