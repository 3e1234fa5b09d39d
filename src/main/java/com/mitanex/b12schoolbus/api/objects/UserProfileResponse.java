package com.mitanex.b12schoolbus.api.objects;

/**
 * Gson body of getUserProfile. No caller reads it.
 */
public class UserProfileResponse {
}
