package com.mitanex.b12schoolbus.api.objects;

/**
 * Gson body of getAssistantTrips. No caller reads it.
 */
public class AssistantTripResponse {
}
