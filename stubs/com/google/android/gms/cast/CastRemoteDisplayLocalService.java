package com.google.android.gms.cast;

import android.util.Log;
import android.view.Display;

import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the cast library's remote-display service, a device-side host part: only the
 * members that zzaa, its stop-completion handler, uses.
 */
public class CastRemoteDisplayLocalService {
    public interface Callbacks {
        void onRemoteDisplaySessionError(Status errorReason);
    }

    WeakReference<Callbacks> zzeuw = new WeakReference<>(null);
    Display display;

    void zzeb(String message) {
        Log.d("CastRemoteDisplayLocalService", message);
    }

    /** The teardown step: sets the service's remote display, which a stop clears. */
    static void access$2700(CastRemoteDisplayLocalService service, Display display) {
        service.display = display;
    }
}
