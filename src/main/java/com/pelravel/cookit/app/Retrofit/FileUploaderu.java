/*
 * Uploads an array of files one at a time to one URL as multipart POSTs, optionally with an
 * Authorization header. uploadFiles resets the shared state and sums the total size, then calls
 * uploadNext. Each response callback calls uploadNext again, which advances uploadIndex, so only
 * one request is in flight at a time. PRRequestBody streams each file and posts ProgressUpdater
 * runnables to the main thread, which report both per-file and overall percentages.
 */
package com.pelravel.cookit.app.Retrofit;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.BufferedSink;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public class FileUploaderu {
    /**
     * Has one slot per file, filled in upload order and passed to onFinish.
     */
    private String[] responses;
    private File[] files;
    /**
     * Starts at -1, meaning no file has finished yet. While a file uploads, it holds that file's
     * index.
     */
    public int uploadIndex = -1;
    public FileUploaderCallback fileUploaderCallback;
    private UploadInterface uploadInterface;
    private String uploadURL = "";
    /**
     * Holds the byte totals for overall progress. totalFileUploaded counts only files that have
     * fully completed.
     */
    private long totalFileLength = 0, totalFileUploaded = 0;
    private String filekey = "", auth_token = "";

    private interface UploadInterface {
        @Multipart
        @POST
        Call<JsonElement> uploadFile(@Url String url, @Part MultipartBody.Part file);

        @Multipart
        @POST
        Call<JsonElement> uploadFile(@Url String url, @Part MultipartBody.Part file, @Header("Authorization") String auth_token);
    }

    public FileUploaderu() {
        uploadInterface = ApiClientu.getClient().create(UploadInterface.class);
    }

    /**
     * Passes an empty auth string, so no Authorization header is sent.
     */
    public void uploadFiles(String uploadurl, String Filekey, File[] UploadFiles, FileUploaderCallback callback) {
        uploadFiles(uploadurl, Filekey, UploadFiles, callback, "");
    }

    /**
     * Resets the state on each call. Starting a new batch while one is still running overwrites
     * the fields that the earlier callbacks read.
     */
    public void uploadFiles(String uploadurl, String Filekey, File[] UploadFiles, FileUploaderCallback callback, String auth) {
        fileUploaderCallback = callback;
        files = UploadFiles;
        uploadIndex = -1;
        uploadURL = uploadurl;
        filekey = Filekey;
        auth_token = auth;
        totalFileUploaded = 0;
        totalFileLength = 0;
        uploadIndex = -1;
        responses = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            totalFileLength += files[i].length();
        }
        uploadNext();
    }

    /**
     * Runs once at the start and once after each response. The first run skips the byte credit
     * because uploadIndex is -1. Later runs add the size of the file that just finished. With zero
     * files, onFinish receives an empty array.
     */
    private void uploadNext() {
        if (files.length > 0) {
            if (uploadIndex != -1)
                totalFileUploaded += files[uploadIndex].length();
            uploadIndex += 1;
            if (uploadIndex < files.length)
                uploadSingleFile(uploadIndex);
            else
                fileUploaderCallback.onFinish(responses);
        } else
            fileUploaderCallback.onFinish(responses);
    }

    private void uploadSingleFile(final int index) {
        PRRequestBody fileBody = new PRRequestBody(files[index]);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData(filekey, files[index].getName(), fileBody);
        Call<JsonElement> fileUpload;
        // An empty token selects the overload without the @Header parameter.
        if (auth_token.isEmpty()) {
            // Because the URL is passed through @Url, an absolute uploadURL replaces the client's
            // base URL for this request.
            fileUpload = uploadInterface.uploadFile(uploadURL, filePart);
        } else {
            fileUpload = uploadInterface.uploadFile(uploadURL, filePart, auth_token);
        }
        fileUpload.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    JsonElement el = response.body();
                    responses[index] = el.toString();
                } else {
                    // A non-2xx response stores an empty string and the chain still continues, so
                    // responses stays index-aligned with files.
                    responses[index] = "";
                }
                uploadNext();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                fileUploaderCallback.onError();
            }
        });
    }

    public class PRRequestBody extends RequestBody {
        private File mFile;
        private static final int DEFAULT_BUFFER_SIZE = 2048;

        public PRRequestBody(final File file) {
            mFile = file;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("video/*");
        }

        @Override
        public long contentLength() throws IOException {
            return mFile.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Reads the file in 2048-byte chunks, writing each chunk to the sink and counting the
            // bytes sent so far.
            long fileLength = mFile.length();
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            FileInputStream in = new FileInputStream(mFile);
            long uploaded = 0;

            try {
                int read;
                // Creates the handler on the main looper so that progress callbacks can touch the
                // UI even though writeTo runs on OkHttp's thread.
                Handler handler = new Handler(Looper.getMainLooper());
                while ((read = in.read(buffer)) != -1) {
                    uploaded += read;
                    // update progress on UI thread
                    handler.post(new ProgressUpdater(uploaded, fileLength));

                    sink.write(buffer, 0, read);
                }
            } finally {
                // Closes the stream even if a read or write throws.
                in.close();
            }
        }
    }

    /**
     * Captures the per-file byte counts when it is posted. totalFileUploaded and uploadIndex are
     * read later, when it runs.
     */
    private class ProgressUpdater implements Runnable {
        private long mUploaded;
        private long mTotal;

        public ProgressUpdater(long uploaded, long total) {
            mUploaded = uploaded;
            mTotal = total;
        }

        @Override
        public void run() {
            int per = (int) (100 * mUploaded / mTotal);
            // For example, with files of 300 and 700 bytes, after 350 bytes of the second file:
            // per = 100*350/700 = 50, overall = 100*(300+350)/1000 = 65, and filenumber = 2.
            int overallPer = (int) (100 * (totalFileUploaded + mUploaded) / totalFileLength);
            fileUploaderCallback.onProgressUpdate(per, overallPer, uploadIndex + 1);
        }

    }

    public interface FileUploaderCallback {
        void onFinish(String[] responses);

        void onError();

        void onProgressUpdate(int currentpercent, int totalpercent, int filenumber);
    }
}
