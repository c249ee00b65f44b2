/*
 * Holds the upload endpoint's reply; Gson maps each JSON key onto the matching public field.
 */
package ma.s2m.egate.agent.utils.UploadFile;

import com.google.gson.annotations.SerializedName;

/**
 * Response bean
 */
public class ResponseUpload {

    /**
     * Response Code
     */
    @SerializedName("respCode")
    public String responseCode;

    /**
     * Response Description
     */
    @SerializedName("respDesc")
    public String responseDescription;

    /**
     * Filename reported in the reply; Gson leaves it null when the key is absent.
     */
    @SerializedName("createdFilename")
    public String createdFilename;

}
