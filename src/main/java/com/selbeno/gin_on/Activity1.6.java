/*
 * Builds the playing screen of a multi-player card game when the activity is created. It reads
 * scoring options, player count, deck count and names from the "Gin" preferences and the launch
 * extras, and decides whether an interstitial is shown. It then sizes cards, text and buttons from
 * the screen's width, height and orientation. Every card view is created in code inside LayoutP:
 * eleven slots per player, the stock and discard piles with their overlay views, two animation
 * views and a hidden Imover view, all wired to this activity's click, long-click and touch
 * handlers. Sizes are derived in a fixed order (card height, then width shrunk to fit the piles,
 * then height again, then padding and margins), so changing an early value moves everything after
 * it.
 */
package com.selbeno.gin_on;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Also acts as the click, long-click and touch listener for its own card views and layouts. The
 * fields below are the game and layout state that onCreate fills in and that the class's other
 * methods read.
 */
public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    /**
     * anunciof and anuncioi are static, so their values outlive this activity instance. onCreate
     * restores them from saved state on recreation or from the launch extras otherwise, and never
     * leaves anuncioi at 0.
     */
    static boolean anunciof;
    static int anuncioi;
    /**
     * Card-size setting as a percentage. It is 0 when the TCarta preference is "Auto" or
     * "Original", and it is tested again later (above 91, at least 94) to adjust the menu icon and
     * button-bar margins.
     */
    int IntTcarta;
    Handler HandlerI;
    Handler HandlerOrd;
    ImageView Ianim;
    ImageView Ianim2;
    ImageView Idescu;
    ImageView Idescusup;
    ImageView Imonton;
    ImageView Imontonsup;
    ImageView Imover;
    /**
     * Spacing unit equal to 0.0021 of the usable height. For example, 1920 px gives about 4.03. It
     * sets the minimum bottom spacing (times 4) and the left margin of the score text (times 8 or
     * 12).
     */
    double TEsc;
    /**
     * Base text unit. It starts as one 25th of the usable height and is scaled several times in
     * onCreate. In landscape with score tables shown it is overwritten with one 40th of the
     * height, and later readers see that value.
     */
    double TSize;
    /**
     * One 36th of the larger of 90% of the width and the usable height. It sizes the player-name
     * labels and the card-count text.
     */
    int TSize3;
    /**
     * altoc and anchoc are the card height and width in pixels, kept at a 313:225 height-to-width
     * ratio. The padded view around a card adds cpad on each side.
     */
    int altoc;
    int anchoc;
    /**
     * Index 0 to 2 of the selected combination button. The three button handlers keep exactly one
     * of buttonComb0-2 in its player colour and reset the previous one.
     */
    int bcomb;
    Bitmap desBmp;
    Canvas desCan;
    boolean descu;
    boolean echar;
    int hjug;
    boolean jugando;
    boolean jugpaso;
    int mcolor;
    Bitmap monBmp;
    Canvas monCan;
    int msel;
    int nbars;
    int ncarta;
    int njugs;
    boolean oland;
    /**
     * Top y of the human player's padded card row within LayoutP. LayoutC's bottom margin,
     * LayoutB's bottom margin and LayoutM's position are all computed from it.
     */
    int oposy;
    /**
     * y of the last opponent card slot computed in the layout loop. In onCreate only the placement
     * of the two menu icons reads it.
     */
    int ordposy;
    boolean p11cartas;
    boolean pausado;
    boolean pcerrar;
    boolean pganador;
    int pgin;
    boolean pnuevamano;
    int pundercut;
    Bitmap rback;
    int scerrar;
    int scomb;
    int sechar;
    int serror;
    int smonton;
    /**
     * Set on the first load-complete callback whatever its status, so it does not mean that all
     * six samples are ready.
     */
    boolean soundLoaded;
    SoundPool soundPool;
    int spasar;
    boolean cerrado;
    String[] nombres;
    /**
     * Two score rows, each holding 50 ints, allocated in onCreate.
     */
    tpunt[] puntuacion;
    /**
     * Indexed [player][slot] with eleven slots per player; every entry is created in the layout
     * loop.
     */
    tpuesta[][] puesta;
    int[][] coljug;
    int[][] bcoljug;
    tcarta[] carta;
    /**
     * Icartas is [player][slot] with eleven slots each. Bcartas exists only for the human player's
     * slots. Each Bcartas view is added to the layout just before the matching human card, so it
     * is drawn beneath it.
     */
    ImageView[][] Icartas;
    ImageView[] Bcartas;
    TextView[] Tjug;
    /**
     * 0 hides both score texts. 2 shows score tables in landscape, or both texts in portrait. Any
     * other value hides only textViewPartida.
     */
    int tmospar;
    boolean mossel;
    boolean tapete;
    boolean cargar;
    boolean salir;
    boolean demostracion;
    boolean online;
    /**
     * Padding around each card view, 3.5% of the final card height.
     */
    int cpad;
    int ctapete;
    int cdorso;
    int cmarcador;
    /**
     * When true the card back is the chosen colour bitmap scaled to the card size. When false a
     * decoration matched to the card height is overlaid on it.
     */
    boolean nofiligrana;

    /**
     * Inner, non-static class, so it can only be created through an Activity1 instance. Each one
     * holds a fixed row of 50 ints.
     */
    public class tpunt {
        int[] punts;

        public tpunt() {
            this.punts = new int[50];
        }
    }

    /**
     * Plain holder with no logic of its own. onCreate creates one for each player and slot.
     */
    public class tpuesta {
        boolean bol;
        int comb;
        int jugpues;
    }

    /**
     * Must run its steps in this order: sizes feed positions, positions feed margins, and the game
     * is started or loaded only after every view exists, because nuevo, carga and dmarcador run
     * last.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity1);
        Boolean depurar = false;
        this.soundLoaded = false;
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(13).setContentType(4).build();
        // At most three sounds play at once. The six sample ids returned by load are kept in
        // fields for later playback.
        this.soundPool = new SoundPool.Builder().setMaxStreams(3).setAudioAttributes(attributes).build();
        this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool sp, int sid, int status) {
                Activity1.this.soundLoaded = true;
            }
        });
        // load returns the sample id at once, while the loading itself finishes later through the
        // listener above.
        this.smonton = this.soundPool.load(this, R.raw.monton, 1);
        this.scomb = this.soundPool.load(this, R.raw.comb, 1);
        this.sechar = this.soundPool.load(this, R.raw.echar, 1);
        this.serror = this.soundPool.load(this, R.raw.error, 1);
        this.spasar = this.soundPool.load(this, R.raw.pasar, 1);
        this.scerrar = this.soundPool.load(this, R.raw.cerrar, 1);
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences hmp = getSharedPreferences("Gin", 0);
        // The launch intent must carry extras: bun is dereferenced later on every path, including
        // when saved state exists, for example when reading the Cargar flag.
        Bundle bun = getIntent().getExtras();
        if (savedInstanceState != null) {
            anuncioi = savedInstanceState.getInt("anuncioi", 0);
            anunciof = savedInstanceState.getBoolean("anunciof", false);
        } else {
            anuncioi = bun.getInt("Anuncioi", 0);
            anunciof = bun.getBoolean("Anunciof", false);
        }
        Depuracion("mllad1:" + anuncioi + " " + anunciof, depurar);
        this.HandlerOrd = new Handler();
        this.HandlerI = new Handler();
        // The first time through, with no flag set, the interstitials are tried in a fixed order:
        // interstitial, then interstitial4, then interstitial2. Each later check requires anuncioi
        // still 0, so at most one is shown and anuncioi becomes 2.
        if (anuncioi == 0 && !anunciof) {
            if (this.interstitial != null) {
                this.interstitial.show(this);
                anuncioi = 2;
            }
            if (anuncioi == 0 && this.interstitial4 != null) {
                this.interstitial4.show(this);
                anuncioi = 2;
            }
            if (anuncioi == 0 && this.interstitial2 != null) {
                this.interstitial2.show(this);
                anuncioi = 2;
            }
            // None was available, so the black overlay is hidden at once (8 is View.GONE) and
            // anuncioi is marked 1.
            if (anuncioi == 0) {
                anuncioi = 1;
                findViewById(R.id.blackLayout).setVisibility(8);
            }
        } else {
            if (anuncioi == 0) {
                anuncioi = 1;
            }
            if (savedInstanceState != null) {
                // "Black" holds the overlay's saved visibility, defaulting to GONE. If it was
                // visible (0), the overlay is hidden 500 ms after recreation instead of
                // immediately.
                if (savedInstanceState.getInt("Black", 8) == 0) {
                    this.HandlerI.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Activity1.this.findViewById(R.id.blackLayout).setVisibility(8);
                        }
                    }, 500);
                } else {
                    findViewById(R.id.blackLayout).setVisibility(8);
                }
            } else {
                findViewById(R.id.blackLayout).setVisibility(8);
            }
        }
        // Only these bcoljug entries are set here. Entry [hjug][k] colours combination button k
        // when it is selected, and hjug is 0 in onCreate.
        this.bcoljug[0][0] = this.coljug[0][0];
        this.bcoljug[0][2] = getResources().getColor(R.color.bamarillo);
        this.bcoljug[1][2] = getResources().getColor(R.color.bamarillo);
        this.msel = -1;
        // A nonzero Rootncartas selects the "Root" saved state. sc, from the Cargar extra, asks to
        // load the saved game.
        int er = hmp.getInt("Rootncartas", 0);
        boolean sc = bun.getBoolean("Cargar", false);
        // The scoring options are set only when starting a fresh game: fixed values online,
        // preferences offline. When loading, or in the Root path, they are left untouched here.
        if ((er == 0 || this.online) && !sc) {
            if (this.online) {
                this.pgin = 20;
                this.pundercut = 10;
                this.pganador = true;
                this.p11cartas = false;
            } else {
                this.pgin = hmp.getInt("Pgin", 20);
                this.pundercut = hmp.getInt("Pundercut", 10);
                this.pganador = hmp.getBoolean("Pganador", true);
                this.p11cartas = hmp.getBoolean("P11cartas", false);
            }
        }
        String Ttapete = hmp.getString("TCarta", "Auto");
        boolean solapar = hmp.getBoolean("solapar", false);
        this.demostracion = bun.getBoolean("Demo", false);
        // Player count, deck count and names come from one of three sources: saved-game
        // preferences when loading, launch extras for a new game, or the Root preferences.
        if (er == 0 || this.online) {
            if (sc) {
                this.njugs = hmp.getInt("njugs", 0);
                this.nbars = hmp.getInt("nbars", 0);
                for (int i = 0; i < this.njugs; i++) {
                    this.nombres[i] = hmp.getString("nombre" + i, "");
                }
            } else {
                this.njugs = bun.getInt("Njugs", 2);
                this.nbars = bun.getInt("Nbars", 1);
                this.descu = bun.getBoolean("Descu", true);
                for (int i = 0; i < this.njugs; i++) {
                    // Each name falls back to the "opcnombre" key one index lower when its
                    // "opcnombres" key is absent; the final fallback is an empty string.
                    this.nombres[i] = hmp.getString("opcnombres" + i, hmp.getString("opcnombre" + (i - 1), ""));
                }
            }
        } else {
            this.njugs = hmp.getInt("Rootnjugs", 0);
            this.nbars = hmp.getInt("Rootnbars", 0);
            for (int i = 0; i < this.njugs; i++) {
                this.nombres[i] = hmp.getString("Rootnombre" + i, "");
            }
        }
        if (!this.online) {
            // The overflow icon imenu is made visible (0 is View.VISIBLE) only when not online.
            findViewById(R.id.imenu).setVisibility(0);
        }
        if (Width() < Height()) {
            this.oland = false;
        } else {
            this.oland = true;
        }
        Depuracion(Height() + " " + Width() + " " + getStatusBarHeight() + " " + bun.getInt("Height", 0) + " " + bun.getInt("Width", 0) + " " + bun.getInt("StatusBar", 0), depurar);
        this.IntTcarta = 0;
        // Fraction of the usable height available for the landscape card-height formulas: 0.96, or
        // about 0.943 with more than two players.
        double msize = 0.96d;
        if (this.njugs > 2) {
            msize = 0.9433333333333334d;
        }
        if (!Ttapete.equals("Auto") && !Ttapete.equals("Original")) {
            // Card size given as a percentage of the automatic size
            this.IntTcarta = Integer.parseInt(Ttapete);
            if (!this.oland) {
                // In portrait the usable height is split into njugs+1 rows of 1.2055 card heights
                // each. For example, 1920 px with two players gives 1920/3.6165, truncated to 530.
                this.altoc = (int) (((double) (Height() - getStatusBarHeight())) / (((double) (this.njugs + 1)) * 1.2055d));
            } else if (!(((double) (Height() - getStatusBarHeight())) * msize / 3.3d < ((double) Width()) / (((double) (this.njugs + 8)) * 1.09625d) / 225.0d * 313.0d) && !solapar) {
                this.altoc = (int) (((double) Width()) / (((double) (this.njugs + 8)) * 1.09625d) / 225.0d * 313.0d);
            } else {
                this.altoc = (int) (((double) (Height() - getStatusBarHeight())) * msize / 3.3d);
            }
            this.anchoc = (int) ((((double) this.altoc) / 313.0d) * 225.0d);
            // Shrink the card width until the stock and discard piles fit across the screen
            while (true) {
                int altc = (int) (this.anchoc * 313.0d / 225.0d);
                // Stock width is one card plus a step of round(anchoc*6/225) px for each of
                // round((nbars*52-20)/3) stacked edges. For example, one deck and anchoc 150 gives
                // 11 steps of 4 px, so 194.
                double anchomon = this.anchoc + Math.round((this.nbars * 52 - 20) / 3.0d) * Math.round(this.anchoc * 6 / 225.0d);
                // In this branch the two padded piles must fit side by side with no gap between
                // them; the width drops by 1 px per pass until they do.
                if (!(altc * 0.035d + (int) (anchomon + altc * 0.035d * 2.0d) - altc * 0.035d + (int) (anchomon + altc * 0.035d * 2.0d) > Width())) {
                    break;
                }
                this.anchoc--;
            }
            // The percentage is applied after the fit loop. For example, 200 px at 90 becomes 180,
            // and a percentage above 100 can exceed the fitted width.
            this.anchoc = (int) (this.anchoc * this.IntTcarta / 100.0d);
        } else {
            if (!this.oland) {
                // Same idea as the percentage branch, but each portrait row is 1.3151 card
                // heights, so cards come out smaller.
                this.altoc = (int) (((double) (Height() - getStatusBarHeight())) / (((double) (this.njugs + 1)) * 1.3151d));
            } else if (!(((double) (Height() - getStatusBarHeight())) * msize / 3.45d < ((double) Width()) / (((double) (this.njugs + 8)) * 1.1203125d) / 225.0d * 313.0d) && !solapar) {
                this.altoc = (int) (((double) Width()) / (((double) (this.njugs + 8)) * 1.1203125d) / 225.0d * 313.0d);
            } else {
                this.altoc = (int) (((double) (Height() - getStatusBarHeight())) * msize / 3.45d);
            }
            // Two-player portrait without "Original" shrinks the height to 82%. For example, 486
            // becomes 398.
            if (this.njugs == 2 && !this.oland && !Ttapete.equals("Original")) {
                this.altoc = (int) (((double) this.altoc) * 0.82d);
            }
            // "Original" caps the card height at the 313 px of the height-to-width ratio.
            if (Ttapete.equals("Original") && this.altoc > 313.0d) {
                this.altoc = 313;
            }
            this.anchoc = (int) ((((double) this.altoc) / 313.0d) * 225.0d);
            // Shrink the card width until the stock and discard piles fit across the screen
            while (true) {
                int altc = (int) (this.anchoc * 313.0d / 225.0d);
                double anchomon = this.anchoc + Math.round((this.nbars * 52 - 20) / 3.0d) * Math.round(this.anchoc * 6 / 225.0d);
                // Here the fit also needs a gap of three pads between the piles. For example,
                // width 1080 with anchoc 286 gives altc 397, a pile of 286+11*8=374, and a total
                // of about 858, so the loop stops at once.
                if (!(altc * 0.035d + (int) (anchomon + altc * 0.035d * 2.0d) + altc * 0.035d * 3.0d + (int) (anchomon + altc * 0.035d * 2.0d) > Width())) {
                    break;
                }
                this.anchoc--;
            }
        }
        // The integer division happens before the conversion to double, so TSize is always a whole
        // number here.
        this.TSize = (double) ((Height() - getStatusBarHeight()) / 25);
        this.TSize3 = (int) (Math.max(((double) Width()) * 0.9d, (double) (Height() - getStatusBarHeight())) / 36.0d);
        // Tall portrait screens (height at least 1.85 times width) reduce text to 92%; nearly
        // square landscape screens (ratio below 1.42) reduce it to 88%.
        if (!this.oland && ((double) Height()) * 1.0d / ((double) Width()) >= 1.85d) {
            this.TSize *= 0.92d;
        }
        if (this.oland && ((double) Width()) * 1.0d / ((double) Height()) < 1.42d) {
            this.TSize = (double) ((int) (this.TSize * 0.88d));
        }
        double etiPartida;
        // The status message uses TSize in landscape or on squat portrait screens, and one 15.6th
        // of the width on taller portrait screens.
        if (this.oland || ((double) Height()) * 1.0d / ((double) Width()) < 1.5d) {
            etiPartida = this.TSize;
        } else {
            etiPartida = (double) ((int) (((double) Width()) / 15.6d));
        }
        // Height is re-derived from the final, possibly shrunk width so the ratio still holds. For
        // example, anchoc 286 gives 397, and cpad then truncates 13.9 to 13.
        this.altoc = (int) (((double) this.anchoc) / 225.0d * 313.0d);
        this.cpad = (int) (((double) this.altoc) * 0.035d);
        // Called just before the first reads of cdorso, ctapete, cmarcador, tmospar and mossel
        // below.
        cargaconf();
        int opdrk;
        if (this.cdorso == 1) {
            opdrk = R.drawable.brojo;
        } else if (this.cdorso == 2) {
            opdrk = R.drawable.bazul;
        } else if (this.cdorso == 3) {
            opdrk = R.drawable.bverde;
        } else if (this.cdorso == 4) {
            opdrk = R.drawable.bverde2;
        } else if (this.cdorso == 5) {
            opdrk = R.drawable.bvioleta;
        } else if (this.cdorso == 6) {
            opdrk = R.drawable.bpistacho;
        } else {
            opdrk = R.drawable.borig;
        }
        // Larger cards get a larger decoration bitmap: up to 100 px, below 150 px, or anything
        // bigger.
        if (!this.nofiligrana) {
            if (this.altoc <= 100) {
                this.rback = overlay(BitmapFactory.decodeResource(getResources(), opdrk), BitmapFactory.decodeResource(getResources(), R.drawable.bdib100));
            } else if (this.altoc < 150) {
                this.rback = overlay(BitmapFactory.decodeResource(getResources(), opdrk), BitmapFactory.decodeResource(getResources(), R.drawable.bdib150));
            } else {
                this.rback = overlay(BitmapFactory.decodeResource(getResources(), opdrk), BitmapFactory.decodeResource(getResources(), R.drawable.bdib));
            }
        } else {
            Bitmap Bmpori = BitmapFactory.decodeResource(getResources(), opdrk);
            Matrix matrix = new Matrix();
            // Scales the back bitmap exactly to anchoc by altoc. Flag 2 is
            // Paint.FILTER_BITMAP_FLAG, which smooths the scaled pixels.
            matrix.postScale((float) ((1.0d * ((double) this.anchoc)) / ((double) Bmpori.getWidth())), (float) ((1.0d * ((double) this.altoc)) / ((double) Bmpori.getHeight())));
            Paint paint = new Paint();
            paint.setFlags(2);
            this.rback = Bitmap.createBitmap(this.anchoc, this.altoc, Bmpori.getConfig());
            new Canvas(this.rback).drawBitmap(Bmpori, matrix, paint);
        }
        RelativeLayout L1 = findViewById(R.id.LayoutP);
        L1.setBackgroundColor(this.ctapete == 1 ? Color.rgb(190, 190, 190) : this.ctapete == 2 ? Color.rgb(35, 67, 118) : this.ctapete == 3 ? Color.rgb(55, 100, 67) : this.ctapete == 4 ? Color.rgb(90, 28, 49) : this.ctapete == 5 ? Color.rgb(92, 34, 33) : Color.rgb(0, 128, 128));
        this.hjug = 0;
        TextView tvmens = findViewById(R.id.Mens);
        tvmens.setTextSize(0, (float) ((int) etiPartida));
        // TSize is reduced to 70% in landscape or 50% in portrait before it sizes the buttons and
        // score labels; setTextSize unit 0 means pixels.
        if (this.oland) {
            this.TSize = (double) ((int) (this.TSize * 0.7d));
        } else {
            this.TSize = (double) ((int) (this.TSize * 0.5d));
        }
        int lcomb;
        // Right margin of the button bar in portrait
        int mcomb;
        double fcomb;
        // Tall screens get narrower combination buttons (4.9 instead of 5.8 TSize) and a slightly
        // smaller text factor.
        if (((double) Height()) * 1.0d / ((double) Width()) >= 1.85d) {
            lcomb = (int) (4.9d * this.TSize);
            mcomb = (int) (this.TSize * 0.75d);
            fcomb = 1.1d;
        } else {
            lcomb = (int) (5.8d * this.TSize);
            mcomb = (int) (this.TSize * 0.6d);
            fcomb = 1.2d;
        }
        ((TextView) findViewById(R.id.buttonCerrar)).setTextSize(0, (float) ((int) (this.TSize * fcomb)));
        ((TextView) findViewById(R.id.buttonComb0)).setTextSize(0, (float) ((int) (this.TSize * fcomb)));
        ((TextView) findViewById(R.id.buttonComb1)).setTextSize(0, (float) ((int) (this.TSize * fcomb)));
        ((TextView) findViewById(R.id.buttonComb2)).setTextSize(0, (float) ((int) (this.TSize * fcomb)));
        ((TextView) findViewById(R.id.buttonPasar)).setTextSize(0, (float) ((int) (this.TSize * fcomb)));
        ((TextView) findViewById(R.id.buttonOK)).setTextSize(0, (float) ((int) (this.TSize * fcomb)));
        ((TextView) findViewById(R.id.textViewPartida)).setTextSize(0, (float) ((int) (((this.TSize * 2.0d) * 0.8d) * 25.0d / 36.0d)));
        ((TextView) findViewById(R.id.textPartida)).setTextSize(0, (float) ((int) (((this.TSize * 2.0d) * 0.55d) * 25.0d / 36.0d)));
        ((TextView) findViewById(R.id.TV_NCartas)).setTextSize(0, (float) ((int) (((double) this.TSize3) * 0.55d)));
        // Both the table and LayoutC open the context menu; the menu icons below open it on
        // LayoutP.
        registerForContextMenu(L1);
        registerForContextMenu(findViewById(R.id.LayoutC));
        if (this.cmarcador == 1) {
            this.mcolor = Color.rgb(0, 0, 0);
        } else {
            this.mcolor = Color.rgb(255, 255, 255);
        }
        ((TextView) findViewById(R.id.Mens)).setTextColor(this.mcolor);
        ((TextView) findViewById(R.id.textPartida)).setTextColor(this.mcolor);
        ((TextView) findViewById(R.id.textViewPartida)).setTextColor(this.mcolor);
        double cx;
        double mx;
        double my;
        int ecx;
        int ofx;
        int nfil;
        // Landscape uses two bands with the human at the bottom. With three or more players it
        // adds njugs-2 side columns, and ofx shifts slots one column right. Portrait uses one band
        // per player.
        if (this.oland) {
            mx = 1.2d;
            cx = 0.5d;
            nfil = 2;
            my = 1.0d;
            if (this.njugs >= 3) {
                ecx = this.njugs - 2;
                ofx = 1;
            } else {
                ecx = 0;
                ofx = 0;
            }
        } else {
            nfil = this.njugs;
            mx = 1.3151d;
            my = 0.9525d;
            ecx = 0;
            cx = 1.0d;
            ofx = 0;
        }
        int hdisp = Height() - getStatusBarHeight();
        double dfil = nfil;
        double dfil1 = dfil + 1.0d;
        double hfil = ((double) (Height() - getStatusBarHeight())) * my;
        nfil++;
        // The human row is vertically centred in the last of nfil bands, which is why nfil is
        // incremented first. For example, portrait with 1920 px, two players and a 423 px slot
        // gives 1219.2+93.3, so 1312.
        this.oposy = (int) (hdisp * my / dfil1 * dfil + (hfil / nfil - (this.altoc + this.cpad * 2)) * 0.5d);
        int r = 0;
        int posout = 0;
        int posout2 = 0;
        int cout2 = 0;
        int posx = 0;
        for (int i8 = 0; i8 < this.njugs; i8++) {
            for (int j = 0; j < 11; j++) {
                this.puesta[i8][j] = new tpuesta();
                if (j < 10) {
                    // In portrait r is the opponent's row index with the human's row skipped. For
                    // example, with hjug 0, player 1 gets row 0.
                    r = this.oland ? 0 : (this.hjug < i8 ? i8 - 1 : i8);
                    // Gap between card slots when ecx+10 slots and ecx+11 gaps fill the width. It
                    // can be negative, which switches to the overlapping formulas below.
                    int hinc = (int) ((Width() - this.cpad * 2 - (ecx + 10) * (this.anchoc + this.cpad * 2.0d)) / (ecx + 11));
                    // Only applies with three or more players in landscape, to opponents other
                    // than player 2: player 1 gets the left edge column and any later side player
                    // the right one.
                    if (this.oland && this.njugs != 2 && (this.njugs <= 2 || i8 != 2) && i8 != this.hjug) {
                        // Side players in landscape sit at the left or right edge
                        if (hinc > 0) {
                            if (i8 == 1) {
                                posx = this.cpad + hinc;
                            } else {
                                posx = (this.anchoc + this.cpad * 2) * (ofx + 10) + (hinc * (ofx + 11) + this.cpad);
                            }
                        } else if (i8 == 1) {
                            posx = 0;
                        } else {
                            posx = (Width() - this.anchoc - this.cpad * 2) * 11 / (ecx + 9);
                        }
                    } else if (hinc <= 0) {
                        // Overlapping slots are spread evenly so slot 9 ends at the right edge.
                        // For example, width 1080 with a 312 px slot puts j at j*768/9, and
                        // 768+312=1080.
                        posx = (j + ofx) * (Width() - this.anchoc - this.cpad * 2) / (ecx + 9);
                    } else {
                        posx = (this.anchoc + this.cpad * 2) * (j + ofx) + (hinc * (j + ofx + 1) + this.cpad);
                    }
                    // Space to the right of the last slot computed. Slot 10 skips this block and
                    // keeps slot 9's posx.
                    posout = Width() - (this.anchoc + posx + this.cpad * 2);
                }
                int y;
                if (i8 == this.hjug) {
                    y = this.oposy;
                } else if (this.oland && this.njugs != 2 && (this.njugs <= 2 || i8 != 2)) {
                    // Side columns step down evenly from ybase at slot 0 to yfin at slot 9, so
                    // slot 10 lands one step past yfin.
                    double ybase = (((double) (Height() - getStatusBarHeight())) * 1.2d / (mx * dfil1) * (r + 1) - (this.altoc + this.cpad * 2)) * cx;
                    double yfin = ((double) (Height() - getStatusBarHeight())) / dfil1 * dfil + ((Height() - getStatusBarHeight()) / nfil - (this.altoc + this.cpad * 2)) * 0.5d;
                    y = (int) (ybase + (yfin - ybase) / 9.0d * j);
                } else {
                    // Opponents in a straight row use the top of their band. For example, in
                    // landscape, 1000 px usable with a 300 px slot gives (333.3-300)*0.5, about
                    // 16.
                    y = (int) ((((double) (Height() - getStatusBarHeight())) * 1.2d / (mx * dfil1) * (r + 1) - (this.altoc + this.cpad * 2)) * cx);
                }
                if (i8 == this.hjug) {
                    this.Bcartas[j] = new ImageView(this);
                    L1.addView(this.Bcartas[j]);
                    this.Bcartas[j].getLayoutParams().width = this.anchoc + (this.cpad * 2);
                    this.Bcartas[j].getLayoutParams().height = this.altoc + (this.cpad * 2);
                    GradientDrawable gd = new GradientDrawable();
                    // Corner radius is one 18th of the card height on every rounded card view.
                    gd.setCornerRadius((float) (((double) this.altoc) / 18.0d));
                    this.Bcartas[j].setBackground(gd);
                    setBackgroundEmpty(this.Bcartas[j]);
                    this.Bcartas[j].setPadding(this.cpad, this.cpad, this.cpad, this.cpad);
                }
                this.Icartas[i8][j] = new ImageView(this);
                L1.addView(this.Icartas[i8][j]);
                RelativeLayout.LayoutParams lp;
                if (i8 == this.hjug) {
                    // The human's card views have no padding or background of their own; the
                    // Bcartas view behind each one supplies both.
                    this.Icartas[i8][j].getLayoutParams().width = this.anchoc;
                    this.Icartas[i8][j].getLayoutParams().height = this.altoc;
                } else {
                    this.Icartas[i8][j].getLayoutParams().width = this.anchoc + (this.cpad * 2);
                    this.Icartas[i8][j].getLayoutParams().height = this.altoc + (this.cpad * 2);
                    GradientDrawable gd2 = new GradientDrawable();
                    gd2.setCornerRadius((float) (((double) this.altoc) / 18.0d));
                    this.Icartas[i8][j].setBackground(gd2);
                    setBackgroundEmpty(this.Icartas[i8][j]);
                    lp = (RelativeLayout.LayoutParams) this.Icartas[i8][j].getLayoutParams();
                    // Overwritten on every opponent slot, so only the final opponent and slot
                    // remain.
                    this.ordposy = y;
                    this.Icartas[i8][j].setPadding(this.cpad, this.cpad, this.cpad, this.cpad);
                }
                // One name label per player is created at slot 9, so the loop needs all ten slots
                // to run.
                if (j == 9) {
                    this.Tjug[i8] = new TextView(this);
                    L1.addView(this.Tjug[i8]);
                    this.Tjug[i8].setTextSize(0, (float) ((int) (((double) this.TSize3) * 0.6d)));
                    this.Tjug[i8].setText(nombre(i8));
                    this.Tjug[i8].setTextColor(this.mcolor);
                    this.Tjug[i8].setTypeface(Typeface.DEFAULT_BOLD);
                    GradientDrawable gd3 = new GradientDrawable();
                    gd3.setCornerRadius((float) (((double) this.TSize3) / 3.8d));
                    this.Tjug[i8].setBackground(gd3);
                    this.Tjug[i8].setPadding(this.TSize3 / 7, 0, this.TSize3 / 7, 0);
                    lp = (RelativeLayout.LayoutParams) this.Tjug[i8].getLayoutParams();
                }
                if (i8 == this.hjug) {
                    this.Icartas[i8][j].setOnClickListener(this);
                    this.Icartas[i8][j].setOnLongClickListener(this);
                    this.Icartas[i8][j].setOnTouchListener(this);
                    // The human's card views take ids 0 to 10 and their backing views ids 100 and
                    // up. The pile overlays use 1001 and 1002, so one click handler can tell them
                    // apart.
                    this.Icartas[i8][j].setId(j);
                    // In portrait only slot 0's backing view reacts to clicks; in landscape every
                    // one does.
                    if (this.oland || j == 0) {
                        this.Bcartas[j].setOnClickListener(this);
                        this.Bcartas[j].setId(j + 100);
                    }
                }
                // cout2 is the left edge of the human row plus two pads, used as the score text's
                // left margin. posout2 is the space right of slot 9, used for LayoutB and the menu
                // icons.
                if (i8 == this.hjug) {
                    if (j == 0) {
                        cout2 = posx + (this.cpad * 2);
                    } else if (j == 9) {
                        posout2 = Width() - (posx + this.anchoc);
                    }
                }
            }
        }
        findViewById(R.id.LayoutP).setOnTouchListener(this);
        findViewById(R.id.LayoutC).setOnTouchListener(this);
        this.TEsc = 0.0021d * ((double) (Height() - getStatusBarHeight()));
        int mpos = this.oposy + (this.cpad * 2) + this.altoc;
        double posTbot = ((double) (Height() - getStatusBarHeight())) / 20.0d;
        int maspos;
        // Half the space left below the human row after reserving one 20th of the height, with a
        // minimum of one 250th of the height.
        if (Height() - (getStatusBarHeight() + mpos) - posTbot / 2.0d < ((double) (Height() - getStatusBarHeight())) / 250.0d) {
            maspos = (int) (((double) (Height() - getStatusBarHeight())) / 250.0d);
        } else {
            maspos = (int) (Height() - (getStatusBarHeight() + mpos) - posTbot) / 2;
        }
        Button buttonCerrar = findViewById(R.id.buttonCerrar);
        buttonCerrar.getLayoutParams().height = (int) (this.TSize * 2.6d);
        Button buttonCerrar2 = findViewById(R.id.buttonCerrar);
        buttonCerrar2.getLayoutParams().width = (int) (this.TSize * 6.4d);
        Button buttonComb0 = findViewById(R.id.buttonComb0);
        buttonComb0.getLayoutParams().height = (int) (this.TSize * 2.6d);
        Button buttonComb1 = findViewById(R.id.buttonComb1);
        buttonComb1.getLayoutParams().height = (int) (this.TSize * 2.6d);
        Button buttonComb2 = findViewById(R.id.buttonComb2);
        buttonComb2.getLayoutParams().height = (int) (this.TSize * 2.6d);
        Button buttonPasar = findViewById(R.id.buttonPasar);
        buttonPasar.getLayoutParams().height = (int) (this.TSize * 2.6d);
        Button buttonPasar2 = findViewById(R.id.buttonPasar);
        buttonPasar2.getLayoutParams().width = (int) (this.TSize * 6.4d);
        Button buttonOK = findViewById(R.id.buttonOK);
        buttonOK.getLayoutParams().height = (int) (this.TSize * 2.6d);
        if (this.oland) {
            Button buttonOK2 = findViewById(R.id.buttonOK);
            buttonOK2.getLayoutParams().width = (int) (this.TSize * 6.4d);
            Button buttonComb02 = findViewById(R.id.buttonComb0);
            buttonComb02.getLayoutParams().width = (int) (this.TSize * 6.4d);
            Button buttonComb12 = findViewById(R.id.buttonComb1);
            buttonComb12.getLayoutParams().width = (int) (this.TSize * 6.4d);
            Button buttonComb22 = findViewById(R.id.buttonComb2);
            buttonComb22.getLayoutParams().width = (int) (this.TSize * 6.4d);
        } else {
            Button buttonOK3 = findViewById(R.id.buttonOK);
            buttonOK3.getLayoutParams().width = (int) (this.TSize * 2.6d);
            Button buttonComb03 = findViewById(R.id.buttonComb0);
            buttonComb03.getLayoutParams().width = lcomb;
            Button buttonComb13 = findViewById(R.id.buttonComb1);
            buttonComb13.getLayoutParams().width = lcomb;
            Button buttonComb23 = findViewById(R.id.buttonComb2);
            buttonComb23.getLayoutParams().width = lcomb;
        }
        // Landscape stacks the buttons vertically in steps of 3.3 TSize (TSize 38 gives 125 px).
        // Portrait places them side by side in steps of lcomb plus 0.7 TSize.
        RelativeLayout.LayoutParams lpb = (RelativeLayout.LayoutParams) findViewById(R.id.buttonComb1).getLayoutParams();
        if (this.oland) {
            lpb.setMargins(0, (int) (this.TSize * 3.3d), 0, 0);
        } else {
            lpb.setMargins(((int) (this.TSize * 0.7d)) + lcomb, 0, 0, 0);
        }
        lpb = (RelativeLayout.LayoutParams) findViewById(R.id.buttonComb2).getLayoutParams();
        if (this.oland) {
            lpb.setMargins(0, ((int) (this.TSize * 3.3d)) * 2, 0, 0);
        } else {
            lpb.setMargins(((int) (this.TSize * 0.7d)) * 2 + lcomb * 2, 0, 0, 0);
        }
        lpb = (RelativeLayout.LayoutParams) findViewById(R.id.buttonCerrar).getLayoutParams();
        if (this.oland) {
            lpb.setMargins(0, (int) (this.TSize * 3.3d), 0, 0);
        } else {
            lpb.setMargins((int) (this.TSize * 7.2d), 0, 0, 0);
        }
        lpb = (RelativeLayout.LayoutParams) findViewById(R.id.buttonOK).getLayoutParams();
        if (this.oland) {
            lpb.setMargins(0, ((int) (this.TSize * 3.3d)) * 3, 0, 0);
        } else {
            lpb.setMargins(((int) (this.TSize * 0.7d)) * 3 + lcomb * 3, 0, 0, 0);
        }
        ((Button) findViewById(R.id.buttonComb0)).setTextColor(this.bcoljug[this.hjug][0]);
        lpb = (RelativeLayout.LayoutParams) findViewById(R.id.imenu).getLayoutParams();
        // The menu icon's size is taken from the bitmap's pixel height, and the icon moves only
        // when the free space it needs is smaller than that.
        int tmenu = BitmapFactory.decodeResource(getResources(), R.drawable.abc_ic_menu_moreoverflow_normal_holo_dark).getHeight();
        if (this.oland) {
            if (posout == 0) {
                posout = posout2;
            }
            if (posout < tmenu) {
                // In landscape, if the space right of the cards is narrower than the icon, the
                // icon goes to the left edge. Its height is limited both by the space below the
                // last opponent slot and by 67% of the height.
                lpb.setMargins(0, 0, (Width() - tmenu) - this.cpad, Math.min((int) ((Height() - getStatusBarHeight()) - ((this.ordposy + this.altoc) + (this.cpad * 2)) - tmenu - this.TSize - (this.cpad * 2)), (int) (((double) (Height() - getStatusBarHeight())) * 0.67d - tmenu * 0.66d)));
            }
        } else if (((double) this.ordposy) > ((double) tmenu) + (((double) (Height() - getStatusBarHeight())) * 0.012d)) {
            lpb.setMargins(0, 0, 0, (int) ((Height() - getStatusBarHeight()) - tmenu - ((double) (Height() - getStatusBarHeight())) * 0.012d));
            mcomb = 0;
        } else if (this.IntTcarta > 91) {
            lpb.setMargins(0, 0, 0, (Height() - getStatusBarHeight()) / 275);
        }
        lpb = (RelativeLayout.LayoutParams) findViewById(R.id.imenu2).getLayoutParams();
        if (this.oland) {
            if ((posout == 0 ? posout2 : posout) < tmenu) {
                lpb.setMargins(0, 0, (Width() - tmenu) - this.cpad, Math.min((int) ((Height() - getStatusBarHeight()) - ((this.ordposy + this.altoc) + (this.cpad * 2)) - tmenu - this.TSize - (this.cpad * 2)), (int) (((double) (Height() - getStatusBarHeight())) * 0.67d - tmenu * 0.66d)));
            }
        } else if (((double) this.ordposy) > ((double) tmenu) + (((double) (Height() - getStatusBarHeight())) * 0.012d)) {
            lpb.setMargins(0, 0, 0, (int) ((Height() - getStatusBarHeight()) - tmenu - ((double) (Height() - getStatusBarHeight())) * 0.012d));
        } else if (this.IntTcarta > 91) {
            lpb.setMargins(0, 0, 0, (Height() - getStatusBarHeight()) / 275);
        }
        // Multiplier for cpad in LayoutB's bottom margin: 3 on squat screens, 1 for large
        // overlapped cards, 2 otherwise. Only the landscape branch uses it.
        int soldoble = ((double) Width()) * 1.0d / ((double) Height()) < 1.42d ? 3 : (this.IntTcarta >= 94 && solapar ? 1 : 2);
        lpb = (RelativeLayout.LayoutParams) findViewById(R.id.LayoutB).getLayoutParams();
        if (this.oland) {
            lpb.setMargins(0, 0, (int) (((double) posout2) - (this.TSize * 2.0d)), (int) (((((double) (Height() - getStatusBarHeight())) - ((double) this.oposy)) + ((double) (this.cpad * soldoble))) - (this.TSize * 2.0d)));
            findViewById(R.id.LayoutB).setPadding((int) (this.TSize * 2.0d), (int) (this.TSize * 2.0d), (int) (this.TSize * 2.0d), (int) (this.TSize * 2.0d));
        } else {
            lpb.setMargins(0, 0, mcomb, 0);
            findViewById(R.id.LayoutB).setPadding((int) (this.TSize * 2.0d), (int) (((double) (Height() - getStatusBarHeight())) / 25.0d), (int) (this.TSize * 2.0d), maspos);
        }
        // The minimum of 4 TEsc is applied only after LayoutB's padding has used the smaller
        // value, so it affects only the score text margin.
        if (((double) maspos) < this.TEsc * 4.0d) {
            maspos = (int) (this.TEsc * 4.0d);
        }
        double mainsizex;
        // Aspect ratios above 1.5 and up to 1.85 get the narrower left margin of 8 TEsc; all
        // others get 12.
        if (!(((double) Height()) * 1.0d / ((double) Width()) > 1.85d) && !(((double) Height()) * 1.0d / ((double) Width()) <= 1.5d)) {
            mainsizex = this.TEsc * 8.0d;
        } else {
            mainsizex = this.TEsc * 12.0d;
        }
        lpb = (RelativeLayout.LayoutParams) findViewById(R.id.textViewPartida).getLayoutParams();
        if (this.oland) {
            lpb.setMargins(cout2, 0, 0, (int) (((double) (Height() - getStatusBarHeight())) * 0.34d));
        } else {
            lpb.setMargins((int) mainsizex, 0, 0, maspos);
        }
        ((RelativeLayout.LayoutParams) findViewById(R.id.LayoutC).getLayoutParams()).setMargins(0, 0, 0, (Height() - getStatusBarHeight()) - this.oposy);
        // Gap between the stock and discard piles in units of cpad: 0.25 in portrait, 5 on wide
        // landscape screens, 1.25 otherwise.
        double mairpcx = 0.25d;
        if (this.oland) {
            if (((double) Width()) * 1.0d / ((double) Height()) > 1.5d) {
                mairpcx = 5.0d;
            } else {
                mairpcx = 1.25d;
            }
        }
        int monty = getmontony();
        this.Imonton = new ImageView(this);
        L1.addView(this.Imonton);
        this.Imonton.getLayoutParams().width = (int) (this.anchoc + Math.round((this.nbars * 52 - 20) / 3.0d) * Math.round(this.anchoc * 6 / 225.0d) + this.cpad * 2);
        this.Imonton.getLayoutParams().height = this.altoc + (this.cpad * 2);
        lpb = (RelativeLayout.LayoutParams) this.Imonton.getLayoutParams();
        // The two piles and their gap are centred. For example, width 1080 with 400 px piles and a
        // 3.25 px gap gives monx 138 and desx 541.
        int monx = (int) ((((double) Width()) - (((double) (this.Imonton.getLayoutParams().width * 2)) + ((double) this.cpad) * mairpcx)) / 2.0d);
        lpb.setMargins(monx, monty, 0, 0);
        this.Imonton.setLayoutParams(lpb);
        this.Imonton.setPadding(this.cpad, this.cpad, this.cpad, this.cpad);
        Depuracion("Mll1:" + monx, depurar);
        double monpad = 0.0d;
        if (!this.oland || ((double) Width()) * 1.0d / ((double) Height()) < 1.5d) {
            monpad = ((double) this.cpad) * 0.8d;
        }
        ((RelativeLayout.LayoutParams) findViewById(R.id.TV_NCartas).getLayoutParams()).setMargins((int) (monx + this.Imonton.getLayoutParams().width - monpad), (int) (monty + this.altoc + this.cpad - ((double) this.TSize3) * 0.55d * 1.4d - this.altoc * 0.016d), 0, 0);
        findViewById(R.id.TV_NCartas).setPadding((int) (((double) this.altoc) * 0.025d), (int) (((double) this.altoc) * 0.008d), (int) (((double) this.altoc) * 0.025d), (int) (((double) this.altoc) * 0.008d));
        // Transparent overlay the size of one padded card with id 1001, so clicks on the stock
        // reach the shared handler.
        this.Imontonsup = new ImageView(this);
        L1.addView(this.Imontonsup);
        this.Imontonsup.getLayoutParams().width = this.anchoc + (this.cpad * 2);
        this.Imontonsup.getLayoutParams().height = this.altoc + (this.cpad * 2);
        GradientDrawable gdm = new GradientDrawable();
        gdm.setCornerRadius((float) (((double) this.altoc) / 18.0d));
        this.Imontonsup.setBackground(gdm);
        setBackgroundEmpty(this.Imontonsup);
        this.Imontonsup.setOnClickListener(this);
        this.Imontonsup.setId(1001);
        this.Idescu = new ImageView(this);
        L1.addView(this.Idescu);
        this.Idescu.getLayoutParams().height = this.altoc + (this.cpad * 2);
        lpb = (RelativeLayout.LayoutParams) this.Idescu.getLayoutParams();
        int desx = (int) ((((double) Width()) - (((double) (this.Imonton.getLayoutParams().width * 2)) + ((double) this.cpad) * mairpcx)) / 2.0d + this.Imonton.getLayoutParams().width + ((double) this.cpad) * mairpcx);
        lpb.setMargins(desx, monty, 0, 0);
        this.Idescu.setLayoutParams(lpb);
        int padright;
        // If a discard pile as wide as the stock would run off screen, it is cut to the remaining
        // width and its right padding dropped.
        if (this.Imonton.getLayoutParams().width + desx > Width()) {
            this.Idescu.getLayoutParams().width = Width() - desx;
            padright = 0;
        } else {
            this.Idescu.getLayoutParams().width = this.Imonton.getLayoutParams().width;
            padright = this.cpad;
        }
        this.Idescu.setPadding(this.cpad, this.cpad, padright, this.cpad);
        Depuracion("Mll2:" + desx, depurar);
        lpb = (RelativeLayout.LayoutParams) findViewById(R.id.LayoutM).getLayoutParams();
        // LayoutM is centred in the gap between the bottom of the piles and the top of the human
        // row, allowing 1.4 times the message text height.
        lpb.setMargins(0, (int) (monty + this.altoc + this.cpad * 2 + (this.oposy - monty - this.altoc - this.cpad * 2 - 1.4d * etiPartida) / 2.0d), 0, 0);
        findViewById(R.id.LayoutM).setLayoutParams(lpb);
        this.Idescusup = new ImageView(this);
        L1.addView(this.Idescusup);
        this.Idescusup.getLayoutParams().width = this.Imontonsup.getLayoutParams().width;
        this.Idescusup.getLayoutParams().height = this.Imontonsup.getLayoutParams().height;
        GradientDrawable gd4 = new GradientDrawable();
        gd4.setCornerRadius((float) (((double) this.altoc) / 18.0d));
        this.Idescusup.setBackground(gd4);
        setBackgroundEmpty(this.Idescusup);
        this.Idescusup.setOnClickListener(this);
        this.Idescusup.setOnLongClickListener(this);
        this.Idescusup.setId(1002);
        // Off-screen bitmaps the size of each pile's content area. monCan and desCan let other
        // methods draw the piles into them, and the views show the result.
        this.monBmp = Bitmap.createBitmap(this.Imonton.getLayoutParams().width - (this.cpad * 2), this.altoc, Bitmap.Config.ARGB_8888);
        this.monCan = new Canvas(this.monBmp);
        this.Imonton.setImageBitmap(this.monBmp);
        this.desBmp = Bitmap.createBitmap((this.Idescu.getLayoutParams().width - this.cpad) - padright, this.altoc, Bitmap.Config.ARGB_8888);
        this.desCan = new Canvas(this.desBmp);
        this.Idescu.setImageBitmap(this.desBmp);
        this.Ianim = new ImageView(this);
        L1.addView(this.Ianim);
        this.Ianim.setScaleType(ImageView.ScaleType.MATRIX);
        this.Ianim.getLayoutParams().width = this.anchoc + (this.cpad * 2);
        this.Ianim.getLayoutParams().height = this.altoc + (this.cpad * 2);
        this.Ianim.setPadding(this.cpad, this.cpad, this.cpad, this.cpad);
        // Elevation 10 draws the animation views above the card views.
        this.Ianim.setElevation(10.0f);
        this.Ianim2 = new ImageView(this);
        L1.addView(this.Ianim2);
        this.Ianim2.setScaleType(ImageView.ScaleType.MATRIX);
        this.Ianim2.getLayoutParams().width = this.anchoc + (this.cpad * 2);
        this.Ianim2.getLayoutParams().height = this.altoc + (this.cpad * 2);
        this.Ianim2.setPadding(this.cpad, this.cpad, this.cpad, this.cpad);
        this.Ianim2.setElevation(10.0f);
        // One placeholder card for each of nbars*52 cards, so the deck array is full before any
        // dealing.
        for (int i9 = 0; i9 < this.nbars * 52; i9++) {
            this.carta[i9] = new tcarta(0, 0);
        }
        for (int i10 = 0; i10 < 2; i10++) {
            this.puntuacion[i10] = new tpunt();
        }
        asiglugs();
        if (this.tmospar == 2) {
            if (this.oland) {
                findViewById(R.id.textViewPartida).setVisibility(8);
                // Replaces the button-size TSize with one 40th of the height for the score table,
                // and the field keeps this value.
                this.TSize = (double) ((Height() - getStatusBarHeight()) / 40);
                for (int g = 0; g < this.njugs; g++) {
                    for (int p = 0; p <= 6; p++) {
                        // Score-table views are found by resource name built from the player index
                        // and column; every name must exist in the layout or the lookup fails.
                        findViewById(getResources().getIdentifier("tableMarc" + g + "_" + p, "id", getPackageName())).setPadding((int) (this.TSize / 8.0d), (int) (this.TSize / 8.0d), (int) (this.TSize / 8.0d), (int) (this.TSize / 8.0d));
                    }
                    ((TextView) findViewById(getResources().getIdentifier("TM_Jug" + g, "id", getPackageName()))).setTextSize(0, (float) ((int) this.TSize));
                    ((TextView) findViewById(getResources().getIdentifier("TM_Jug" + g, "id", getPackageName()))).setMaxLines(1);
                    ((TextView) findViewById(getResources().getIdentifier("TM_Jug" + g, "id", getPackageName()))).setEllipsize(TextUtils.TruncateAt.END);
                    ((TextView) findViewById(getResources().getIdentifier("TM_Jug" + g, "id", getPackageName()))).setText(nombre(g));
                    ((TextView) findViewById(getResources().getIdentifier("TM_Jug" + g, "id", getPackageName()))).setTypeface(Typeface.DEFAULT_BOLD);
                    for (int j2 = 0; j2 <= 11; j2++) {
                        ((TextView) findViewById(getResources().getIdentifier("TM_" + g + "_" + j2, "id", getPackageName()))).setTextSize(0, (float) ((int) this.TSize));
                        TextView textView = (TextView) findViewById(getResources().getIdentifier("TM_" + g + "_" + j2, "id", getPackageName()));
                        textView.getLayoutParams().width = (int) (((double) Width()) * 0.035d);
                    }
                    lpb = (RelativeLayout.LayoutParams) findViewById(getResources().getIdentifier("tableMarc" + g, "id", getPackageName())).getLayoutParams();
                    View vmarc = findViewById(getResources().getIdentifier("tableMarc" + g, "id", getPackageName()));
                    vmarc.getLayoutParams().width = (int) (((double) Width()) * 0.07d);
                    double mjug = 0.0d;
                    double ndjug = 0.0d;
                    // Fractions of the width used as left margins (mjug) or right margins (ndjug)
                    // to spread the tables, with the layout depending on player count and, for
                    // four players, on mossel.
                    if (this.njugs == 2) {
                        if (g == 0) {
                            mjug = 0.1d;
                        }
                        if (g == 1) {
                            mjug = 0.2d;
                        }
                    } else if (this.njugs == 3) {
                        if (g == 0) {
                            mjug = 0.15d;
                        }
                        if (g == 1) {
                            mjug = 0.24d;
                        }
                        if (g == 2) {
                            ndjug = 0.19d;
                        }
                    } else if (this.njugs == 4) {
                        if (this.mossel) {
                            if (g == 0) {
                                mjug = 0.125d;
                            }
                            if (g == 1) {
                                mjug = 0.205d;
                            }
                            if (g == 2) {
                                mjug = 0.285d;
                            }
                            if (g == 3) {
                                ndjug = 0.27d;
                            }
                        } else {
                            if (g == 0) {
                                mjug = 0.17d;
                            }
                            if (g == 1) {
                                mjug = 0.26d;
                            }
                            if (g == 2) {
                                ndjug = 0.26d;
                            }
                            if (g == 3) {
                                ndjug = 0.17d;
                            }
                        }
                    }
                    if (ndjug > 0.0d) {
                        // Rule 11 is RelativeLayout.ALIGN_PARENT_RIGHT, so tables with a right
                        // margin anchor to the right edge.
                        lpb.addRule(11);
                    }
                    lpb.setMargins((int) (((double) Width()) * mjug), 0, (int) (((double) Width()) * ndjug), 0);
                    findViewById(getResources().getIdentifier("tableMarc" + g, "id", getPackageName())).setLayoutParams(lpb);
                    findViewById(getResources().getIdentifier("tableMarc" + g, "id", getPackageName())).setVisibility(0);
                }
            } else {
                findViewById(R.id.textViewPartida).setVisibility(0);
                findViewById(R.id.textPartida).setVisibility(0);
            }
        } else {
            findViewById(R.id.textViewPartida).setVisibility(8);
            if (this.tmospar == 0) {
                findViewById(R.id.textPartida).setVisibility(8);
            }
        }
        this.Imover = new ImageView(this);
        L1.addView(this.Imover);
        this.Imover.getLayoutParams().width = this.anchoc;
        this.Imover.getLayoutParams().height = this.altoc;
        this.Imover.setScaleType(ImageView.ScaleType.MATRIX);
        this.Imover.setVisibility(8);
        // Starts or loads the game only after every view exists. When loading, the saved "ncartas"
        // is reset with commit, which writes synchronously. The Root path instead sets cargar for
        // a later load.
        if (er == 0 || this.online) {
            nuevo(sc);
            if (sc) {
                carga("");
                SharedPreferences.Editor edit1 = hmp.edit();
                edit1.putInt("ncartas", 0);
                edit1.commit();
            } else {
                dmarcador();
            }
            this.cargar = false;
        } else {
            this.cargar = true;
        }
        this.salir = false;
        ((ImageView) findViewById(R.id.imenu2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vistaPulsada) {
                Activity1.this.openContextMenu(Activity1.this.findViewById(R.id.LayoutP));
            }
        });
        ((ImageView) findViewById(R.id.imenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vistaPulsada) {
                Activity1.this.openContextMenu(Activity1.this.findViewById(R.id.LayoutP));
            }
        });
        findViewById(R.id.buttonCerrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vistaPulsada) {
                // Toggles the knock request only in play while the hand is not closed, and blocks
                // it at the moment ncarta is exactly one past the ten cards per player, unless
                // jugpaso or pausado is set.
                if (!Activity1.this.pnuevamano && Activity1.this.mossel && Activity1.this.jugando && !Activity1.this.cerrado && (Activity1.this.ncarta - (Activity1.this.njugs * 10) != 1 || Activity1.this.jugpaso || !Activity1.this.mossel || Activity1.this.pausado)) {
                    Activity1.this.pcerrar = !Activity1.this.pcerrar;
                    if (Activity1.this.pcerrar) {
                        ((Button) Activity1.this.findViewById(R.id.buttonCerrar)).setTextColor(Activity1.this.getResources().getColor(R.color.bcerrar));
                        ((TextView) Activity1.this.findViewById(R.id.buttonCerrar)).setText(Activity1.this.getString(R.string.ok) + " " + Activity1.this.getString(R.string.cerrar));
                        return;
                    }
                    ((Button) Activity1.this.findViewById(R.id.buttonCerrar)).setTextColor(Activity1.this.getResources().getColor(R.color.boton));
                    ((TextView) Activity1.this.findViewById(R.id.buttonCerrar)).setText(Activity1.this.getString(R.string.cerrar));
                }
            }
        });
        findViewById(R.id.LayoutM).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vistaPulsada) {
                if (!Activity1.this.pnuevamano) {
                    // A tap on the message area ends a closed hand with finponer, or discards
                    // through the discard overlay while echar is set, or passes with pulsa(999) at
                    // the first-draw point. When nothing is in play, it exits through fsalir.
                    if (Activity1.this.jugando || Activity1.this.cerrado) {
                        if (!Activity1.this.jugando && Activity1.this.cerrado) {
                            Activity1.this.finponer();
                        } else if (Activity1.this.echar) {
                            Activity1.this.Idescusup.performClick();
                        } else if (Activity1.this.ncarta - (Activity1.this.njugs * 10) == 1 && !Activity1.this.jugpaso) {
                            Activity1.this.pulsa(999);
                        }
                    } else {
                        Activity1.this.fsalir();
                    }
                }
            }
        });
        findViewById(R.id.LayoutC).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vistaPulsada) {
                if (!Activity1.this.pnuevamano) {
                    if (Activity1.this.jugando || Activity1.this.cerrado) {
                        // Same actions as LayoutM, but in-game taps on the table act only when
                        // tapete is set; the exit path does not need it.
                        if (Activity1.this.tapete) {
                            if (!Activity1.this.jugando && Activity1.this.cerrado) {
                                Activity1.this.finponer();
                            } else if (Activity1.this.echar) {
                                Activity1.this.Idescusup.performClick();
                            } else if (Activity1.this.ncarta - (Activity1.this.njugs * 10) == 1 && !Activity1.this.jugpaso) {
                                Activity1.this.pulsa(999);
                            }
                        }
                    } else {
                        Activity1.this.fsalir();
                    }
                }
            }
        });
        findViewById(R.id.LayoutP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vistaPulsada) {
                if (!Activity1.this.pnuevamano) {
                    if (Activity1.this.jugando || Activity1.this.cerrado) {
                        if (Activity1.this.tapete) {
                            if (!Activity1.this.jugando && Activity1.this.cerrado) {
                                Activity1.this.finponer();
                            } else if (Activity1.this.echar) {
                                Activity1.this.Idescusup.performClick();
                            } else if (Activity1.this.ncarta - (Activity1.this.njugs * 10) == 1 && !Activity1.this.jugpaso) {
                                Activity1.this.pulsa(999);
                            }
                        }
                    } else {
                        Activity1.this.fsalir();
                    }
                }
            }
        });
        findViewById(R.id.buttonCerrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vistaPulsada) {
                if (!Activity1.this.pnuevamano) {
                    // Flips pcerrar on any tap outside a new-hand pause and shows the armed state
                    // through the button's colour and its "OK" prefix.
                    Activity1.this.pcerrar = !Activity1.this.pcerrar;
                    if (Activity1.this.pcerrar) {
                        ((Button) Activity1.this.findViewById(R.id.buttonCerrar)).setTextColor(Activity1.this.getResources().getColor(R.color.bcerrar));
                        ((TextView) Activity1.this.findViewById(R.id.buttonCerrar)).setText(Activity1.this.getString(R.string.ok) + " " + Activity1.this.getString(R.string.cerrar));
                        return;
                    }
                    ((Button) Activity1.this.findViewById(R.id.buttonCerrar)).setTextColor(Activity1.this.getResources().getColor(R.color.boton));
                    ((TextView) Activity1.this.findViewById(R.id.buttonCerrar)).setText(Activity1.this.getString(R.string.cerrar));
                }
            }
        });
        findViewById(R.id.buttonPasar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vistaPulsada) {
                // Pass is allowed only at the first-draw point and only once, while jugpaso is
                // false.
                if (!Activity1.this.pnuevamano && Activity1.this.ncarta - (Activity1.this.njugs * 10) == 1 && !Activity1.this.jugpaso) {
                    Activity1.this.pulsa(999);
                }
            }
        });
        findViewById(R.id.buttonComb0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vistaPulsada) {
                if (!Activity1.this.pnuevamano) {
                    // Resets the previously selected combination button to the normal colour
                    // before marking this one, so at most one is highlighted.
                    if (Activity1.this.bcomb == 1) {
                        ((Button) Activity1.this.findViewById(R.id.buttonComb1)).setTextColor(Activity1.this.getResources().getColor(R.color.boton));
                    } else if (Activity1.this.bcomb == 2) {
                        ((Button) Activity1.this.findViewById(R.id.buttonComb2)).setTextColor(Activity1.this.getResources().getColor(R.color.boton));
                    }
                    Activity1.this.bcomb = 0;
                    ((Button) Activity1.this.findViewById(R.id.buttonComb0)).setTextColor(Activity1.this.bcoljug[Activity1.this.hjug][0]);
                }
            }
        });
        findViewById(R.id.buttonOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vistaPulsada) {
                // OK only acts after a hand is closed and play has stopped.
                if (!Activity1.this.pnuevamano && !Activity1.this.jugando && Activity1.this.cerrado) {
                    Activity1.this.finponer();
                }
            }
        });
        findViewById(R.id.buttonComb1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vistaPulsada) {
                if (!Activity1.this.pnuevamano) {
                    if (Activity1.this.bcomb == 0) {
                        ((Button) Activity1.this.findViewById(R.id.buttonComb0)).setTextColor(Activity1.this.getResources().getColor(R.color.boton));
                    } else if (Activity1.this.bcomb == 2) {
                        ((Button) Activity1.this.findViewById(R.id.buttonComb2)).setTextColor(Activity1.this.getResources().getColor(R.color.boton));
                    }
                    Activity1.this.bcomb = 1;
                    ((Button) Activity1.this.findViewById(R.id.buttonComb1)).setTextColor(Activity1.this.bcoljug[Activity1.this.hjug][1]);
                }
            }
        });
        findViewById(R.id.buttonComb2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vistaPulsada) {
                if (!Activity1.this.pnuevamano) {
                    if (Activity1.this.bcomb == 0) {
                        ((Button) Activity1.this.findViewById(R.id.buttonComb0)).setTextColor(Activity1.this.getResources().getColor(R.color.boton));
                    } else if (Activity1.this.bcomb == 1) {
                        ((Button) Activity1.this.findViewById(R.id.buttonComb1)).setTextColor(Activity1.this.getResources().getColor(R.color.boton));
                    }
                    Activity1.this.bcomb = 2;
                    ((Button) Activity1.this.findViewById(R.id.buttonComb2)).setTextColor(Activity1.this.bcoljug[Activity1.this.hjug][2]);
                }
            }
        });
        findViewById(R.id.LayoutM).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View vistaPulsada) {
                if (Activity1.this.pnuevamano) {
                    return false;
                }
                // A long press arms the knock when a discard is pending and the hand is open; the
                // click that follows then discards.
                if (!Activity1.this.cerrado && Activity1.this.echar) {
                    Activity1.this.pcerrar = true;
                    ((Button) Activity1.this.findViewById(R.id.buttonCerrar)).setTextColor(Activity1.this.getResources().getColor(R.color.bcerrar));
                    ((TextView) Activity1.this.findViewById(R.id.buttonCerrar)).setText(Activity1.this.getString(R.string.ok) + " " + Activity1.this.getString(R.string.cerrar));
                }
                // Returning true consumes the press. When pnuevamano is set it returns false
                // instead, and the click handler ignores that state anyway.
                vistaPulsada.performClick();
                return true;
            }
        });
    }
}
