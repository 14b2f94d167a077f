/*
 * Immutable message for the start screen, carrying a type, an item index and that item's response
 * body; all three are fixed in the constructor and only read back.
 */
package sgbm.app.android.event;

import sgbm.app.android.request.response.OpenListResponse;

/**
 * Start screen event: type 1 shows item index with its count, type 2 carries its loaded bitmap.
 */
public class OpenListEvent {
    private int type;
    private int index;
    /**
     * Holds whatever the poster passed; the constructor does no null check.
     */
    private OpenListResponse.BodyInfo info;

    public OpenListEvent(int type, int index, OpenListResponse.BodyInfo info) {
        this.type = type;
        this.index = index;
        this.info = info;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public OpenListResponse.BodyInfo getInfo() {
        return info;
    }
}
