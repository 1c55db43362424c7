/*
 * Checks that JsonUtils serialises and parses only properties marked @Expose, and that a Joda
 * DateTime is written as an ISO-8601 UTC string with milliseconds and read back to the same
 * instant.
 */
package com.galmetia.network.utils

import com.google.gson.annotations.Expose
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsonUtilsTest {
    class Model {
        @Expose var name: String? = null
        @Expose var time: DateTime? = null
        /**
         * Not marked, so the test expects it missing from the output and left null when the input
         * holds it.
         */
        var secret: String? = null
    }

    @Test
    fun keepsOnlyExposedFieldsBothWays() {
        val model = Model().apply {
            name = "n"
            time = DateTime(2020, 1, 2, 3, 4, DateTimeZone.UTC)
            secret = "s"
        }
        val json = JsonUtils.toJson(model)
        assertEquals("{\"name\":\"n\",\"time\":\"2020-01-02T03:04:00.000Z\"}", json)

        val read = JsonUtils.instance.fromJson("{\"name\":\"a\",\"time\":\"2020-01-02T03:04:00.000Z\",\"secret\":\"b\"}", Model::class.java)!!
        assertEquals("a", read.name)
        // Compares millis rather than the objects, because Joda's DateTime equality also weighs
        // chronology and zone.
        assertEquals(model.time!!.millis, read.time!!.millis)
        assertNull(read.secret)
    }
}
