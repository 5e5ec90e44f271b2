package cg.vanijya.app.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one way to the REST server. Its address is the setting "vanijya.server" (a system property),
 * by default the server on this machine. Replies are handed to the main thread.
 */
public class RetrofitCall {

    private static Retrofit retrofit;

    public static ApiInterface getApi() {
        String baseUrl = System.getProperty("vanijya.server", "http://127.0.0.1:8080/");
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit.create(ApiInterface.class);
    }
}
