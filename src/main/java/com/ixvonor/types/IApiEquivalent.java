package com.ixvonor.types;

/**
 * Implemented by types that map each value to a fixed string used in the API.
 */
public interface IApiEquivalent {

    //region Interface Declaration

    String getApiEquivalent();

    //endregion
}
