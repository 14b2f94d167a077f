/*
 * Carries one integer code, fixed in the constructor and read through getCode.
 */
package sgbm.app.android.event;

/**
 * WeChat pay result code, as WXPayEntryActivity receives it.
 */
public class PayResultEvent {
    private int code;

    public PayResultEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
