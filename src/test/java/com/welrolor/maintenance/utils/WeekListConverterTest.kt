/*
 * Checks that WeekListConverter turns a stored JSON array into WeekList objects and back without
 * losing the server's capitalised keys. It also checks that a null list is stored as an empty JSON
 * array that reads back as an empty list.
 */
package com.welrolor.maintenance.utils

import com.welrolor.maintenance.model.WeekList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The week lookups that the weekly schedule form offers offline are kept as one JSON column
 * through WeekListConverter.
 */
class WeekListConverterTest {

    private val converter = WeekListConverter()

    @Test
    fun storedWeekListReadsBackWithServerKeys() {
        val stored = "[{\"ID\":2,\"LookupValue\":\"Tuesday\",\"OrderLevel\":2,\"CreatedBy\":1," +
            "\"CreatedDate\":\"2024-01-01\",\"ModifiedBy\":1,\"ModifiedDate\":\"2024-01-02\",\"IsActive\":true}]"

        // The text is read, written and read again, so the keys fromList writes must be the ones
        // toList reads.
        val weeks = converter.toList(converter.fromList(converter.toList(stored)))

        assertEquals(listOf(WeekList(2, "Tuesday", 2, 1, "2024-01-01", 1, "2024-01-02", true)), weeks)
    }

    @Test
    fun missingWeekListIsStoredAsEmptyArray() {
        val stored = converter.fromList(null)

        // A null list is stored as "[]" rather than null.
        assertEquals("[]", stored)
        assertTrue(converter.toList(stored).isEmpty())
    }
}
