package com.mitanex.b12schoolbus.api.objects;

/**
 * Result of LocationUpdatesResponse. No caller reads it.
 */
public class LocationUpdateResult {
}
