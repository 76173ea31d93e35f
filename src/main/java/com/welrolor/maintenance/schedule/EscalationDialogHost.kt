package com.welrolor.maintenance.schedule

import h.a.h.f_2

class EscalationDialogHost : f_2() {

    companion object EscalationDialogHostFactory {
        /**
         * Returns a new LogIncidentFragment, not an EscalationDialogHost.
         */
        fun create(): LogIncidentFragment {
            return LogIncidentFragment()
        }
    }

}
