/*
 * A ProgressDialog with its own theme that touches outside it do not dismiss. Each time it is
 * shown, its content is replaced with a custom layout.
 */
package yolu.views.halo;

import android.app.ProgressDialog;
import android.content.Context;

import yolu.views.R;

public class HaloProgressDialog extends ProgressDialog {

    public HaloProgressDialog(Context context) {
        super(context, R.style.DialogTheme);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        setContentView(R.layout.halo_progress_dialog);
    }
}
