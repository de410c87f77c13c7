/*
 * Retrofit endpoint that POSTs the gp body to /rest/CabSimpleResponseRest and passes the parsed
 * GenericResponse to the callback asynchronously.
 */
package com.melrevio.mobile.passengercore.restAll;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

public interface ServiceDataList {


    @Headers("Accept:Application/json")
    @POST("/rest/CabSimpleResponseRest")
    void login(@Body GP gp, Callback<GenericResponse> callback);

}
