/*
 * Lists the three states a Resource can report.
 */
package com.galmetia.network.model

enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
