/*
 * Fetches an OpenListResponse asynchronously, building a fresh OkHttp client and Retrofit instance
 * on each call. An interceptor stamps each request with BaseInfo.token as its Authorization
 * header, and the connect, read and write timeouts are all two seconds. Once the call is enqueued,
 * OpenReturn gets a non-null object: the parsed body, a default object with an empty result when
 * the body is null, or a default object on failure.
 */
package sgbm.app.android.request;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import sgbm.app.android.common.BaseInfo;
import sgbm.app.android.request.apiservice.OpenService;
import sgbm.app.android.request.response.OpenListResponse;
import sgbm.app.android.request.returninfo.OpenReturn;

public class OpenRequest  extends BaseRequest {
    public  static void GetOpenList(final OpenReturn callback) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The token is read when the request is sent, not when the client is
                        // built, so the value current at send time is used.
                        Request originalRequest = chain.request();
                        Request.Builder requestBuilder = originalRequest.newBuilder()
                                .addHeader("Authorization", BaseInfo.token);
                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    }
                })
                .connectTimeout(2, TimeUnit.SECONDS)//连接超时时间
                .readTimeout(2, TimeUnit.SECONDS)
                .writeTimeout(2, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = null;
        // Builder errors, such as Retrofit rejecting an ApiLink base URL that does not end in a
        // slash, are swallowed. retrofit then stays null, and the method returns without calling
        // back.
        try {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BaseInfo.ApiLink)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        catch (Exception e) {
        }

        if (retrofit == null) { return; }
        OpenService service = retrofit.create(OpenService.class);
        Call<OpenListResponse> call = service.GetOpenList();
        try {
            call.enqueue(new Callback<OpenListResponse>() {
                @Override
                public void onResponse(Call<OpenListResponse> call, retrofit2.Response<OpenListResponse> response) {
                    OpenListResponse result = response.body();
                    // An empty result equals the field default, so a null body looks the same to
                    // the callback as a reply with no result.
                    if (result == null) {
                        result = new OpenListResponse();
                        result.setResult("");
                    }
                    callback.Callback(result);
                }

                @Override
                public void onFailure(Call<OpenListResponse> call, Throwable t) {
                    callback.Callback(new OpenListResponse());
                }
            });

        }
        catch (Exception e) {
            callback.Callback(new OpenListResponse());
            e.printStackTrace();
        }

    }
}
