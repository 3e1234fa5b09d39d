/*
 * Request body that carries one phone number, serialized under the key "phone".
 */
package com.mitanex.b12schoolbus.models.user

import com.google.gson.annotations.SerializedName

data class PhoneNumberRequest(@SerializedName("phone") val phone: String)
