/*
 * Cycles through a fixed set of bitmaps and draws the current one at a given position. Each call
 * to update counts toward a frame change, and the frame advances once spd+1 calls have been made.
 * For example, with spd 2 the frame changes on every third update.
 */
package main.jent.fb;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Animation {
	
	private Bitmap[] bmps;
	private Bitmap bmp;
	
	private int spd;
	private int index;
	private int frames;	
	private int cnt;

	public Animation(int spd, Bitmap...args) {
		this.spd = spd;
		
		// Needs at least one bitmap, because args[0] is read below; with none, that read throws.
		bmps = new Bitmap[args.length];
		for (int i = 0; i < args.length; i++) {
			bmps[i] = args[i];
		}
		
		index = 0;
		cnt = 0;
		frames = args.length;
		bmp = args[cnt];
	}
	
	public void update() {
		index++;
		if (index > spd) {
			index = 0;
			next_frame();
		}		
	}
	
	public void next_frame() {
		// Selects bmps[cnt] before incrementing cnt, so the first advance re-selects frame 0,
		// which the constructor already showed.
		for (int i = 0; i < frames; i++) {
			if (cnt == i) {
				bmp = bmps[i];
			}
		}
		cnt++;
		
		// Wraps cnt back to 0 after the last frame, so the frames repeat in a loop.
		if (cnt >= frames) {
			cnt = 0;
		}
	}
    
    public void render (Canvas canvas, int x, int y) {
        canvas.drawBitmap(bmp, x, y, null);
    }
    
    public void set_spd(int spd) {
        this.spd = spd;
    }
}
