/*
 * Draws the loading screen, the main menu and the in-game screen of Main.Game onto a Canvas. It
 * reads all state from the game view and from the static layout values in Main. Each public method
 * first calls view.load() while its matching loaded flag is false. It then paints back to front,
 * so later items overlay earlier ones. Most text is drawn twice: a shadow copy shifted right, then
 * the foreground copy. When Main.extended_screen is set, each screen ends by filling the strip
 * from y 0 to Main.ext_y with black.
 */
package main.jent.fb;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Render {
    
    /**
     * Game view that supplies the load flags, object lists, timers and text scaling through
     * h_scale.
     */
    Main.Game view;
    
    public Render(Main.Game view) {
        this.view = view;
    }
    
    public void render_load(Canvas canvas) {
        // Calls load on every frame until view.loaded becomes true.
        if (!view.loaded) {
            view.load();
        }
        
        canvas.drawBitmap(Main.load_img, 0, Main.ext_y, null);
        
        if (view.go_mn) {
            render_gomn(canvas);
        }
        
        //Black Screen Extension Render
		if(Main.extended_screen) {
			// Drawn last so that it covers anything that reached into the strip above Main.ext_y.
			Paint blk_vert = new Paint();
			blk_vert.setColor(Color.argb(255, 0, 0, 0));
			canvas.drawRect(0, 0, Main.width, Main.ext_y, blk_vert);
		}                
    }
    
    public void render_main_menu(Canvas canvas) {
        if (!view.menu_loaded) {
            view.load();
        }
        
        canvas.drawBitmap(Main.bg_title, 0, Main.ext_y, null);        
        render_high(canvas);
        
        // Blocks and then debris are drawn over the title background and the best-score text.
        for(int i = 0; i < view.blocks.size(); i++) {
            view.blocks.get(i).render(canvas);
        }
        
        for(int i = 0; i < view.debris.size(); i++) {
            view.debris.get(i).render(canvas);
        }
        
		//Black Screen Extension Render
		if(Main.extended_screen) {
			Paint blk_vert = new Paint();
			blk_vert.setColor(Color.argb(255, 0, 0, 0));
			canvas.drawRect(0, 0, Main.width, Main.ext_y, blk_vert);
		}
    }
    
    /**
	* Renders best score.
	*/
	private void render_high(Canvas canvas) {
		//Shadow Text
		Paint tap_shw = new Paint();
		tap_shw.setColor(Color.argb(255,255, 255, 255));
		tap_shw.setTextSize(view.h_scale(95));
		String lb_txt = "Best Score " + Integer.toString(Main.h_scr);
		// Centres the text on mid_x; for example, mid_x 540 and a text width of 400 give x 340.
		float sb_x_ind = Main.mid_x - (tap_shw.measureText(lb_txt)/2.0F);
		// The menu shadow is offset by half of shdw_indent, truncated; for example, 5 gives 2.
		int shdw_x = (int) (Main.shdw_indent * 0.5);
		// The baseline sits two text heights above Main.ext_height, and the red copy below uses
		// the same baseline.
		canvas.drawText(lb_txt, sb_x_ind + shdw_x, (Main.ext_height - (tap_shw.getTextSize() * 2)), tap_shw);

		//Regular Text
		Paint tap = new Paint();
		tap.setColor(Color.argb(255, 225, 0, 0));
		tap.setTextSize(view.h_scale(95));
		canvas.drawText(lb_txt, Main.mid_x - (tap.measureText(lb_txt)/2.0F),
								(Main.ext_height - (tap.getTextSize() * 2)), tap);
	}
    
    /**
	* The game screen, displays the background, blocks, tutorial, debris, special perks, and the player's ball. 
	*/
	public void render_game(Canvas canvas) {
		if (!view.game_loaded){
			view.load();
		}
		
		//Draw background
		canvas.drawBitmap(Main.bg_flip, 0, view.bg_y, null);
		// When the scrolled background starts above ext_y, a second copy is drawn Main.bg's height
		// lower to fill the gap. For example, with bg_y -300 and height H, the second copy starts
		// at H-300.
		if (view.bg_y < Main.ext_y) {
			canvas.drawBitmap(Main.bg_flip, 0, (view.bg_y + Main.bg.getHeight()), null);
		}		
		
		// NORMAL RENDERING		
		for (int i = 0; i < view.blocks.size(); i++) {
			view.blocks.get(i).render(canvas);
		}		
		
		// The tutorial prompt shows while the tutorial list is non-empty, and the tutorial items
		// are drawn over it.
		if (!(view.tutorial.size() <= 0)){
			render_tut(canvas);
		}
		
		for(int i = 0; i < view.tutorial.size(); i++) {
			view.tutorial.get(i).render(canvas);
		}		
		
		for (int i = 0; i < view.debris.size(); i++) {
			view.debris.get(i).render(canvas);
		}		
		
		for (int i = 0; i < view.perks.size(); i++) {
			view.perks.get(i).render(canvas);
		}
		
		// The perk label shows only while pk_st_tmr is positive and below pk_end_tmr, and the game
		// is not over.
		if (view.pk_st_tmr > 0) {
			if (view.pk_st_tmr < view.pk_end_tmr) {
				if (!view.game_over) {
					render_perk(canvas);
				}
			}
		}
		
		//Draw player ball over other items
		view.ball.render(canvas);
				
		render_score(canvas);

		// Going back to menu
		if (view.ext_to_mn) {
			// The exit prompt needs both ext_to_mn and a Main.main_ext value below 1.
			if (Main.main_ext < 1) {
				render_exit(canvas);
			}
		}
		
		// The tint goes over everything drawn so far, including the ball and the score, but under
		// the black strip.
		if (view.is_paused) {
			canvas.drawBitmap(Main.pause_tint, 0, Main.ext_y, null);
		}
		
		//Black Screen Extension Render
		if(Main.extended_screen) {
			Paint blk_vert = new Paint();
			blk_vert.setColor(Color.argb(255, 0, 0, 0));
			canvas.drawRect(0, 0, Main.width, Main.ext_y, blk_vert);
		}
	}
    
    /**
	* Renders users current score.
	*/
	private void render_score(Canvas canvas) {
		//Shadow Text
		Paint lbl_shw = new Paint();
		lbl_shw.setColor(Color.argb(255, 68, 68, 68));
		lbl_shw.setTextSize(view.h_scale(80));
		// Both copies share the baseline ext_y + h_scale(340), and the shadow is shifted right by
		// shdw_indent.
		canvas.drawText("Score: " + view.gm_scr, Main.menu_indt + Main.shdw_indent, ((Main.ext_y + view.h_scale(340))), lbl_shw);
		
		//Regular Text
		Paint label = new Paint();
		label.setColor(Color.argb(255, 255, 255, 255));
		label.setTextSize(view.h_scale(80));
		canvas.drawText("Score: " + view.gm_scr, Main.menu_indt, (Main.ext_y + view.h_scale(340)), label);
	}
	
	/**
	* Displays the tutorial text.
	*/
	private void render_tut(Canvas canvas) {
		//Shadow Text
		Paint tap_shw = new Paint();
		tap_shw.setColor(Color.argb(255, 68, 68, 68));
		tap_shw.setTextSize(view.h_scale(85));
		String msg = "Tap Block!";
		// The width is measured once with the shadow paint and reused for the white copy; this
		// works because both use h_scale(85). The integer division by 2 truncates.
		int sb_x_ind = (int)tap_shw.measureText(msg);
		// The baseline is one text height above the vertical middle, offset by ext_y.
		canvas.drawText(msg, ((Main.mid_x - sb_x_ind/2) + Main.shdw_indent), (Main.ext_y + (Main.mid_y - tap_shw.getTextSize())), tap_shw);
		
		//Regular Text
		Paint tap = new Paint();
		tap.setColor(Color.argb(255, 255, 255, 255));
		tap.setTextSize(view.h_scale(85));
		canvas.drawText(msg, (Main.mid_x - sb_x_ind/2), (Main.ext_y + (Main.mid_y - tap.getTextSize())), tap);
	}
	
	/**
	* Renders perk status text.
	*/
	private void render_perk(Canvas canvas) {
		String msg = "";
		// A pk value outside 0..3 leaves msg empty, so nothing visible is drawn.
		switch (view.pk) {
			case 0:
				msg = "Extra Life";
			break;
			case 1:
				msg = "Crucial Touch";
			break;
			case 2:
				msg = "Slow Mo";
			break;
			case 3:
				msg = "All Reds";
			break;
		}
		
		//Shadow Text
		Paint pk_shw = new Paint();
		pk_shw.setColor(Color.argb(255, 68, 68, 68));
		pk_shw.setTextSize(view.h_scale(85));		
		int sb_x_ind = (int)pk_shw.measureText(msg);
		// The baseline is two text heights below the ball's bottom edge. For example, ball y 800,
		// height 100 and size 85 give ext_y + 1070.
		canvas.drawText(msg, ((Main.mid_x - sb_x_ind/2) + Main.shdw_indent), (Main.ext_y + (view.ball.get_y() + view.ball.get_height() + pk_shw.getTextSize() * 2)), pk_shw);
		
		//Regular Text
		Paint perk = new Paint();
		perk.setColor(Color.argb(255, 255, 255, 255));
		perk.setTextSize(view.h_scale(85));
		canvas.drawText(msg, (Main.mid_x - sb_x_ind/2), (Main.ext_y + (view.ball.get_y() + view.ball.get_height() + perk.getTextSize() * 2)), perk);
	}
	
	/**
	* Displays Screen tap to continue text.
	*/
	private void render_gomn(Canvas canvas) {
		Paint tap_shw = new Paint();
		tap_shw.setColor(Color.argb(255, 68, 68, 68));
		tap_shw.setTextSize(view.h_scale(75));

		String msg = "Tap Screen to Continue";
		int tc_x_ind = (int)tap_shw.measureText(msg);

		// Places the prompt around half of Main.tap_cont, raised by half a text height.
		canvas.drawText(msg, ((Main.mid_x - tc_x_ind/2) + Main.shdw_indent),
			(Main.ext_y + (Main.tap_cont/2 - tap_shw.getTextSize()/2)), tap_shw);				

		Paint tap = new Paint();
		tap.setColor(Color.argb(255, 255, 255, 255));
		tap.setTextSize(view.h_scale(75));
		canvas.drawText(msg, ((Main.mid_x - tc_x_ind/2)),
			(Main.ext_y + (Main.tap_cont/2 - tap.getTextSize()/2)), tap);
	}
	
	/**
	* Clears the view and displays the tap to exit text.
	*/
	private void render_exit(Canvas canvas) {
		// Runs on every frame the exit prompt is drawn, before the prompt text.
		view.clear();
		
		Paint tap_shw = new Paint();
		tap_shw.setColor(Color.argb(255, 68, 68, 68));
		tap_shw.setTextSize(view.h_scale(75));

		String msg = "Tap Screen to Exit";
		int tc_x_ind = (int)tap_shw.measureText(msg);

		// Centred on mid_x and mid_y, with the baseline half a text height above the middle.
		canvas.drawText(msg, ((Main.mid_x - tc_x_ind/2) + Main.shdw_indent),
			(Main.ext_y + (Main.mid_y - tap_shw.getTextSize()/2)), tap_shw);

		Paint tap = new Paint();
		tap.setColor(Color.argb(255, 255, 255, 255));
		tap.setTextSize(view.h_scale(75));
		canvas.drawText(msg, ((Main.mid_x - tc_x_ind/2)),
			(Main.ext_y + (Main.mid_y - tap.getTextSize()/2)), tap);
	}
}
