/*
 * Retrofit declaration of the multipart POST to api/IO/UploadFile; typeId is a named part, and the
 * file part carries its own headers.
 */
package sgbm.app.android.request.apiservice;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import sgbm.app.android.request.response.ImageResponse;

public interface ImageService {
    @Multipart
    @POST("api/IO/UploadFile")
    Call<ImageResponse> ImageUpload(@Part("typeId") RequestBody typeId, @Part MultipartBody.Part file);
}
