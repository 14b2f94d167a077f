/*
 * Single-method callback through which OpenRequest delivers the open-list result.
 */
package sgbm.app.android.request.returninfo;

import sgbm.app.android.request.response.OpenListResponse;

public interface OpenReturn {
    void Callback(OpenListResponse result);
}
