/*
 * Wraps AlertDialog.Builder to show a list dialog and hand the tapped position to a callback.
 */
package sgbm.app.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

    /**
     * whichButton is the zero-based index into the items array that was shown.
     */
    public interface OnItemListener {
        void onItemClick(int whichButton);
    }

    /**
     * Shows a titled list; a tap passes the item's index on.
     */
    public static void showSingleChoiceDialog(Context context, String title, String[] items, final OnItemListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list dialog closes on its own after a tap; nothing here dismisses
                        // it, and the listener only receives the index.
                        listener.onItemClick(which);
                    }
                })
                .show();
    }
}
