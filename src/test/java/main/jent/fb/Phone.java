package main.jent.fb;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part of the phone that Robolectric lacks for this program (registered in
 * robolectric.properties): a SurfaceView whose surface is created when the view is attached and
 * destroyed when it is detached, with a holder that draws on a bitmap the size of the screen and
 * keeps the last posted frame; and a media decoder for MediaPlayer.
 */
@Implements(SurfaceView.class)
public class Phone extends ShadowSurfaceView {
    /** Whether attached views get a surface, and so a running Loop; tests turn it off to drive frames. */
    public static boolean live = true;

    @RealObject SurfaceView view;
    private final Holder holder = new Holder();

    /** Starts Main as the phone does, in a fresh process. */
    public static ActivityController<Main> start() {
        // Every media source reports 2000 ms, so MediaPlayer can prepare without a decoder.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // These statics outlive an activity within one test run, so they are reset as a fresh
        // process would find them.
        Main.mn_mu_msc = null;
        Main.in_gm_msc = null;
        Main.in_gm_slo = null;
        Main.s_msc = Main.s_sfx = Main.s_tut = 1;
        Main.extended_screen = Main.click = false;
        Main.new_click = true;
        return Robolectric.buildActivity(Main.class).setup();
    }

    public static Bitmap frame(SurfaceView view) {
        return ((Phone) Shadow.extract(view)).holder.frame();
    }

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    protected void onAttachedToWindow() {
        // The flag keeps a second attach from calling surfaceCreated twice.
        if (live && !holder.created) {
            holder.created = true;
            DisplayMetrics metrics = view.getResources().getDisplayMetrics();
            // The buffer matches the display's size in pixels.
            holder.buffer = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        }
    }

    /** Punches the view's hole in the window, through which the surface below it shows. */
    @Implementation
    protected void dispatchDraw(Canvas canvas) {
        // The view's area is cleared to transparent, so nothing drawn under the surface's place
        // remains.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    @Implementation
    protected void onDetachedFromWindow() {
        if (holder.created) {
            holder.created = false;
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    static class Holder extends FakeSurfaceHolder {
        boolean created;
        Bitmap buffer;
        private Bitmap front;

        @Override
        public Canvas lockCanvas() {
            // Returns null while no surface exists, so nothing draws between destroy and the next
            // create.
            return created ? new Canvas(buffer) : null;
        }

        /** Posts the drawn buffer as the shown frame, and draws the next frame on the other one. */
        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            // This swaps the two buffers. The first post allocates the second bitmap, which
            // matches the first in size.
            Bitmap shown = front;
            front = buffer;
            buffer = shown != null ? shown : Bitmap.createBitmap(front.getWidth(), front.getHeight(), Bitmap.Config.ARGB_8888);
        }

        /**
         * This is synchronized with the post because the Loop thread posts while the test thread
         * reads.
         */
        synchronized Bitmap frame() {
            // This returns a copy, since the bitmap now shown becomes the drawing buffer after the
            // next post.
            return front == null ? null : front.copy(Bitmap.Config.ARGB_8888, false);
        }
    }
}
