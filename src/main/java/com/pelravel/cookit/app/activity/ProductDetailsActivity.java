/*
 * Shows one recipe: it loads the recipe by id from the server, plays its video, fills the text
 * views, and lists more recipes by the same cook below. The recipe id and cook id come from intent
 * extras or, when the screen is opened through a link, from the link and then from the loaded
 * recipe. ShowVideo is the hub: it runs at creation and on every resume, and its success handler
 * sets v_uri and description, takes user_id from the recipe for link opens, then calls
 * MoreRecepiFromUser, which refills itemsList shared with the adapter. Posting a comment and
 * liking are separate requests, and a successful like shows a dialog and reloads the recipe
 * through ShowVideo.
 */
package com.pelravel.cookit.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelravel.cookit.R;
import com.pelravel.cookit.app.Adapter.MoreRecipeAdapter;
import com.pelravel.cookit.app.Model.DashDetails;
import com.pelravel.cookit.app.Network.RestManager;
import com.pelravel.cookit.app.utility.MyPreference;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit on Android delivers enqueue callbacks on the main thread, so every callback below
 * updates views directly.
 */
public class ProductDetailsActivity extends AppCompatActivity {

    /**
     * Text of the link URI when the activity was opened through one, otherwise null; ShowVideo
     * checks it to decide whether user_id and comment_count must come from the loaded recipe.
     */
    String data;
    private TextView tv_item_name;
    private ImageView iv_back, iv_share, iv_type, btn_send;
    private MoreRecipeAdapter menuAdapter;
    /**
     * Shared by reference with menuAdapter; MoreRecepiFromUser refills it in place rather than
     * replacing it, so the adapter sees the new rows.
     */
    private List<DashDetails> itemsList = new ArrayList<>();
    private RecyclerView rv_menu;
    Context mContext;
    private VideoView vdVw;
    private View pb_loader;
    private TextView tv_name, user_name_recipe, tv_view, tv_type;
    private TextView tv_use_time, tv_like, tv_command, tv_header, name;
    private TextView tv_item_desc, tv_item_hastag;
    LinearLayout ll_share;
    String title;
    /**
     * Recipe id, cook id, comment count text, video URI and description of the shown recipe; v_uri
     * stays empty until ShowVideo succeeds.
     */
    String videoid = "", user_id = "", comment_count = "" , v_uri = "", description = "";
    private EditText et_reason;
    private TextView tv_com_count;
    private TextView tv_view_comm;
    private TextView tvSteps, tv_fanCount;
    private ImageView iv_like;
    private LinearLayout fanClub_ll;
    private ImageView fullview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        mContext = this;
        tv_view = findViewById(R.id.tv_view);

        iv_share = findViewById(R.id.iv_share);
        rv_menu = findViewById(R.id.rv_details_recipe);
        pb_loader = findViewById(R.id.pb_loader);
        vdVw = findViewById(R.id.vdVw);
        tv_item_name = findViewById(R.id.tv_item_name);
        name = findViewById(R.id.name);
        tv_header = findViewById(R.id.tv_header);
        tv_command = findViewById(R.id.tv_command);
        tv_like = findViewById(R.id.tv_like);
        tv_name = findViewById(R.id.tv_name);
        tv_use_time = findViewById(R.id.tv_use_time);
        tv_type = findViewById(R.id.tv_type);
        iv_type = findViewById(R.id.iv_type);
        user_name_recipe = findViewById(R.id.user_name_recipe);
        iv_back = findViewById(R.id.iv_back);
        fullview = findViewById(R.id.ivfullview);
        tvSteps = findViewById(R.id.tv_steps);
        tv_item_desc = findViewById(R.id.tv_item_desc);
        ll_share = findViewById(R.id.iv_share_ll);
        tv_item_hastag = findViewById(R.id.tv_item_hastag);
        et_reason = findViewById(R.id.et_reason);
        btn_send = findViewById(R.id.btn_send);
        tv_view_comm = findViewById(R.id.tv_view_comm);
        tv_com_count = findViewById(R.id.tv_com_count);
        iv_like = findViewById(R.id.iv_like);
        tv_fanCount = findViewById(R.id.tvfunClubCount);
        fanClub_ll = findViewById(R.id.fanClub_ll);
        Intent intent = getIntent();
        // A missing extra comes back null, and the string concatenation below then shows the word
        // null before " comment".
        videoid = intent.getStringExtra("Videoid");
        user_id = intent.getStringExtra("user_id");
        comment_count = intent.getStringExtra("comment_count");
        tv_com_count.setText(comment_count + " comment");

        // Opened from a deep link: the recipe id is the last path part
        // This runs after the extras are read, so a deep link overrides the id given as an extra.
        // The cook and the comment count are then taken from the recipe when it loads.
        if (intent != null) {
            if (intent.getData() != null) {
                data = intent.getData().toString();
                // replace strips the fixed prefix wherever it occurs, so the prefix followed by 42
                // leaves 42; a URI without that prefix is kept whole as the id.
                videoid = data.replace("myapp://myhost/logind/", "");
            }
        }

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon itself only shows a toast; the real share action is wired to ll_share
                // below.
                Toast.makeText(getApplicationContext(), "test share", Toast.LENGTH_LONG).show();
            }
        });

        tv_view_comm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the cook id under the key id and the recipe id under VId.
                Intent intent = new Intent(mContext, AllCommandActivity.class);
                intent.putExtra("id", user_id);
                intent.putExtra("VId", videoid);
                startActivity(intent);
            }
        });

        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception while building or starting the chooser is only printed and the
                // screen stays as it is.
                try {

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    // The message embeds videoid in a recipe link followed by a download link, and
                    // the chooser lets the user pick the app that receives it.
                    String shareMessage= "Cookit\n https://links.example/recipe?i="+videoid+"\n \n OR\n Download Cookit\n https://links.example/download";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(shareIntent, "Send COOKIT"));


                } catch(Exception e) {
                    e.printStackTrace();
                }

            }
        });

        fanClub_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // LOGIN_STATUS is read from Paper with default 0, so a missing value counts as
                // logged out and opens the login screen; otherwise the cook's profile opens with
                // the cook id.
                int log_in_status = Paper.book().read("LOGIN_STATUS", 0);
                if (log_in_status == 0) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    Intent intent = new Intent(getApplicationContext(), UserProfileActivity.class);
                    intent.putExtra("id", user_id);
                    startActivity(intent);
                }
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so text made only of spaces counts as empty and shows the field error
                // instead of being sent.
                String tv_content_text = et_reason.getText().toString().trim();

                if (tv_content_text.length() == 0) {
                    et_reason.setError("this field required");
                    et_reason.requestFocus();
                }else{
                    UserComments(videoid, user_id, tv_content_text);
                }
            }
        });
        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Userlike(videoid);
            }
        });


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // ShowVideo runs here and again from onResume, which the lifecycle calls right after
        // onCreate, so a fresh open sends two recipe requests.
        ShowVideo();
        whiteNotificationBar(rv_menu);
        // The cook's recipes are requested once the recipe has loaded, in ShowVideo, so the cook
        // is known and menuAdapter is set by the time notifyDataSetChanged is reached.
        menuAdapter = new MoreRecipeAdapter(ProductDetailsActivity.this, itemsList);
        // A span count of 1 makes the grid a single column.
        GridLayoutManager mLayoutManager = new GridLayoutManager(ProductDetailsActivity.this, 1);
        rv_menu.setLayoutManager(mLayoutManager);
        rv_menu.setAdapter(menuAdapter);
        iv_share.setEnabled(true);
        fullview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductDetailsActivity.this, FullViewVideoActivity.class);
                // Before ShowVideo has succeeded this passes an empty string.
                intent.putExtra("id", v_uri);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the recipe each time the screen comes back, which refreshes likes, comments and
        // the cook's recipe list.
        ShowVideo();
    }

    /**
     * Fills itemsList with the cook's recipes. The adapter shares the list by reference, so it
     * only needs to be notified.
     */
    private void MoreRecepiFromUser() {
        pb_loader.setVisibility(View.VISIBLE);
        // Requests by user_id, which for a link open is the cook id ShowVideo has just taken from
        // the recipe.
        RestManager.getInstance().
                getService().GetUserDetails(user_id).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Log.d("Response :=>", "" + response.body());


                        // The loader is hidden on HTTP 200 and on failure; for any other code it
                        // stays visible behind the toast.
                        if (response.code() == 200) {
                            pb_loader.setVisibility(View.GONE);

                            try {
                                // The body is a JSON array that Gson maps element by element to
                                // DashDetails; a parse error is printed and leaves itemsList
                                // unchanged, because clear runs only after parsing succeeds.
                                String responseObject = response.body().string();
                                JSONArray jsonArray = new JSONArray(responseObject);


                                List<DashDetails> menuListResponse = new Gson().fromJson(jsonArray.toString(),
                                        new TypeToken<List<DashDetails>>() {
                                        }.getType());
                                itemsList.clear();
                                itemsList.addAll(menuListResponse);
                                menuAdapter.notifyDataSetChanged();


                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            Toast.makeText(ProductDetailsActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();

                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        pb_loader.setVisibility(View.GONE);
                        Toast.makeText(ProductDetailsActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Posts the comment under the id stored in MyPreference together with the recipe id; a 200
     * reply shows the server's message field and clears the input, and any other code hides the
     * loader and shows a network toast.
     */
    private void UserComments(String id,String userId,String content) {
        pb_loader.setVisibility(View.VISIBLE);
        String userId2 = MyPreference.myPref.read("id");
        RestManager.getInstance().
                getService().
                user_comment("" + userId2, "" + id, "" + content).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Log.d("Response :=>", "" + response.body());

                        if (response != null) {

                            int statusCode = response.code();
                            if (statusCode == 200) {
                                pb_loader.setVisibility(View.GONE);
                                try {
                                    String responseObject = response.body().string();
                                    JSONObject jsonobject = new JSONObject(responseObject);
                                    // optString returns an empty string when message is absent, so
                                    // the toast can be blank.
                                    String message = jsonobject.optString("message");


                                    Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).show();
                                    et_reason.setText("");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                pb_loader.setVisibility(View.GONE);
                                Toast.makeText(ProductDetailsActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable e) {
                        Log.d("Error==>", "" + e.getMessage());
                        pb_loader.setVisibility(View.GONE);
                        Toast.makeText(ProductDetailsActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Sends the stored user id along with videoid; the reply's user_like field then decides the
     * like icon and whether iv_like stays enabled.
     */
    private void ShowVideo() {

        pb_loader.setVisibility(View.VISIBLE);
        String userId = MyPreference.myPref.read("id");
        RestManager.getInstance().
                getService().
                GetRecepiDetails(videoid,""+userId).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Log.d("Response :=>", "" + response.body());


                        if (response.code() == 200) {
                            pb_loader.setVisibility(View.GONE);
                            try {
                                String responseObject = response.body().string();
                                // Only the first element of the reply array is used; an empty
                                // array throws, and the catch leaves the screen as it was.
                                JSONArray jsonArray = new JSONArray(responseObject);
                                JSONObject jsonobject = jsonArray.getJSONObject(0);
                                String id = jsonobject.optString("id");
                                String video = jsonobject.optString("video");
                                String image = jsonobject.optString("image");
                                String date = jsonobject.optString("date");
                                title = jsonobject.optString("title");

                                String steps = jsonobject.optString("steps");
                                String type = jsonobject.optString("type");
                                String hashtag = jsonobject.optString("hashtag");
                                String user_name = jsonobject.optString("user_name");
                                String like = jsonobject.optString("like");
                                String comment = jsonobject.optString("comment");
                                String fanCount = jsonobject.optString("fanCount");
                                description = jsonobject.optString("description");
                                String view = jsonobject.optString("view");
                                // optString gives an empty string when user_like is absent, and
                                // parseInt then throws, so the catch skips every view update below
                                // this line.
                                int user_like = Integer.parseInt(jsonobject.optString("user_like"));

                                tv_view.setText(view);
                                tv_item_name.setText(title);
                                tv_item_desc.setText(description);
                                tv_item_hastag.setText(hashtag);
                                name.setText(user_name);
                                tv_like.setText(like);
                                // For a comment value of 5 this shows two spaces followed by
                                // 5comments.
                                tv_command.setText("" + "  " +comment +"comments");
                                tv_name.setText(user_name);
                                user_name_recipe.setText("More Details Recipe by " + user_name);
                                tv_type.setText(type);
                                tvSteps.setText(steps);
                                tv_fanCount.setText(fanCount);
                                if (data != null) {
                                    // Opened from a link: the cook and the comment count come
                                    // with the recipe.
                                    user_id = jsonobject.optString("user_id");
                                    comment_count = comment;
                                    tv_com_count.setText(comment_count + " comment");
                                }
                                // Called after user_id may have been replaced above, so a
                                // link-opened screen lists the right cook's recipes; it runs on
                                // every successful load.
                                MoreRecepiFromUser();

                                // Any type other than exactly Veg, including an empty string,
                                // shows the non-veg icon.
                                if (type.equals("Veg")) {
                                    iv_type.setImageResource(R.drawable.ic_veg);
                                } else {
                                    iv_type.setImageResource(R.drawable.ic_nonveg);
                                }


                                // A new controller is attached on every load, including the reload
                                // after a like, and the video is set and started again.
                                MediaController mediaController = new MediaController(mContext);
                                mediaController.setAnchorView(vdVw);
                                vdVw.setMediaController(mediaController);
                                Uri uri = Uri.parse(video);
                                vdVw.setVideoURI(uri);
                                vdVw.requestFocus();
                                vdVw.start();
                                // Kept for fullview, which hands it to FullViewVideoActivity.
                                v_uri = video;

                                // A value of 0 shows ic_heart2 and keeps the icon tappable; any
                                // other value shows ic_heart and disables iv_like, so no second
                                // like is sent from this screen.
                                if (user_like == 0){
                                    iv_like.setBackgroundResource(R.drawable.ic_heart2);
                                }else{
                                    iv_like.setBackgroundResource(R.drawable.ic_heart);
                                    iv_like.setEnabled(false);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();

                            }


                        } else {
                            // For codes other than 200 the loader stays visible behind the toast.
                            Toast.makeText(ProductDetailsActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
                        }

                    }

                    // On failure the loader is hidden and an error is shown.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        pb_loader.setVisibility(View.GONE);
                        Toast.makeText(ProductDetailsActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends a like for the current videoid under the stored user id; on 200 it shows the dialog
     * and reloads the recipe, and for other codes nothing is shown and the loader stays visible.
     */
    private void Userlike(String videoId) {
        pb_loader.setVisibility(View.VISIBLE);
        String userId2 = MyPreference.myPref.read("id");
        RestManager.getInstance().
                getService().
                GetLikeApi("" + userId2, "" + videoid).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Log.d("Response :=>", "" + response.body());
                        if (response != null) {

                            int statusCode = response.code();
                            if (statusCode == 200) {
                                pb_loader.setVisibility(View.GONE);
                                try {
                                    String responseObject = response.body().string();
                                    // The body must parse as a JSON object; if it does not, the
                                    // catch skips both the dialog and the reload.
                                    JSONObject jsonobject = new JSONObject(responseObject);
                                    showGif();
                                    ShowVideo();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable e) {
                        Log.d("Error==>", "" + e.getMessage());
                        pb_loader.setVisibility(View.GONE);
                        Toast.makeText(ProductDetailsActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
                    }
                });
    }



    //set status bar color white and status bar icons dark
    private void whiteNotificationBar(View view) {
        // Light status bar icons need API 23 (M); older versions keep their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Shows the like dialog, which the user can close with its dismiss view, and after 2000 ms
     * sets the filled heart and closes the dialog.
     */
    public void showGif() {
        final Dialog dialog = new Dialog(ProductDetailsActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);

        dialog.findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

        // Handler() binds to the calling thread's looper, here the main thread, so the delayed
        // runnable can update views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This fires 2000 ms after showing even if the user has already closed the dialog;
                // dismissing a dialog that is no longer shown has no effect. Once the screen is
                // destroyed its windows are gone, and dismissing would throw.
                iv_like.setBackgroundResource(R.drawable.ic_heart);
                if (!isDestroyed()) {
                    dialog.dismiss();
                }
            }
        }, 2000);
    }


}
