/*
 * Gives Dagger a MaintenanceDao by building the Room database over the application context and
 * returning that database's DAO.
 */
package com.welrolor.maintenance.di;

import android.app.Application;
import androidx.room.Room;
import com.welrolor.maintenance.dao.MaintenanceDao;
import com.welrolor.maintenance.dao.PredicareDatabase;
import dagger.Module;
import dagger.Provides;

/**
 * Dagger module that builds the app's Room database, the file "predicare_database", and supplies
 * its MaintenanceDao.
 */
@Module
public class DaoModule {

    @Provides
    public MaintenanceDao provideDatabase(Application application) {
        // Each call builds a new database object and nothing here keeps it, so whether one is
        // shared depends on how the binding is scoped.
        return Room.databaseBuilder(application, PredicareDatabase.class, "predicare_database")
                .build()
                .getMaintenanceDao();
    }
}
