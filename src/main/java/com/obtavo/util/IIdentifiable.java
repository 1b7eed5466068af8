/*
 * Generic contract for objects that expose an identifier of type T.
 */
package com.obtavo.util;

public interface IIdentifiable<T> {

    T getId();
}
