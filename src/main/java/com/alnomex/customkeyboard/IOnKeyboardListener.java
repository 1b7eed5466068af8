/*
 * Receives each key code pressed with its target field, and acceptance.
 */
package com.alnomex.customkeyboard;

public interface IOnKeyboardListener {

    void onKeyPressed(int primaryCode, SafeEditText current);

    void onAccepted();
}
