/*
 * Runs zzaa's onComplete against a new CastRemoteDisplayLocalService with a task that succeeded or
 * failed, and checks what follows: the service's display field is cleared, a Status goes to
 * callbacks reached through the service's weak reference, and a message is logged under the
 * service's tag. The stop helper first sets a real display so that the later null proves the
 * teardown ran.
 */
package com.google.android.gms.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.WindowManager;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Tasks;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** zzaa, the handler of a remote display's stop. */
@RunWith(RobolectricTestRunner.class)
public class ZzaaTest {
    private final CastRemoteDisplayLocalService service = new CastRemoteDisplayLocalService();
    private final List<Status> errors = new ArrayList<>();
    /**
     * The method reference appends each reported Status to errors, so the list's size counts the
     * reports.
     */
    private final CastRemoteDisplayLocalService.Callbacks callbacks = errors::add;

    private void stop(boolean success) {
        // A non-null display from the window service, so the assertNull after onComplete passes
        // only if the handler cleared it.
        service.display = ((WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        new zzaa(service).onComplete(success ? Tasks.forResult(null) : Tasks.forException(new Exception("stop")));
        assertNull("the teardown ran", service.display);
    }

    private String log() {
        return ShadowLog.getLogsForTag("CastRemoteDisplayLocalService").get(0).msg;
    }

    @Test
    public void aFailedStopReports2202ToCallbacksStillHeldAndTearsDown() {
        // zzeuw is still unset, so this stop has nobody to report to but must still tear down.
        stop(false);
        assertTrue("no callbacks held", errors.isEmpty());
        // The service holds the callbacks only weakly; the test's own field keeps them reachable.
        service.zzeuw = new WeakReference<>(callbacks);
        stop(false);
        assertEquals(1, errors.size());
        assertEquals(2202, errors.get(0).getStatusCode());
        // Both stops failed, so whichever one logged first, index 0 holds the failure message.
        assertEquals("Unable to stop the remote display, result unsuccessful", log());
    }

    @Test
    public void aStopThatWorksLogsAndTearsDown() {
        service.zzeuw = new WeakReference<>(callbacks);
        stop(true);
        assertTrue(errors.isEmpty());
        assertEquals("remote display stopped", log());
    }
}
