/*
 * Completion callback for a task that stops the remote display. It logs the outcome through the
 * service's zzeb. On failure, it also passes a Status of 2202 to onRemoteDisplaySessionError on
 * the object held by zzeuw, if that object is set.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzaa implements OnCompleteListener<Void> {
  private CastRemoteDisplayLocalService service;

  zzaa(CastRemoteDisplayLocalService service) {
    this.service = service;
  }

  @Override
  public final void onComplete(final Task<Void> task) {
    if (!task.isSuccessful()) {
      service.zzeb("Unable to stop the remote display, result unsuccessful");
      if (service.zzeuw.get() != null) {
        service.zzeuw.get().onRemoteDisplaySessionError(new Status(2202));
      }
    } else {
      service.zzeb("remote display stopped");
    }
    // Runs on both success and failure, after the log message and any error report.
    CastRemoteDisplayLocalService.access$2700(service, null);
  }
}
