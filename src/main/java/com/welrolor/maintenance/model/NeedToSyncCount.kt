/*
 * Four mutable counters, for jobs, alerts, schedules and messages, with no JSON mapping.
 */
package com.welrolor.maintenance.model

data class NeedToSyncCount(
    var myJobCount: Int,
    var alertsCount: Int,
    var scheduleCount: Int,
    var messagesCount: Int,
)
