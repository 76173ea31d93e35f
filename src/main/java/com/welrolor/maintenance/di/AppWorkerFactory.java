/*
 * Lets WorkManager build workers that need injected dependencies. createWorker turns the requested
 * class name into a Class and looks up the provider of ChildWorkerFactory keyed by that class. It
 * then asks the factory that the provider yields to construct the worker with the given context
 * and parameters.
 */
package com.welrolor.maintenance.di;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import com.welrolor.maintenance.workmanager.ChildWorkerFactory;

import java.util.Map;

import javax.inject.Provider;

/**
 * WorkManager's worker factory for the app: finds the worker class by name in the map the
 * component builds and lets that worker's own factory create it with its dependencies. A class
 * with no entry returns null, so WorkManager falls back to its default factory.
 */
public final class AppWorkerFactory extends WorkerFactory {
  private final Map<Class<? extends ListenableWorker>, Provider<ChildWorkerFactory>> workerFactories;

  public AppWorkerFactory(
      Map<Class<? extends ListenableWorker>, Provider<ChildWorkerFactory>> workerFactories) {
    this.workerFactories = workerFactories;
  }

  @Nullable
  @Override
  public ListenableWorker createWorker(@NonNull Context appContext,
      @NonNull String workerClassName, @NonNull WorkerParameters workerParameters) {
    try {
      // The key must be the exact Class that forName loads, so a worker bound under a different
      // class finds no entry.
      Provider<ChildWorkerFactory> factory = workerFactories.get(Class.forName(workerClassName));
      return factory == null ? null : factory.get().create(appContext, workerParameters);
    } catch (ClassNotFoundException e) {
      return null;
    }
  }
}
