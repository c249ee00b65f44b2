/*
 * Request body for the upload call. Gson writes each field under its annotated key, and the file
 * itself travels as a string in fileContent. Several fields start with defaults (a merchant ID,
 * image type 2, empty strings), so callers only set what differs. token, datetime, prepaidCode,
 * applicationType, mobileSessionID and module stay null unless assigned.
 */
package ma.s2m.egate.agent.utils.UploadFile;

import com.google.gson.annotations.SerializedName;

public class UploadFileModel {
    @SerializedName("merchantID")
    public String merchantID = "MER_CPA_01";
    /**
     * Sent under a capitalised key, unlike the other fields.
     */
    @SerializedName("ImageType")
    public int imageType = 2;
    @SerializedName("token")
    public String token;
    /**
     * Holds the encoded file content; the Java name differs from its JSON key fileContent.
     */
    @SerializedName("fileContent")
    public String image;
    @SerializedName("mobileNumber")
    public String mobile = "";
    @SerializedName("sessionMobileNumber")
    public String sessionMobileNumber = "";
    @SerializedName("dateTime")
    public String datetime;
    @SerializedName("prepaidCode")
    public String prepaidCode;
    @SerializedName("applicationType")
    public String applicationType;
    @SerializedName("mobileSessionID")
    public String mobileSessionID;
    @SerializedName("module")
    public String module;
    @SerializedName("customerID")
    public String customerId = "";
    @SerializedName("fileType")
    public String fileType = "";
    @SerializedName("fileExtention")
    public String fileExtention = "";





    /**
     * Lists every field except the file content, which is replaced by a fixed placeholder so logs
     * carry no file data.
     */
    @Override
    public String toString() {
        return "UploadFileModel{" +
                "merchantID='" + merchantID + '\'' +
                ", imageType=" + imageType +
                ", token='" + token + '\'' +
                ", image=" + "0000" +
                ", mobile='" + mobile + '\'' +
                ", sessionMobileNumber='" + sessionMobileNumber + '\'' +
                ", datetime='" + datetime + '\'' +
                ", prepaidCode='" + prepaidCode + '\'' +
                ", applicationType='" + applicationType + '\'' +
                ", mobileSessionID=" + mobileSessionID +
                ", module='" + module + '\'' +
                ", customerId='" + customerId + '\'' +
                ", fileType='" + fileType + '\'' +
                ", fileExtention='" + fileExtention + '\'' +
                '}';
    }
}
