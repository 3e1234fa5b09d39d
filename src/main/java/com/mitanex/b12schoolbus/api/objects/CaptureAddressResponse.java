package com.mitanex.b12schoolbus.api.objects;

/**
 * Gson body of captureAddress. No caller reads it.
 */
public class CaptureAddressResponse {
}
