/*
 * Builds the Retrofit instance for the upload service and the JSON header its calls send.
 * getClient makes a new instance on each call and reads Global.uploadBaseUrl at that moment, so
 * changing that field affects only clients built afterwards.
 */
package ma.s2m.egate.agent.utils.UploadFile;

import java.util.HashMap;
import java.util.Map;

import ma.s2m.egate.agent.config.Global;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the switch's REST upload service, at Global.uploadBaseUrl.
 */
public class ApiClient {

    public static Retrofit getClient() {
        // Retrofit rejects a base URL whose path does not end in '/', so any value set in
        // Global.uploadBaseUrl must keep that ending.
        return new Retrofit.Builder()
                .baseUrl(Global.uploadBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static Map<String, String> getHeader() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        return headers;
    }
}
