/*
 * An empty AndroidViewModel that holds only the Application it is given.
 */
package com.welrolor.maintenance.viewmodel2

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class AppViewModel(application: Application) : AndroidViewModel(application) {

}
