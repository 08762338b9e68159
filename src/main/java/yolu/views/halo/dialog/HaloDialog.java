package yolu.views.halo.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import yolu.views.R;

/**
 * Dialogs in the halo style.
 */
public class HaloDialog {

    private HaloDialog() {
    }

    /**
     * Starts a dialog with a title, a message and a cancel and a confirm button.
     */
    public static ConfirmDialogBuilder createConfirmDialog(Activity activity) {
        return new ConfirmDialogBuilder(activity);
    }

    public static class ConfirmDialogBuilder {
        private final Activity activity;
        private String title;
        private String content;
        private int cancelText = R.string.cancel;
        private int confirmText = R.string.ok;

        ConfirmDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public ConfirmDialogBuilder title(String title) {
            this.title = title;
            return this;
        }

        public ConfirmDialogBuilder content(String content) {
            this.content = content;
            return this;
        }

        public ConfirmDialogBuilder cancelText(int cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public ConfirmDialogBuilder confirmText(int confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        /**
         * Shows the dialog. Each button calls the callback, and the dialog closes only when the
         * callback returns true. Back or a touch outside cancels the dialog without calling it.
         */
        public AlertDialog show(final ConfirmDialogCallback callback) {
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(content)
                    .setNegativeButton(cancelText, null)
                    .setPositiveButton(confirmText, null)
                    .create();
            dialog.show();
            // Set after show, when the buttons exist; these listeners replace the default ones
            // that would always close the dialog.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answer(dialog, callback, true);
                }
            });
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answer(dialog, callback, false);
                }
            });
            return dialog;
        }

        private void answer(AlertDialog dialog, ConfirmDialogCallback callback, boolean yes) {
            if (callback == null || callback.onConfirm(yes)) {
                dialog.dismiss();
            }
        }
    }
}
