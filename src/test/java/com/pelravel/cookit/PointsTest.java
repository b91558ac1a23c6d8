/*
 * Drives the coupon and wallet screens against the test server and checks the results both on
 * screen and through api calls. openCoupons launches the coupon list and waits for the expected
 * balance text and at least one row. buy then scrolls to each position to find a row by title and
 * clicks its purchase button. coupon reads one entry of the user's reward list so a purchase can
 * be confirmed on the server. Alert dialogs are read through ShadowAlertDialog and toasts through
 * ShadowToast.
 */
package com.pelravel.cookit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravel.cookit.app.activity.MyCouponActivity;
import com.pelravel.cookit.app.activity.MyWalletActivity;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Coupons bought with points, and the wallet's point history. */
public class PointsTest extends CookItTestBase {

    /**
     * Both are set by openCoupons and read by buy, so buy only works after openCoupons in the same
     * test.
     */
    private MyCouponActivity coupons;
    private RecyclerView list;

    private void openCoupons(String balance) {
        coupons = launch(MyCouponActivity.class);
        list = coupons.findViewById(R.id.rv_reword);
        waitFor(() -> text(coupons, R.id.tv_my_points).equals(balance) && list.getChildCount() > 0);
    }

    /**
     * RecyclerView lays out only visible rows, so each position is scrolled to and given a layout
     * pass (the always-true wait) before findViewByPosition reads it. If no row has exactly this
     * title, the test fails.
     */
    private void buy(String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            waitFor(() -> true);
            View row = list.getLayoutManager().findViewByPosition(i);
            if (((TextView) row.findViewById(R.id.tv_title)).getText().toString().equals(title)) {
                row.findViewById(R.id.bt_purchase).performClick();
                return;
            }
        }
        throw new AssertionError(title + " not shown");
    }

    /**
     * Only the latest alert dialog counts, and only while it is showing, so an earlier dialog that
     * has been replaced or dismissed does not match.
     */
    private static boolean dialogShows(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Scans the user's reward list by id; the tests below expect purchased to be "" before a
     * purchase and "1" after one.
     */
    private JSONObject coupon(String user, String id) throws Exception {
        JSONArray all = new JSONArray(body(api.GeMyrewordListApi(user)));
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        throw new AssertionError("no coupon " + id);
    }

    @Test
    public void aCouponIsBoughtOnlyWhenTheBalanceIsAboveItsCost() throws Exception {
        String me = newUser("Coupon Buyer", "secret1");
        logIn(me);
        // A new user starts with 50 points, and buying coupon 2 with that balance is refused.
        openCoupons("50");
        buy("10% off a spice box");
        assertTrue(dialogShows("Not enough points"));
        waitFor(() -> true);
        assertEquals("", coupon(me, "2").getString("purchased"));

        // Collecting coins brings the balance to 60. The purchase then succeeds and leaves 10, so
        // the coupon costs 50 and a balance exactly equal to the cost is not enough.
        body(api.GetCollectionCoinApi(me));
        openCoupons("60");
        buy("10% off a spice box");
        waitFor(() -> dialogShows("Coupon purchased"));
        assertEquals("1", coupon(me, "2").getString("purchased"));
        assertEquals("10", profile(me).getString("points"));
    }

    @Test
    public void aRowReusedForALockedCouponKeepsTheLock() throws Exception {
        String me = newUser("Fast Scroller", "secret1");
        logIn(me);
        openCoupons("50");
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        String firstImage = coupon(me, "1").getString("image");
        // Removing the image from Picasso's memory cache makes the bind at position 0 start a real
        // download instead of setting the bitmap at once.
        Picasso.get().invalidate(firstImage);
        // the first coupon's row starts a download and is reused at once for the locked second coupon
        list.getAdapter().bindViewHolder(row, 0);
        list.getAdapter().bindViewHolder(row, 1);
        // a load of the same image arrives no sooner than the row's
        ImageView sameImage = new ImageView(coupons);
        // NO_CACHE forces this load over the network as well, and the row must still show ic_lock
        // once it has arrived.
        Picasso.get().load(firstImage).memoryPolicy(MemoryPolicy.NO_CACHE).into(sameImage);
        waitFor(() -> sameImage.getDrawable() != null);
        ImageView image = row.itemView.findViewById(R.id.iv_reword);
        assertEquals(R.drawable.ic_lock, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theWalletShowsTheBalanceAndThePointHistory() throws Exception {
        String me = newUser("Wallet Owner", "secret1");
        logIn(me);
        body(api.GetCollectionCoinApi(me));
        MyWalletActivity wallet = launch(MyWalletActivity.class);
        RecyclerView history = wallet.findViewById(R.id.rv_wallet);
        JSONArray entries = new JSONArray(body(api.getHistoryList(me)));
        // The 60 is the starting 50 plus the collected coins, and exactly two history rows are
        // expected.
        waitFor(() -> text(wallet, R.id.tv_my_points).equals("60") && history.getChildCount() == 2);
        // The screen keeps the API's order: row 0's title is the first entry's reason, and row 1's
        // point text is "Point " followed by the second entry's point.
        assertEquals(entries.getJSONObject(0).getString("reason"),
                ((TextView) history.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Point " + entries.getJSONObject(1).getString("point"),
                ((TextView) history.getChildAt(1).findViewById(R.id.tv_point)).getText().toString());

        List<MyWalletActivity> offlineWallet = new ArrayList<>();
        // settled once the balance and the history requests have both failed
        offlineUntil(() -> offlineWallet.add(launch(MyWalletActivity.class)), () -> ShadowToast.shownToastCount() >= 2
                && offlineWallet.get(0).findViewById(R.id.pb_loader).getVisibility() != View.VISIBLE);
        assertEquals("Please Check Network", ShadowToast.getTextOfLatestToast());
    }
}
