/*
 * Lets the signed-in user view and edit their profile, including a profile photo. On creation it
 * fetches the current profile by the stored user id and fills the form fields. The upload button
 * opens a camera-or-gallery dialog once a stored "Permission" flag is "1"; otherwise it requests
 * runtime permissions, whose result sets that flag. The picked image is re-encoded to JPEG under
 * an app folder on external storage, and that file is kept in Upload_File. The save button
 * validates name, email and phone, then sends every field plus the image as one multipart request
 * and opens the profile screen on success.
 */
package com.pelravel.cookit.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelravel.cookit.R;
import com.pelravel.cookit.app.Network.RestManager;
import com.pelravel.cookit.app.utility.MyPreference;

import io.paperdb.Paper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivity extends AppCompatActivity {

    private EditText edittxt_name, edittxt_email, edittxt_phone, edittxt_add, edittxt_city, edittxt_confirmpassword, edittxt_password, edittxt_pincode, edittxt_state, edittxt_my_bio;
    private LinearLayout btn_register, ll_login;
    private ImageView iv_back, iv_upload_image;
    private Button bt_upload;
    private TextView tv_title;
    View pb_loader;
    EditText edittxt_country;
    Context mContext;
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell a gallery pick
     * (1) from a camera capture (2).
     */
    private int GALLERY = 1, CAMERA = 2;
    /**
     * attachment is set to true once an image has been saved. isPermitted is the running "all
     * granted so far" value built in onRequestPermissionsResult.
     */
    boolean check = false, attachment = false, isPermitted;
    /**
     * Set only by saveImage, so it stays null until an image has been picked or captured.
     */
    File Upload_File;
    private static final String IMAGE_DIRECTORY = "/CookIt";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        mContext = this;
        // Paper must be initialised before the Paper.book() read in the upload click handler and
        // the write in onRequestPermissionsResult.
        Paper.init(this);

        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        pb_loader = findViewById(R.id.pb_loader);

        edittxt_name = findViewById(R.id.edittxt_name);
        edittxt_phone = findViewById(R.id.edittxt_phone);
        edittxt_email = findViewById(R.id.edittxt_email);
        edittxt_add = findViewById(R.id.edittxt_map);
        edittxt_city = findViewById(R.id.edittxt_city);
        edittxt_pincode = findViewById(R.id.edittxt_pincode);
        edittxt_state = findViewById(R.id.edittxt_state);
        edittxt_my_bio = findViewById(R.id.edittxt_my_bio);
        edittxt_confirmpassword = findViewById(R.id.edittxt_confirmpassword);
        btn_register = findViewById(R.id.btn_register);
        iv_upload_image = findViewById(R.id.iv_upload_image);
        bt_upload = findViewById(R.id.bt_upload);
        edittxt_country = findViewById(R.id.edittxt_country);


        tv_title.setText("Edit Profile ");

        btn_register.setOnClickListener(v -> {
            checkValidation();
        });
        iv_back.setOnClickListener(v -> {
            finish();
        });
        // Starts the asynchronous profile fetch; the fields are filled later, in its callback.
        UserProfile();
        bt_upload.setOnClickListener(v -> {

            // The flag defaults to "0" when it was never written, so the first tap always goes
            // through the permission request.
            if (Paper.book().read("Permission", "0").equalsIgnoreCase("1")) {
                showPictureDialog dialog = new showPictureDialog(EditProfileActivity.this);
                dialog.show();
            } else {
                checkRunTimePermission();
            }

        });

    }

    /**
     * Requests camera and storage access under code 11111, which onRequestPermissionsResult
     * matches. On API levels below M, permissions are granted at install time, so the picture
     * dialog opens directly.
     */
    private void checkRunTimePermission() {
        String[] permissionArrays = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissionArrays, 11111);
        } else {
            Log.e("Else Part", "reach");
            showPictureDialog dialog = new showPictureDialog(EditProfileActivity.this);
            dialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Granting does not open the picture dialog here; the user taps upload again, and the flag
        // written below then lets it through.
        if (requestCode == 11111) {
            for (int i = 0; i < grantResults.length; i++) {
                String permission = permissions[i];
                // are this and every earlier permission granted?
                isPermitted = (i == 0 || isPermitted) && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                // Written on every pass, so after the loop the flag reflects all results. For
                // example, [GRANTED, DENIED, GRANTED] gives true, false, false, and "0" is stored.
                Paper.book().write("Permission", isPermitted ? "1" : "0");

                // user rejected the permission
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // should we show an explanation?
                    boolean showRationale = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // This is true only when the user denied the permission without choosing
                        // "don't ask again", so the explanation dialog is skipped for a permanent
                        // denial.
                        showRationale = shouldShowRequestPermissionRationale(permission);
                    }
                    if (showRationale) {
                        alertView();
                    }
                }
            }
        }


    }

    private void alertView() {

        // Explains why the permissions are needed. RE-TRY runs the permission request again, while
        // I'M SURE only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Permission Denied")
                .setInverseBackgroundForced(true)
                .setMessage("Without those permission the app is unable to save your profile. App needs to save profile image in your external storage and also need to get profile image from camera or external storage.Are you sure you want to deny this permission?")
                .setNegativeButton("I'M SURE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("RE-TRY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkRunTimePermission();
                    }
                }).show();

    }

    public void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(galleryIntent, GALLERY);
    }

    private void takePhotoFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        startActivityForResult(intent, CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera returns no image, so nothing is changed.
        if (resultCode == this.RESULT_CANCELED) {
            return;
        }

        if (requestCode == GALLERY) {
            if (data != null) {
                Uri contentURI = data.getData();
                try {
                    // Loads the full-size image from the picked content URI, then saves a
                    // compressed copy that becomes the upload file.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), contentURI);
                    String path = saveImage(bitmap);
                    iv_upload_image.setImageBitmap(bitmap);
                    Log.e("Path", "" + path);
                    attachment = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(EditProfileActivity.this, "Failed!", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (requestCode == CAMERA) {

            // With ACTION_IMAGE_CAPTURE and no output URI, the camera returns only a small
            // thumbnail bitmap in the "data" extra, so that is what gets displayed and saved.
            Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
            iv_upload_image.setImageBitmap(thumbnail);
            saveImage(thumbnail);

        }

    }

    /**
     * Compresses the bitmap to JPEG at quality 50 and writes it to the app folder under external
     * storage as "<current millis>.jpg". It stores the file in Upload_File and returns its
     * absolute path, or "" if writing fails, in which case Upload_File keeps its previous value.
     */
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
        File imageDirectory = new File(
                Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        // have the object build the directory structure, if needed.


        if (!imageDirectory.exists()) {
            // mkdirs also creates any missing parent directories.
            imageDirectory.mkdirs();
        }
        try {
            File f = new File(imageDirectory, (Calendar.getInstance()
                    .getTimeInMillis()) + ".jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            // Registers the new file with the media scanner so it shows up in gallery apps.
            MediaScannerConnection.scanFile(this,
                    new String[]{f.getPath()},
                    new String[]{"image/jpeg"}, null);
            fo.close();
            Upload_File = f;
            Log.e("TAG", "File Saved::--->" + f.getAbsolutePath());
            attachment = true;
            return f.getAbsolutePath();

        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }


    /**
     * Checks the required fields in the order name, email, mobile, and marks only the first empty
     * one with an error and focus. Address, city, pin code and state may be empty. The password is
     * always sent as an empty string.
     */
    private void checkValidation() {
        String uname = edittxt_name.getText().toString();
        String mobile = edittxt_phone.getText().toString();
        String email = edittxt_email.getText().toString();
        String address = edittxt_add.getText().toString();
        String city = edittxt_city.getText().toString();
        String pincode = edittxt_pincode.getText().toString();
        String state = edittxt_state.getText().toString();
        String pass = edittxt_confirmpassword.getText().toString();

        if (uname.length() == 0) {
            edittxt_name.setError("Eneter Your Name");
            edittxt_name.requestFocus();
        } else if (email.length() == 0) {
            edittxt_email.setError("Eneter Your Email");
            edittxt_email.requestFocus();
        } else if (mobile.length() == 0) {
            edittxt_phone.setError("Eneter Your Mobile Number");
            edittxt_phone.requestFocus();
        } else {
            UpdateProfileUser(uname, mobile, email, address, city, pincode, state, "");
        }
    }


    /**
     * Two-choice popup. Each option launches the matching camera or gallery intent and then
     * dismisses itself, so the result arrives in onActivityResult.
     */
    private class showPictureDialog extends Dialog {
        public Activity activity;
        public Dialog dialog;
        public TextView camera, gallery;


        public showPictureDialog(Activity activity) {
            super(activity);
            this.activity = activity;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.popup_id_select);

            camera = findViewById(R.id.open_camera);
            gallery = findViewById(R.id.gallery_image);

            camera.setOnClickListener(v -> {
                takePhotoFromCamera();
                dismiss();
            });
            gallery.setOnClickListener(v -> {
                choosePhotoFromGallary();
                dismiss();
            });

        }
    }

    /**
     * Fetches the profile for the id stored in MyPreference and fills the form with it. The loader
     * is shown here and hidden on every path of the callback.
     */
    private void UserProfile() {
        pb_loader.setVisibility(View.VISIBLE);
        String id = MyPreference.myPref.read("id", "");

        RestManager.getInstance().getService().user_profile(id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response :=>", "" + response.body());
                if (response.code() == 200) {
                    pb_loader.setVisibility(View.GONE);
                    try {
                        String Responce = response.body().string();
                        // The body is a JSON array whose first element holds the user. If the
                        // array is empty, jsonObject is null, and the exception that follows is
                        // caught below.
                        JSONArray jsonArray = new JSONArray(Responce);
                        JSONObject jsonObject = jsonArray.optJSONObject(0);
                        // optString returns "" for a missing key, so absent fields leave the
                        // corresponding form field empty.
                        String name = jsonObject.optString("username");
                        edittxt_name.setText("" + name);
                        edittxt_email.setText("" + jsonObject.optString("email"));
                        edittxt_phone.setText("" + jsonObject.optString("phone_number"));
                        edittxt_add.setText("" + jsonObject.optString("address"));
                        edittxt_city.setText("" + jsonObject.optString("city"));
                        edittxt_pincode.setText("" + jsonObject.optString("zip_code"));
                        edittxt_state.setText("" + jsonObject.optString("state"));
                        edittxt_my_bio.setText("" + jsonObject.optString("bio"));
                        edittxt_country.setText("" + jsonObject.optString("country"));

                    } catch (Exception e) {
                        e.printStackTrace();
                        pb_loader.setVisibility(View.GONE);
                    }
                } else {
                    pb_loader.setVisibility(View.GONE);
                    Toast.makeText(EditProfileActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pb_loader.setVisibility(View.GONE);
                Toast.makeText(EditProfileActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Builds a multipart request in which every text field is a text/plain part and the image is
     * the "imagefile" part. The id comes from MyPreference, as in UserProfile.
     */
    private void UpdateProfileUser(String name, String phone, String email, String address, String city, String zipcode, String state, String password) {
        pb_loader.setVisibility(View.VISIBLE);
        String id = MyPreference.myPref.read("id", "");

        MultipartBody.Part vBody = null;

        try {
            // When no image has been saved, Upload_File is null and getName throws. The catch only
            // logs it, so vBody stays null when it is passed to the API.
            if (Upload_File.getName().equals("")) {
                vBody = MultipartBody.Part.createFormData("imagefile", "", RequestBody.create(MediaType.parse("image/*"), ""));
            } else {
                vBody = MultipartBody.Part.createFormData("imagefile", Upload_File.getName(), RequestBody.create(MediaType.parse("image/*"), Upload_File));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), id);
        RequestBody mobile = RequestBody.create(MediaType.parse("text/plain"), phone);
        RequestBody e_mail = RequestBody.create(MediaType.parse("text/plain"), email);
        RequestBody address1 = RequestBody.create(MediaType.parse("text/plain"), address);
        RequestBody city1 = RequestBody.create(MediaType.parse("text/plain"), city);
        RequestBody state1 = RequestBody.create(MediaType.parse("text/plain"), state);
        RequestBody pin = RequestBody.create(MediaType.parse("text/plain"), zipcode);
        RequestBody password1 = RequestBody.create(MediaType.parse("text/plain"), password);
        RequestBody name1 = RequestBody.create(MediaType.parse("text/plain"), name);
        // The OAuth provider and uid are always sent empty from this screen.
        RequestBody oauthProvide = RequestBody.create(MediaType.parse("text/plain"), "");
        RequestBody oauthUid = RequestBody.create(MediaType.parse("text/plain"), "");
        // Only bio and country are trimmed; the other values are sent exactly as typed.
        RequestBody myBio = RequestBody.create(MediaType.parse("text/plain"), "" + edittxt_my_bio.getText().toString().trim());
        RequestBody country = RequestBody.create(MediaType.parse("text/plain"), "" + edittxt_country.getText().toString().trim());
        RestManager.getInstance().getService().EditProfileApi(vBody, e_mail, oauthUid, oauthProvide, name1, mobile, address1, city1, state1, pin, password1, userId, country, myBio).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response :=>", "" + response.body());
                if (response != null) {
                    if (response.code() == 200) {
                        pb_loader.setVisibility(View.GONE);
                        try {
                            String Responce = response.body().string();
                            // The reply is a JSON object. getString throws when user_id or email
                            // is missing, which jumps to the catch before the success check, so no
                            // toast is shown.
                            JSONObject jsonObject = new JSONObject(Responce);
                            String msg = jsonObject.optString("message");
                            String status = jsonObject.optString("success");
                            String userid = jsonObject.getString("user_id");
                            String Email = jsonObject.getString("email");
                            // success is compared as the string "true". On success the profile
                            // screen is opened and this one is closed so that Back does not return
                            // to the form.
                            if (status.equals("true")) {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                                startActivity(new Intent(getApplicationContext(), MyProfileActivity.class));
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        pb_loader.setVisibility(View.GONE);
                        Toast.makeText(EditProfileActivity.this, "Please Check Details...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    pb_loader.setVisibility(View.GONE);
                    Toast.makeText(EditProfileActivity.this, "Please Enter Correct Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pb_loader.setVisibility(View.GONE);
                Toast.makeText(EditProfileActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
