/*
 * Retrofit interface that posts an UploadFileModel body with per-call headers and returns a
 * ResponseUpload call.
 */
package ma.s2m.egate.agent.utils.UploadFile;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

interface ApiUploadService {

    @POST("switch/v1/uploadFileBase64")
    Call<ResponseUpload> uploadFile(@HeaderMap Map<String, String> headers, @Body UploadFileModel api);
}
