/*
 * Builds the Retrofit instance that request classes start from: every call passes through one
 * OkHttp interceptor that adds an Authorization header, and Gson turns response bodies into
 * objects.
 */
package sgbm.app.android.request;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import sgbm.app.android.common.BaseInfo;

public class BaseRequest {

    /**
     * Retrofit on BaseInfo.ApiLink that sends BaseInfo.token as Authorization; null when it can't
     * be built.
     */
    protected static Retrofit UnitRetrofit() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // BaseInfo.token is read each time a request goes out, not when the client
                        // is built, so a token changed later still reaches calls made through an
                        // existing instance.
                        Request request = chain.request().newBuilder()
                                .addHeader("Authorization", BaseInfo.token)
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();
        // Any exception while building, such as a malformed or missing BaseInfo.ApiLink, yields
        // null, so callers must check before creating services from it.
        try {
            return new Retrofit.Builder()
                    .baseUrl(BaseInfo.ApiLink)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        } catch (Exception e) {
            return null;
        }
    }
}
