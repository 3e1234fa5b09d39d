/*
 * Posts a GeoPointRequest to the tracking server as JSON and returns the raw response.
 */
package com.mitanex.b12schoolbus.main

import com.mitanex.b12schoolbus.models.trip.GeoPointRequest
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface TrackingServerService {

    @POST("/events/check_point_for_polygons")
    suspend fun sendLocationToServer(@Body body: GeoPointRequest): Response<ResponseBody>

}
