/*
 * Groups the fields of a registration request, each tied to a JSON name with Gson's SerializedName
 * so the keys match even if the properties are renamed.
 */
package com.galmetia.network.model

import com.google.gson.annotations.SerializedName

import org.joda.time.DateTime

/**
 * Only gender is numeric and birthday is a Joda DateTime; every other field is a non-null string.
 */
data class RegistrationData(
    @SerializedName("gender")
    val gender: Int,
    @SerializedName("lastName")
    val lastName: String,
    @SerializedName("firstName")
    val firstName: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("phoneNumber")
    val phoneNumber: String,
    @SerializedName("password")
    val password: String,
    @SerializedName("address")
    val address: String,
    @SerializedName("birthday")
    val birthday: DateTime,
    @SerializedName("idNumber")
    val idNumber: String
)
