/*
 * Adds a color and a click listener for the accept button, plus an optional cancel button, to a
 * terms dialog's text. The constructor copies the text fields from an existing TermsDialog and
 * sets the accept color and listener. setCancelButton sets the cancel color and listener together;
 * until it or the separate setters are called, they stay 0 and null.
 */
package com.alnomex.termsdialog;

/**
 * Used to display one term with cancel and accept button
 */
public class TermDisplayDialog extends Term.TermsDialog {

    private int actionButtonColor;
    private int cancelButtonColor;

    private DialogButtonClickedListener actionListener;
    private DialogButtonClickedListener cancelListener;

    public TermDisplayDialog(Term.TermsDialog dialog, int actionButtonColor, DialogButtonClickedListener listener){
        // The url passed on is already prefixed and so contains iorder, which means parseUri
        // leaves it as is rather than adding the prefix again.
        super(dialog.getTitle(), dialog.getDescription(), dialog.getButtonTitle(), dialog.getUrl(), dialog.getScreenTitle());
        setActionButtonColor(actionButtonColor);
        setActionListener(listener);
    }

    public void setCancelButton(int cancelButtonColor, DialogButtonClickedListener listener){
        this.cancelButtonColor = cancelButtonColor;
        this.cancelListener = listener;
    }

    public int getActionButtonColor() {
        return actionButtonColor;
    }

    public void setActionButtonColor(int actionButtonColor) {
        this.actionButtonColor = actionButtonColor;
    }

    public int getCancelButtonColor() {
        return cancelButtonColor;
    }

    public void setCancelButtonColor(int cancelButtonColor) {
        this.cancelButtonColor = cancelButtonColor;
    }

    public DialogButtonClickedListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(DialogButtonClickedListener actionListener) {
        this.actionListener = actionListener;
    }

    public DialogButtonClickedListener getCancelListener() {
        return cancelListener;
    }

    public void setCancelListener(DialogButtonClickedListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Receives the dialog itself, so a single listener can read its text, colors or other
     * listener.
     */
    public interface DialogButtonClickedListener{
        void onClicked(TermDisplayDialog dialog);
    }
}
