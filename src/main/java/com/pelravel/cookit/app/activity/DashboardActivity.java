/*
 * Drives the feed screen. onCreate wires the recipe RecyclerView, the search box, the category
 * list and the drawer, and starts the category request; if Paper's LOGIN_STATUS is 1, it also
 * claims the day's points. onResume then loads the feed. Feed rows live in itemsList, which is
 * handed to DashboardDetailsAdapter, and every load ends by re-running the adapter's filter with
 * the current search text. The chosen category is kept in categoryId, so each resume reloads that
 * same category. Replies come back through ApiClientu's main-thread executor, so the callbacks
 * change views directly.
 */
package com.pelravel.cookit.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelravel.cookit.R;
import com.pelravel.cookit.app.Adapter.CategoryAdapterrDash;
import com.pelravel.cookit.app.Adapter.DashboardDetailsAdapter;
import com.pelravel.cookit.app.Adapter.DrawerAdapter;
import com.pelravel.cookit.app.Model.Categories;
import com.pelravel.cookit.app.Model.DrawerList;
import com.pelravel.cookit.app.Model.LatestRecipeModel;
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
 * The main screen: the recipe feed with its title search and categories, and the navigation
 * drawer. A logged-in user collects the day's points when the screen is created.
 */
public class DashboardActivity extends AppCompatActivity {
    private RecyclerView rv_dashboard;
    private DashboardDetailsAdapter mAdapter;
    /**
     * Passed to mAdapter once. DashboardList clears and refills this same list object and never
     * assigns a new one.
     */
    private List<LatestRecipeModel> itemsList = new ArrayList<>();
    private CategoryAdapterrDash categoryAdapter;
    private List<Categories> categoryList = new ArrayList<>();
    private ListView lv_categories, lv_drawer;
    private EditText et_search;
    private DrawerLayout drawer_layout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Starts empty, so the first onResume loads the feed without a category. A category click
     * overwrites it.
     */
    private String categoryId = "";
    View pb_loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Paper has to be initialised before any book() read, which includes the LOGIN_STATUS
        // checks below and the one in the row click listener.
        Paper.init(this);
        drawer_layout = findViewById(R.id.drawer_layout);
        et_search = findViewById(R.id.et_search);
        lv_categories = findViewById(R.id.lv_categories);
        lv_drawer = findViewById(R.id.lv_drawer);
        pb_loader = findViewById(R.id.pb_loader);
        rv_dashboard = findViewById(R.id.rv_dashboard);

        mAdapter = new DashboardDetailsAdapter(this, itemsList);
        rv_dashboard.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv_dashboard.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new DashboardDetailsAdapter.OnClickItemData() {
            @Override
            public void OnClick(String comment, String id, String user_id) {
                // LOGIN_STATUS reads 0 when Paper has no entry, so a fresh install counts as
                // logged out. In that case a comment tap opens LoginActivity instead of posting.
                if (Paper.book().read("LOGIN_STATUS", 0) == 0) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    UserComments(id, comment);
                }
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-filters the rows already loaded, using the whole current text. No
                // request is sent.
                mAdapter.getFilter().filter(s.toString());
            }
        });

        categoryAdapter = new CategoryAdapterrDash(this, categoryList);
        lv_categories.setAdapter(categoryAdapter);
        // The assignment inside the argument stores the clicked id in categoryId before the load
        // starts, so a later onResume repeats this category.
        lv_categories.setOnItemClickListener((parent, view, position, id) ->
                DashboardList(categoryId = categoryList.get(position).getId()));

        ArrayList<DrawerList> drawerLists = new ArrayList<>();
        drawerLists.add(new DrawerList().SET("Register", "Sign in", "My Wallet", "My Profile", "Invite"));
        // The username falls back to "" when nothing is stored under "username".
        lv_drawer.setAdapter(new DrawerAdapter(this, drawerLists, "", MyPreference.myPref.read("username", "")));
        drawerToggle = new ActionBarDrawerToggle(this, drawer_layout, R.string.open_drawer, R.string.close_drawer);
        drawer_layout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Categories load once per creation, while the feed reloads on every resume.
        CategoriesList(this, categoryList, categoryAdapter);
        // Points are claimed in each onCreate only for a logged-in user, so a recreated screen,
        // for example after rotation, asks the server again.
        if (Paper.book().read("LOGIN_STATUS", 0) == 1) {
            CollectPoints();
        }
    }

    /**
     * Reloads the feed with the chosen category whenever the screen comes back, e.g. after an upload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DashboardList(categoryId);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the activity has restored its state, so the toggle's icon matches whether the
        // drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button press to open or close the drawer. Other items fall
        // through to the default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Loads the feed for a category ("" for all) and applies the search text to it.
     */
    private void DashboardList(String categoryId) {
        pb_loader.setVisibility(View.VISIBLE);
        // Reads "" when no user id is stored, and sends it unchanged.
        String userId = MyPreference.myPref.read("id", "");
        RestManager.getInstance().getService().GetDashboard_list(userId, categoryId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response :=>", "" + response.body());
                // Only an HTTP 200 reply is parsed. Any other status shows a toast and leaves the
                // current rows in place.
                if (response.code() == 200) {
                    pb_loader.setVisibility(View.GONE);
                    try {
                        // string() consumes the body, so it is read once. If the top level is not
                        // a JSON array, the JSONException lands in the catch before the list is
                        // cleared, and the old rows stay.
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        List<LatestRecipeModel> data = new Gson().fromJson(jsonArray.toString(),
                                new TypeToken<List<LatestRecipeModel>>() {
                                }.getType());
                        // Clear followed by addAll keeps the list object that mAdapter was given,
                        // instead of swapping in Gson's new list.
                        itemsList.clear();
                        itemsList.addAll(data);
                        // Re-applying the typed text makes a reload honour the search. For
                        // example, with "cake" in the box, only the rows the adapter's filter
                        // matches for "cake" appear after the new data arrives.
                        mAdapter.getFilter().filter(et_search.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(DashboardActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure only hides the loader. No toast is shown.
                pb_loader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills a category list and its adapter from the server; the upload screen uses it too.
     */
    static void CategoriesList(final Context context, final List<Categories> categoryList, final BaseAdapter categoryAdapter) {
        // Takes the list and adapter as parameters, so each screen fills its own. Any BaseAdapter
        // works, because notifyDataSetChanged is the only call made on it.
        RestManager.getInstance().getService().categoriesList("").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        List<Categories> data = new Gson().fromJson(jsonArray.toString(),
                                new TypeToken<List<Categories>>() {
                                }.getType());
                        // Clearing first means a repeated call replaces the categories instead of
                        // appending duplicates.
                        categoryList.clear();
                        categoryList.addAll(data);
                        // The list was changed in place, so the ListView or Spinner redraws only
                        // after this notification.
                        categoryAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "Please Check Network", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Posts a comment from a feed row as the stored user and shows the server's message.
     */
    private void UserComments(String videoId, String comment) {
        String userId = MyPreference.myPref.read("id", "");
        // The clicked row's recipe id goes out as the videoId argument.
        RestManager.getInstance().getService().user_comment(userId, videoId, comment).enqueue(showMessage());
    }

    /**
     * Claims the day's points for the logged-in user; the server adds them once a day.
     */
    private void CollectPoints() {
        String userId = MyPreference.myPref.read("id", "");
        // Uses the same message-toast callback as posting a comment. The server's reply text tells
        // whether points were added.
        RestManager.getInstance().getService().GetCollectionCoinApi(userId).enqueue(showMessage());
    }

    /**
     * Builds a new callback for each call. optString turns a missing "message" key into an empty
     * toast instead of an exception, and a body that is not JSON only prints a stack trace.
     */
    private Callback<ResponseBody> showMessage() {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        Toast.makeText(getApplicationContext(), "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(DashboardActivity.this, "Please Check Network", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        };
    }
}
