package net.quavitra.vokal.apis;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instances for APIService and IDataService, with a Gson converter for the
 * typed calls. When the "vokal.server" system property is set (e.g. http://127.0.0.1:8080/), it
 * replaces the base URL passed in, so every relative request path goes to that server.
 */
public class RetrofitClient {
    // One OkHttp client, so every Retrofit instance shares its connection pool and threads.
    private static final OkHttpClient okHttpClient = new OkHttpClient();

    public static Retrofit getClient(String baseUrl) {
        String server = System.getProperty("vokal.server");
        if (server != null && !server.isEmpty()) {
            baseUrl = server;
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
