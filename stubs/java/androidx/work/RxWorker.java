/*
 * Stands in for androidx.work.RxWorker from androidx.work:work-rxjava2. The only served version
 * (2.11.2) needs a newer work-runtime than the 2.7.1 that links here, so this small replacement,
 * written from the app's workers, runs the worker's Single over ListenableWorker and WorkManager's
 * own SettableFuture.
 */
package androidx.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A worker whose work is an RxJava 2 Single: createWork() is subscribed on the worker's
 * background executor and its value or error completes the future WorkManager waits on.
 */
public abstract class RxWorker extends ListenableWorker {
  private Disposable disposable;

  public RxWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
    super(appContext, workerParams);
  }

  /** The work to run; called once per run, on WorkManager's task thread. */
  @NonNull
  public abstract Single<Result> createWork();

  @NonNull
  @Override
  public ListenableFuture<Result> startWork() {
    final SettableFuture<Result> future = SettableFuture.create();
    // Always subscribes on the background executor; the library's RxWorker uses the same scheduler
    // by default but lets subclasses override getBackgroundScheduler(), which is absent here.
    disposable = createWork()
        .subscribeOn(Schedulers.from(getBackgroundExecutor()))
        .subscribe(future::set, future::setException);
    return future;
  }

  @Override
  public void onStopped() {
    super.onStopped();
    if (disposable != null) {
      disposable.dispose();
    }
  }
}
