/*
 * Collects a recipe on one form and sends it as a single multipart request. The video and picture
 * pickers return content URIs, which onActivityResult copies into the cache directory so they can
 * be sent as files. checkValidation requires a title and a copied video before UploadRecipe builds
 * the parts. Steps typed one per line are sent in two forms: as a JSON array of strings and as a
 * Gson-serialised SetStep list. The screen closes only when the server's reply says success is
 * "true".
 */
package com.pelravel.cookit.app.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.pelravel.cookit.R;
import com.pelravel.cookit.app.Adapter.CategoryAdapterrDash;
import com.pelravel.cookit.app.Model.Categories;
import com.pelravel.cookit.app.Model.SetStep;
import com.pelravel.cookit.app.Model.Step;
import com.pelravel.cookit.app.Network.RestManager;
import com.pelravel.cookit.app.utility.MyPreference;

import io.paperdb.Paper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uploads a recipe: video, picture, title, description, type, category, hashtag and steps. The
 * "contest_id" extra is "" from the drawer and the contest's id from ContestDetailsActivity.
 */
public class UploadRecipeActivity extends AppCompatActivity {
    /**
     * The chosen video, copied into a file. Every upload screen starts with none chosen.
     */
    public static File newfile;
    /**
     * Request codes that tell onActivityResult which picker answered.
     */
    private static final int VIDEO = 1, IMAGE = 2;
    private EditText et_title, et_description, et_hashtag, et_steps;
    private RadioButton rb_veg;
    private Spinner sp_category;
    private Button bt_video, bt_image, bt_submit;
    private TextView tv_video, tv_title;
    private ImageView iv_image, iv_back;
    View pb_loader;
    /**
     * Stays null until a picture is copied. The upload then passes null for the image part.
     */
    File imagefile;
    /**
     * Read once in onCreate and sent unchanged as the contest_id part.
     */
    String contest_id;
    private List<Categories> categoryList = new ArrayList<>();
    private CategoryAdapterrDash categoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_recipe);
        Paper.init(this);
        // newfile is static, so it outlives a screen. Resetting it here stops a video chosen on an
        // earlier upload screen from passing validation on this one.
        newfile = null;
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        et_title = findViewById(R.id.et_title);
        et_description = findViewById(R.id.et_description);
        rb_veg = findViewById(R.id.rb_veg);
        sp_category = findViewById(R.id.sp_category);
        et_hashtag = findViewById(R.id.et_hashtag);
        et_steps = findViewById(R.id.et_steps);
        bt_video = findViewById(R.id.bt_video);
        tv_video = findViewById(R.id.tv_video);
        bt_image = findViewById(R.id.bt_image);
        iv_image = findViewById(R.id.iv_image);
        bt_submit = findViewById(R.id.bt_submit);
        pb_loader = findViewById(R.id.pb_loader);
        tv_title.setText("Upload Recipe");
        contest_id = getIntent().getStringExtra("contest_id");

        categoryAdapter = new CategoryAdapterrDash(this, categoryList);
        sp_category.setAdapter(categoryAdapter);
        // Reuses the dashboard's static loader, which fills categoryList in place and notifies
        // this spinner's adapter.
        DashboardActivity.CategoriesList(this, categoryList, categoryAdapter);

        bt_video.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), VIDEO));
        bt_image.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), IMAGE));
        bt_submit.setOnClickListener(v -> checkValidation());
        iv_back.setOnClickListener(v -> finish());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, returns early and keeps whatever was chosen
        // before.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        try {
            if (requestCode == VIDEO) {
                // Appending the current milliseconds gives each pick its own cache file, such as
                // video<millis>.mp4, so a new pick does not overwrite the previous copy.
                newfile = copyToFile(uri, "video" + System.currentTimeMillis() + ".mp4");
                tv_video.setText(newfile.getName());
                // Clears the "Choose a video" error that checkValidation may have set on the
                // label.
                tv_video.setError(null);
            } else if (requestCode == IMAGE) {
                imagefile = copyToFile(uri, "image" + System.currentTimeMillis() + ".jpg");
                // Decodes the copied file at full size for the preview.
                iv_image.setImageBitmap(BitmapFactory.decodeFile(imagefile.getPath()));
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Failed!", Toast.LENGTH_SHORT).show();
        }
    }

    private File copyToFile(Uri uri, String name) throws IOException {
        // The copy goes into getCacheDir(), which the system may clear later.
        File file = new File(getCacheDir(), name);
        // try-with-resources closes both streams even when a read or a write throws. The
        // IOException then reaches the "Failed!" toast in onActivityResult.
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream. Only the bytes actually read are written, so the
            // last partial buffer adds no padding.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return file;
    }

    private void checkValidation() {
        String title = et_title.getText().toString().trim();
        // The title is checked after trimming, so one of only spaces counts as empty. It is
        // checked before the video, so a form missing both shows only the title error.
        if (title.length() == 0) {
            et_title.setError("Enter the recipe title");
            et_title.requestFocus();
        } else if (newfile == null) {
            tv_video.setError("Choose a video");
            tv_video.requestFocus();
        } else {
            UploadRecipe(title);
        }
    }

    /**
     * Wraps one form value as a text/plain part. Every field that is not a file goes through here.
     */
    private RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    private void UploadRecipe(String title) {
        pb_loader.setVisibility(View.VISIBLE);
        String userId = MyPreference.myPref.read("id", "");
        List<Step> steps = new ArrayList<>();
        JSONArray object = new JSONArray();
        // Blank lines are dropped and each kept line is trimmed. For example, "Boil\n\n  Salt "
        // gives the two steps "Boil" and "Salt" in both the Step list and the JSONArray.
        for (String line : et_steps.getText().toString().split("\n")) {
            if (line.trim().length() != 0) {
                steps.add(new Step(line.trim()));
                object.put(line.trim());
            }
        }
        // Null when the spinner has no items, for example before the category reply arrives. The
        // category part is then "".
        Categories category = (Categories) sp_category.getSelectedItem();
        MultipartBody.Part video = MultipartBody.Part.createFormData("video", newfile.getName(),
                RequestBody.create(MediaType.parse("video/*"), newfile));
        // The picture is optional. When none was copied, null is passed for the image argument.
        MultipartBody.Part image = imagefile == null ? null : MultipartBody.Part.createFormData("image",
                imagefile.getName(), RequestBody.create(MediaType.parse("image/*"), imagefile));
        // Arguments match upload_videoo's parameters by position, so their order must follow that
        // declaration.
        RestManager.getInstance().getService().upload_videoo(video,
                text(et_description.getText().toString().trim()),
                text(userId),
                text(title),
                text(rb_veg.isChecked() ? "Veg" : "Non-Veg"),
                image,
                text(category == null ? "" : category.getId()),
                object,
                text(contest_id),
                text(et_hashtag.getText().toString().trim()),
                text(new Gson().toJson(new SetStep(steps)))).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response :=>", "" + response.body());
                if (response.code() == 200) {
                    pb_loader.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        Toast.makeText(getApplicationContext(), "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        // A reply whose success field is anything but the string "true" only shows
                        // its message and keeps the form open with its entries.
                        if (jsonObject.optString("success").equals("true")) {
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(UploadRecipeActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pb_loader.setVisibility(View.GONE);
            }
        });
    }
}
