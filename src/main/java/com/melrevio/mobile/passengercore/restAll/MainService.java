/*
 * Retrofit endpoint that POSTs the gp body to /rest/CabAdvancedRequest and passes the parsed
 * MainSpResponse to the callback asynchronously.
 */
package com.melrevio.mobile.passengercore.restAll;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

public interface MainService {

    @Headers("Accept:Application/json")
    @POST("/rest/CabAdvancedRequest")
    void login(@Body GP gp, Callback<MainSpResponse> callback);

}
