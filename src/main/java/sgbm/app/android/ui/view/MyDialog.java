/*
 * Loading dialog whose R.id.loading view spins a full turn every 1500 ms, restarting endlessly.
 * The animation starts on show and is cancelled on dismiss, and touching outside the dialog does
 * not close it.
 */
package sgbm.app.android.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import sgbm.app.android.R;

public class MyDialog extends Dialog {

    private Context context;
    View view;
    ObjectAnimator ra;

    public MyDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        view = View.inflate(context, R.layout.layout_loading, null);
        onCreateAnimator();
        setContentView(view);
        onCreateViews();
    }

    void onCreateAnimator() {
        ra = ObjectAnimator.ofFloat(view.findViewById(R.id.loading), "rotation", 0, 360);
        ra.setDuration(1500);
        ra.setRepeatMode(ValueAnimator.RESTART);
        ra.setRepeatCount(ValueAnimator.INFINITE);
    }

    void onCreateViews() {
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        // Rebuilds the animator if it is missing, and starts it only when idle so repeated show
        // calls do not restart the spin.
        if (ra == null) {
            onCreateAnimator();
        }
        if (!ra.isRunning()) {
            ra.start();
        }
    }

    @Override
    public void dismiss() {
        if (ra.isRunning()) {
            ra.cancel();
        }
        super.dismiss();
    }
}
