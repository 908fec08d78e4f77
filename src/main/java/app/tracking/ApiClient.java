/*
 * Builds Retrofit service proxies that parse JSON with Gson and send requests through one shared
 * OkHttp builder, whose single logging interceptor logs full bodies only when verboseLogging is
 * set.
 */
package app.tracking;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Read on each createService call, so a change affects only services created after it.
     */
    public static boolean verboseLogging = false;

    public static String apiBaseUrl = "https://cloud.vendor.example/app/v1.0/";
    public static String authBaseUrl = "https://app.vendor.example/";

    public static OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
    public static Retrofit.Builder retrofitBuilder;

    public static <S> S createService(Class<S> serviceClass, String baseUrl) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        HttpLoggingInterceptor.Level logLevel = verboseLogging ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE;

        retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(baseUrl);
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());

        logging.setLevel(logLevel);
        // Clearing first keeps one logging interceptor per build; without it each call would add
        // another to the shared builder.
        httpClientBuilder.interceptors().clear();
        httpClientBuilder.addInterceptor(logging);

        retrofitBuilder.client(httpClientBuilder.build());
        Retrofit retrofit = retrofitBuilder.build();
        return retrofit.create(serviceClass);
    }

}
