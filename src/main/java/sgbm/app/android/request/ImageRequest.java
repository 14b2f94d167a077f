/*
 * Uploads one file part as a multipart POST, sending the type id as a text/plain part. The call
 * runs asynchronously. ImageReturn receives the server body, an error-marked ImageResponse when
 * the body is null, or a default ImageResponse on network failure or if enqueue throws.
 */
package sgbm.app.android.request;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import sgbm.app.android.request.apiservice.ImageService;
import sgbm.app.android.request.response.ImageResponse;
import sgbm.app.android.request.returninfo.ImageReturn;

public class ImageRequest  extends BaseRequest{

    public static void ImageUpload(String typeId, MultipartBody.Part file, final ImageReturn callback) {
        Retrofit retrofit = UnitRetrofit();
        // When BaseRequest cannot build a Retrofit instance, the method returns without invoking
        // the callback.
        if (retrofit == null) { return; }
        ImageService service = retrofit.create(ImageService.class);
        RequestBody requestType =
                RequestBody.create(MediaType.parse("text/plain"), typeId);

        Call<ImageResponse> call = service.ImageUpload(requestType, file);
        try {
            call.enqueue(new Callback<ImageResponse>() {
                @Override
                public void onResponse(Call<ImageResponse> call, Response<ImageResponse> response) {
                    ImageResponse result = response.body();
                    // Retrofit leaves the body null on non-success status codes, so callers see
                    // result "error" and body "error!" instead of null.
                    if (result == null) {
                        result = new ImageResponse();
                        result.setBody("error!");
                        result.setResult("error");
                    }
                    callback.Callback(result);
                }

                @Override
                public void onFailure(Call<ImageResponse> call, Throwable t) {
                    callback.Callback(new ImageResponse());
                }
            });

        } catch (Exception e) {
            callback.Callback(new ImageResponse());
            e.printStackTrace();
        }

    }

}
