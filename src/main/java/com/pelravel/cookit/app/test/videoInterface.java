/*
 * Retrofit definitions for two multipart POST uploads, each sending one file part to a different
 * server path and returning a ResultObject.
 */
package com.pelravel.cookit.app.test;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface videoInterface {
    @Multipart
    @POST("/update_video.php")
    Call<ResultObject> uploadVideo(@Part MultipartBody.Part file
    );

    @Multipart
    @POST("/imagefolder/index.php")
    Call<ResultObject> uploadVideoToServer(@Part MultipartBody.Part file
    );
}
