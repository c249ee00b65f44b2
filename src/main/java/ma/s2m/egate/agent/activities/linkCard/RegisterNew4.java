package ma.s2m.egate.agent.activities.linkCard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.global.PinActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.LinckCard;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.utils.UploadFile.ResponseUpload;
import ma.s2m.egate.agent.utils.UploadFile.UploadController;
import ma.s2m.egate.agent.utils.UploadFile.UploadFileModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Last KYC step of linking a card: photographs the customer's ID (front and back of an ID card,
 * one page of a passport, as chosen on Registrenew1), uploads the pictures like
 * RenewCard4Activity does, keeps the server's file names in cardLink.filePath1/2, then asks for
 * the PIN that sends the link request.
 */
public class RegisterNew4 extends BaseActivity {

    private static final int REQUEST_RECTO = 1;
    private static final int REQUEST_VERSO = 2;

    private Button btnRecto;
    private Button btnVerso;
    private ImageView imgRecto;
    private ImageView imgVerso;

    /**
     * Upload queue. Uploads consume it from the head, so it is empty once every image has gone up.
     */
    ArrayList<UploadFileModel> uploadFileModelList = new ArrayList<>();

    private ProgressDialog mDialog = null;

    /**
     * 14-digit stamp taken once per batch, so all images share it.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

    String dateTime = "";

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recto:
                takePicture(REQUEST_RECTO);
                break;
            case R.id.btn_verso:
                takePicture(REQUEST_VERSO);
                break;
            case R.id.btn_continue:
                goToNextStep();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        setContentView(R.layout.register4);
        setupToolbar();
        setTitle(R.string.newmember);
        setStepsHeader(5, 5, getString(R.string.castnewcard));

        btnRecto = findViewById(R.id.btn_recto);
        btnVerso = findViewById(R.id.btn_verso);
        imgRecto = findViewById(R.id.img_recto);
        imgVerso = findViewById(R.id.img_verso);

        // A passport (idType "2") has no back page.
        if (isPassport()) {
            btnVerso.setVisibility(View.GONE);
            imgVerso.setVisibility(View.GONE);
        }
    }

    private boolean isPassport() {
        return Store.getInstance().cardLink.idType.equals("2");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }

        Bitmap bitmap = (Bitmap) data.getExtras().get("data");

        if (requestCode == REQUEST_RECTO) {
            Store.getInstance().cardLink.image1 = bitmap;
            imgRecto.setImageBitmap(bitmap);
            btnRecto.setError(null);
        } else if (requestCode == REQUEST_VERSO) {
            Store.getInstance().cardLink.image2 = bitmap;
            imgVerso.setImageBitmap(bitmap);
            btnVerso.setError(null);
        }
    }

    /**
     * Checks the pictures, then queues one upload for the front and, for an ID card, one for the
     * back. Each image is scaled to 400x400, JPEG-encoded and sent as Base64, as on
     * RenewCard4Activity.
     */
    public void goToNextStep() {
        LinckCard cardLink = Store.getInstance().cardLink;

        if (cardLink.image1 == null) {
            btnRecto.setError(getString(R.string.field_required));
            return;
        }
        if (!isPassport() && cardLink.image2 == null) {
            btnVerso.setError(getString(R.string.field_required));
            return;
        }

        uploadFileModelList.clear();
        uploadFileModelList.add(toUploadFileModel(cardLink.image1, getPicName(0)));
        if (!isPassport()) {
            uploadFileModelList.add(toUploadFileModel(cardLink.image2, getPicName(1)));
        }

        mDialog = ProgressDialog.show(RegisterNew4.this, "", getResources().getString(R.string.uploading_file));

        dateTime = formatter.format(new Date());

        uploadFile(uploadFileModelList, 0);
    }

    private UploadFileModel toUploadFileModel(Bitmap image, String fileType) {
        UploadFileModel uploadFileModel = new UploadFileModel();

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        Bitmap sc = Bitmap.createScaledBitmap(image, 400, 400, true);
        sc.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        uploadFileModel.image = Base64.encodeToString(byteArrayOutputStream.toByteArray(),
                Base64.NO_WRAP);
        uploadFileModel.fileExtention = "JPG";
        uploadFileModel.fileType = fileType;
        return uploadFileModel;
    }

    /**
     * Uploads the head of the list and recurses on success until the list is empty; indice 0
     * stores the server file name as filePath1, any later one as filePath2. Then the PIN screen
     * is opened.
     */
    public void uploadFile(final ArrayList<UploadFileModel> uploadFileModelList, final int indice) {

        UploadController uploadController = new UploadController();

        uploadFileModelList.get(0).applicationType = "AGENT";
        uploadFileModelList.get(0).mobile = Store.getInstance().cardLink.entredphone;
        uploadFileModelList.get(0).sessionMobileNumber = User.getInstance().phone;
        uploadFileModelList.get(0).merchantID = User.getInstance().merchantId;
        uploadFileModelList.get(0).prepaidCode = Store.getInstance().cardLink.PreparedProgram;
        uploadFileModelList.get(0).mobileSessionID = User.getInstance().sessionToken;
        uploadFileModelList.get(0).module = "KYC";
        uploadFileModelList.get(0).customerId = "";
        uploadFileModelList.get(0).datetime = dateTime;

        uploadController.uploadFile(uploadFileModelList.get(0)).enqueue(new Callback<ResponseUpload>() {
            @Override
            public void onResponse(Call<ResponseUpload> call, final Response<ResponseUpload> response) {

                // "000" is the only code treated as success. Any other code, or no body, stops
                // the chain.
                if (response.body() != null && "000".equals(response.body().responseCode)) {

                    if (indice == 0) {
                        Store.getInstance().cardLink.filePath1 = response.body().createdFilename;
                    } else {
                        Store.getInstance().cardLink.filePath2 = response.body().createdFilename;
                    }

                    uploadFileModelList.remove(0);

                    if (uploadFileModelList.size() > 0) {
                        uploadFile(uploadFileModelList, indice + 1);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.dismiss();
                                toPin();
                            }
                        });
                    }

                } else {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.dismiss();
                            if (response.body() != null) {
                                showAlert(getResources().getString(R.string.alert_error), response.body().responseDescription);
                            } else {
                                showAlert(getResources().getString(R.string.alert_error), getResources().getString(R.string.error_uploading));
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ResponseUpload> call, Throwable t) {
                Log.d("RegisterNew4", "upload failed", t);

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
     * Same file type codes as RenewCard4Activity: slot 0 gives "2" for an ID card and "3" for a
     * passport, slot 1 (the back of the ID card) gives "6".
     */
    public String getPicName(int picNumber) {

        String fileName = "";

        if (picNumber == 0) {
            fileName = isPassport() ? "3" : "2";
        } else if (picNumber == 1) {
            fileName = "6";
        }

        return fileName;
    }

    /**
     * PinActivity sends BankingService.linkCard with Store.cardLink and opens LinkCard4 on
     * success.
     */
    public void toPin() {
        Intent intent = new Intent(this, PinActivity.class);
        intent.putExtra(Global.NAV_EXTRA_PARAM, getString(R.string.newmember));
        intent.putExtra(Global.SERVICE_EXTRA_PARAM, "linkcard");
        startActivity(intent);
    }
}
