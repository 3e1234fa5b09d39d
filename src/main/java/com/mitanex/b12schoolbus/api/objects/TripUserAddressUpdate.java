package com.mitanex.b12schoolbus.api.objects;

/**
 * Entry of CaptureLocationManyTripsRequest. No caller builds it.
 */
public class TripUserAddressUpdate {
}
