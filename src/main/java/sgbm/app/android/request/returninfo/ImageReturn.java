/*
 * Single-method callback through which ImageRequest delivers an upload result.
 */
package sgbm.app.android.request.returninfo;

import sgbm.app.android.request.response.ImageResponse;

public interface ImageReturn {
    void Callback(ImageResponse result);
}
