/*
 * Holds one mutable month id, which starts at 0 until set.
 */
package com.welrolor.maintenance.model

/**
 * Form state of one schedule being edited: the month chosen in the month picker.
 */
class ScheduleModel {
    var monthId: Int = 0
}
