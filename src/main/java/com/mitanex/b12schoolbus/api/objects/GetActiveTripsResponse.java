package com.mitanex.b12schoolbus.api.objects;

/**
 * Gson body of getActiveTrips. No caller reads it.
 */
public class GetActiveTripsResponse {
}
