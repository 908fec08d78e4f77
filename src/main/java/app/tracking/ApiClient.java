package app.tracking;

import n.c0;

import p.u;

public class ApiClient {

    /**
     * Read on each createService call, so it must be set before a service is created to affect
     * that service's logging.
     */
    public static boolean verboseLogging = false;

    public static String cloudBaseUrl = "https://cloud.vendor.example/app/v1.0/";
    public static String appBaseUrl = "https://app.vendor.example/";

    public static c0.a httpClientBuilder = new c0.a();
    public static u.b retrofitBuilder;

    /**
     * Each call builds a new retrofitBuilder with the given base URL but reuses the shared
     * httpClientBuilder.
     */
    public static <S> S createService(Class<S> serviceClass, String baseUrl) {
        n.l0.a logging = new n.l0.a();
        n.l0.a.a_2 logLevel = verboseLogging ? n.l0.a.a_2.BODY : n.l0.a.a_2.NONE;

        retrofitBuilder = new u.b();
        retrofitBuilder.b(baseUrl);
        retrofitBuilder.a(p.z.a.a.f());

        logging.d(logLevel);
        httpClientBuilder.a(logging);

        retrofitBuilder.f(httpClientBuilder.b());
        u retrofit = retrofitBuilder.d();
        return retrofit.b(serviceClass);
    }

}
