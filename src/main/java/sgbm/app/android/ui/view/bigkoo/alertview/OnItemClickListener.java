/*
 * Callback that receives an object and an item position when a click is reported.
 */
package sgbm.app.android.ui.view.bigkoo.alertview;

public interface OnItemClickListener {
    public void onItemClick(Object o, int position);
}
