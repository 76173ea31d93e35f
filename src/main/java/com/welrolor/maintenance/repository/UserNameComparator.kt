/*
 * Sorts users by name without regard to case, using the default locale; a null or empty name
 * counts as an empty string, so it sorts first.
 */
package com.welrolor.maintenance.repository

import com.welrolor.maintenance.model.UsersResponse2
import java.util.Locale

class UserNameComparator : Comparator<UsersResponse2?> {
    /**
     * Neither argument may be null, since !! throws on a null user. For example, "Bob" against
     * "alice" compares "bob" with "alice" and returns a positive value.
     */
    override fun compare(a: UsersResponse2?, b: UsersResponse2?): Int =
        compareValues(
            (if((a!!.userName!=null) && (a.userName!!.isNotEmpty())) a.userName!!.lowercase(Locale.getDefault()) else ""),
            (if ((b!!.userName!=null) && b.userName!!.isNotEmpty()) b.userName!!.lowercase(Locale.getDefault()) else ""))

}
