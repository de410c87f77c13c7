/*
 * Declares the same POST to /rest/CabAdvancedRequest as MainService, with the result delivered
 * asynchronously through the callback.
 */
package com.melrevio.mobile.passengercore.restAll;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

public interface RequestService {

    @Headers("Accept:Application/json")
    @POST("/rest/CabAdvancedRequest")
    void login(@Body GP gp, Callback<MainSpResponse> callback);

}
