/*
 * Generic contract: clone builds a T from a key of type K.
 */
package com.ixvonor.utilities;

public interface ICloneable<T, K> {

    T clone(K pKey);
}
