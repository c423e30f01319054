/*
 * Runs a portrait arcade game as one activity that switches screens by clearing the root
 * RelativeLayout and adding a new Game surface plus overlay text views. The screens are loading
 * (layout_id -1), menu (0), game (1) and options (2). onCreate measures the display and maps it
 * onto a 1080x1920 reference at a 9:16 ratio, then loads scaled sprites, sounds and ads before it
 * shows the loading surface. Settings and the best score are kept in small private text files,
 * read by load_data and written by save_data, and are mirrored in static fields that the nested
 * Game reads. Game picks its load, update and render work from current_render and holds the block,
 * perk, particle and tutorial lists and the counters of a running round.
 */
package main.jent.fb;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.CompoundButtonCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.games.Games;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import libraries.BaseGameActivity;

import main.jent.fb.Entity.Ball;
import main.jent.fb.Entity.Block;
import main.jent.fb.Entity.Particle;
import main.jent.fb.Entity.Perk;
import main.jent.fb.Entity.Tut_Hand;
import main.jent.fb.Loop.Loop;

/**
 * The activity is also the touch listener of every Game surface it creates, so each surface touch
 * updates the shared static touch state in onTouch.
 */
public class Main extends BaseGameActivity implements View.OnTouchListener {
    /**
     * Shared canvas slot; Game.render stores each canvas it receives here before drawing.
     */
    private static Canvas canvas;
    /**
     * Current Game surface, replaced on every screen change; several callers null-check it before
     * use.
     */
    Game view;
    /**
     * Root container, set as the content view once in onCreate; each screen clears it with
     * removeAllViews and adds its own children.
     */
    RelativeLayout layout;
    RelativeLayout load_layout;
    RelativeLayout menu_layout;
    RelativeLayout opts_layout;
    RelativeLayout lead_layout;
    RelativeLayout game_layout;
    /**
     * Screen id that onResume, onPause and onBackPressed branch on: -1 loading, 0 menu, 1 game, 2
     * options.
     */
    private int layout_id = 0;

    /**
     * Width to height ratio of the reference screen, 1080/1920; onCreate treats a display whose
     * height differs from width/size_ratio as extended.
     */
    public static float size_ratio = 0.5625f;
    /**
     * Reference width and height in pixels; sprite sizes and layout fractions are given against
     * these.
     */
    public static float def_width = 1080;
    public static float def_height = 1920;
    /**
     * Copies of screen_width and of the clipped 9:16 screen_height; width_coord and height_coord
     * scale from them.
     */
    public static int width;
    public static int height;
    private int btn_w;
    private int btn_h;
    /**
     * Best score, read from scr_file each time the menu is built.
     */
    public static int h_scr;
    /**
     * Physical width, and the height clipped to width/size_ratio in onCreate.
     */
    public static int screen_width;
    public static int screen_height;
    /**
     * ext_height is the full physical height and ext_y the extra rows beyond the 9:16 area, 0 when
     * the display matches the ratio.
     */
    public static int ext_height;
    public static int ext_y;
    public static boolean extended_screen;

    /**
     * Position of the latest ACTION_DOWN on a Game surface, set in onTouch.
     */
    public static float m_x;
    public static float m_y;

    public static int mid_x;
    public static int mid_y;

    /**
     * Set in set_def_positions: menu_indt is the left inset of menu text and tap_cont a height of
     * 261 reference pixels scaled to the screen.
     */
    public static int menu_indt;
    public static int tap_cont;

    /**
     * Base block speed in pixels, 12 reference pixels scaled to the screen; load_game copies it
     * into block_spd.
     */
    public static int spd;

    public static int shdw_indent;

    /**
     * Touch flags: click stays true between ACTION_DOWN and ACTION_UP, and ACTION_UP also sets
     * new_click and clears movable.
     */
    public static boolean click;
    public static boolean movable;
    public static boolean new_click = true;

    /**
     * Names of the private files that hold the music, sound effect and tutorial switches and the
     * best score; load_data picks its default by matching the score file name.
     */
    public String msc_file = "msc_file.txt";
    public String sfx_file = "sfx_file.txt";
    public String tut_file = "tut_file.txt";
    public String scr_file = "scr_file.txt";

    /**
     * Setting switches, 1 for on and 0 for off, loaded from their files in set_menu_window and
     * saved whenever a checkbox changes.
     */
    public static int s_msc = 1;
    public static int s_sfx = 1;
    public static int s_tut = 1;

    private int s_sign = 0;

    private String ban_id = "ca-app-pub-0000000000000000/0000000000";
    public String int_id = "ca-app-pub-0000000000000000/1111111111";
    private int ad_cntr = 0;
    private TextView play_btn;
    private RelativeLayout pause_footer;
    private TextView pause_cont;

    /**
     * Banner created once in onCreate and added again at the top centre on the menu and game
     * screens.
     */
    public AdView ad_view;
    /**
     * Interstitial ad; its listener asks for a new ad after each close, so display_inter can show
     * one again later.
     */
    public static InterstitialAd inter_ad;

    RelativeLayout.LayoutParams ad_params;

    private String testBannerId = "ca-app-pub-3940256099942544/6300978111";
    private String testInterstitialId = "ca-app-pub-3940256099942544/1033173712";

    /**
     * Set to 0 by load_game and to 1 when a touch after game over opens the exit footer.
     */
    public static int main_ext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features are requested before super.onCreate and well before setContentView,
        // because requestWindowFeature has to come before any content is added.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        canvas = new Canvas();
        // The filter on this first canvas clears FILTER_BITMAP_FLAG; Game.render later replaces
        // the canvas field with the surface canvas it is given.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.FILTER_BITMAP_FLAG, 0));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );

        layout.setLayoutParams(param);

        DisplayMetrics disp = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(disp);

        screen_width = disp.widthPixels;
        screen_height = disp.heightPixels;

        // A 1080x2160 display gives 1080/0.5625 = 1920, which is not 2160, so ext_height becomes
        // 2160, screen_height 1920 and ext_y 240. A 1080x1920 display takes the else branch with
        // ext_y 0.
        if(screen_width/size_ratio != screen_height){
            ext_height = screen_height;
            screen_height = (int)(screen_width/size_ratio);
            ext_y = ext_height-screen_height;
            extended_screen = true;
        } else {
            ext_height = screen_height;
            ext_y = 0;
        }

        // width and height have to be set before the calls below, because set_def_positions scales
        // from them.
        height = screen_height;
        width = screen_width;

        // Only the background and loading images are decoded here; the game sprites are decoded in
        // set_menu_window and load_game.
        set_def_sprites();
        set_def_positions();
        set_def_snds();

        // Ads are initialised before the banner and the interstitial send their first requests.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        ad_view = new AdView(this);
        ad_view.setAdSize(AdSize.BANNER);
        ad_view.setAdUnitId(testBannerId);
        ad_view.setBackgroundColor(Color.TRANSPARENT);
        AdRequest ad_req = new AdRequest.Builder()
                .build();
        ad_view.loadAd(ad_req);

        inter_ad = new InterstitialAd(this);
        inter_ad.setAdUnitId(testInterstitialId);

        // After an interstitial is closed a new request goes out, so one is ready for the next
        // display_inter call; a failed load is not retried here.
        inter_ad.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClosed() {
                inter_ad.loadAd(new AdRequest.Builder().build());
            }
        });
        inter_ad.loadAd(new AdRequest.Builder().build());

        // Shows the loading surface; onTouch moves on to set_menu_window once the loading timer
        // reaches 240.
        set_load_window();

        // Banner layout rule, top of the parent and centred horizontally; the same params are used
        // each time the banner is added again.
        ad_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        ad_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ad_params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        ad_cntr = 1;

        // layout becomes the only content view; later screens just swap its children.
        setContentView(layout);
    }

    /**
     * Restarts the music of the current screen through msc_check, which checks s_msc; the loading
     * screen (-1) matches no branch and plays nothing.
     */
    protected void onResume(){
        super.onResume();
        if(layout_id == 0){
            msc_check(mn_mu_msc, 0);
        }
        if(layout_id == 1){
            msc_check(in_gm_msc, 0);
        }
        if(layout_id == 2){
            msc_check(mn_mu_msc, 0);
        }
    }

    /**
     * Pauses the music of the current screen. During play it also opens the pause menu, and the
     * is_paused check stops a game that is already paused from getting a second menu.
     */
    protected void onPause(){
        super.onPause();
        if(layout_id == 0) {
            msc_check(mn_mu_msc, 1);
        }
        if(layout_id == 1){
            if(view != null) {
                if (!view.is_paused) {
                    view.is_paused = true;
                    pause_menu();
                }
            }
            msc_check(in_gm_msc, 1);
        }
        if(layout_id == 2){
            msc_check(mn_mu_msc, 1);
        }
    }

    /**
     * With ref 0 the player starts if music is on and it is not already playing; with ref 1 it
     * pauses if it is playing. A null player or any other ref value does nothing.
     */
    private void msc_check(MediaPlayer media_player, int ref){
        if(ref == 0) {
            if (media_player != null) {
                if (s_msc == 1) {
                    if (!media_player.isPlaying()) {
                        media_player.start();
                    }
                }
            }
        }
        if(ref == 1) {
            if (media_player != null) {
                if (media_player.isPlaying()) {
                    media_player.pause();
                }
            }
        }
    }

    /**
     * Reads every line of a private file and joins them with no separator, so a file with 12 on
     * one line and 3 on the next returns 123. Any failure, including a file missing on first run,
     * is swallowed and a default is returned: 0 for the score file and 1 for every other name.
     */
    public String load_data(String file){
        try{
            FileInputStream inp_stream = openFileInput(file);
            if(inp_stream != null){
                InputStreamReader inp_reader = new InputStreamReader(inp_stream);
                BufferedReader buff_reader = new BufferedReader(inp_reader);
                String receive_string;
                StringBuilder string_builder = new StringBuilder();
                while((receive_string = buff_reader.readLine()) != null){
                    string_builder.append(receive_string);
                }
                buff_reader.close();
                return string_builder.toString();
            }
        }
        catch (Exception e){

        }
        // Defaults when nothing was saved yet
        switch (file){
            case "scr_file.txt":
                return "0";
        }
        return Integer.toString(1);
    }

    /**
     * Replaces the file content with data in private mode. A FileNotFoundException is ignored and
     * other IO errors are only printed, so callers cannot tell when a save failed.
     */
    public void save_data(String file, String data){
        try{
            OutputStreamWriter o_w = new OutputStreamWriter(openFileOutput(file, Context.MODE_PRIVATE));
            o_w.write(data);
            o_w.close();
        }
        catch (FileNotFoundException f_e){

        }
        catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * layout_id -1 keeps onResume, onPause and onBackPressed from acting while the game loads; the
     * Game runs in render mode 2.
     */
    public void set_load_window(){
        layout_id = -1;
        if(layout != null){
            layout.removeAllViews();
        }
        load_layout = new RelativeLayout(this);
        load_layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        // Main is registered as the touch listener so that onTouch can leave the loading screen.
        view = new Game(this, 2);
        view.setOnTouchListener(this);
        layout.addView(view);
    }

    /**
     * Builds the menu: it reloads sprites and positions, reads the four stored values, swaps the
     * music and adds a menu-mode Game surface plus four text buttons. Each button greys its text
     * and waits 300 ms before acting, so the tone and the colour change are seen before the screen
     * is replaced.
     */
    public void set_menu_window() {
        if (layout != null) {
            layout.removeAllViews();
        }
        // Sprites are decoded again each time the menu is built, and set_def_positions recomputes
        // btn_w, btn_h and the other offsets before the buttons use them.
        set_game_sprites();
        set_def_positions();

        // Integer.parseInt throws on content that is not a whole number; on first run load_data
        // supplies 1, 1, 1 and 0.
        s_msc = Integer.parseInt(load_data(msc_file));
        s_sfx = Integer.parseInt(load_data(sfx_file));
        s_tut = Integer.parseInt(load_data(tut_file));
        h_scr = Integer.parseInt(load_data(scr_file));

        // layout_id has to be 0 before the music calls, so that later onPause and onResume calls
        // act on the menu player.
        layout_id = 0;

        // Pauses the in-game track and starts the menu track if music is on. mn_mu_msc can still
        // be null on the first visit, in which case the start is skipped and load_menu creates the
        // player when it runs.
        msc_check(in_gm_msc, 1);
        msc_check(mn_mu_msc, 0);

        menu_layout = new RelativeLayout(this);
        menu_layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        // Render mode 0 selects the menu update and draw paths of Game.
        view = new Game(this, 0);
        view.setOnTouchListener(this);

        layout.addView(view);

        play_btn = new TextView(getApplicationContext());
        play_btn.setBackgroundColor(Color.TRANSPARENT);
        play_btn.setText("Play");
        play_btn.setTextColor(Color.WHITE);
        // The buttons form a column at menu_indt, each row 2*btn_h below the previous one,
        // starting at mid_y - btn_h/2. With btn_h 110 and mid_y 960 the rows start at 905, 1125,
        // 1345 and 1565.
        play_btn.setX(menu_indt);
        play_btn.setY(mid_y - btn_h/2);

        play_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(btn_h*0.75));
        play_btn.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        play_btn.setClickable(true);
        // Play reacts on ACTION_DOWN and returns false, so the touch is not consumed; its grey
        // colour is never reset because set_game_window clears the views 300 ms later.
        play_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    selection_tone();
                    play_btn.setTextColor(Color.argb(255, 90, 90, 90));
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            set_game_window();
                        }
                    }, 300);
                }
                return false;
            }
        });

        layout.addView(play_btn);

        final TextView lead_btn = new TextView(getApplicationContext());
        lead_btn.setBackgroundColor(Color.TRANSPARENT);
        lead_btn.setText("Leaderboards");
        lead_btn.setTextColor(Color.WHITE);
        lead_btn.setX(menu_indt);
        lead_btn.setY(mid_y - btn_h/2 + (btn_h*2));

        lead_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(btn_h*0.75));
        lead_btn.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        lead_btn.setClickable(true);
        lead_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN greys the text and, 300 ms later, opens the leaderboard if the games
                // client is connected or starts a sign-in if it is not; ACTION_UP turns the text
                // white again.
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        selection_tone();
                        lead_btn.setTextColor(Color.argb(255, 90, 90, 90));
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(getApiClient().isConnected()) {
                                    // Request code 2 marks the result of the leaderboard activity.
                                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(),
                                            getString(R.string.leaderboard_blocks_out_lead)), 2);
                                } else {
                                    beginUserInitiatedSignIn();
                                }
                            }
                        }, 300);
                        break;
                    case MotionEvent.ACTION_UP:
                        lead_btn.setTextColor(Color.WHITE);
                        break;
                }
                return false;
            }
        }) ;
        layout.addView(lead_btn);

        final TextView opts_btn = new TextView(getApplicationContext());
        opts_btn.setText("Options");
        opts_btn.setTextColor(Color.WHITE);
        opts_btn.setX(menu_indt);
        opts_btn.setY(mid_y - btn_h/2 + (btn_h*2)*2);

        opts_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(btn_h*0.75));
        opts_btn.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        opts_btn.setBackgroundColor(Color.TRANSPARENT);
        opts_btn.setClickable(true);
        // Options uses a click listener, so it fires when the finger is released rather than on
        // press as Play does.
        opts_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection_tone();
                opts_btn.setTextColor(Color.argb(255, 90, 90, 90));
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        set_opt_window();
                    }
                }, 300);
            }
        });
        layout.addView(opts_btn);

        final TextView exit_btn = new TextView(getApplicationContext());
        exit_btn.setText("Exit");
        exit_btn.setTextColor(Color.WHITE);
        exit_btn.setHeight(btn_h * 2);
        exit_btn.setWidth(btn_w * 2);
        exit_btn.setX(menu_indt);
        exit_btn.setY(mid_y - btn_h/2 + (btn_h*2)*3);

        exit_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(btn_h*0.75));
        exit_btn.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        exit_btn.setBackgroundColor(Color.TRANSPARENT);
        exit_btn.setClickable(true);
        exit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection_tone();
                exit_btn.setTextColor(Color.argb(255, 90, 90, 90));
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // System.exit ends the whole process instead of finishing the activity.
                        System.exit(0);
                    }
                }, 300);
            }
        });
        layout.addView(exit_btn);
        // The shared banner is added on top of the menu views.
        layout.addView(ad_view, ad_params);
    }

    /**
     * Shows the interstitial only when one has finished loading; otherwise the call does nothing.
     */
    public static void display_inter(){
        if(inter_ad.isLoaded()){
            inter_ad.show();
        }
    }

    /**
     * Builds the options screen: three label and checkbox rows for music, sound effects and
     * tutorial, then Back. Each checkbox writes its new state to its file at once.
     */
    public void set_opt_window(){
        RelativeLayout.LayoutParams opt_param;
        if(layout != null){
            layout.removeAllViews();
        }

        set_def_positions();

        layout_id = 2;

        opts_layout = new RelativeLayout(this);
        opt_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        opts_layout.setLayoutParams(opt_param);
        // The options background is set on the root layout itself, not on a child view.
        layout.setBackgroundResource(R.drawable.bg_options);

        RelativeLayout music_layout = new RelativeLayout(this);
        opt_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        music_layout.setLayoutParams(opt_param);
        music_layout.setY(mid_y - btn_h/2);
        music_layout.setBackgroundColor(Color.TRANSPARENT);

        TextView music_label = new TextView(getApplicationContext());
        music_label.setText("Music: ");
        music_label.setTextColor(Color.WHITE);
        music_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn_h);
        music_label.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        music_label.setX(menu_indt);
        final CheckBox music_cb = new CheckBox(getApplicationContext());
        music_cb.setScaleX(2);
        music_cb.setScaleY(2);
        music_cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn_h);
        // The checkboxes are drawn at double scale and placed at three quarters of the width,
        // mid_x + mid_x/2, for example 810 on a screen 1080 wide.
        music_cb.setX(mid_x + (mid_x/2));

        checkbox_color(music_cb);

        if(s_msc == 1){
            music_cb.setChecked(true);
        } else {
            music_cb.setChecked(false);
        }

        // Here the music toggle acts on the menu player, while the pause menu toggle acts on the
        // in-game player.
        music_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection_tone();
                if(music_cb.isChecked()){
                    s_msc = 1;
                    msc_check(mn_mu_msc, 0);
                }
                else {
                    s_msc = 0;
                    msc_check(mn_mu_msc, 1);
                }
                save_data(msc_file, Integer.toString(s_msc));
            }
        });

        music_layout.addView(music_label);
        music_layout.addView(music_cb);

        layout.addView(music_layout);

        RelativeLayout sfx_layout = new RelativeLayout(this);
        opt_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        sfx_layout.setLayoutParams(opt_param);
        sfx_layout.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        sfx_layout.setY(mid_y - btn_h/2 + (btn_h*2));
        sfx_layout.setBackgroundColor(Color.TRANSPARENT);

        TextView sfx_label = new TextView(getApplicationContext());
        sfx_label.setText("SFX: ");
        sfx_label.setTextColor(Color.WHITE);
        sfx_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn_h);
        sfx_label.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        sfx_label.setX(menu_indt);
        final CheckBox sfx_cb = new CheckBox(getApplicationContext());
        sfx_cb.setScaleX(2);
        sfx_cb.setScaleY(2);
        sfx_cb.setX(mid_x + (mid_x/2));
        sfx_cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn_h);
        sfx_cb.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);

        checkbox_color(sfx_cb);

        if(s_sfx == 1){
            sfx_cb.setChecked(true);
        } else {
            sfx_cb.setChecked(false);
        }

        // Only the flag and the file change; selection_tone, block_snd and sig_snd read s_sfx on
        // every play, so the change takes effect at once.
        sfx_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection_tone();
                if(sfx_cb.isChecked()){
                    s_sfx = 1;
                }
                else {
                    s_sfx = 0;
                }
                save_data(sfx_file, Integer.toString(s_sfx));
            }
        });

        sfx_layout.addView(sfx_label);
        sfx_layout.addView(sfx_cb);

        layout.addView(sfx_layout);

        RelativeLayout tutorial_layout = new RelativeLayout(this);
        opt_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tutorial_layout.setLayoutParams(opt_param);
        tutorial_layout.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tutorial_layout.setY(mid_y - btn_h/2 + (btn_h*2)*2);
        tutorial_layout.setBackgroundColor(Color.TRANSPARENT);

        TextView tutorial_label = new TextView(getApplicationContext());
        tutorial_label.setText("Tutorial: ");
        tutorial_label.setTextColor(Color.WHITE);
        tutorial_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn_h);
        tutorial_label.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        tutorial_label.setX(menu_indt);

        final CheckBox tutorial_cb = new CheckBox(getApplicationContext());
        tutorial_cb.setScaleX(2);
        tutorial_cb.setScaleY(2);
        tutorial_cb.setX(mid_x + (mid_x/2));
        tutorial_cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn_h);
        tutorial_cb.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);

        checkbox_color(tutorial_cb);

        if(s_tut == 1){
            tutorial_cb.setChecked(true);
        } else {
            tutorial_cb.setChecked(false);
        }

        // load_game reads the tutorial switch when a round starts, so a change applies from the
        // next game.
        tutorial_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection_tone();
                if(tutorial_cb.isChecked()){
                    s_tut = 1;
                }
                else {
                    s_tut = 0;
                }
                save_data(tut_file, Integer.toString(s_tut));
            }
        });

        tutorial_layout.addView(tutorial_label);
        tutorial_layout.addView(tutorial_cb);

        layout.addView(tutorial_layout);

        final TextView back_btn = new TextView(getApplicationContext());
        back_btn.setText("Back");
        back_btn.setTextColor(Color.WHITE);
        back_btn.setX(menu_indt);
        back_btn.setY(mid_y - btn_h/2 + (btn_h*2)*3);

        back_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn_h);
        back_btn.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        back_btn.setBackgroundColor(Color.TRANSPARENT);
        back_btn.setClickable(true);
        // Back rebuilds the menu after 300 ms, which reloads the stored values and the music
        // state.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection_tone();
                back_btn.setTextColor(Color.argb(255, 90, 90, 90));
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        set_menu_window();
                    }
                }, 300);
            }
        });
        layout.addView(back_btn);
    }

    /**
     * Starts a round: a game-mode Game surface, the pause footer and the banner; layout_id 1 sends
     * onPause and onBackPressed to the pause logic.
     */
    public void set_game_window(){
        if(layout != null){
            layout.removeAllViews();
        }

        layout_id = 1;
        ad_cntr = 0;
        game_layout = new RelativeLayout(this);
        game_layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        view = new Game(this, 1);
        view.setOnTouchListener(this);
        layout.addView(view);
        // The footer is added before the banner, so the banner lies on top of it.
        pause_display();

        layout.addView(ad_view, ad_params);
    }

    private void reset_view(){
        switch (layout_id){
            case 0:
                setContentView(menu_layout);
                break;
            case 1:
                setContentView(game_layout);
                break;
            case 2:
                setContentView(opts_layout);
                break;
            default:
                setContentView(menu_layout);
                break;
        }
    }

    /**
     * The checked state and the empty default state both map to white, so the box tint stays white
     * whether it is checked or not; the empty state array matches any state.
     */
    private void checkbox_color(CheckBox check_box){
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{},
        };

        int[] colors = new int[]{
                Color.WHITE,
                Color.WHITE,
        };

        CompoundButtonCompat.setButtonTintList(check_box, new ColorStateList(states, colors));
    }

    /**
     * Adds a white strip at the bottom of the full display, at ext_height - 0.8*btn_h, with a
     * centred Pause button; with ext_height 2160 and btn_h 110 that is 2160 - 88 = 2072.
     */
    private void pause_display(){
        pause_footer = new RelativeLayout(this);
        pause_footer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        pause_footer.setBackgroundColor(Color.WHITE);
        pause_footer.setY(ext_height - (int)(btn_h*0.8));

        final TextView pause_btn = new TextView(getApplicationContext());
        pause_btn.setText("Pause");
        pause_btn.setTextColor(Color.WHITE);
        pause_btn.setHeight((int)(btn_h*0.75));
        pause_btn.setWidth(btn_w);
        pause_btn.setX(mid_x - btn_w/2);
        pause_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(btn_h*0.6));
        pause_btn.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        pause_btn.setBackgroundColor(Color.argb(255, 55, 55, 55));
        pause_btn.setClickable(true);
        // The click parameter hides the view field, so Main.this.view is used. A null or already
        // paused game ignores the press, so only one pause menu is built.
        pause_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selection_tone();
                if(Main.this.view == null || Main.this.view.is_paused){
                    return;
                }
                Main.this.view.is_paused = true;
                pause_menu();
            }
        });

        pause_footer.addView(pause_btn);
        layout.addView(pause_footer);
    }

    /**
     * Replaces the footer with the pause overlay of Continue, Music, SFX and Exit. The Continue
     * view is kept in pause_cont so that onBackPressed can press it.
     */
    private void pause_menu(){
        layout.removeView(pause_footer);
        final RelativeLayout music_layout = new RelativeLayout(this);
        TextView music_label = new TextView(getApplicationContext());
        final CheckBox music_cb = new CheckBox(getApplicationContext());

        final RelativeLayout sfx_layout = new RelativeLayout(this);
        TextView sfx_label = new TextView(getApplicationContext());
        final CheckBox sfx_box = new CheckBox(getApplicationContext());

        final TextView exit_btn = new TextView(getApplicationContext());

        final TextView cont_btn = new TextView(getApplicationContext());
        cont_btn.setText("Continue");
        cont_btn.setTextColor(Color.WHITE);
        cont_btn.setX(menu_indt);
        // Continue sits 2.5*btn_h above mid_y, the music row at mid_y - btn_h/2, the SFX row
        // 2*btn_h lower, and Exit 3.5*btn_h below the music row.
        cont_btn.setY(mid_y - (btn_h*2 + btn_h/2));
        cont_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn_h);
        cont_btn.setBackgroundColor(Color.TRANSPARENT);
        cont_btn.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        layout.addView(cont_btn);
        pause_cont = cont_btn;

        // Inside this listener view means the Main field, because the clicked view's parameter is
        // v. is_paused is cleared at once, while the overlay views are removed and the footer
        // rebuilt only after 300 ms.
        cont_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.is_paused = false;
                selection_tone();
                cont_btn.setTextColor(Color.argb(255, 90, 90, 90));
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout.removeView(cont_btn);
                        layout.removeView(music_layout);
                        layout.removeView(sfx_layout);
                        layout.removeView(exit_btn);
                        pause_display();
                    }
                }, 300);
            }
        });

        music_layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        music_layout.setY(mid_y - btn_h/2);
        music_layout.setBackgroundColor(Color.TRANSPARENT);

        music_label.setText("Music: ");
        music_label.setTextColor(Color.WHITE);
        music_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn_h);
        music_label.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        music_label.setX(menu_indt);
        music_cb.setScaleX(2);
        music_cb.setScaleY(2);
        music_cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn_h);
        music_cb.setX(mid_x + (mid_x/2));

        checkbox_color(music_cb);

        if(s_msc == 1){
            music_cb.setChecked(true);
        } else {
            music_cb.setChecked(false);
        }

        // During play the toggle drives the in-game player instead of the menu player.
        music_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection_tone();
                if(music_cb.isChecked()){
                    s_msc = 1;
                    msc_check(in_gm_msc, 0);
                }
                else {
                    s_msc = 0;
                    msc_check(in_gm_msc, 1);
                }
                save_data(msc_file, Integer.toString(s_msc));
            }
        });

        music_layout.addView(music_label);
        music_layout.addView(music_cb);

        layout.addView(music_layout);

        sfx_layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        sfx_layout.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        sfx_layout.setY(mid_y - btn_h/2 + (btn_h*2));
        sfx_layout.setBackgroundColor(Color.TRANSPARENT);

        sfx_label.setText("SFX: ");
        sfx_label.setTextColor(Color.WHITE);
        sfx_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn_h);
        sfx_label.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        sfx_label.setX(menu_indt);
        sfx_box.setScaleX(2);
        sfx_box.setScaleY(2);
        sfx_box.setX(mid_x + (mid_x/2));
        sfx_box.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn_h);
        sfx_box.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);

        checkbox_color(sfx_box);

        if(s_sfx == 1){
            sfx_box.setChecked(true);
        } else {
            sfx_box.setChecked(false);
        }

        sfx_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection_tone();
                if(sfx_box.isChecked()){
                    s_sfx = 1;
                }
                else {
                    s_sfx = 0;
                }
                save_data(sfx_file, Integer.toString(s_sfx));
            }
        });

        sfx_layout.addView(sfx_label);
        sfx_layout.addView(sfx_box);

        layout.addView(sfx_layout);

        exit_btn.setText("Exit");
        exit_btn.setTextColor(Color.WHITE);
        exit_btn.setX(menu_indt);
        exit_btn.setY(mid_y - btn_h/2 + (btn_h*3 + btn_h/2));
        exit_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn_h);
        exit_btn.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        exit_btn.setBackgroundColor(Color.TRANSPARENT);
        layout.addView(exit_btn);

        // Exit removes the overlay at once and builds the menu 300 ms later; set_menu_window then
        // pauses the in-game player.
        exit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection_tone();
                layout.removeView(cont_btn);
                layout.removeView(music_layout);
                layout.removeView(sfx_layout);
                layout.removeView(exit_btn);
                exit_btn.setTextColor(Color.argb(255, 90, 90, 90));
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        set_menu_window();
                    }
                }, 300);
            }
        });
    }

    /**
     * Plays the selection sound at full volume on both channels, priority 0, no loop and normal
     * rate, only when sound effects are on.
     */
    private void selection_tone(){
        if(s_sfx == 1) {
            snds.play(snd_sel, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    // Sound used when hitting blocks
    public void block_snd(){
        if(s_sfx == 1) {
            snds.play(snd_block, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    // Sound used when hitting perks
    public void sig_snd(){
        if(s_sfx == 1) {
            snds.play(snd_sig, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    // Sprites to be loaded before gameplay
    private void set_def_sprites(){
        // Each image is scaled to the screen by bmp_resize_mapping, which recycles the decoded
        // input bitmap when it scales.
        bg = bmp_resize_mapping(BitmapFactory.decodeResource(getResources(), R.drawable.bg));
        bg_flip = bmp_resize_mapping(BitmapFactory.decodeResource(getResources(), R.drawable.bg_flip));
        load_img = bmp_resize_mapping(BitmapFactory.decodeResource(getResources(), R.drawable.load_img));
    }

    // All game sprites to be loaded before gameplay
    private void set_game_sprites(){
        // Every call decodes all game images again and replaces the static bitmaps. pause_tint and
        // ball_perk are flat one-colour silhouettes from blur_out, the shadows come from shdw, and
        // the rest only have their magenta cleared.
        bg_title = bmp_resize_mapping(BitmapFactory.decodeResource(getResources(), R.drawable.bg_title));
        pause_tint = blur_out(BitmapFactory.decodeResource(getResources(), R.drawable.pause_tint), -1791806669);
        ball = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.bl_new_1));
        ball_shdw = shdw(BitmapFactory.decodeResource(getResources(), R.drawable.bl_new_1));
        ball_blur = new Bitmap[3];

        ball_blur[0] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.bl_new_1));
        ball_blur[1] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.bl_new_1));
        ball_blur[2] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.bl_new_1));

        block_one = new Bitmap[4];
        block_one[0] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.bx_1_1));
        block_one[1] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.bx_1_2));
        block_one[2] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.bx_1_3));
        block_one[3] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.bx_1_5));

        block_two = new Bitmap[4];
        block_two[0] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.bx_2_1));
        block_two[1] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.bx_2_2));
        block_two[2] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.bx_2_3));
        block_two[3] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.bx_2_4));

        block_three = new Bitmap[4];
        block_three[0] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.bx_3_1));
        block_three[1] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.bx_3_2));
        block_three[2] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.bx_3_3));
        block_three[3] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.bx_3_4));

        parts = new Bitmap[2];
        parts[0] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.part_1));
        parts[1] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.part_2));

        pts = new Bitmap[3];
        pts[0] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.pt_0));
        pts[1] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.pt_1));
        pts[2] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.pt_2));

        blk_pts = new Bitmap[3];
        blk_pts[0] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.pt_3));
        blk_pts[1] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.pt_bl_1));
        blk_pts[2] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.pt_0));

        bl_pts = new Bitmap[2];
        bl_pts[0] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.pt_bl_0));
        bl_pts[1] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.pt_bl_1));

        block_one_shdw = shdw(BitmapFactory.decodeResource(getResources(), R.drawable.bx_1_2));
        block_two_shdw = shdw(BitmapFactory.decodeResource(getResources(), R.drawable.bx_2_1));
        block_three_shdw = shdw(BitmapFactory.decodeResource(getResources(), R.drawable.bx_3_1));

       block_perk = new Bitmap[4];
       block_perk[0] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.sb_1));
       block_perk[1] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.sb_2));
       block_perk[2] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.sb_3));
       block_perk[3] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.sb_4));

       perk_debris = new Bitmap[4];
       perk_debris[0] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.sb_d_1));
       perk_debris[1] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.sb_d_2));
       perk_debris[2] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.sb_d_3));
       perk_debris[3] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.sb_d_4));

       ball_perk = new Bitmap[4];
       ball_perk[0] = blur_out(BitmapFactory.decodeResource(getResources(), R.drawable.ball_perk), 872349806);
       ball_perk[1] = blur_out(BitmapFactory.decodeResource(getResources(), R.drawable.ball_perk), 855703551);
       ball_perk[2] = blur_out(BitmapFactory.decodeResource(getResources(), R.drawable.ball_perk), 864812894);
       ball_perk[3] = blur_out(BitmapFactory.decodeResource(getResources(), R.drawable.ball_perk), 872412799);

       hand_tut = new Bitmap[5];
       hand_tut[0] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.hand_0));
       hand_tut[1] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.hand_1));
       hand_tut[2] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.hand_2));
       hand_tut[3] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.hand_3));
       hand_tut[4] = trans_clear(BitmapFactory.decodeResource(getResources(), R.drawable.hand_4));
   }

   // Positions of screen elements
    private void set_def_positions(){
        // Turns reference-pixel sizes into screen pixels as fractions of the 1080x1920 reference,
        // rounded up. On a 720x1280 screen btn_w = ceil(720*550/1080) = 367 and btn_h =
        // ceil(1280*110/1920) = 74.
        mid_x = ( width / 2 );
        mid_y = ( height / 2 );
        tap_cont = height_coord((261f / def_height));
        btn_w = width_coord((550f / def_width));
        btn_h = height_coord((110f / def_height));
        menu_indt = width_coord((75f / def_width));
        spd = height_coord((12f / def_height));
        shdw_indent = height_coord((12f / def_height));
    }

    // Sound of ball hitting a block
    public static int snd_block;
    // Sound of ball hitting a perk block
    public static int snd_sig;
    // Sound used when selecting options etc.
    public static int snd_sel;

    // Pool of loaded sound effects
    public static SoundPool snds;

    // Music played in menu
    public static MediaPlayer mn_mu_msc;
    // Music played while game in play
    public static MediaPlayer in_gm_msc;

    /**
     * Up to 10 effects can play at once on the music stream; load returns sample ids, which are
     * kept for the later play calls.
     */
    private void set_def_snds(){
        snds = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        snd_sel = snds.load(getBaseContext(), R.raw.selection_tone, 1);
        snd_block = snds.load(getBaseContext(), R.raw.block_break, 1);
        snd_sig = snds.load(getBaseContext(), R.raw.sig_break, 1);
    }

    public static Bitmap load_img;

    // Menu image background
    public static Bitmap bg;
    // Menu image background flipped
    public static Bitmap bg_flip;
    // Game title image
    public static Bitmap bg_title;

    // Activity elements on screen to scale with device screen size
    private Bitmap bmp_resize_mapping(Bitmap bmp){
        // Returns the bitmap unchanged when the screen height equals the 1920 reference. Otherwise
        // it builds a scaled copy and recycles the input, so the caller must not use the input
        // bitmap afterwards.
        if(screen_height == def_height){
            return bmp;
        }
        float old_w = bmp.getWidth();
        float old_h = bmp.getHeight();
        int new_w;
        int new_h;

        // Square images scale by height only, so they stay square: 100x100 on a screen 1280 high
        // gives 100/1920*1280 = 66.7, rounded up to 67x67. Other images scale width and height
        // separately, so 200x100 on 720x1280 becomes 134x67.
        if(old_w == old_h){
            float cr_new = (old_h * 100)/def_height;
            cr_new = cr_new/100;
            cr_new = cr_new*screen_height;
            cr_new = (float)Math.ceil(cr_new);
            new_w = (int)cr_new;
            new_h = new_w;
        } else {
            float cr_w_new = (old_w * 100)/def_width;
            float cr_h_new = (old_h * 100)/def_height;
            cr_w_new = cr_w_new/100;
            cr_w_new = cr_w_new*screen_width;
            cr_w_new = (float)Math.ceil(cr_w_new);
            cr_h_new = cr_h_new/100;
            cr_h_new = cr_h_new*screen_height;
            cr_h_new = (float)Math.ceil(cr_h_new);
            new_w = (int)cr_w_new;
            new_h = (int)cr_h_new;
        }

        float w_prop = new_w / old_w;
        float h_prop = new_h / old_h;
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.postScale(w_prop, h_prop);
        // The matrix scales the whole source in one createBitmap call, with filtering off.
        Bitmap alt_bmp = Bitmap.createBitmap(bmp, 0, 0, (int)old_w, (int)old_h, matrix, false);
        bmp.recycle();
        return alt_bmp;
    }

    private int width_coord(float p_w){
        return (int)Math.ceil(width * p_w);
    }

    private int height_coord(float p_h){
        return (int)Math.ceil(height * p_h);
    }

    private int custom_coord(int p_c, float p){
        return (int)Math.ceil(p_c * p);
    }

    /**
     * Replaces every pure magenta pixel with transparent, copies the pixels into a new ARGB_8888
     * bitmap, recycles the decoded bitmap and scales the result to the screen.
     */
    private Bitmap trans_clear(Bitmap map){
        int width = map.getWidth();
        int height = map.getHeight();
        int tgt_pixels[] = new int[width * height];
        map.getPixels(tgt_pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < tgt_pixels.length; i++) {
            if(tgt_pixels[i] == Color.MAGENTA){
                tgt_pixels[i] = Color.TRANSPARENT;
            }
        }
        Bitmap alt_map = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        alt_map.setPixels(tgt_pixels, 0, width, 0, 0, width, height);
        map.recycle();
        return bmp_resize_mapping(alt_map);
    }

    /**
     * Makes a flat one-colour silhouette: every pixel that is not pure magenta gets color and
     * magenta becomes transparent, then the result is scaled as in trans_clear.
     */
    private Bitmap blur_out(Bitmap map, int color){
        int width = map.getWidth();
        int height = map.getHeight();
        int tgt_pixels[] = new int[width * height];
        map.getPixels(tgt_pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < tgt_pixels.length; i++) {
            if(tgt_pixels[i] != Color.MAGENTA){
                tgt_pixels[i] = color;
            }
            if(tgt_pixels[i] == Color.MAGENTA){
                tgt_pixels[i] = Color.TRANSPARENT;
            }
        }
        Bitmap alt_map = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        alt_map.setPixels(tgt_pixels, 0, width, 0, 0, width, height);
        map.recycle();
        return bmp_resize_mapping(alt_map);
    }

    /**
     * Does the same silhouette step as blur_out but with one fixed colour; it is used for the ball
     * and block shadows.
     */
    private Bitmap shdw(Bitmap map){
        int width = map.getWidth();
        int height = map.getHeight();
        int tgt_pixels[] = new int[width * height];
        map.getPixels(tgt_pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < tgt_pixels.length; i++) {
            if(tgt_pixels[i] != Color.MAGENTA){
                tgt_pixels[i] = 855638016;
            }
            if(tgt_pixels[i] == Color.MAGENTA){
                tgt_pixels[i] = Color.TRANSPARENT;
            }
        }
        Bitmap alt_map = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        alt_map.setPixels(tgt_pixels, 0, width, 0, 0, width, height);
        map.recycle();
        return bmp_resize_mapping(alt_map);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Records each press for the game through the static touch fields. Returning true consumes
        // the gesture, so ACTION_UP also reaches this listener.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                m_x = event.getX();
                m_y = event.getY();
                click = true;
                if(view != null){
                    // A press leaves the loading screen only once ld_tmr has reached 240.
                    if (view.current_render == view.render_load) {
                        if (view.ld_tmr >= 240) {
                            set_menu_window();
                        }
                    }
                }
                if(view != null){
                    if(view.current_render == view.render_game){
                        // After game over, once ext_to_mn is set, a press sets main_ext and adds
                        // the exit footer.
                        if(view.game_over){
                            if(view.ext_to_mn){
                                main_ext = 1;
                                game_exit();
                            }
                        }
                    }
                }
                break;
            // Releasing the touch clears click and movable and marks the next press as new.
            case MotionEvent.ACTION_UP:
                click = false;
                new_click = true;
                movable = false;
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back on the menu ends the process; on the loading screen it does nothing.
        if(layout_id == 0){
            System.exit(0);
        }
        if(layout_id == 1){
            if(view != null){
                // Back toggles pause during play. The first press pauses and opens the pause menu,
                // and a second press acts as Continue and resumes music if it is enabled.
                if(!view.is_paused) {
                    view.is_paused = true;
                    if(in_gm_msc != null){
                        if(in_gm_msc.isPlaying()){
                            in_gm_msc.pause();
                        }
                    }
                    pause_menu();
                }
                else if(view.is_paused){
                    // pause_cont holds the Continue view of the latest pause menu, so performClick
                    // runs its listener: is_paused is cleared at once and the overlay is removed
                    // 300 ms later.
                    pause_cont.performClick();
                    if(in_gm_msc != null&& s_msc == 1){
                        if(!in_gm_msc.isPlaying()){
                            in_gm_msc.start();
                        }
                    }
                }
            }
        }
        if(layout_id == 2){
            // From options, the menu is rebuilt, as the Back button does.
            set_menu_window();
        }
    }

    /**
     * Adds a vertical footer at ext_y + mid_y with Menu and, when the games client is connected,
     * Submit Score. Both pause the in-game music, show an interstitial if one is loaded, and then
     * rebuild the menu after 300 ms.
     */
    private void game_exit(){
        LinearLayout go_footer = new LinearLayout(this);
        go_footer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        go_footer.setBackgroundColor(Color.TRANSPARENT);
        go_footer.setOrientation(LinearLayout.VERTICAL);
        go_footer.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        go_footer.setY(ext_y + mid_y);

        final TextView menu_btn = new TextView(getApplicationContext());
        menu_btn.setText("Menu");
        menu_btn.setTextColor(Color.WHITE);
        menu_btn.setHeight(btn_h * 2);
        menu_btn.setWidth(btn_w * 2);
        menu_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(btn_h * 0.75));
        menu_btn.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        menu_btn.setBackgroundColor(Color.TRANSPARENT);
        menu_btn.setClickable(true);
        menu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(in_gm_msc != null){
                    if(in_gm_msc.isPlaying()){
                        in_gm_msc.pause();
                    }
                }
                selection_tone();
                menu_btn.setTextColor(Color.argb(255, 90, 90, 90));
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        display_inter();
                        set_menu_window();
                    }
                }, 300);
            }
        });

        go_footer.addView(menu_btn);

        final TextView sub_scr = new TextView(getApplicationContext());
        sub_scr.setText("Submit Score");
        sub_scr.setTextColor(Color.WHITE);
        sub_scr.setHeight(btn_h * 2);
        sub_scr.setWidth(btn_w * 2);
        sub_scr.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(btn_h * 0.75));
        sub_scr.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        sub_scr.setBackgroundColor(Color.TRANSPARENT);
        sub_scr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selection_tone();
                if(in_gm_msc != null){
                    if(in_gm_msc.isPlaying()){
                        in_gm_msc.pause();
                    }
                }

                sub_scr.setTextColor(Color.argb(255, 90, 90, 90));
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getApiClient().isConnected()) {
                            // Submits the final gm_scr of the current Game only if the client is
                            // still connected when the delayed run happens.
                            Games.Leaderboards.submitScore(getApiClient(),
                                    getString(R.string.leaderboard_blocks_out_lead),
                                    Main.this.view.gm_scr);
                        }
                        display_inter();
                        set_menu_window();
                    }
                }, 300);
            }
        });

        if(getApiClient().isConnected()){
            go_footer.addView(sub_scr);
        }

        // sub_scr has not been laid out yet, so getWidth() returns 0 and back_menu_x equals mid_x;
        // with mid_x 540 the footer x is 540 - (180 + 540) = -180.
        int back_menu_x = mid_x - (sub_scr.getWidth()/2);
        go_footer.setX(back_menu_x - ((back_menu_x/3) + back_menu_x));
        layout.addView(go_footer);
    }

    /**
     * Game sprites, each decoded, cleared of magenta and scaled in set_game_sprites; each array
     * holds several images picked by index.
     */
    public static Bitmap ball;
    public static Bitmap ball_shdw;
    public static Bitmap[] ball_blur;
    public static Bitmap[] hand_tut;
    public static Bitmap[] parts;
    public static Bitmap[] block_one;
    public static Bitmap[] block_two;
    public static Bitmap[] block_three;

    public static Bitmap[] pts;
    public static Bitmap[] blk_pts;
    public static Bitmap[] bl_pts;

    public static Bitmap block_one_shdw;
    public static Bitmap block_two_shdw;
    public static Bitmap block_three_shdw;

    public static Bitmap[] perk_debris;

    public static Bitmap[] block_perk;
    public static Bitmap[] ball_perk;

    /**
     * Height of the first block_one image, stored by load_game and used by tut_finish.
     */
    public static int block_height;
    public static Bitmap pause_tint;
    /**
     * Second in-game player, created together with in_gm_msc in load_game and paused by load_menu.
     */
    public static MediaPlayer in_gm_slo;

    public void set_lead_window(){

    }

    private void submit_button(){

    }

    @Override
    public void onSignInFailed() {

    }

    @Override
    public void onSignInSucceeded() {

    }

    /**
     * SurfaceView that drives one screen; render mode 0, 1 or 2 picks the menu, game or loading
     * path of load, update and render. The Loop built in the constructor is started in
     * surfaceCreated and joined in surfaceDestroyed.
     */
    public class Game extends SurfaceView implements SurfaceHolder.Callback {
        /**
         * Inside Game this field hides the static Main.ball bitmap, so sprite sizes are read
         * through Main.ball.
         */
        protected Ball ball;
        protected int ps;
        protected int os;
        protected int es;
        protected Random rand = new Random();
        /**
         * Mode of this surface, set from the constructor argument and compared against the three
         * fixed mode fields below.
         */
        public int current_render = 1;
        public int render_menu = 0;
        public int render_game = 1;
        public int render_load = 2;
        /**
         * Pause flag, set by the pause button, by onPause and by Back, and cleared by Continue and
         * by load_game.
         */
        public boolean is_paused;
        protected Loop loop;
        protected Render render;
        protected Update update;
        /**
         * Live entities; remove() drops the entries flagged as removed, and clear() empties all
         * four lists.
         */
        protected List<Block> blocks = new ArrayList<>();
        protected List<Perk> perks = new ArrayList<>();
        protected List<Particle> debris = new ArrayList<>();
        protected List<Tut_Hand> tutorial = new ArrayList<>();

        /**
         * The callback is registered before the loop is built, so surface events reach this
         * object.
         */
        public Game(Context context, int render){
            super(context);
            current_render = render;
            getHolder().addCallback(this);
            loop = new Loop(this, getHolder());
            this.render = new Render(this);
            this.update = new Update(this);
            setFocusable(true);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // A loop that has finished cannot be started again, so a surface created again after
            // being destroyed gets a new Loop.
            if(loop.getState() == Thread.State.TERMINATED){
                loop = new Loop(this, getHolder());
            }
            loop.set_running(true);
            loop.start();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Stops the loop and waits for it to end before the surface goes away; the while body
            // runs once, since retry is cleared even after an interruption.
            boolean retry = true;
            while(retry){
                try{
                    loop.set_running(false);
                    loop.join();
                }
                catch (InterruptedException ie){
                    ie.printStackTrace();
                }
                retry = false;
            }
        }

        protected void add(Block obj){
            blocks.add(obj);
        }

        protected void add_part(Particle obj){
            debris.add(obj);
        }

        protected void add_perk(Perk obj){ perks.add(obj); }

        protected void add_tutorial(Tut_Hand obj){ tutorial.add(obj); }

        // Drop entities flagged as removed
        protected void remove(){
            // Each list is walked from the end, so removing an entry does not shift the entries
            // not yet checked.
            for(int i = blocks.size() - 1; i >= 0; i--){
                if(blocks.get(i).is_removed()){
                    blocks.remove(i);
                }
            }
            for(int i = debris.size() - 1; i >= 0; i--){
                if(debris.get(i).is_removed()){
                    debris.remove(i);
                }
            }
            for(int i = perks.size() - 1; i >= 0; i--){
                if(perks.get(i).is_removed()){
                    perks.remove(i);
                }
            }
            for(int i = tutorial.size() - 1; i >= 0; i--){
                if(tutorial.get(i).is_removed()){
                    tutorial.remove(i);
                }
            }
        }

        // Clear game elements before new game
        protected void clear(){
            // Removes every entry of all four lists, working from the end.
            for(int i = blocks.size() - 1; i >= 0; i--){
                blocks.remove(i);
            }
            for(int i = debris.size() - 1; i >= 0; i--){
                debris.remove(i);
            }
            for(int i = perks.size() - 1; i >= 0; i--){
                perks.remove(i);
            }
            for(int i = tutorial.size() - 1; i >= 0; i--){
                tutorial.remove(i);
            }
        }

        /**
         * loaded, menu_loaded and game_loaded record which setup has finished; load_menu and
         * load_game each clear the other's flag.
         */
        public boolean loaded = false;
        public boolean menu_loaded = false;
        public boolean game_loaded = false;

        /**
         * Runs the setup for the current mode; only one of the three branches matches.
         */
        public void load(){
            if(current_render == render_load) {
                load_load();
            }
            if(current_render == render_menu) {
                load_menu();
            }
            if(current_render == render_game) {
                load_game();
            }
        }

        public int ld_tmr;
        /**
         * Resets the loading timer that onTouch compares with 240.
         */
        private void load_load(){
            ld_tmr = 0;
            go_mn = false;
            loaded = true;
        }

        // Menu gameplay
        private void load_menu(){
            // Sets up the menu's background play: pauses both in-game players, creates the menu
            // player once, zeroes three counters and spawns one block below the bottom edge.
            game_loaded = false;

            if(in_gm_msc != null){
                if(in_gm_msc.isPlaying()){
                    in_gm_msc.pause();
                }
            }

            if(in_gm_slo != null){
                if(in_gm_slo.isPlaying()){
                    in_gm_slo.pause();
                }
            }

            if(mn_mu_msc == null) {
                mn_mu_msc = MediaPlayer.create(getContext(), R.raw.menu_msc);
            }

            ps = 0;
            os = 0;
            es = 0;

            if(blocks.size() > 0){
                clear();
            }

            // The block starts at ext_height plus its own height plus 50 reference pixels, fully
            // below the visible area; on a screen 1920 high with a block 200 high that is 1920 +
            // 200 + 50 = 2170.
            add(new Block(0, ext_height + (block_one[0].getHeight() + height_coord((50f / def_height))), Object_ID.block_one, 0, this));

            // Music starts only if it is on and not already playing, and it then loops.
            if(!mn_mu_msc.isPlaying() && s_msc == 1){
                mn_mu_msc.start();
                mn_mu_msc.setLooping(true);
            }

            menu_loaded = true;
        }
        public Object_ID tid;
        public int ind;
        /**
         * Resets a round in one pass: pauses the menu music, creates the in-game players again,
         * reloads sprites, places the ball and the first blocks, and zeroes the score, the timers
         * and the spawn counters.
         */
        private void load_game(){
            menu_loaded = false;

            main_ext = 0;

            if(mn_mu_msc != null){
                if(mn_mu_msc.isPlaying()) {
                    mn_mu_msc.pause();
                }
            }

            is_paused = false;

            // Both in-game players are created again on every load_game, after the previous game's
            // players are released.
            if(in_gm_msc != null){
                in_gm_msc.release();
            }
            if(in_gm_slo != null){
                in_gm_slo.release();
            }
            in_gm_msc = MediaPlayer.create(getContext(), R.raw.fb_ingame);
            in_gm_slo = MediaPlayer.create(getContext(), R.raw.fb_ingame_slo);

            if(blocks.size() > 0){
                clear();
            }

            if(ball != null){
                ball = null;
            }

            // Sprites are reloaded before any size is read, and block_height is taken from the new
            // block_one image.
            set_game_sprites();

            block_height = block_one[0].getHeight();

            // The ball starts one full ball width left of centre and one ball height above ext_y,
            // just above the 9:16 area.
            int ball_ini_x = mid_x - Main.ball.getWidth();
            int ball_ini_y = ext_y - Main.ball.getHeight();

            ball = new Ball(ball_ini_x, ball_ini_y, this);

            check_score = false;

            bg_y = ext_y;
            gm_ext_tmr = 0;
            gm_scr = 0;

            ind = 1;

            // pk -1 means that perk_sel has recorded no id.
            pk = -1;
            pk_tmr = 0;
            pk_end = 280;

            pk_st_tmr = 0;
            pk_end_tmr = 40;

            scr_tmr = 0;
            spd_tmr = 0;
            rsp_tmr = 0;
            rsp_cntr = 0;

            // rnd_rsp is a random extra gap of 0 to 49 reference pixels.
            rnd_rsp = rand.nextInt(50);

            block_spd = spd;

            // mx_rsp is the number of block_spd steps that cover twice a block height plus that
            // gap. With a block 200 high, a gap of 30 and spd 12 on a screen 1920 high,
            // ceil(230*2)/12 = 38.33, which the cast turns into 38.
            mx_rsp = (int) (Math.ceil((block_one[0].getHeight() + height_coord((rnd_rsp / def_height))) * 2) / block_spd);

            // With the tutorial on, a hand and two stacked blocks start at mid-screen; these calls
            // pass the int before the Object_ID, which selects a different Block constructor. With
            // it off, one block starts below the screen as on the menu.
            if(s_tut == 1){
                tutorial_comp = false;
                int hand_ini_x = mid_x - (hand_tut[0].getWidth()/2);
                int hand_ini_y = ext_y + mid_y;
                add_tutorial(new Tut_Hand(hand_ini_x, hand_ini_y, this));

                int block_ini_y = ext_y + mid_y;
                add(new Block(0, block_ini_y, 0, Object_ID.block_one, this));

                block_ini_y = ext_y + mid_y + block_one[0].getHeight();
                add(new Block(0, block_ini_y, 1, Object_ID.block_one, this));
            } else {
                set_game_sprites();
                tutorial_comp = true;
                int block_ini_y = ext_height + block_one[0].getHeight() + height_coord(50f / def_height);
                add(new Block(0, block_ini_y, Object_ID.block_one, 0, this));
            }

            game_over = false;
            ext_to_mn = false;
            game_play = false;

            // The in-game track starts only if music is on, and game_loaded marks the end of
            // setup.
            if(!in_gm_msc.isPlaying() && s_msc == 1){
                in_gm_msc.start();
                in_gm_msc.setLooping(true);
            }
            game_loaded = true;
        }

        // Block spawner handler
        public int rsp_cntr;

        /**
         * Passes one update step to the Update helper for the current mode.
         */
        public void update(){
            if(current_render == render_game) {
                update.update_game();
            }
            if(current_render == render_menu){
                update.update_main_menu();
            }
            if(current_render == render_load){
                update.update_load();
            }
        }

        /**
         * Stores the surface canvas in the shared static field and draws the current mode only
         * when that canvas is not null.
         */
        public void render(Canvas canvas){
            Main.canvas = canvas;
            if(Main.canvas != null){
                if(current_render == render_load){
                    render.render_load(Main.canvas);
                }
                if(current_render == render_menu){
                    render.render_main_menu(Main.canvas);
                }
                if(current_render == render_game){
                    render.render_game(Main.canvas);
                }
            }
        }

        /**
         * Round state set up by load_game: pk_end starts at 280, pk_end_tmr at 40, and the other
         * timers at 0.
         */
        public int pk;
        public int pk_tmr;
        public int pk_end;
        public int pk_st_tmr;
        public int pk_end_tmr;
        public int bg_y;
        public int gm_ext_tmr;
        public int block_spd;
        public int gm_scr;
        public int scr_tmr;
        public int spd_tmr;
        public int rnd_rsp;
        public int rsp_tmr;
        public int mx_rsp;

        /**
         * game_over, ext_to_mn and game_play start false in load_game; onTouch reads game_over and
         * ext_to_mn to open the exit footer.
         */
        public boolean check_score;

        public boolean game_over;
        public boolean tutorial_comp;
        public boolean ext_to_mn;

        public boolean game_play;
        public boolean go_mn;

        // Start gameplay
        public void start_game(){
            // Sets game_play, which load_game clears.
            game_play = true;
        }

        public int get_spd(){
            return block_spd;
        }

        // Release a block of one of three types and one of varying size
        public void rel_block(){
            // Picks a block type from rsp_cntr and spawns one row below the screen. Up to 1 only
            // block_one is used. At 2 or 3 a coin flip gives block_two of width 1 or 2. Above 3
            // one chance in three gives block_three, then a second draw gives block_two with 2/9
            // overall, leaving 4/9 for block_one.
            if(rsp_cntr <= 1){
                tid = Object_ID.block_one;
            } else if(rsp_cntr > 1 && rsp_cntr <= 3) {
                if(rand.nextInt(2) == 1){
                    tid = Object_ID.block_two;
                    ind = rand.nextInt(2) + 1;
                } else {
                    tid = Object_ID.block_one;
                    ind = 1;
                }
            } else if(rsp_cntr > 3){
                if(rand.nextInt(3) == 2){
                    tid = Object_ID.block_three;
                    ind = rand.nextInt(3) + 1;
                } else if(rand.nextInt(3) == 1){
                    tid = Object_ID.block_two;
                    ind = rand.nextInt(2) + 1;
                } else {
                    tid = Object_ID.block_one;
                    ind = 1;
                }
            }
            // rand_rise, from 0 up to one less than a block height, staggers the start below
            // ext_height.
            int rand_rise = rand.nextInt(block_one[0].getHeight());
            int block_ini_y = ext_height + (block_one[0].getHeight() + rand_rise);
            if(tid == Object_ID.block_one) {
                add(new Block(0, block_ini_y, tid, 0, this));
            }
            if(tid == Object_ID.block_two) {
                int bl_w = block_two[0].getWidth();
                // Two pieces fill both columns at x 0 and bl_w, each with its own index.
                if (ind == 2) { /*2x1 block*/
                    for (int i = 0; i < ind; i++) {
                        add(new Block(bl_w * i, block_ini_y, tid, i, this));
                    }
                } else { /*1x1 block*/
                    // A single piece goes in column 0 or column 1.
                    int one_x = rand.nextInt(2);
                    add(new Block(one_x * bl_w, block_ini_y, tid, 0, this));
                }
            }
            if(tid == Object_ID.block_three){
                int bl_w = block_three[0].getWidth();
                // Three pieces fill all three columns.
                if(ind == 3){ /*3x1 block*/
                    for(int i = 0; i < ind; i++){
                        add(new Block(bl_w * i, block_ini_y, tid, i, this));
                    }
                }
                // Two pieces take different columns: the first column drawn is kept in two_x, and
                // the second draw repeats until it differs.
                if(ind == 2){ /*2x1 block*/
                    int two_x = -1;
                    for(int i = 0; i < ind; i++){
                        int temp_x = rand.nextInt(3);
                        if(two_x == -1){
                            two_x = temp_x;
                        } else {
                            while(temp_x == two_x){
                                temp_x = rand.nextInt(3);
                            }
                        }
                        add(new Block(bl_w * temp_x, block_ini_y, tid, i, this));
                    }
                }
                if(ind == 1){ /*1x1 block*/
                    int one_x = rand.nextInt(3);
                    add(new Block(bl_w * one_x, block_ini_y, tid, 0, this));
                }
            }
        }

        // Handling collision with blocks
        public boolean collision(){
            // Checks the ball against every block whose bottom lies below the ball's top. A block
            // that overlaps the ball horizontally and whose top has reached the ball's bottom is
            // removed with 15 particles and a sound, and the method returns true at once, so at
            // most one block breaks per call. Otherwise, touching a block's left or right edge at
            // the ball's mid height calls set_drift.
            for(int i = 0; i < blocks.size(); i++){
                Block bl = blocks.get(i);
                if(bl.get_y() + bl.get_height() > ball.get_y()) {
                    if ((ball.get_x() >= bl.get_x() && ball.get_mid_x() < bl.get_x() + bl.get_width()) ||
                            (ball.get_mid_x() > bl.get_x() && ball.get_x() + ball.get_width() < bl.get_x() + bl.get_width())) {
                        if (bl.get_y() <= ball.get_y() + ball.get_height()){
                            bl.remove();
                            for(int a = 0; a < 15; a++) {
                                // The particle x is the block x plus a random offset below the
                                // block width; nextInt throws if that width is not positive.
                                add_part(new Particle(bl.get_x() + rand.nextInt(bl.get_x() + bl.get_width() - bl.get_x()),
                                        bl.get_y(), a, this, Object_ID.block));
                            }
                            block_snd();
                            return true;
                        }
                    }
                    if(ball.get_x() + ball.get_drift() < bl.get_x() && ball.get_x() + ball.get_width() >= bl.get_x()){
                        if(ball.get_mid_y() >= bl.get_y() && ball.get_mid_y() <= bl.get_y() + bl.get_height()){
                            ball.set_drift();
                        }
                    }
                    if(ball.get_x() + ball.get_drift() <= bl.get_x() + bl.get_width() &&
                            ball.get_x() + ball.get_width() > bl.get_x() + bl.get_width()){
                        if(ball.get_mid_y() >= bl.get_y() && ball.get_mid_y() <= bl.get_y() + bl.get_height()){
                            ball.set_drift();
                        }
                    }
                }
            }
            return false;
        }
        /**
         * Bursts 15 particles along a broken menu block and spawns its replacement below the
         * screen.
         */
        public void new_menu_block(int x, int y, int w){
            for(int i = 0; i < 15; i++){
                add_part(new Particle(x + rand.nextInt(x + w - x), y, i, this, Object_ID.block));
            }
            add(new Block(0, ext_height + (block_one[0].getHeight() + height_coord((50f / def_height))), Object_ID.block_one, 0, this));
        }
        /**
         * Plays the block sound, adds score equal to the distance from the ball's bottom to y in
         * hundreds, rounded up, and bursts particles. A block 260 pixels below the ball adds
         * ceil(2.6) = 3; a block at or above the ball's bottom adds nothing.
         */
        public void block_break(int x, int y, int w){
            block_snd();
            double score_adjust = (y - (ball.get_y() + ball.get_height())) / 100D;
            if(Math.ceil(score_adjust) > 0) {
                gm_scr += Math.ceil(score_adjust);
            }
            for(int i = 0; i < 15; i++){
                add_part(new Particle(x + rand.nextInt(x + w - x), y, i, this, Object_ID.block));
            }
            // When pk is 1, blocks at exactly (x, y) are removed, and every block that starts more
            // than one block height below y with its bottom still above height is marked through
            // set_perked; then pk and pk_st_tmr are reset.
            if(pk == 1){
                for(int i = 0; i < blocks.size(); i++){
                    if(blocks.get(i).get_x() == x && blocks.get(i).get_y() == y){
                        blocks.get(i).remove();
                    }
                }
                for(int i = 0; i < blocks.size(); i++){
                    if(blocks.get(i).get_y() > block_one[0].getHeight() + y && blocks.get(i).get_y() + blocks.get(i).get_height() < height){
                        blocks.get(i).set_perked();
                    }
                }
                pk = -1;
                pk_st_tmr = 0;
            }
        }

        /**
         * Scores and bursts particles as block_break does, without the sound or the pk 1 effect.
         */
        public void perk_break(int x, int y, int w){
            double score_adjust = (y - (ball.get_y() + ball.get_height())) / 100D;
            if(Math.ceil(score_adjust) > 0) {
                gm_scr += Math.ceil(score_adjust);
            }
            for(int i = 0; i < 15; i++){
                add_part(new Particle(x + rand.nextInt(x + w - x), y, i, this, Object_ID.block));
            }
        }

        /**
         * Tutorial blocks give a sound and particles but no score.
         */
        public void tut_break(int x, int y, int w){
            block_snd();
            for(int i = 0; i < 15; i++){
                add_part(new Particle(x + rand.nextInt(x + w - x), y, i, this, Object_ID.block));
            }
        }

        /**
         * Reloads the sprites and spawns the first regular block below the screen, using the
         * stored block_height plus 50 scaled reference pixels (34 on a screen 1280 high).
         */
        public void tut_finish(){
            set_game_sprites();
            add(new Block(0, ext_height + (block_height + (h_scale(50))), Object_ID.block_one, 0, this));
        }

        /**
         * Plays the perk sound, stores id in pk, sets pk_st_tmr to 1 and bursts 8 sig particles
         * carrying id; id 3 also calls set_red on every current block.
         */
        public void perk_sel(int id, int x, int y){
            sig_snd();
            pk = id;
            pk_st_tmr = 1;
            for(int i = 0; i < 8; i++){
                add_part(new Particle(x, y, id, this, Object_ID.sig));
            }
            if(pk == 3){
                for(int i = 0; i < blocks.size(); i++){
                    blocks.get(i).set_red();
                }
            }
        }

        public int get_pk_tmr(){ return pk_tmr; }
        public int get_cntr(){ return rsp_cntr; }

        /**
         * Saves gm_scr when it beats h_scr and returns true; h_scr itself is refreshed only when
         * set_menu_window reads the file again.
         */
        public boolean update_highest_score(){
            if(gm_scr > h_scr){
                save_data(scr_file, Integer.toString(gm_scr));
                return true;
            }
            return false;
        }

        /**
         * Scales a reference pixel count to screen pixels, rounding up; the int divided by the
         * float reference gives a fraction, so h_scale(50) on a screen 1280 high is ceil(33.3) =
         * 34.
         */
        public int w_scale(int w){
            return width_coord(w / def_width);
        }

        public int h_scale(int h){
            return height_coord(h / def_height);
        }
    }
}
