package com.mitanex.b12schoolbus.api.objects;

/**
 * Gson body of verifyPhoneNumber. The caller only waits for a reply, so no field is read.
 */
public class VerifyPhoneNumberResponse {
}
