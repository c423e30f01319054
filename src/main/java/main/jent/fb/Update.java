/*
 * Per-tick logic for the loading screen, the main menu and the game, working directly on the Game
 * view's fields and entity lists. update_game has three states. Active play scrolls the
 * background, raises difficulty, updates entities, runs perk timers and checks collision. Game
 * over lets debris settle, saves the high score once and then flags a return to the menu. Pre-play
 * runs the tutorial or drops the ball into place. Each branch updates its entities before calling
 * view.remove.
 */
package main.jent.fb;

import main.jent.fb.Entity.Particle;
import main.jent.fb.Entity.Perk;

import static main.jent.fb.Main.*;

public class Update {
    private Main.Game view;
    private Object_ID target_id;
    private int index = 1;

    public Update(Main.Game view) {
        this.view = view;
    }

    public void update_load() {
        // After 240 calls the flag to go to the main menu is set once, and the timer stops
        // counting.
        if (view.ld_tmr >= 4 * 60) {
            if(!view.go_mn) {
                view.go_mn = true;
            }
        } else {
            view.ld_tmr++;
        }
    }

    public void update_main_menu() {

        for (int i = 0; i < view.blocks.size(); i++) {
            view.blocks.get(i).update_menu();
        }

        for (int i = 0; i < view.debris.size(); i++) {
            view.debris.get(i).update();
        }

        view.remove();
    }

    public void update_game() {
        if (view.game_play) {
            if (!view.is_paused) {

                if (view.pk == 2) {
                    view.bg_y -= view.block_spd;
                } else {
                    // The background scrolls at 1.5 times block speed, or at block speed during
                    // perk 2; with block_spd 10 it moves 15 normally and 10 when slowed.
                    view.bg_y -= (view.block_spd + (view.block_spd/2));
                }

                // Once the background's bottom edge passes the top bound, it snaps back to ext_y
                // and the scroll repeats.
                if (view.bg_y + bg.getHeight() <= ext_y) {
                    view.bg_y = ext_y;
                }

                view.scr_tmr++;
                view.spd_tmr++;
                view.rsp_tmr++;

                if (view.scr_tmr >= 30) {
                    view.scr_tmr = 0;
                }

                // Every 600 active ticks, block speed rises by one scaled pixel and the new speed
                // is added to the score. A perk is spawned just off the left edge below the ball
                // if none is present, and rsp_cntr advances.
                if (view.spd_tmr >= 600) {
                    view.block_spd += (view.h_scale(1));
                    view.spd_tmr = 0;
                    view.gm_scr += view.block_spd;

                    if(view.perks.size() <= 0) {
                        view.add_perk(new Perk(-block_perk[0].getWidth(), (view.ball.get_y() + view.ball.get_height()), view));
                    }

                    view.rsp_cntr++;
                }

                if (view.ball != null) {
                    view.ball.update();
                }

                for (int i = 0; i < view.blocks.size(); i++) {
                    view.blocks.get(i).update();
                }

                for (int i = 0; i < view.debris.size(); i++) {
                    view.debris.get(i).update();
                }

                for(int i = 0; i < view.perks.size(); i++) {
                    view.perks.get(i).update();
                }

                if (view.pk_st_tmr > 0 && view.pk_st_tmr < view.pk_end_tmr) {
                    view.pk_st_tmr++;
                }

                // Timed perks (pk above 1) count pk_tmr; perk 2 also swaps to the slow music track
                // when music is on.
                if(view.pk > 1) {
                    if(s_msc == 1 && view.pk == 2) {
                        if(in_gm_msc.isPlaying()) {
                            in_gm_msc.pause();
                        }

                        if(!in_gm_slo.isPlaying()) {
                            in_gm_slo.start();
                        }
                    }

                    view.pk_tmr++;
                }

                // When the perk's time is up, the music is restored for perk 2 and the perk state
                // is cleared to -1.
                if (view.pk_tmr >= view.pk_end) {
                    if(s_msc == 1 && view.pk == 2) {
                        if(in_gm_slo.isPlaying()) {
                            in_gm_slo.pause();
                        }

                        if(!in_gm_msc.isPlaying()) {
                            in_gm_msc.start();
                        }
                    }

                    view.pk = -1;
                    view.pk_st_tmr = 0;
                    view.pk_tmr = 0;
                }

                // Collision is checked after all entities have moved. Perk 0 absorbs one hit and
                // is cleared; otherwise the ball bursts into 15 particles, is hidden, and the game
                // ends.
                if (view.collision()) {
                    if (view.pk == 0) {
                        view.pk = -1;
                        view.pk_st_tmr = 0;
                    } else {
                        for (int i = 0; i < 15; i++) {
                            view.add_part(new Particle(view.ball.get_mid_x(), view.ball.get_mid_y(), i, view, Object_ID.ball));
                        }

                        view.ball.set_display(false);
                        view.game_play = false;
                        view.game_over = true;
                    }
                }
                view.remove();
            }
        } else if(!view.game_play) {

            if(view.game_over && !view.ext_to_mn) {

                for(int i = 0; i < view.debris.size(); i++) {
                    view.debris.get(i).update();
                }

                view.remove();

                // check_score makes the high score update run only once per game over.
                if(!view.check_score) {
                    view.update_highest_score();
                    view.check_score = true;
                }

                if(view.gm_ext_tmr >= 4 * 60) {
                    view.ext_to_mn = true;
                } else {
                    view.gm_ext_tmr++;
                }
            } else if(!view.game_over) {

                if(s_tut == 1 && view.tutorial_comp != true) {

                    if(!view.is_paused) {

                        for(int i = 0; i < view.tutorial.size(); i++) {
                            view.tutorial.get(i).update();
                        }

                        for(int i = 0; i < view.blocks.size(); i++) {
                            view.blocks.get(i).update_tut();
                        }

                        // With fewer than two blocks left, each hand is moved to y = ext_y + mid_y
                        // plus one block height.
                        if(view.blocks.size() < 2) {
                            for(int i = 0; i < view.tutorial.size(); i++) {
                                view.tutorial.get(i).set_y((ext_y + mid_y) + (block_one[0].getHeight()));
                            }
                        }

                        // With all tutorial blocks broken, the tutorial is marked complete, so
                        // later ticks take the ball-drop branch.
                        if(view.blocks.size() == 0) {
                            view.tutorial_comp = true;

                            for(int i = 0; i < view.tutorial.size(); i++) {
                                view.tutorial.get(i).remove();
                            }

                            view.tut_finish();
                        }

                        for (int i = 0; i < view.debris.size(); i++) {
                            view.debris.get(i).update();
                        }
                    }
                }
                else if(!view.is_paused) {

                    // Before play, the ball drops each tick until pre_update starts the game.
                    if(view.ball != null) {
                        view.ball.pre_update();
                    }

                    for(int i = 0; i < view.debris.size(); i++) {
                        view.debris.get(i).update();
                    }
                }
                view.remove();
            }
        }
    }
}
