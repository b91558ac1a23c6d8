/*
 * Tests the profile screens against the test server and Paper storage: the owner's profile and its
 * menu rows, profile editing with permission handling and camera or gallery pictures, the owner's
 * and another cook's recipe lists, following, and the privacy and sign-in screens. Activities are
 * launched through Robolectric, and the screens they start, their dialogs and their permission
 * requests are read back from shadows. Server state is checked again through api calls after each
 * action. The offline helpers keep the network down until a screen's loader hides, and each
 * no-network check then expects the "Please Check Network" toast.
 */
package com.pelravel.cookit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.SignInButton;
import com.pelravel.cookit.app.activity.EditProfileActivity;
import com.pelravel.cookit.app.activity.LoginActivity;
import com.pelravel.cookit.app.activity.LoginlayoutActivity;
import com.pelravel.cookit.app.activity.MyProfileActivity;
import com.pelravel.cookit.app.activity.MyProfileVideoActivity;
import com.pelravel.cookit.app.activity.PrivacyPolicy;
import com.pelravel.cookit.app.activity.UserProfileActivity;

import io.paperdb.Paper;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My profile, edit profile, my videos, a cook's profile, privacy policy, sign-in layout. */
public class ProfileTest extends CookItTestBase {

    @Test
    public void myProfileShowsTheAccountAndItsRowsWork() throws Exception {
        String me = newUser("Profile Owner", "secret1");
        logIn(me);
        MyProfileActivity screen = launch(MyProfileActivity.class);
        // The name arriving shows the profile load has finished; a new user then shows 50 points
        // and 0 videos.
        waitFor(() -> text(screen, R.id.tv_name).equals("Profile Owner"));
        assertEquals(profile(me).getString("email"), text(screen, R.id.et_email));
        assertEquals("50", text(screen, R.id.tv_point_count));
        assertEquals("0", text(screen, R.id.tv_video_count));

        screen.findViewById(R.id.tv_tearms_service).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        terms.findViewById(R.id.dismiss_tc).performClick();
        screen.findViewById(R.id.tv_invite).performClick();
        // Invite starts a chooser, awaited with a null class, and its wrapped intent must carry
        // share text containing the store link for this package.
        Intent invite = waitForScreen(null).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.pelravel.cookit"));
        screen.findViewById(R.id.tv_privice_police).performClick();
        waitForScreen(PrivacyPolicy.class);
        screen.findViewById(R.id.tv_edit_profile).performClick();
        waitForScreen(EditProfileActivity.class);
        // Sign out must open the login screen and store LOGIN_STATUS 0; the default of 1 in the
        // read makes a missing key fail the check.
        screen.findViewById(R.id.tv_sign_out).performClick();
        waitForScreen(LoginActivity.class);
        assertEquals(0, (int) Paper.book().read("LOGIN_STATUS", 1));
    }

    /**
     * Waits until the name field holds the loaded name, so the form has the server's profile
     * before a test types into it.
     */
    private EditProfileActivity editProfile(String name) {
        EditProfileActivity screen = launch(EditProfileActivity.class);
        waitFor(() -> text(screen, R.id.edittxt_name).equals(name));
        return screen;
    }

    /** Opens the screen with no network and returns it once its loader is hidden. */
    private static <T extends Activity> T openOffline(Class<T> screen) {
        // A lambda cannot assign a local variable, so the launched screen is kept in a list; the
        // loader check reads the first screen opened.
        List<T> opened = new ArrayList<>();
        offlineUntil(() -> opened.add(launch(screen)),
                () -> opened.get(0).findViewById(R.id.pb_loader).getVisibility() != View.VISIBLE);
        return opened.get(0);
    }

    /** Opens the picture dialog and picks its camera or gallery row; returns the intent it started. */
    private static ShadowActivity.IntentForResult choosePicture(Activity screen, int row) {
        screen.findViewById(R.id.bt_upload).performClick();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).clearNextStartedActivities(); // the picker is listed among started screens too
        return picker;
    }

    @Test
    public void editProfileAsksPermissionThenSavesThePictureFromTheGallery() throws Exception {
        String me = newUser("Edit Me", "secret1");
        logIn(me);
        EditProfileActivity screen = editProfile("Edit Me");
        screen.findViewById(R.id.bt_upload).performClick();
        // The first upload click asks for permissions. Answering with the first one denied must
        // make the next click ask again, as a new request under code 11111.
        ShadowActivity.PermissionsRequest denied = shadowOf(screen).getLastRequestedPermission();
        // The three results match the three permissions requested, and only the first is denied.
        screen.onRequestPermissionsResult(11111, denied.requestedPermissions, new int[]{
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        screen.findViewById(R.id.bt_upload).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertNotSame(denied, asked);
        assertEquals(11111, asked.requestCode);
        screen.onRequestPermissionsResult(11111, asked.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult gallery = choosePicture(screen, R.id.gallery_image);
        // The gallery picker must target external images. The picked content Uri is registered
        // with the shadow resolver, so reading it returns two bytes.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
        Uri picture = Uri.parse("content://media/external/images/media/5");
        shadowOf(screen.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[]{1, 2}));
        // Delivering RESULT_OK with the Uri as data gives the picture back to the screen as a
        // gallery result would.
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));

        type(screen, R.id.edittxt_name, "Edited Name");
        type(screen, R.id.edittxt_my_bio, "I bake bread.");
        // Saving must return to MyProfileActivity. The server must then hold the new name and bio
        // and an image name ending in .jpg, and the old password must still log in.
        screen.findViewById(R.id.btn_register).performClick();
        waitForScreen(MyProfileActivity.class);
        assertEquals("Edited Name", profile(me).getString("username"));
        assertEquals("I bake bread.", profile(me).getString("bio"));
        assertTrue(profile(me).getString("image").endsWith(".jpg"));
        assertEquals("success", new JSONArray(body(api.LoginApi(profile(me).getString("email"), "secret1")))
                .getJSONObject(0).getString("message"));
    }

    @Test
    public void editProfileTakesACameraPictureAndRefusesEmptyFields() throws Exception {
        logIn(newUser("Camera User", "secret1"));
        // With Permission already "1", the upload click opens the picture dialog at once, which
        // choosePicture relies on.
        Paper.book().write("Permission", "1");
        EditProfileActivity screen = editProfile("Camera User");
        ShadowActivity.IntentForResult camera = choosePicture(screen, R.id.open_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The camera result carries an 8 by 8 bitmap in the data extra, and the screen must show
        // it in the image view.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertNotNull(((ImageView) screen.findViewById(R.id.iv_upload_image)).getDrawable());

        // Each empty required field is refused with an error set on that field. Name is checked
        // before phone, and the messages are compared exactly as the screen spells them.
        type(screen, R.id.edittxt_name, "");
        screen.findViewById(R.id.btn_register).performClick();
        assertEquals("Eneter Your Name", ((EditText) screen.findViewById(R.id.edittxt_name)).getError().toString());
        type(screen, R.id.edittxt_name, "Camera User");
        type(screen, R.id.edittxt_phone, "");
        screen.findViewById(R.id.btn_register).performClick();
        assertEquals("Eneter Your Mobile Number", ((EditText) screen.findViewById(R.id.edittxt_phone)).getError().toString());
    }

    @Test
    public void editProfileTellsOfNoNetworkOnLoadAndSave() throws Exception {
        logIn(newUser("Offline Editor", "secret1"));
        // Loading offline must show the network toast. The toast log is then cleared, so the save
        // check below sees only its own toast.
        openOffline(EditProfileActivity.class);
        assertEquals("Please Check Network", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        EditProfileActivity screen = editProfile("Offline Editor");
        offline(() -> screen.findViewById(R.id.btn_register).performClick(), screen.findViewById(R.id.pb_loader));
        assertEquals("Please Check Network", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myVideosShowTheOwnProfileAndRecipes() throws Exception {
        // User "1" is a seeded cook whose name and email are checked. The expected count comes
        // from GetUserDetails and must equal both the adapter size and the count text.
        logIn("1");
        ActivityController<MyProfileVideoActivity> videos = Robolectric.buildActivity(MyProfileVideoActivity.class).setup();
        MyProfileVideoActivity screen = videos.get();
        RecyclerView recipes = screen.findViewById(R.id.rv_recepe);
        int own = new JSONArray(body(api.GetUserDetails("1"))).length();
        waitFor(() -> text(screen, R.id.tv_name).equals("Asha Menon") && recipes.getAdapter().getItemCount() == own);
        assertEquals(String.valueOf(own), text(screen, R.id.tv_vid_count));
        assertEquals("asha@cookit.test", text(screen, R.id.tv_email));

        // A pause and resume while offline must trigger a load that fails with the network toast.
        offline(() -> videos.pause().resume(), screen.findViewById(R.id.pb_loader));
        assertEquals("Please Check Network", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCooksProfileListsTheirRecipesAndCanBeFollowed() throws Exception {
        String me = newUser("Fan", "secret1");
        logIn(me);
        // The count is read before following, so the test can check that it rises by exactly one
        // and then returns to its old value.
        int followers = Integer.parseInt(profile("2").getString("followers"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class).putExtra("id", "2");
        ActivityController<UserProfileActivity> cook = Robolectric.buildActivity(UserProfileActivity.class, intent).setup();
        UserProfileActivity screen = cook.get();
        RecyclerView recipes = screen.findViewById(R.id.rv_recepe);
        int theirs = new JSONArray(body(api.GetUserDetails("2"))).length();
        waitFor(() -> text(screen, R.id.tv_name).equals("Ravi Kumar") && recipes.getAdapter().getItemCount() == theirs);
        assertEquals(String.valueOf(followers), text(screen, R.id.tv_follower_count));

        // Follow toggles: the first click shows UNFOLLOW and stores follow "1" for this pair, and
        // the second click shows FOLLOW and restores the count.
        screen.findViewById(R.id.tv_follow).performClick();
        waitFor(() -> text(screen, R.id.tv_follow).equals("UNFOLLOW"));
        assertEquals(followers + 1, Integer.parseInt(profile("2").getString("followers")));
        assertEquals("1", new JSONArray(body(api.usersApi(me, "2"))).getJSONObject(0).getString("follow"));

        screen.findViewById(R.id.tv_follow).performClick();
        waitFor(() -> text(screen, R.id.tv_follow).equals("FOLLOW"));
        assertEquals(followers, Integer.parseInt(profile("2").getString("followers")));
        // a reload from the unfollow may still hide the loader, so the follow's own failure is awaited
        View loader = screen.findViewById(R.id.pb_loader);
        ShadowToast.reset();
        offlineUntil(() -> screen.findViewById(R.id.tv_follow).performClick(),
                () -> ShadowToast.shownToastCount() > 0 && loader.getVisibility() != View.VISIBLE);
        assertEquals("Please Check Network", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // The reload on resume must also fail while offline.
        offline(() -> cook.pause().resume(), screen.findViewById(R.id.pb_loader));
        assertEquals("Please Check Network", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPolicyAndSignInLayoutShow() {
        PrivacyPolicy policy = launch(PrivacyPolicy.class);
        assertTrue(shows(policy.getWindow().getDecorView(), "Privacy Policy"));
        LoginlayoutActivity signIn = launch(LoginlayoutActivity.class);
        // Only the view type is checked here: the Google sign-in button must be a SignInButton.
        assertTrue(signIn.findViewById(R.id.Googlelogin_button) instanceof SignInButton);
    }
}
