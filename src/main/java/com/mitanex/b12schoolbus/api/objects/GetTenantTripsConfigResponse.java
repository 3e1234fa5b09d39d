package com.mitanex.b12schoolbus.api.objects;

/**
 * Gson body of getTenantConfigs. No caller reads it.
 */
public class GetTenantTripsConfigResponse {
}
