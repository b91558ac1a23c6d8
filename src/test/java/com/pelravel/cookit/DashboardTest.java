/*
 * Robolectric tests for the splash delay, the dashboard feed and its search, category filtering,
 * per-row comment, like and view actions, daily points and the navigation drawer. openDashboard
 * launches the dashboard and stores it with its feed list in fields. rowOf then narrows the feed
 * through the search field to the single row for a title, and the row tests click controls in that
 * row. Results are checked against server data read through api, and through toasts, dialogs and
 * the next started screen. Tests that need a user register and log in a fresh one first, since
 * each test starts logged out.
 */
package com.pelravel.cookit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravel.cookit.app.activity.ContestActivity;
import com.pelravel.cookit.app.activity.DashboardActivity;
import com.pelravel.cookit.app.activity.LoginActivity;
import com.pelravel.cookit.app.activity.LoginlayoutActivity;
import com.pelravel.cookit.app.activity.MyCouponActivity;
import com.pelravel.cookit.app.activity.MyProfileActivity;
import com.pelravel.cookit.app.activity.MyProfileVideoActivity;
import com.pelravel.cookit.app.activity.MyWalletActivity;
import com.pelravel.cookit.app.activity.ProductDetailsActivity;
import com.pelravel.cookit.app.activity.RegisterActivity;
import com.pelravel.cookit.app.activity.SplashActivity;
import com.pelravel.cookit.app.activity.UploadRecipeActivity;

import io.paperdb.Paper;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Launch, recipe feed, categories, daily points and the drawer. */
public class DashboardTest extends CookItTestBase {
    /**
     * Set by openDashboard, or directly by a test; rowOf and rowText read both fields, so one of
     * these must run first.
     */
    private DashboardActivity dashboard;
    private RecyclerView feed;

    private void openDashboard() {
        dashboard = launch(DashboardActivity.class);
        feed = dashboard.findViewById(R.id.rv_dashboard);
        // Waits for laid-out children rather than adapter items, since rowText and clicks need
        // real row views.
        waitFor(() -> feed.getChildCount() > 0);
    }

    /** Narrows the feed to one recipe with the search field and returns its row. */
    private View rowOf(String title) {
        type(dashboard, R.id.et_search, title);
        // Requiring one item, one child and the matching title keeps a stale row from before the
        // filter from being returned.
        waitFor(() -> feed.getAdapter().getItemCount() == 1 && feed.getChildCount() == 1
                && title.equals(rowText(0, R.id.tv_item_name)));
        return feed.getChildAt(0);
    }

    private String rowText(int row, int id) {
        return ((TextView) feed.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void splashOpensTheDashboardAfterThreeSeconds() {
        SplashActivity splash = launch(SplashActivity.class);
        // After 2900 ms of looper time nothing has started; waitForScreen then advances in 10 ms
        // steps past the three-second mark until the dashboard starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitForScreen(DashboardActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void feedListsTheServersRecipesAndSearchMatchesTitlesIgnoringCase() throws Exception {
        openDashboard();
        // An empty user id and category return the full list; its length and first title must
        // match the feed, so the feed keeps the server's order.
        JSONArray all = new JSONArray(body(api.GetDashboard_list("", "")));
        assertEquals(all.length(), feed.getAdapter().getItemCount());
        assertEquals(all.getJSONObject(0).getString("title"), rowText(0, R.id.tv_item_name));

        rowOf("Mango Lassi");
        // The uppercase "LASSI" still matches exactly one recipe, so search ignores case and
        // matches part of a title.
        type(dashboard, R.id.et_search, "LASSI");
        waitFor(() -> feed.getAdapter().getItemCount() == 1);
        type(dashboard, R.id.et_search, "no such dish");
        waitFor(() -> feed.getAdapter().getItemCount() == 0);
        type(dashboard, R.id.et_search, "");
        waitFor(() -> feed.getAdapter().getItemCount() == all.length());
    }

    @Test
    public void choosingACategoryReloadsTheFeedWithIt() throws Exception {
        openDashboard();
        ListView categories = dashboard.findViewById(R.id.lv_categories);
        waitFor(() -> categories.getAdapter().getCount() == 4);
        // Counts the server's recipes for category "4", the list that choosing the fourth entry
        // (position 3) is expected to load.
        int drinks = new JSONArray(body(api.GetDashboard_list("", "4"))).length();
        // performItemClick needs a view, so one is built through the adapter for position 3, with
        // the same value passed as the id.
        categories.performItemClick(categories.getAdapter().getView(3, null, categories), 3, 3);
        waitFor(() -> feed.getAdapter().getItemCount() == drinks && feed.getChildCount() > 0
                && "Mango Lassi".equals(rowText(0, R.id.tv_item_name)));
    }

    @Test
    public void commentFromARowIsStoredOnTheRecipe() throws Exception {
        logIn(newUser("Row Commenter", "secret1"));
        openDashboard();
        View row = rowOf("Mango Lassi");
        row.findViewById(R.id.iv_command).performClick();
        ((EditText) row.findViewById(R.id.et_reason)).setText("  Lovely lassi  ");
        row.findViewById(R.id.btn_send).performClick();
        // A toast marks that the comment request has finished, so the server can be read
        // afterwards.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        JSONArray comments = new JSONArray(body(api.GetCOmmand("3")));
        // The newest comment is last in the list, so the last entry must carry this text and the
        // commenter's name.
        assertEquals("Lovely lassi", comments.getJSONObject(comments.length() - 1).getString("comment"));
        assertEquals("Row Commenter", comments.getJSONObject(comments.length() - 1).getString("user_name"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void likeFromARowRebuiltBySearchLikesThatRowsRecipe() throws Exception {
        String me = newUser("Row Liker", "secret1");
        logIn(me);
        openDashboard();
        waitFor(() -> feed.getChildCount() > 2);
        View row = rowOf("Mango Lassi");
        int likes = Integer.parseInt(recipe("3", me).getString("like"));
        row.findViewById(R.id.iv_like).performClick();
        // The row's count shows likes + 1 right after the tap, before any wait for the server.
        assertEquals(String.valueOf(likes + 1), ((TextView) row.findViewById(R.id.tv_like_count)).getText().toString());
        // A dialog follows the like; the server is read only once it shows.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1", recipe("3", me).getString("user_like"));
        assertEquals(likes + 1, Integer.parseInt(recipe("3", me).getString("like")));

        Dialog first = ShadowDialog.getLatestDialog();
        // The search rebuilds the rows, and the heart in the new Gulab Jamun row must still take a
        // tap and like recipe "4".
        View heart = rowOf("Gulab Jamun").findViewById(R.id.iv_like);
        assertTrue(heart.isEnabled()); // a tap reaches only an enabled view
        heart.performClick();
        // A dialog other than the first marks that the second like has gone through.
        waitFor(() -> ShadowDialog.getLatestDialog() != first);
        assertEquals("1", recipe("4", me).getString("user_like"));
    }

    @Test
    public void leavingRightAfterALikeInTheFeedClosesCleanly() throws Exception {
        logIn(newUser("Quick Row Liker", "secret1"));
        ActivityController<DashboardActivity> screen = Robolectric.buildActivity(DashboardActivity.class).setup();
        dashboard = screen.get();
        feed = dashboard.findViewById(R.id.rv_dashboard);
        waitFor(() -> feed.getChildCount() > 0);
        // The latest dialog is kept so the wait below can tell when this like's own dialog
        // appears.
        Dialog before = ShadowDialog.getLatestDialog();
        rowOf("Mango Lassi").findViewById(R.id.iv_like).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        screen.pause().stop().destroy();
        // As on a device, the windows of a destroyed screen go with it.
        WindowManagerGlobal.getInstance().closeAll(dashboard.getActivityToken(), "DashboardActivity", "Activity");
        // Three seconds of looper time let any delayed work run after the screen and its windows
        // are gone; the test passes if nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void openingARecipeRecordsAViewAndOpensItsDetails() throws Exception {
        logIn(newUser("Viewer", "secret1"));
        openDashboard();
        View row = rowOf("Paneer Butter Masala");
        // The view count is read with an empty user id, before and after the tap.
        int views = Integer.parseInt(recipe("2", "").getString("view"));
        row.findViewById(R.id.image).performClick();
        assertEquals("2", waitForScreen(ProductDetailsActivity.class).getStringExtra("Videoid"));
        // The "View counted" toast marks that the server has recorded the view.
        waitFor(() -> ShadowToast.showedToast("View counted"));
        assertEquals(views + 1, Integer.parseInt(recipe("2", "").getString("view")));
    }

    @Test
    public void loggedOutRowActionsOpenTheLoginScreen() {
        openDashboard();
        View row = rowOf("Mango Lassi");
        // waitForScreen consumes each started intent, so each of the five controls must open
        // LoginActivity on its own.
        for (int id : new int[]{R.id.image, R.id.iv_like, R.id.tv_name, R.id.tv_view_comm, R.id.btn_send}) {
            row.findViewById(id).performClick();
            waitForScreen(LoginActivity.class);
        }
    }

    @Test
    public void loggedInStartCollectsTheDaysPointsOnce() throws Exception {
        String me = newUser("Point Collector", "secret1");
        logIn(me);
        // Points before the first launch: that launch adds 10, and a second launch on the same day
        // shows a toast but adds nothing.
        int points = Integer.parseInt(profile(me).getString("points"));
        launch(DashboardActivity.class);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(points + 10, Integer.parseInt(profile(me).getString("points")));

        // Clearing the toast makes the second wait see a new one rather than the first launch's
        // toast.
        ShadowToast.reset();
        launch(DashboardActivity.class);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(points + 10, Integer.parseInt(profile(me).getString("points")));
    }

    @Test
    public void drawerShowsTheUserAndEveryRowOpensItsScreen() throws Exception {
        logIn(newUser("Drawer User", "secret1"));
        openDashboard();
        // The home menu item opens the drawer.
        assertTrue(shadowOf(dashboard).clickMenuItem(android.R.id.home));
        ListView drawer = dashboard.findViewById(R.id.lv_drawer);
        // The drawer holds one cell that shows the logged-in user's name.
        waitFor(() -> drawer.getChildCount() == 1
                && "Drawer User".equals(((TextView) drawer.getChildAt(0).findViewById(R.id.tv_title)).getText().toString()));
        View cell = drawer.getChildAt(0);
        assertEquals("Logout", ((TextView) cell.findViewById(R.id.tv_logout)).getText().toString());

        // Each drawer layout id is paired with the screen its click must open.
        Object[][] rows = {{R.id.ll_expense_entry, MyProfileActivity.class}, {R.id.ll_contest, ContestActivity.class},
                {R.id.ll_recipe_upload, UploadRecipeActivity.class}, {R.id.ll_reword, MyCouponActivity.class},
                {R.id.ll_wallet, MyWalletActivity.class}, {R.id.ll_video, MyProfileVideoActivity.class},
                {R.id.ll_dealer_checking, LoginlayoutActivity.class}, {R.id.ll_dealer_master, RegisterActivity.class}};
        for (Object[] row : rows) {
            cell.findViewById((Integer) row[0]).performClick();
            waitForScreen((Class<? extends Activity>) row[1]);
        }
        cell.findViewById(R.id.ll_logout).performClick();
        waitForScreen(DashboardActivity.class);
        // Logging out must store LOGIN_STATUS as 0; the read defaults to 1, so a missing key would
        // fail the check.
        assertEquals(0, (int) Paper.book().read("LOGIN_STATUS", 1));
    }

    @Test
    public void drawerOffersLoginWhenLoggedOut() {
        openDashboard();
        ListView drawer = dashboard.findViewById(R.id.lv_drawer);
        waitFor(() -> drawer.getChildCount() == 1);
        View cell = drawer.getChildAt(0);
        assertEquals("Login", ((TextView) cell.findViewById(R.id.tv_logout)).getText().toString());
        // When logged out, a screen that needs a user opens the login screen instead.
        cell.findViewById(R.id.ll_contest).performClick();
        waitForScreen(LoginActivity.class);
        cell.findViewById(R.id.ll_logout).performClick();
        waitForScreen(LoginActivity.class);
    }
}
