/*
 * Declares an injectable fragment whose companion factory create() returns a new
 * LogIncidentFragment.
 */
package com.welrolor.maintenance.schedule

import dagger.android.support.DaggerFragment

class EscalationDialogHost : DaggerFragment() {

    companion object EscalationDialogHostFactory {
        fun create(): LogIncidentFragment {
            return LogIncidentFragment()
        }
    }

}
