/*
 * Builds MessagesViewModel objects for dependency injection. It keeps providers for the
 * application, a messages repository and preferences; each get resolves them in that order and
 * passes them to newInstance, which calls the view model constructor.
 */
package com.welrolor.maintenance.presentation.viewmodels;

import android.app.Application;
import com.welrolor.maintenance.viewmodel2.MessagesViewModel;
import com.welrolor.maintenance.preferences.AppPreferences;
import com.welrolor.maintenance.repository.MessagesRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates {@link MessagesViewModel} instances from their providers.
 */
public final class MessagesViewModel_Factory implements Factory<MessagesViewModel> {
  /**
   * Resolved first in get.
   */
  private final Provider<Application> applicationProvider;

  /**
   * Resolved second; an exception from it stops construction before preferences is resolved.
   */
  private final Provider<MessagesRepository> messagesRepoProvider;

  /**
   * Resolved last on each call.
   */
  private final Provider<AppPreferences> preferencesProvider;

  /**
   * Only stores the providers; no repository or preferences object is made here.
   */
  public MessagesViewModel_Factory(Provider<Application> applicationProvider,
      Provider<MessagesRepository> messagesRepoProvider,
      Provider<AppPreferences> preferencesProvider) {
    this.applicationProvider = applicationProvider;
    this.messagesRepoProvider = messagesRepoProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public MessagesViewModel get() {
    // A fresh MessagesViewModel is built per call, so any state held by the view model is not
    // shared between calls.
    return newInstance(applicationProvider.get(), messagesRepoProvider.get(), preferencesProvider.get());
  }

  /**
   * Stores the providers; nothing is resolved until get is called.
   */
  public static MessagesViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<MessagesRepository> messagesRepoProvider,
      Provider<AppPreferences> preferencesProvider) {
    // Gives a new factory per call, even for the same providers.
    return new MessagesViewModel_Factory(applicationProvider, messagesRepoProvider, preferencesProvider);
  }

  /**
   * Order is application, repository, preferences, matching the constructor.
   */
  public static MessagesViewModel newInstance(Application application,
      MessagesRepository messagesRepo, AppPreferences preferences) {
    // Arguments reach the constructor unchecked, so null input is not caught here.
    return new MessagesViewModel(application, messagesRepo, preferences);
  }
}
