/*
 * Adds no behaviour of its own; the three constructors pass straight to the library's, covering
 * creation in code, inflation from XML, and XML with a default style.
 */
package sgbm.app.android.ui.view.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Zoomable image view of the photo pager; the PhotoView library does the zooming.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }
}
