package com.welrolor.maintenance.viewmodel2;

import android.app.Application;
import com.welrolor.maintenance.repository.TasksRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates {@link TasksViewModel} instances from their providers.
 */
public final class TasksViewModelProvider implements Factory<TasksViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<TasksRepository> tasksRepoProvider;

  public TasksViewModelProvider(Provider<Application> applicationProvider,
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
  public static TasksViewModelProvider create(Provider<Application> applicationProvider,
      Provider<TasksRepository> tasksRepoProvider) {
    return new TasksViewModelProvider(applicationProvider, tasksRepoProvider);
  }

  /**
   * Builds a new view model from already resolved arguments, with no caching.
   */
  public static TasksViewModel newInstance(Application application,
      TasksRepository tasksRepo) {
    return new TasksViewModel(application, tasksRepo);
  }
}
