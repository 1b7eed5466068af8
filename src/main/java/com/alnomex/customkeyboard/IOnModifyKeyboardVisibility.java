/*
 * Told when the custom keyboard opens and when Next is pressed.
 */
package com.alnomex.customkeyboard;

public interface IOnModifyKeyboardVisibility {

    void onKeyboardOpened();

    void onKeyboardPressNext();
}
