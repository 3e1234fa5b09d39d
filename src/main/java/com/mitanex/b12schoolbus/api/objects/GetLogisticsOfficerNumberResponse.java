package com.mitanex.b12schoolbus.api.objects;

/**
 * Gson body of getLogisticsOfficerNumber. No caller reads it.
 */
public class GetLogisticsOfficerNumberResponse {
}
