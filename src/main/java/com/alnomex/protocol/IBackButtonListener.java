package com.alnomex.protocol;

import java.io.Serializable;

/**
 * Serializable for Bundle use; implementations and their captured fields must serialize too.
 */
public interface IBackButtonListener extends Serializable {

    /**
     * @return true when the back press has been handled
     */
    boolean onBackPressed();
}
