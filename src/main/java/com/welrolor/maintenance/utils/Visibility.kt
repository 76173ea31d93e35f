/*
 * Two-state flag for progress indicators.
 */
package com.welrolor.maintenance.utils

/**
 * Whether a progress indicator is shown; repositories post it and screens map it to a view's
 * visibility.
 */
enum class Visibility {
    VISIBLE,
    GONE
}
