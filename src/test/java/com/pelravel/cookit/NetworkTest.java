/*
 * Tests the app's network layer: the multipart uploader that sends files one after another and
 * reports through a callback, the Retrofit video-upload interface, and the online check. Uploads
 * finish asynchronously, so each test collects callback results in a Recorder and waits on its
 * fields before asserting. Each stored copy is fetched back over HTTP and compared byte for byte
 * with its temp file. The connectivity test changes the Robolectric shadow of ConnectivityManager
 * to remove the active network.
 */
package com.pelravel.cookit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.pelravel.cookit.app.Retrofit.ApiClientu;
import com.pelravel.cookit.app.Retrofit.FileUploaderu;
import com.pelravel.cookit.app.test.ResultObject;
import com.pelravel.cookit.app.test.videoInterface;
import com.pelravel.cookit.app.utility.AppStatus;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** File upload with progress, the video upload interface, the network state. */
public class NetworkTest extends CookItTestBase {

    /**
     * Collects the uploader's callbacks so the test thread can poll them; responses stays null
     * until onFinish runs, and that is what the waits watch.
     */
    private static class Recorder implements FileUploaderu.FileUploaderCallback {
        String[] responses;
        boolean failed;
        List<int[]> progress = new ArrayList<>();

        @Override
        public void onFinish(String[] responses) {
            this.responses = responses;
        }

        @Override
        public void onError() {
            failed = true;
        }

        @Override
        public void onProgressUpdate(int currentpercent, int totalpercent, int filenumber) {
            // Entries are appended in call order, so index 0 is the first report. Each array holds
            // current percent, total percent and file number at positions 0, 1 and 2.
            progress.add(new int[]{currentpercent, totalpercent, filenumber});
        }
    }

    /**
     * Writes a temp .mp4 of size bytes, all zero except the last, which is 7, so the content
     * compared after upload is not all zeros; a size of 0 would throw on index -1.
     */
    private static File file(int size) throws Exception {
        File file = File.createTempFile("upload", ".mp4");
        byte[] bytes = new byte[size];
        bytes[size - 1] = 7;
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void filesAreUploadedOneByOneReportingProgressAndAnswers() throws Exception {
        File first = file(5000);
        File second = file(3000);
        Recorder recorder = new Recorder();
        // The files are passed in this order, and the loop below expects responses[0] to match
        // first and responses[1] to match second.
        new FileUploaderu().uploadFiles("/imagefolder/index.php", "file", new File[]{first, second}, recorder);
        waitFor(() -> recorder.responses != null);
        assertEquals(2, recorder.responses.length);
        for (int i = 0; i < 2; i++) {
            JSONObject answer = new JSONObject(recorder.responses[i]);
            assertEquals("true", answer.getString("success"));
            byte[] stored = new OkHttpClient().newCall(new Request.Builder().url(answer.getString("url")).build())
                    .execute().body().bytes();
            assertArrayEquals(Files.readAllBytes((i == 0 ? first : second).toPath()), stored);
        }
        // The final report must name file 2 with a total above 50 and at most 100, and the first
        // report must name file 1, so file numbers start at 1.
        int[] last = recorder.progress.get(recorder.progress.size() - 1);
        assertEquals(2, last[2]);
        assertTrue(last[1] > 50 && last[1] <= 100);
        assertEquals(1, recorder.progress.get(0)[2]);
    }

    @Test
    public void aRefusedUploadGivesAnEmptyAnswerAndAnUnreachableServerAnError() throws Exception {
        Recorder refused = new Recorder();
        // A path the server does not serve still reaches onFinish rather than onError, with one
        // empty string for the single file.
        new FileUploaderu().uploadFiles("/no/such/upload.php", "file", new File[]{file(10)}, refused);
        waitFor(() -> refused.responses != null);
        assertArrayEquals(new String[]{""}, refused.responses);

        int closedPort;
        // Port 0 lets the system pick a free port, and the try block closes the socket again, so a
        // connection to that port is expected to be refused and must end in onError.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Recorder unreachable = new Recorder();
        new FileUploaderu().uploadFiles("http://localhost:" + closedPort + "/upload.php", "file",
                new File[]{file(10)}, unreachable);
        waitFor(() -> unreachable.failed);
    }

    @Test
    public void theVideoInterfacePostsAFileAndReturnsAResultObject() throws Exception {
        // The same three-byte part goes through both upload methods, and each response body must
        // parse into a ResultObject whose success is the string "true".
        videoInterface upload = ApiClientu.getClient().create(videoInterface.class);
        MultipartBody.Part part = MultipartBody.Part.createFormData("video", "clip.mp4",
                RequestBody.create(MediaType.parse("video/mp4"), new byte[]{1, 2, 3}));
        ResultObject first = upload.uploadVideo(part).execute().body();
        assertEquals("true", first.getSuccess());
        ResultObject second = upload.uploadVideoToServer(part).execute().body();
        assertEquals("true", second.getSuccess());
    }

    @Test
    public void networkStateFollowsTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        // The Robolectric default has an active network, so the state reads online until the
        // shadow's active NetworkInfo is set to null.
        assertTrue(AppStatus.getNetworkState(context).isOnline());
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(AppStatus.getNetworkState(context).isOnline());
    }
}
