/*
 * Mutable holder pairing a JSON string with the Bundle it came from; SGBMJPushReceiver posts it on
 * the default EventBus.
 */
package sgbm.app.android.event;

import android.os.Bundle;

public class JpushExtrasEvent {
    private String extras ;
    private Bundle bundle;
    public JpushExtrasEvent(String extras, Bundle bundle) {
        this.extras = extras;
        this.bundle = bundle;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

}
