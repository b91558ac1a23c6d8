/*
 * Robolectric tests that drive the contest list, the contest details and the recipe upload screens
 * against the local test server set up by CookItTestBase. Each test launches a screen and uses
 * waitFor to let server replies reach the views. It then clicks as a user would and checks either
 * the extras of the next started screen or the server data read back through api. The upload tests
 * first register and log in a fresh user. They answer the system picker through pick, which
 * registers bytes for a content uri before delivering the result.
 */
package com.pelravel.cookit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelravel.cookit.app.activity.ContestActivity;
import com.pelravel.cookit.app.activity.ContestDetailsActivity;
import com.pelravel.cookit.app.activity.DashboardActivity;
import com.pelravel.cookit.app.activity.UploadRecipeActivity;

import java.io.ByteArrayInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Contests, contest details and the recipe upload. */
public class ContestTest extends CookItTestBase {

    @Test
    public void contestsAreListedAndARowOpensItsDetails() throws Exception {
        ContestActivity screen = launch(ContestActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_contest);
        // Waits for both two adapter items and laid-out children, since clicking a row needs a
        // bound child view and not just loaded data.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.bt_more_details).performClick();
        // Reads the contests straight from the server to learn the first row's id, so the expected
        // extra follows the server's order instead of a fixed value.
        String first = new JSONArray(body(api.GetContest(""))).getJSONObject(0).getString("id");
        assertEquals(first, waitForScreen(ContestDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void contestDetailsShowTheContestAndBannersAndLeadToTheUpload() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContestDetailsActivity.class).putExtra("id", "1");
        // Built through a controller rather than launch so the test can later drive pause, stop
        // and destroy itself.
        ActivityController<ContestDetailsActivity> details = Robolectric.buildActivity(ContestDetailsActivity.class, intent).setup();
        ContestDetailsActivity screen = details.get();
        ViewPager banners = screen.findViewById(R.id.pager);
        // Title text and pager adapter are filled separately, so waiting on both avoids asserting
        // on a half-filled screen.
        waitFor(() -> !text(screen, R.id.product_title).isEmpty() && banners.getAdapter() != null);
        assertEquals("Monsoon Snacks Challenge", text(screen, R.id.product_title));
        assertEquals("Share your best rainy-day snack.", text(screen, R.id.product_desc));
        assertEquals("Start day: 01 Jun 2025\n End day : 31 Jul 2025", text(screen, R.id.tv_start_date));
        assertEquals(2, banners.getAdapter().getCount());

        screen.findViewById(R.id.ll_create_video).performClick();
        assertEquals("1", waitForScreen(UploadRecipeActivity.class).getStringExtra("contest_id"));
        // Opening the upload also finishes the details screen.
        assertTrue(screen.isFinishing());
        details.pause().stop().destroy();
        long gone = System.currentTimeMillis();
        // Each waitFor try sleeps at least 10 ms of real time, so the 4500 ms wall-clock limit is
        // reached in under 450 of the 500 tries and ends the wait before waitFor's own timeout; a
        // slideshow still scheduled would move the pager off item 0 within that window.
        waitFor(() -> banners.getCurrentItem() != 0 || System.currentTimeMillis() - gone > 4500);
        assertEquals(0, banners.getCurrentItem()); // the slideshow stopped with the screen
    }

    /** Answers the system picker that the button opened with a file of these bytes. */
    private static void pick(Activity screen, int button, String uri, byte[] content) {
        // The click must start a picker for a result, which the shadow records; the assertion
        // checks that it is an ACTION_PICK intent.
        screen.findViewById(button).performClick();
        ShadowActivity shadow = shadowOf(screen);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // The bytes are registered before the result is delivered because the screen may open the
        // uri while handling that result.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(Uri.parse(uri), new ByteArrayInputStream(content));
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
    }

    private UploadRecipeActivity uploadScreen(String contestId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadRecipeActivity.class)
                .putExtra("contest_id", contestId);
        UploadRecipeActivity screen = launch(UploadRecipeActivity.class, intent);
        Spinner categories = screen.findViewById(R.id.sp_category);
        // Returns only once the four categories have arrived, so callers can select a spinner
        // entry.
        waitFor(() -> categories.getAdapter().getCount() == 4);
        return screen;
    }

    @Test
    public void anUploadedRecipeShowsInTheFeedAndInTheCooksVideos() throws Exception {
        String me = newUser("Upload Cook", "secret1");
        logIn(me);
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        RecyclerView feed = dashboard.get().findViewById(R.id.rv_dashboard);
        waitFor(() -> dashboard.get().findViewById(R.id.pb_loader).getVisibility() == View.GONE);
        type(dashboard.get(), R.id.et_search, "Rainy");
        // The search for "Rainy" first shows an empty feed, so the single row found after the
        // upload can only be the new recipe.
        waitFor(() -> feed.getAdapter().getItemCount() == 0);
        // The dashboard is paused and stopped while the upload screen is in front; restart and
        // resume later mimic returning to it, and the test then expects the search to show the new
        // recipe.
        dashboard.pause().stop();
        UploadRecipeActivity screen = uploadScreen("1");
        type(screen, R.id.et_title, "Rainy Pakora");
        type(screen, R.id.et_description, "Crisp onion fritters.");
        ((RadioButton) screen.findViewById(R.id.rb_nonveg)).setChecked(true);
        ((Spinner) screen.findViewById(R.id.sp_category)).setSelection(0);
        type(screen, R.id.et_hashtag, "#monsoon");
        // The blank line between steps is expected back as a single newline: "Slice the
        // onions\nFry in hot oil".
        type(screen, R.id.et_steps, "Slice the onions\n\nFry in hot oil");
        byte[] video = "not really a video".getBytes();
        pick(screen, R.id.bt_video, "content://media/external/video/media/7", video);
        pick(screen, R.id.bt_image, "content://media/external/images/media/8", new byte[]{1, 2, 3});
        // "not really a video" is 18 bytes, so the file kept in newfile must be exactly 18 bytes
        // long.
        assertEquals(video.length, UploadRecipeActivity.newfile.length());
        screen.findViewById(R.id.bt_submit).performClick();
        // Submitting finishes the screen, which marks the end of the upload.
        waitFor(screen::isFinishing);
        dashboard.restart().resume();
        waitFor(() -> feed.getChildCount() == 1);
        assertEquals("Rainy Pakora", ((TextView) feed.getChildAt(0).findViewById(R.id.tv_item_name)).getText().toString());

        JSONObject mine = new JSONArray(body(api.GetUserDetails(me))).getJSONObject(0);
        assertEquals("Rainy Pakora", mine.getString("title"));
        // The recipe from the user's own list and the first recipe in category "1" must have the
        // same id.
        JSONObject fed = new JSONArray(body(api.GetDashboard_list(me, "1"))).getJSONObject(0);
        assertEquals(mine.getString("id"), fed.getString("id"));
        assertEquals("Slice the onions\nFry in hot oil", fed.getString("steps"));
        assertEquals("Non-Veg", fed.getString("type"));
        assertEquals("#monsoon", fed.getString("hashtag"));
        assertTrue(fed.getString("image").endsWith(".jpg"));
        // Downloads the stored video with a plain OkHttp call and expects the same 18 bytes that
        // were picked.
        assertEquals(video.length, new OkHttpClient().newCall(new Request.Builder().url(fed.getString("video")).build())
                .execute().body().bytes().length);
    }

    @Test
    public void anUploadWithoutTitleOrVideoIsRefused() throws Exception {
        String me = newUser("Hasty Cook", "secret1");
        logIn(me);
        // A video picked on a screen with an empty contest id does not count on the next screen,
        // which still asks for one.
        pick(uploadScreen(""), R.id.bt_video, "content://media/external/video/media/9", new byte[]{1});
        UploadRecipeActivity screen = uploadScreen("1");
        screen.findViewById(R.id.bt_submit).performClick();
        // The title is checked before the video, so an empty form reports only the title error.
        assertEquals("Enter the recipe title", ((TextView) screen.findViewById(R.id.et_title)).getError().toString());
        type(screen, R.id.et_title, "No Video Soup");
        screen.findViewById(R.id.bt_submit).performClick();
        assertEquals("Choose a video", ((TextView) screen.findViewById(R.id.tv_video)).getError().toString());
        // One pass of the main looper lets any request the click may have queued go out before the
        // server is asked for uploads.
        waitFor(() -> true);
        assertEquals(0, new JSONArray(body(api.GetUserDetails(me))).length());
        assertTrue(!screen.isFinishing());
    }
}
