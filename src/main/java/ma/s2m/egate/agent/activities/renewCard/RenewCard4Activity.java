/*
 * Finishes a four-step card renewal by uploading identity images and then submitting the renewal
 * with a one-time code. Once the code field passes validation, toStep4 encodes the recto image,
 * plus the verso image when customerIdType is "1", into a queue of upload entries. uploadFile
 * sends the head of that queue, stores the returned file name in the shared renewCard, removes the
 * head and calls itself until the queue is empty. sendRequest then adds the trimmed code and calls
 * requestRenewCard. A success reply from that request leads to RenewCardSuccessActivity, while any
 * upload error stops the chain with an alert.
 */
package ma.s2m.egate.agent.activities.renewCard;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.BankingService;
import ma.s2m.egate.agent.utils.UploadFile.ResponseUpload;
import ma.s2m.egate.agent.utils.UploadFile.UploadController;
import ma.s2m.egate.agent.utils.UploadFile.UploadFileModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RenewCard4Activity extends BaseActivity implements Validator.ValidationListener {

    /**
     * Saripaar rejects an empty code here when validate() runs, so sendRequest only runs after the
     * field held some text.
     */
    @NotEmpty(messageResId = R.string.field_required)
    protected EditText otp;

    private BankingService service;

    private Validator validator;

    /**
     * Pending uploads, consumed from the front: uploadFile always sends element 0 and removes it
     * after an accepted reply, so the remaining size decides whether to continue or to submit.
     */
    ArrayList<UploadFileModel> uploadFileModelList = new ArrayList<>();


    /**
     * Null until toStep4 shows it; dismissed after the last accepted upload or on the first error.
     */
    private ProgressDialog mDialog = null;

    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Set once per attempt in toStep4 and copied into every entry of that attempt, so the recto
     * and verso uploads carry the same stamp.
     */
    String dateTime = "";


    /**
     * Only the validate button acts; validation results come back through onValidationSucceeded or
     * onValidationFailed.
     */
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_validate:
                validator.validate();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    public void initView() {

        setContentView(R.layout.renew_card_activity_4);

        setupToolbar();

        setTitle(getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));

        // Fourth of four steps; the header text is the OTP step label.
        setStepsHeader(4, 4, getString(R.string.msg_step_otp));

        otp = (EditText) findViewById(R.id.model_otp);

        validator = new Validator(this);
        validator.setValidationListener(this);

    }

    /**
     * Reached only when the code is non-empty; all the work, uploads first and the request last,
     * starts from toStep4.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onValidationSucceeded() {

        toStep4();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {

        // Errors on an EditText appear inline on the field; errors on any other view fall back to
        // a long toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void toStep4() {

        // A failed attempt leaves its entries queued; each attempt starts from an empty queue.
        uploadFileModelList.clear();

                    // Recto entry, always queued first. createScaledBitmap forces 400 by 400
                    // pixels whatever the source aspect ratio, JPEG quality 100 keeps the most
                    // detail, and Base64.NO_WRAP yields a single line with no breaks.
                    UploadFileModel uploadFileModel = new UploadFileModel();

                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                    Bitmap sc = Bitmap.createScaledBitmap(Store.getInstance().renewCard.rectoImage, 400, 400, true);
                    sc.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    uploadFileModel.image = Base64.encodeToString(byteArrayOutputStream.toByteArray(),
                            Base64.NO_WRAP);
                    uploadFileModel.fileExtention = "JPG";
                    uploadFileModel.fileType = getPicName(0);
                    uploadFileModelList.add(uploadFileModel);

        // customerIdType must already be set by an earlier step, since equals is called on it;
        // with "1" the queue becomes recto then verso, and any other value leaves only recto.
        if(Store.getInstance().renewCard.customerIdType.equals("1")) {

            UploadFileModel uploadFileModel1 = new UploadFileModel();

            ByteArrayOutputStream byteArrayOutputStream1 = new ByteArrayOutputStream();

            Bitmap sc1 = Bitmap.createScaledBitmap(Store.getInstance().renewCard.versoImage, 400, 400, true);
            sc1.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream1);
            uploadFileModel1.image = Base64.encodeToString(byteArrayOutputStream1.toByteArray(),
                    Base64.NO_WRAP);
            uploadFileModel1.fileExtention = "JPG";
            // getPicName(1) gives this entry a different file type code than the recto.
            uploadFileModel1.fileType = getPicName(1);
            uploadFileModelList.add(uploadFileModel1);



                        }


        // The recto entry is always added, so this branch always runs.
        if (uploadFileModelList.size() > 0) {

            // The dialog is created on the UI thread; mDialog is assigned there, and later
            // callbacks dismiss it through runOnUiThread as well.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDialog = ProgressDialog.show(RenewCard4Activity.this, "", getResources().getString(R.string.uploading_file));
                }
            });

            dateTime = formatter.format(new Date());

            // Index 0 marks the first file, so its created name goes to file1.
            uploadFile(uploadFileModelList, 0);


        } else {

            sendRequest();

        }

    }

    /**
     * Runs only after every queued upload succeeded, so file1 and, with a verso, file2 are already
     * in the shared renewCard when it is submitted. The trimmed code is written there too, and the
     * reply arrives in doSuccess.
     */
    void sendRequest() {

        service = new BankingService(this);

        Store.getInstance().renewCard.otp = otp.getText().toString().trim();

        service.requestRenewCard(Store.getInstance().renewCard);
    }

    /**
     * Base handling runs first, then the flow moves to the success screen.
     */
    @Override
    public void doSuccess(String response, String info) {

        super.doSuccess(response, info);

        redirectTo(RenewCardSuccessActivity.class);


    }

    /**
     * Uploads the current head of the list; indice counts how many files went before it. Trace
     * with two entries: (list, 0) sends recto, stores file1, removes it and calls (list, 1); that
     * sends verso, stores file2, empties the list, dismisses the dialog and calls sendRequest.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void uploadFile(ArrayList<UploadFileModel> uploadFileModelList, int indice){

        UploadController uploadController = new UploadController();

        Log.d("dateTime**", dateTime);

        // Session and customer fields are stamped on the head just before sending, so toStep4 only
        // has to fill in the image fields.
        uploadFileModelList.get(0).applicationType = "AGENT";
        uploadFileModelList.get(0).mobile = Store.getInstance().renewCard.customerMobileNumber;
        uploadFileModelList.get(0).sessionMobileNumber = User.getInstance().phone;
        uploadFileModelList.get(0).merchantID = User.getInstance().merchantId;
        uploadFileModelList.get(0).prepaidCode = Store.getInstance().renewCard.cardProgramme;
        uploadFileModelList.get(0).mobileSessionID = User.getInstance().sessionToken;
        uploadFileModelList.get(0).module = "KYC";
        uploadFileModelList.get(0).customerId = "";
        uploadFileModelList.get(0).datetime = dateTime;

        // Sent asynchronously; the next upload starts only from this callback, so files go one at
        // a time in queue order.
        uploadController.uploadFile(uploadFileModelList.get(0)).enqueue(new Callback<ResponseUpload>() {
            @Override
            public void onResponse(Call<ResponseUpload> call, final Response<ResponseUpload> response) {

                Log.d("responseeEnq", response.code() + " fff " + response.message());

                // "000" is the only code treated as success. Any other code stops the chain and
                // shows the server's description; an HTTP error, which has no body, shows the
                // upload error.
                if (response.body() != null && "000".equals(response.body().responseCode)) {

                    // Index 0 fills file1; every later index writes file2.
                    if(indice==0) {
                        Store.getInstance().renewCard.file1 = response.body().createdFilename;
                    }
                    else{
                            Store.getInstance().renewCard.file2 = response.body().createdFilename;
                    }

                    Log.d("responseSize", uploadFileModelList.size() + " ff ");

                    // Dropping the accepted head is what moves the chain on; without it the same
                    // file would be sent again.
                    uploadFileModelList.remove(0);

                    if(uploadFileModelList.size()>0){
                        Log.d("responseSizee", uploadFileModelList.size() + " ff ");
                        uploadFile(uploadFileModelList, indice+1);
                    }

                    else{

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.dismiss();

                            }
                        });

                        // With the queue empty, the renewal request is sent.
                        sendRequest();

                    }

                }
                else{


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            mDialog.dismiss();

                            showAlert(getResources().getString(R.string.alert_error), response.body() != null
                                    ? response.body().responseDescription : getResources().getString(R.string.error_uploading));

                        }
                    });


                }

            }

            // Called when no HTTP response came back at all; the chain stops with the generic
            // upload error.
            @Override
            public void onFailure(Call<ResponseUpload> call, Throwable t) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mDialog.dismiss();

                        showAlert(getResources().getString(R.string.alert_error), getResources().getString(R.string.error_uploading));

                    }
                });


            }
        });

    }

    /**
     * Maps a picture position to the file type code sent with it. Position 0 gives "2" when
     * customerIdType is "1" and "3" otherwise; position 1 gives "6"; any other number gives an
     * empty string.
     */
    public String getPicName(int picNumber) {

        String fileName = "";

        if (picNumber == 0) {

            fileName = Store.getInstance().renewCard.customerIdType.equals("1")?"2":"3";

        } else if (picNumber == 1) {

            fileName = "6";
        }

        return fileName;
    }
}
