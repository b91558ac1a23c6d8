/*
 * Shows a feed of recipe cards in a RecyclerView, binding each LatestRecipeModel to a row with its
 * counts, images loaded by Glide and click handlers. The rows always come from itemListFiltered,
 * which a title filter swaps between the full list and a filtered copy. Most taps first read a
 * login flag from Paper: without it the login screen opens, with it the details, profile or
 * comments screen opens. Likes and views go to RestManager's service with the user id stored in
 * MyPreference, and a successful like ends in the timed dialog of showGif. Comment text typed into
 * a row is handed to the listener given to setOnItemClickListener.
 */
package com.pelravel.cookit.app.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelravel.cookit.R;
import com.pelravel.cookit.app.Model.LatestRecipeModel;
import com.pelravel.cookit.app.Network.RestManager;
import com.pelravel.cookit.app.activity.AllCommandActivity;
import com.pelravel.cookit.app.activity.DashboardActivity;
import com.pelravel.cookit.app.activity.LoginActivity;
import com.pelravel.cookit.app.activity.ProductDetailsActivity;
import com.pelravel.cookit.app.activity.UserProfileActivity;
import com.pelravel.cookit.app.utility.MyPreference;

import io.paperdb.Paper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements Filterable so a search box can call getFilter().filter(query); the displayed rows
 * then come from the filter's result rather than the list passed in.
 */
public class DashboardDetailsAdapter extends RecyclerView.Adapter<DashboardDetailsAdapter.MyViewHolder> implements Filterable {
    /**
     * iv_like is reassigned by every MyViewHolder constructor, so it holds the view of the most
     * recently created holder; onBindViewHolder uses the bound row's own iv_like and pb_loader.
     */
    ImageView iv_like;
    ImageView iv_share;
    /**
     * Listener for the send button in a row's comment panel. It stays null until
     * setOnItemClickListener is called.
     */
    OnClickItemData clickItemData;
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-mm-dd hh:mm:ss");
    private Context context;
    private List<LatestRecipeModel> itemsList;
    private List<LatestRecipeModel> itemListFiltered;


    /**
     * Takes a DashboardActivity so that showGif can later cast context to Activity and check
     * whether the screen has been destroyed.
     */
    public DashboardDetailsAdapter(DashboardActivity context, List<LatestRecipeModel> itemsList) {
        this.context = context;
        this.itemsList = itemsList;
        // Both fields start as the same list instance, so an empty filter query returns to exactly
        // this list, and changes made to it are shown until a non-empty query replaces
        // itemListFiltered.
        this.itemListFiltered = itemsList;

    }

    public void setOnItemClickListener(OnClickItemData clickItemData) {
        this.clickItemData = clickItemData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deshboard_adapter_cell, parent, false);
        return new MyViewHolder(view);

    }

    /**
     * Arguments arrive as the typed comment, the recipe id and the recipe owner's user id, in that
     * order.
     */
    public interface OnClickItemData {
        void OnClick(String comment, String id, String user_id);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // Paper must be initialised before Paper.book() is read in the click handlers below, and
        // this runs on every bind.
        Paper.init(context);
        final LatestRecipeModel item = itemListFiltered.get(position);
        final ImageView iv_like = holder.itemView.findViewById(R.id.iv_like);
        final View pb_loader = holder.itemView.findViewById(R.id.pb_loader);

        holder.user_response_layout.setVisibility(View.GONE);
        holder.tv_comm.setText(item.getComment() + "comments");
        holder.tv_name.setText("" + item.getUser_name());
        holder.tv_item_name.setText("" + item.getTitle());
        holder.tv_description.setText("" + item.getDescription());
        holder.tv_type.setText("" + item.getType());
        holder.tv_like_count.setText("" + item.getLike());
        holder.tv_view.setText("" + item.getView());
        holder.tv_hashtag.setText("" + item.getHastag());
        holder.tv_step.setText("" + item.getSteps());
        // The date must be non-null, or toString throws while the row binds.
        holder.time.setText(item.getDate().toString());
        holder.tv_funCount.setText("" + item.getFanCount());
        final String video_id = item.getId();

        // Only an exact "Veg" gets the veg icon. Any other value, including "veg" in lower case,
        // shows the non-veg icon, and a null type throws.
        if (item.getType().equals("Veg")) {
            holder.iv_type.setImageResource(R.drawable.ic_veg);
        } else {
            holder.iv_type.setImageResource(R.drawable.ic_nonveg);
        }
        Glide.with(context)
                .load(item.getImage())
                .placeholder(R.drawable.ic_food).into(holder.image);

        holder.share_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share the recipe's video id with other users using a tiny url
                Log.d("video_id share :=>", video_id + "");
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    String shareBodyText = "";
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareBodyText);
                    // The shared text holds the app name, a link that ends with this recipe's
                    // video id, and a second link for downloading the app.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Cookit" + "\n https://tinyurl.com/y2bcaskl?i=" + video_id + "\n" + " \n OR" + "\n Download Cookit" + "\n https://tinyurl.com/y38pdjme");
                    context.startActivity(Intent.createChooser(shareIntent, "Send COOKIT"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.iv_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.user_response_layout.setVisibility(View.VISIBLE);
            }
        });

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // LOGIN_STATUS defaults to 0 when nothing is stored; 0 means logged out and any
                // other value counts as logged in.
                int loginStatus = Paper.book().read("LOGIN_STATUS", 0);
                if (loginStatus == 0) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    String id = item.getUser_id();
                    // The view request is asynchronous, so the details screen opens at once
                    // without waiting; the reply only shows the server's message as a toast.
                    VideoCount(id, video_id, pb_loader);
                    Intent intent = new Intent(context, ProductDetailsActivity.class);
                    intent.putExtra("Videoid", item.getId());
                    intent.putExtra("user_id", item.getUser_id());
                    intent.putExtra("comment_count", item.getComment());
                    context.startActivity(intent);
                }
            }
        });

        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int loginStatus = Paper.book().read("LOGIN_STATUS", 0);
                if (loginStatus == 0) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    String id = item.getUser_id();
                    Intent intent = new Intent(context, UserProfileActivity.class);
                    intent.putExtra("id", id);
                    context.startActivity(intent);
                }
            }
        });


        holder.fanClub_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int loginStatus = Paper.book().read("LOGIN_STATUS", 0);
                if (loginStatus == 0) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    String id = item.getUser_id();
                    Intent intent = new Intent(context, UserProfileActivity.class);
                    intent.putExtra("id", id);
                    context.startActivity(intent);
                }
            }
        });


        // The draft is cleared on every bind so that a recycled holder does not show comment text
        // typed for another recipe.
        holder.et_reason.setText("");
        holder.btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no listener set, the tap only hides the panel and the typed text is
                // dropped.
                if (clickItemData != null) {
                    String reason = holder.et_reason.getText().toString().trim();
                    String id = item.getUser_id();
                    clickItemData.OnClick(reason, video_id, id);
                    notifyDataSetChanged();
                }
                holder.user_response_layout.setVisibility(View.GONE);
            }
        });
        holder.tv_view_comm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String id = item.getUser_id();
                String VId = item.getId();
                int loginStatus = Paper.book().read("LOGIN_STATUS", 0);
                if (loginStatus == 0) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    Intent intent = new Intent(context, AllCommandActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("VId", VId);
                    context.startActivity(intent);
                }
            }
        });

        Glide.with(context)
                .load(item.getUser_image())
                .placeholder(R.drawable.ic_profile).into(holder.iv_user_img);

        // The server sends the like flag as a string. A value that is not numeric throws
        // NumberFormatException during the bind, and 0 means the current user has not liked the
        // recipe.
        int user_like = Integer.parseInt(item.getUser_like());
        if (user_like == 0) {
            iv_like.setBackgroundResource(R.drawable.ic_heart2);
        } else {
            iv_like.setBackgroundResource(R.drawable.ic_heart);
        }
        // Holders are recycled, so the heart is enabled again for an item not yet liked.
        iv_like.setEnabled(user_like == 0);


        // user_like is captured when the row binds, so the handler acts on the state the row was
        // bound with, not on later changes to item.
        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Do  Like Click
                int loginStatus = Paper.book().read("LOGIN_STATUS", 0);
                if (loginStatus == 0) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    String id = item.getUser_id();
                    if (user_like == 0) {
                        // The item is updated before the server answers. For example, a like count
                        // of "12" becomes "13" and is shown straight away, user_like becomes "1",
                        // and a later rebind draws the filled, disabled heart.
                        Userlike(id, video_id, pb_loader);
                        item.setUser_like("1");
                        iv_like.setBackgroundResource(R.drawable.ic_heart);
                        int like_count = Integer.parseInt(item.getLike()) + 1;
                        item.setLike("" + like_count);
                        holder.tv_like_count.setText("" + Integer.parseInt(item.getLike()));
                        // Disabling the heart stops further clicks from reaching this listener, so
                        // a recipe can be liked only once per bind.
                        iv_like.setEnabled(false);
                    } else {
                        iv_like.setEnabled(false);
                    }
                }
                /**
                 * call like api and get result
                 * set iv_like enable false.
                 */
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts only the filtered rows, so positions passed to onBindViewHolder index into
        // itemListFiltered.
        return itemListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<LatestRecipeModel> filtered;
                // An empty query restores the full list itself rather than a copy.
                if (charString.isEmpty()) {
                    filtered = itemsList;
                } else {
                    List<LatestRecipeModel> filteredList = new ArrayList<>();
                    for (LatestRecipeModel row : itemsList) {

                        // title match, ignoring case
                        if (row.getTitle().toLowerCase().contains(charString.toLowerCase()) || row.getTitle().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }

                    filtered = filteredList;
                }


                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // values always holds the List built in performFiltering, so the unchecked cast
                // holds; the rebind then shows only those rows.
                itemListFiltered = (List<LatestRecipeModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * The request sends the id stored under "id" in MyPreference together with the video id. The
     * loader is hidden on HTTP 200 and on failure.
     */
    private void Userlike(final String user_id, final String video_id, final View pb_loader) {
        pb_loader.setVisibility(View.VISIBLE);
        // Reads the current user's id from preferences, not from the recipe's user_id passed in.
        String user_id2 = MyPreference.myPref.read("id");
        Call<ResponseBody> call = RestManager.getInstance().getService().GetLikeApi("" + user_id2, "" + video_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response :=>", "" + response.body());
                if (response != null) {
                    // Only a 200 reply hides the loader and goes on to parse the body; other
                    // status codes leave the loader as it is.
                    if (response.code() == 200) {
                        pb_loader.setVisibility(View.GONE);
                        try {
                            String stringObj = response.body().string();
                            // A body that is not valid JSON throws here into the catch, so showGif
                            // is skipped, though the loader is already hidden.
                            final JSONObject msgJSONObject = new JSONObject(stringObj);
                            Log.d("Response like :=>", "" + msgJSONObject.optString("success") + "//" + msgJSONObject.optString("message"));
                            // Retrofit delivers this callback on the main thread, so the dialog
                            // and the Handler inside showGif are created there.
                            showGif();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pb_loader.setVisibility(View.GONE);
                // Unlike VideoCount, a failed like tells the user about the network; the
                // optimistic count and heart set in the click handler stay changed.
                Toast.makeText(context, "Please Check Network", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void VideoCount(String id, final String video_id, final View pb_loader) {
        pb_loader.setVisibility(View.VISIBLE);
        String user_id2 = MyPreference.myPref.read("id");
        // Records a view for the current user against this recipe.
        Call<ResponseBody> call = RestManager.getInstance().getService().GetViewApi("" + user_id2, "" + video_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response :=>", "" + response.body());
                if (response != null) {
                    if (response.code() == 200) {
                        pb_loader.setVisibility(View.GONE);
                        try {
                            String stringObj = response.body().string();
                            final JSONObject msgJSONObject = new JSONObject(stringObj);
                            msgJSONObject.optString("success");
                            String message = msgJSONObject.optString("message");
                            // optString returns an empty string when "message" is absent, so the
                            // toast may be blank.
                            Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            pb_loader.setVisibility(View.GONE);
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed view request only hides the loader and shows nothing to the user.
                pb_loader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each constructor also assigns the adapter's shared iv_like field.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per inflated row here, so binding reuses them instead of
         * searching the layout on each bind.
         */
        TextView tv_item_name, tv_name, tv_comm, tv_view_comm, tv_description, tv_type, tv_hashtag, tv_step, tv_like_count, tv_view, tv_funCount;
        ImageView image, btn_send, iv_user_img, iv_type;
        EditText et_reason;
        private ImageView iv_command;
        TextView time;
        private ProgressBar progressbar;
        LinearLayout user_response_layout, share_ll, fanClub_ll;


        public MyViewHolder(View view) {
            super(view);
            iv_user_img = view.findViewById(R.id.iv_user_img);
            tv_view = view.findViewById(R.id.tv_view);
            tv_item_name = view.findViewById(R.id.tv_item_name);
            tv_name = view.findViewById(R.id.tv_name);
            iv_command = view.findViewById(R.id.iv_command);
            user_response_layout = view.findViewById(R.id.user_response_layout);
            image = view.findViewById(R.id.image);
            btn_send = view.findViewById(R.id.btn_send);
            et_reason = view.findViewById(R.id.et_reason);
            tv_comm = view.findViewById(R.id.tv_comm);
            tv_view_comm = view.findViewById(R.id.tv_view_comm);
            tv_description = view.findViewById(R.id.tv_description);
            tv_type = view.findViewById(R.id.tv_type);
            time = view.findViewById(R.id.time);
            iv_like = view.findViewById(R.id.iv_like);
            tv_like_count = view.findViewById(R.id.tv_like_count);
            iv_share = view.findViewById(R.id.iv_share);
            iv_type = view.findViewById(R.id.iv_type);
            // These fields are bound to ids whose names differ from the field names: hashtags to
            // tv_item_name_tag, steps to tv_item_name_step, the share row to iv_share_ll and the
            // fan count to tvfunClubCount.
            tv_hashtag = view.findViewById(R.id.tv_item_name_tag);
            tv_step = view.findViewById(R.id.tv_item_name_step);
            share_ll = view.findViewById(R.id.iv_share_ll);
            tv_funCount = view.findViewById(R.id.tvfunClubCount);
            fanClub_ll = view.findViewById(R.id.fanClub_ll);

        }
    }

    /**
     * Shows the like confirmation dialog. After 2000 ms it rebinds every row, sets the filled
     * heart and dismisses the dialog, even if it was already dismissed, unless the screen has been
     * destroyed.
     */
    public void showGif() {
        final Dialog dialog = new Dialog(context);
        // requestFeature has to run before setContentView adds content to the window, or the
        // platform throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        // The dismiss button closes the dialog early; the delayed runnable below still runs
        // afterwards.
        dialog.findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Handler() binds to the looper of the calling thread, which here is the main thread from
        // the Retrofit callback, so the runnable touches views on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
                iv_like.setBackgroundResource(R.drawable.ic_heart);
                // The cast holds because the constructor only accepts a DashboardActivity.
                // Dismissing a dialog whose activity has been destroyed is what this check avoids.
                if (!((Activity) context).isDestroyed()) {
                    dialog.dismiss();
                }
            }
        }, 2000);


    }


}
