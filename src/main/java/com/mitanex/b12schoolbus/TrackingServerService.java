/*
 * Retrofit endpoint that posts a location body to the tracking server; Application builds it on
 * its own Retrofit instance.
 */
package com.mitanex.b12schoolbus;

import com.mitanex.b12schoolbus.api.objects.CosmosLocationBody;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TrackingServerService {

    @POST("/events/check_point_for_polygons")
    Call<ResponseBody> sendLocationToCosmosServer(@Body CosmosLocationBody obj);
}
