/*
 * Makes TasksViewModel objects from two providers, one for the application and one for a
 * TasksRepository. create and the constructor both just keep the providers, and get resolves them
 * and hands the values to newInstance, which invokes the TasksViewModel constructor.
 */
package com.welrolor.maintenance.presentation.viewmodels;

import android.app.Application;
import com.welrolor.maintenance.viewmodel2.TasksViewModel;
import com.welrolor.maintenance.repository.TasksRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates {@link TasksViewModel} instances from their providers.
 */
public final class TasksViewModel_Factory implements Factory<TasksViewModel> {
  private final Provider<Application> applicationProvider;

  /**
   * Its value becomes the second constructor argument. The field is final and set only by the
   * constructor.
   */
  private final Provider<TasksRepository> tasksRepoProvider;

  /**
   * Both parameters are stored as given, and create calls this same constructor.
   */
  public TasksViewModel_Factory(Provider<Application> applicationProvider,
      Provider<TasksRepository> tasksRepoProvider) {
    this.applicationProvider = applicationProvider;
    this.tasksRepoProvider = tasksRepoProvider;
  }

  @Override
  public TasksViewModel get() {
    // The application provider is called before the repository provider, so a failure in the first
    // stops the second from running.
    return newInstance(applicationProvider.get(), tasksRepoProvider.get());
  }

  /**
   * Stores the providers without resolving them; any dependency errors appear only when get is
   * called.
   */
  public static TasksViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<TasksRepository> tasksRepoProvider) {
    return new TasksViewModel_Factory(applicationProvider, tasksRepoProvider);
  }

  /**
   * Builds a new view model from already resolved arguments, with no caching.
   */
  public static TasksViewModel newInstance(Application application,
      TasksRepository tasksRepo) {
    return new TasksViewModel(application, tasksRepo);
  }
}
