package com.welrolor.maintenance.repository

import com.welrolor.maintenance.api.MaintenanceApi

/**
 * Application-wide repository the component builds over the API; AppViewModel needs none of it yet.
 */
class AppRepository(apiInterface: MaintenanceApi)
