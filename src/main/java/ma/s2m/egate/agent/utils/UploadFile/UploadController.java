/*
 * Wraps the Retrofit upload service. The constructor builds it from ApiClient's shared client, and
 * uploadFile attaches ApiClient's headers to each request. uploadFile only creates the Call, so
 * the caller must execute or enqueue it. getRequestBody separately turns a parameter map into a
 * form-encoded body.
 */
package ma.s2m.egate.agent.utils.UploadFile;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class UploadController {
    // region Attributes

    /**
     * Contains Retrofit Reference To Service
     */
    private ApiUploadService apiUploadService;

    // endregion
    // region Constructor

    public UploadController() {
        this.apiUploadService = ApiClient.getClient().create(ApiUploadService.class);
    }

    // endregion
    // region Services

    /**
     * Upload File
     *
     * @return ResponseUpload Call
     */
    public Call<ResponseUpload> uploadFile(UploadFileModel uploadFileModel) {
        // toString masks the file content, so this log line stays short.
        Log.v("uploadFileModel", uploadFileModel.toString());
        return this.apiUploadService.uploadFile(ApiClient.getHeader(), uploadFileModel);
    }

    // endregion

    public static RequestBody getRequestBody(HashMap<String, Object> params) {
        FormBody.Builder requestBodyBuilder = new FormBody.Builder();
        // A null or empty map yields an empty form body.
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, Object> mEntry : params.entrySet()) {
                // A null value is sent as an empty string so its key still appears; other values
                // use their string form, e.g. 5 becomes "5".
                String value = "";
                if (mEntry.getValue() != null) {
                    Log.d("mEntry", "" + mEntry.getValue());
                    value = "" + mEntry.getValue();
                }
                requestBodyBuilder.add(mEntry.getKey().toString(), value);
            }
        }
        return requestBodyBuilder.build();
    }

}
