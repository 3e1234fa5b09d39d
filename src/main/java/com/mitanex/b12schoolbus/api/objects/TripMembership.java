package com.mitanex.b12schoolbus.api.objects;

/**
 * Entry of CaptureAddressResult.tripMemberships. No caller reads it.
 */
public class TripMembership {
}
