package com.mitanex.b12schoolbus.api.objects;

/**
 * Gson body of the boarding and end-trip calls. Callers only check the HTTP status, so no field
 * is read.
 */
public class ApiNormalResponse {
}
