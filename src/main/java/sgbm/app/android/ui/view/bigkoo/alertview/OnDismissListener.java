/*
 * Callback that receives one object when a dismissal is reported.
 */
package sgbm.app.android.ui.view.bigkoo.alertview;

public interface OnDismissListener {
    public void onDismiss(Object o);
}
