/*
 * Backs the navigation drawer list, where every row inflates the same drawer_cell holding all the
 * menu entries, wires each entry to start an activity, and fills the header name and picture from
 * a profile request. getView never reads position or arrayList, so the list only sets how many
 * copies of that cell appear. Login state is the Paper book key "LOGIN_STATUS", with 0 (also the
 * default when the key is missing) meaning logged out. Entries that need an account send a
 * logged-out user to LoginActivity instead. The profile request takes the user id stored by
 * MyPreference under "id".
 */
package com.pelravel.cookit.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelravel.cookit.R;
import com.pelravel.cookit.app.Model.DrawerList;
import com.pelravel.cookit.app.Network.RestManager;
import com.pelravel.cookit.app.activity.ContestActivity;
import com.pelravel.cookit.app.activity.DashboardActivity;
import com.pelravel.cookit.app.activity.LoginActivity;
import com.pelravel.cookit.app.activity.LoginlayoutActivity;
import com.pelravel.cookit.app.activity.MyCouponActivity;
import com.pelravel.cookit.app.activity.MyProfileActivity;
import com.pelravel.cookit.app.activity.MyProfileVideoActivity;
import com.pelravel.cookit.app.activity.MyWalletActivity;
import com.pelravel.cookit.app.activity.RegisterActivity;
import com.pelravel.cookit.app.activity.UploadRecipeActivity;
import com.pelravel.cookit.app.utility.MyPreference;

import io.paperdb.Paper;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DrawerAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<DrawerList> arrayList;
    /**
     * Both values are only written to the log in getView; the name and picture shown come from the
     * profile response instead.
     */
    String imagestr,usrname;
    ImageView iv_drawer_profile;

    public DrawerAdapter(Context context, ArrayList<DrawerList> arrayList, String imagestr, String usrname) {
        this.context = context;
        this.arrayList = arrayList;
        inflater = LayoutInflater.from(context);
        this.imagestr = imagestr;
        this.usrname = usrname;
    }

    @Override
    public int getCount() {
        // One drawer cell per list element, each built the same way by getView.
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row id is just the position, so ids are only stable while the list is not reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Final so the logout listener can capture it, which fixes that listener's action to the
        // status read during this bind.
        final int logout;

        // New cells look up their views once and keep them in a ViewHolder tag; recycled cells
        // reuse that tag and skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means layout params on the cell's root in XML are not
            // applied.
            convertView = inflater.inflate(R.layout.drawer_cell, null);
            // Paper is initialised here, ahead of the LOGIN_STATUS reads further down in this
            // method.
            Paper.init(context);
            holder.ll_dealer_master = convertView.findViewById(R.id.ll_dealer_master);
            holder.ll_dealer_checking = convertView.findViewById(R.id.ll_dealer_checking);
            holder.ll_expense_entry = convertView.findViewById(R.id.ll_expense_entry);
            holder.ll_setting = convertView.findViewById(R.id.ll_setting);
            holder.ll_logout = convertView.findViewById(R.id.ll_logout);
            holder.tv_logout = convertView.findViewById(R.id.tv_logout);
            holder.iv_drawer_profile = convertView.findViewById(R.id.iv_drawer_profile);
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.ll_recipe_upload = convertView.findViewById(R.id.ll_recipe_upload);
            holder.ll_contest = convertView.findViewById(R.id.ll_contest);
            holder.ll_reword = convertView.findViewById(R.id.ll_reword);
            holder.ll_wallet = convertView.findViewById(R.id.ll_wallet);
            holder.iv_wallet = convertView.findViewById(R.id.iv_wallet);
            holder.tv_wallet = convertView.findViewById(R.id.tv_wallet);
            holder.ll_video = convertView.findViewById(R.id.ll_video);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Log.i("TAG", "imagestr: >> = " + imagestr);
        Log.i("TAG", "usrname: >> = " + usrname);
        // Starts an asynchronous profile request on every bind; the name and picture in this
        // holder are set later when the response arrives.
        UserProfile(holder);
        // Opens registration and finishes the current screen; the cast needs the view's context to
        // be an Activity or it throws ClassCastException.
        holder.ll_dealer_master.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RegisterActivity.class);
                context.startActivity(intent);
                ((Activity) v.getContext()).finish();
                notifyDataSetChanged();
            }
        });

        holder.ll_dealer_checking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the register entry, opening LoginlayoutActivity and finishing
                // the current screen.
                Intent intent = new Intent(context, LoginlayoutActivity.class);
                context.startActivity(intent);
                ((Activity) v.getContext()).finish();
                notifyDataSetChanged();
            }
        });

        holder.ll_expense_entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing key reads as 0, so a user who never logged in is sent to
                // LoginActivity.
                int status = Paper.book().read("LOGIN_STATUS",0);
                if (status == 0) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    context.startActivity(new Intent(context, MyProfileActivity.class));
                    notifyDataSetChanged();
                }
            }
        });

        holder.ll_contest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int status=Paper.book().read("LOGIN_STATUS",0);
                if (status == 0) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    context.startActivity(new Intent(context, ContestActivity.class));
                    notifyDataSetChanged();
                }
            }
        });

        holder.ll_recipe_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int status=Paper.book().read("LOGIN_STATUS",0);
                if (status == 0) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    Intent intent=new Intent(context, UploadRecipeActivity.class);
                    // This entry always sends an empty contest_id extra, so the upload screen gets
                    // no contest id from the drawer.
                    intent.putExtra("contest_id","");
                    context.startActivity(intent);
                    notifyDataSetChanged();
                }
            }
        });

        holder.ll_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
         // Picks the label from the status at bind time; the listener below acts on the same
         // captured value, keeping label and action in step until the next bind.
         logout = Paper.book().read("LOGIN_STATUS",0);
        if(logout==0){
            holder.tv_logout.setText("Login");
        }else{
            holder.tv_logout.setText("Logout");
        }


        holder.ll_logout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if(logout==0){
                    Intent intent= new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    ((Activity)context).finish();
                    notifyDataSetChanged();
                }else{
                    // Logging out writes 0 to LOGIN_STATUS and restarts DashboardActivity,
                    // finishing the current screen.
                    Paper.book().write("LOGIN_STATUS", 0);
                    Intent intent= new Intent(context, DashboardActivity.class);
                    context.startActivity(intent);
                    ((Activity)context).finish();
                }
            }
        });

        holder.ll_reword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Paper.book().read("LOGIN_STATUS",0)== 0) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    context.startActivity(new Intent(context, MyCouponActivity.class));
                    notifyDataSetChanged();
                }
            }
        });

        holder.ll_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Paper.book().read("LOGIN_STATUS",0) == 0) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    context.startActivity(new Intent(context, MyWalletActivity.class));
                    notifyDataSetChanged();
                }
            }
        });

        holder.ll_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Paper.book().read("LOGIN_STATUS",0) == 0) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    context.startActivity(new Intent(context, MyProfileVideoActivity.class));
                    notifyDataSetChanged();
                }

            }
        });
        return convertView;
    }

    private void UserProfile(final ViewHolder holder) {
        // An empty string is sent as the id when none has been stored.
        final String userId = MyPreference.myPref.read("id", "");
        RestManager.getInstance().getService().user_profile(userId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Response :=>", "" + response.body());
                // Only HTTP 200 is parsed; any other status shows the network toast and leaves the
                // header unchanged.
                if (response.code() == 200) {
                    try {
                            // The body can be read only once, so the string is kept and reused for
                            // logging and parsing.
                            String results = response.body().string();
                            Log.i("TAG", "onResponse: " + results);
                            // Expects a JSON array whose first object has "username" and "image";
                            // for "[]" optJSONObject(0) returns null, setText then throws
                            // NullPointerException, the catch prints it and the header keeps its
                            // old values.
                            JSONArray mainarr = new JSONArray(results);
                            JSONObject jsonObject = mainarr.optJSONObject(0);
                            holder.tv_title.setText(jsonObject.optString("username"));
                        Log.i("TAG", "getView: ");
                        // The placeholder shows while loading and stays if "image" is missing,
                        // since optString then gives an empty string.
                        Glide.with(context)
                                .load(jsonObject.optString("image"))
                                .centerCrop()
                                .placeholder(R.drawable.ic_profile2)
                                .into(holder.iv_drawer_profile);

                    } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                } else {
                    Toast.makeText(context, "Please Check Network", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures such as no connection or a timeout land here rather than in
                // onResponse.
                Toast.makeText(context, "Please Check Network", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public class ViewHolder {
        /**
         * Only the fields looked up in getView are set; the rest stay null.
         */
        LinearLayout ll_dealer_list, ll_dealer_master, ll_dealer_checking, ll_contest, ll_reword, ll_wallet, ll_video, ll_recipe_upload, ll_expense_entry, ll_setting, ll_logout;
        TextView tv_title, tv_logout, tv_wallet;
        ImageView iv_drawer_profile, iv_wallet;
    }

}
