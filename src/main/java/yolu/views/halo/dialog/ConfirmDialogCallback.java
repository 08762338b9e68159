package yolu.views.halo.dialog;

/**
 * Answer of a confirm dialog.
 */
public interface ConfirmDialogCallback {

    /**
     * Called when one of the two buttons is pressed.
     *
     * @param yes true for the confirm button, false for the cancel button
     * @return true to close the dialog, false to keep it showing
     */
    boolean onConfirm(boolean yes);
}
