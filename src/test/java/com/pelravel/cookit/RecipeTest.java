/*
 * Tests the recipe screens: ProductDetailsActivity opened from an intent as a feed row or a deep
 * link would open it, with its likes, comments, share chooser and cook links, the full-screen
 * video player, and the separate comments list. Each details test first waits until the recipe
 * name is filled. It then compares screen text with the server's recipe and user data read through
 * api. Icons are told apart by the resource id the Robolectric drawable shadow records, which
 * separates veg from non-veg and the two heart states.
 */
package com.pelravel.cookit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravel.cookit.app.activity.AllCommandActivity;
import com.pelravel.cookit.app.activity.FullViewVideoActivity;
import com.pelravel.cookit.app.activity.LoginActivity;
import com.pelravel.cookit.app.activity.ProductDetailsActivity;
import com.pelravel.cookit.app.activity.UserProfileActivity;

import io.paperdb.Paper;

import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Recipe details, the full-screen video and the comments screen. */
public class RecipeTest extends CookItTestBase {

    /** Opens the details as a feed row does, with the recipe's cook and comment count. */
    private ProductDetailsActivity details(String videoId) throws Exception {
        // The recipe is read with an empty user id, since only its cook id and comment count are
        // needed for the extras.
        JSONObject recipe = recipe(videoId, "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class).putExtra("Videoid", videoId)
                .putExtra("user_id", recipe.getString("user_id")).putExtra("comment_count", recipe.getString("comment"));
        return showDetails(launch(ProductDetailsActivity.class, intent));
    }

    private ProductDetailsActivity showDetails(ProductDetailsActivity screen) {
        // A non-empty recipe name shows the details have loaded; both the extras and the deep-link
        // paths wait here.
        waitFor(() -> !text(screen, R.id.tv_item_name).isEmpty());
        return screen;
    }

    private static int drawn(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailsShowTheRecipeAndALikeIsSent() throws Exception {
        String me = newUser("Details Reader", "secret1");
        logIn(me);
        ProductDetailsActivity screen = details("2");
        assertEquals("Paneer Butter Masala", text(screen, R.id.tv_item_name));
        assertEquals(recipe("2", me).getString("steps"), text(screen, R.id.tv_steps));
        assertEquals("Asha Menon", text(screen, R.id.tv_name));
        assertEquals("#paneer #curry", text(screen, R.id.tv_item_hastag));
        assertEquals(R.drawable.ic_veg, drawn(screen.findViewById(R.id.iv_type)));
        // Before liking, the like background must be ic_heart2. The click must switch it to
        // ic_heart, disable the button, and leave the on-screen like count equal to the server's.
        ImageView like = screen.findViewById(R.id.iv_like);
        assertEquals(R.drawable.ic_heart2, shadowOf(like.getBackground()).getCreatedFromResId());

        like.performClick();
        // Both the dialog and the disabled button are awaited, so the reads that follow see the
        // finished like.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !like.isEnabled());
        assertEquals(R.drawable.ic_heart, shadowOf(like.getBackground()).getCreatedFromResId());
        assertEquals("1", recipe("2", me).getString("user_like"));
        assertEquals(recipe("2", me).getString("like"), text(screen, R.id.tv_like));
    }

    @Test
    public void leavingRightAfterALikeClosesCleanly() throws Exception {
        logIn(newUser("Quick Liker", "secret1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class).putExtra("Videoid", "1")
                .putExtra("user_id", "1");
        ActivityController<ProductDetailsActivity> details = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup();
        showDetails(details.get()).findViewById(R.id.iv_like).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The screen is destroyed right after the like's dialog appears, and three seconds of
        // main-looper time then run; any late callback that fails on the dead screen would fail
        // this test.
        details.pause().stop().destroy();
        // As on a device, the windows of a destroyed screen go with it.
        WindowManagerGlobal.getInstance().closeAll(details.get().getActivityToken(), "ProductDetailsActivity", "Activity");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void aNonVegRecipeShowsTheNonVegIcon() throws Exception {
        // Recipe "1" is non-veg and is opened without logging in.
        ProductDetailsActivity screen = details("1");
        assertEquals("Non-Veg", text(screen, R.id.tv_type));
        assertEquals(R.drawable.ic_nonveg, drawn(screen.findViewById(R.id.iv_type)));
    }

    @Test
    public void commentsFromDetailsAreSentAndEmptyOnesRefused() throws Exception {
        logIn(newUser("Details Commenter", "secret1"));
        ProductDetailsActivity screen = details("3");
        // Whitespace alone counts as empty: the field gets the required error, and the later count
        // check shows nothing was stored.
        type(screen, R.id.et_reason, "   ");
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals("this field required", ((EditText) screen.findViewById(R.id.et_reason)).getError().toString());

        type(screen, R.id.et_reason, "Made it twice");
        screen.findViewById(R.id.btn_send).performClick();
        // The cleared input shows the send has finished.
        waitFor(() -> text(screen, R.id.et_reason).isEmpty());
        JSONArray comments = new JSONArray(body(api.GetCOmmand("3")));
        assertEquals("Made it twice", comments.getJSONObject(comments.length() - 1).getString("comment"));
        // With limit -1, split keeps trailing empty pieces, so pieces minus one counts exact
        // occurrences: a single occurrence gives 2 pieces and therefore 1, which shows the comment
        // was stored once.
        assertEquals(1, comments.toString().split("Made it twice", -1).length - 1);
    }

    @Test
    public void moreRecipesShareAndFanClub() throws Exception {
        logIn("1");
        ProductDetailsActivity screen = details("3");
        // Recipe 3 belongs to cook 2, Ravi Kumar, whose recipes must fill the more-recipes list.
        assertEquals("More Details Recipe by Ravi Kumar", text(screen, R.id.user_name_recipe));
        assertCooksRecipesListed(screen, "2");

        screen.findViewById(R.id.iv_share_ll).performClick();
        Intent chooser = waitForScreen(null);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must carry this recipe's id as the i parameter.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("?i=3"));

        screen.findViewById(R.id.fanClub_ll).performClick();
        assertEquals("2", waitForScreen(UserProfileActivity.class).getStringExtra("id"));
        // With LOGIN_STATUS 0, the same click must open the login screen instead of the cook's
        // profile.
        Paper.book().write("LOGIN_STATUS", 0);
        screen.findViewById(R.id.fanClub_ll).performClick();
        waitForScreen(LoginActivity.class);
    }

    /** The "more recipes" list holds exactly the cook's recipes. */
    private void assertCooksRecipesListed(ProductDetailsActivity screen, String cook) throws Exception {
        // Besides the total, each laid-out row's name must appear somewhere in the cook's recipe
        // JSON; rows not laid out are not checked.
        RecyclerView more = screen.findViewById(R.id.rv_details_recipe);
        JSONArray cooks = new JSONArray(body(api.GetUserDetails(cook)));
        waitFor(() -> more.getAdapter().getItemCount() == cooks.length() && more.getChildCount() > 0);
        for (int i = 0; i < more.getChildCount(); i++) {
            assertTrue(cooks.toString().contains(((TextView) more.getChildAt(i).findViewById(R.id.tv_item_name)).getText()));
        }
    }

    @Test
    public void theRecipeLinkOpensItsDetails() throws Exception {
        logIn(newUser("Link Follower", "secret1"));
        // A comment is added to recipe 3 first, so its comment count is at least one when read
        // through the link.
        body(api.user_comment("1", "3", "Sweet and thick"));
        // The manifest must route this link to ProductDetailsActivity. The link carries id 3 in
        // its path and no extras, so the screen has only the link to load from.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("myapp://myhost/logind/3"));
        assertEquals(ProductDetailsActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        ProductDetailsActivity screen = showDetails(launch(ProductDetailsActivity.class, link));
        assertEquals("Mango Lassi", text(screen, R.id.tv_item_name));
        // The count text is the server's comment count followed by " comment".
        assertEquals(recipe("3", "").getString("comment") + " comment", text(screen, R.id.tv_com_count));
        assertCooksRecipesListed(screen, "2");
        screen.findViewById(R.id.fanClub_ll).performClick();
        Intent fanClub = waitForScreen(UserProfileActivity.class);
        assertEquals("2", fanClub.getStringExtra("id"));
        UserProfileActivity cook = launch(UserProfileActivity.class, fanClub);
        waitFor(() -> "Ravi Kumar".equals(text(cook, R.id.tv_name)));
    }

    @Test
    public void theFullScreenButtonPlaysTheRecipesVideo() throws Exception {
        String me = newUser("Video Cook", "secret1");
        RequestBody video = RequestBody.create(MediaType.parse("video/mp4"), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        RequestBody text = RequestBody.create(MediaType.parse("text/plain"), "x");
        // Uploads a short video for a fresh user. Every other text part reuses the one "x" body,
        // and one part is null.
        body(api.upload_videoo(MultipartBody.Part.createFormData("video", "clip.mp4", video), text,
                RequestBody.create(MediaType.parse("text/plain"), me), RequestBody.create(MediaType.parse("text/plain"), "Clip"),
                text, null, text, new JSONArray(), text, text, text));
        // A new user has only this upload, so entry 0 is that upload.
        JSONObject uploaded = new JSONArray(body(api.GetUserDetails(me))).getJSONObject(0);
        ProductDetailsActivity screen = details(uploaded.getString("id"));
        screen.findViewById(R.id.ivfullview).performClick();
        Intent full = waitForScreen(FullViewVideoActivity.class);
        // The full-screen intent passes the video URL under the extra id, and the player must be
        // started on that URI.
        assertEquals(uploaded.getString("video"), full.getStringExtra("id"));

        VideoView player = launch(FullViewVideoActivity.class, full).findViewById(R.id.vvfullview);
        ShadowVideoView shadow = shadowOf(player);
        assertEquals(uploaded.getString("video"), shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }

    @Test
    public void theCommentsScreenListsAndPostsComments() throws Exception {
        logIn(newUser("Comments Screen User", "secret1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllCommandActivity.class).putExtra("VId", "4");
        AllCommandActivity screen = launch(AllCommandActivity.class, intent);
        RecyclerView list = screen.findViewById(R.id.rv_all_commend);
        // The count before posting comes from the API and must match the adapter; posting must add
        // exactly one row.
        int before = new JSONArray(body(api.GetCOmmand("4"))).length();
        waitFor(() -> list.getAdapter().getItemCount() == before);

        type(screen, R.id.et_reason, "Perfectly soft");
        screen.findViewById(R.id.btn_send).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == before + 1);
        // After sending, the input must no longer hold the text, the server's comments must
        // include the user's name, and a toast must have been shown.
        assertFalse(text(screen, R.id.et_reason).contains("Perfectly"));
        assertTrue(body(api.GetCOmmand("4")).contains("Comments Screen User"));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
