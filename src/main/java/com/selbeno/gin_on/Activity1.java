/*
 * Lays out a two-player card table on Android: it measures the usable screen, then places and
 * paints the stock and discard piles as stacked bitmaps. Height and Width pick a size from display
 * metrics, falling back to values passed in the launching intent, and getmontony and the pile
 * methods derive every coordinate from them plus altoc, anchoc and cpad. dcarmon repaints the
 * stock layers into monCan and then calls posdescu to place the top-card view over them. dcardes
 * does the same for the discard pile with desCan and Idescusup. monCan, desCan, rback, the card
 * views and the size fields must be set before any drawing runs.
 */
package com.selbeno.gin_on;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;

import java.util.Locale;

public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener,View.OnClickListener,View.OnLongClickListener,View.OnTouchListener {

	/**
	 * Holds one player's scores in a fixed array of 50 entries, the same count as maxpun.
	 */
	public class tpunt {
		int[] punts = new int[maxpun];
	}

	public class tpuesta {
		boolean bol;
		int comb;
		int jugpues;
	}

	/**
	 * A card: valor is its rank and palo its suit, where 1, 2 and 3 map to dia, hea and spa and
	 * any other value maps to clu.
	 */
	public class tcarta 
	{
		int valor;
		int palo;
		public tcarta(int i,int j) { valor=i;palo=j;	}
		/**
		 * Scoring value caps ranks at 10, so a rank 12 card scores 10 and a 7 scores 7.
		 */
		public int val() {	return (valor>10 ? 10 : valor);	}
		public String getbitmapname2() 
		{
			// For palo 2 and valor 7 this gives "hea7.svg".
			return ((palo==1)?"dia":(palo==2?"hea":(palo==3?"spa":"clu")))
					+Integer.toString(valor)+".svg";
		}
		public String getbitmapname() 
		{
			String Cname=(palo==1 ? "dia":(palo==2 ? "hea":(palo==3 ? "spa":"clu")));
			String color="";
			// Four-colour deck: diamonds and clubs get their own images
			if (baraja4c && (palo!=2 && palo!=3)) color=(palo==1 ? "b":"g");
			// With baraja4c on, palo 1 valor 5 gives "dia5b" and palo 4 gives "clu5g"; hearts and
			// spades never get a suffix.
			return Cname+Integer.toString(valor)+color;
		}

	}

	static boolean anunciof;
	static int anuncioi;
	final static int maxpun=50, maxjugs=2, ncarjug=10; // jug solo 2!!!
	Handler HandlerI, HandlerOrd;
	ImageView Ianim, Ianim2, Idescu, Idescusup, Imonton, Imontonsup, Imover;
	double TEsc, TSize;
	int TSize3;
	int altoc, anchoc;
	boolean besc, cerrfin;
	int combpuso;
	boolean comon;
	Bitmap desBmp;
	Canvas desCan;
	boolean descu, dvuel, echar, escpuso;
	int jugcerr, jugemp, jugpuso, maxmm, maxpuso, mcolor, minmm, minpuso;
	Bitmap monBmp;
	Canvas monCan;
	MediaPlayer mp;
	int msel, nbars, ncarq, ncarta, ncoms, newpos, njugs, npunts, ojug;
	boolean oland;
	int oposy, ordposy;
	boolean p11cartas;
	int palmm, palpuso;
	boolean pganador;
	int pgin, pundercut;
	boolean pus, pusohjug;
	Bitmap rback;
	int scerrar, scomb, sechar, serror, smonton;
	boolean soundLoaded;
	SoundPool soundPool;
	int spasar;
	final double oalto=313.0, oancho=225.0;
	final int idm_arriba=91, valcerr=10, valgana=100, defsep=5, defanc=2, extsep=8, extanc=4;
	int hjug=0, bcomb=0;
	boolean pcerrar=false, jugpaso=false, ddorso=true, pnuevamano=false, jugando=false, redib=false, cerrado=false, poniendo=false;
	String[] nombres = new String[maxjugs];
	tpunt[] puntuacion = new tpunt[maxjugs];
	boolean[][] puscomb = new boolean[maxjugs][3];
	tpuesta[][] puesta = new tpuesta[maxjugs][ncarjug+1];
	boolean[] menos = new boolean[maxjugs];
	boolean[][] sels = new boolean[ncarjug+1][3];
	boolean[][] esc = new boolean[maxjugs][3];
	int[][] ligada = new int[maxjugs][ncarjug+1];
	boolean[] gtjug = new boolean[maxjugs];
	/**
	 * Colour rows indexed by hjug; the drawing code here only reads column 0, as the backdrop
	 * behind a pile's top card.
	 */
	int[][] coljug = {{-16776961, -65281, -256}, {-65536, -16711936, -16777216}};
	int[][] bcoljug = {{-16711681, -65281, -256}, {-65536, -16711936, -256}};
	final int maxcoms=2000;
	/**
	 * One row of ncarjug+1 ints per stored entry, capped at maxcoms rows; comesc keeps three flags
	 * for each of the same rows.
	 */
	int[][] comms = new int[maxcoms][ncarjug+1];
	boolean[][] comesc = new boolean[maxcoms][3];
	int arr=0, abj=0, der=0, izq=0;
	final double vulpen=1.25, punt1=-2.25;
	final int pigval=52, pigvallig=10, pigpal=50, pigpallig=12;
	tcarta[] carta = new tcarta[52];
	tcarta cartacero = new tcarta(0,0);
	/**
	 * All three start as the zero card, and dcardes treats valor>0 as a real card, so a fresh game
	 * shows no discard face.
	 */
	tcarta pcardes=cartacero, cardes=cartacero, antcardes=cartacero;
	tcarta[][] cartasjug = new tcarta[maxjugs][ncarjug+1];
	ImageView[][] Icartas = new ImageView[maxjugs][ncarjug+1];
	ImageView[] Bcartas = new ImageView[ncarjug+1];
	TextView[] Tjug = new TextView[maxjugs];
	int vel=1000;
	boolean animacion=true;
	int mosncartas=1;
	boolean baraja4c=true, sonido=true;
	int tmospar=2;
	boolean mossel=true, tapete=true, ordenar=false, advertencia=true, pausado=false, cargar=true, salir=false, demostracion=false, online=false;
	int seleccion=0, pfinanimacion=0, cpad=15, ctapete=0, cdorso=0, cmarcador=0;
	boolean nofiligrana=false;
	AlertDialog alertDialog=null;
	int IntTcarta=0;
	boolean sumo=false;
	float antx=0.0F, anty=0.0F;
	int[] posivx = new int[12], oposivx = new int[12];
	int mov=-1;
	float posx=0.0F, posy=0.0F;
	long antt=0L;
	boolean movida=false;
	Menu omenu=null;

	public int getStatusBarHeight() {
		// Returns 0 when the extra is absent, but throws if the intent carries no extras bundle at
		// all.
		return this.getIntent().getExtras().getInt("StatusBar",0);
	}
	public int Height() {		
		int h=0;
		DisplayMetrics dm1 = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm1);
		DisplayMetrics dm2 = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(dm2);
		// Real metrics in landscape, square or zero height: take getSize().y, or its x when the
		// app and real metrics disagree on orientation. In portrait real metrics this block is
		// skipped, h stays 0 and the intent values below decide.
		boolean nbug= (dm2.heightPixels<=dm2.widthPixels) || dm2.heightPixels==0;	
		if (nbug) {
			Point size = new Point();
			getWindowManager().getDefaultDisplay().getSize(size);
			h=size.y;
			if ((dm1.widthPixels>dm1.heightPixels && dm2.widthPixels<dm2.heightPixels) 
					|| (dm1.widthPixels<dm1.heightPixels && dm2.widthPixels>dm2.heightPixels))
				h= size.x;
		} 
		if (h==0) {
			Bundle b=this.getIntent().getExtras(); 
			int bh =b.getInt("Height",dm1.heightPixels), bw =b.getInt("Width",dm1.widthPixels);
			// Portrait takes the larger passed value and landscape the smaller; with bh=1080 and
			// bw=1920 in portrait, h=1920, then shrinks by dm1.widthPixels-1080 when that is
			// positive.
			if (dm1.heightPixels>dm1.widthPixels) h=Math.max(bh, bw);
			else h=Math.min(bh, bw);
			if (bh!=h) if (dm1.widthPixels-(bh)>0) h-=(dm1.widthPixels-(bh));
		}
		return h;
	}
	public int Width() {
		int h=0;
		DisplayMetrics dm1 = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm1);
		DisplayMetrics dm2 = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(dm2);
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		// Unlike Height, getSize always decides here, swapping axes on an orientation mismatch;
		// the intent values apply only when it yields 0.
		h=size.x;
		if ((dm1.widthPixels>dm1.heightPixels && dm2.widthPixels<dm2.heightPixels) 
				|| (dm1.widthPixels<dm1.heightPixels && dm2.widthPixels>dm2.heightPixels))
			h= size.y;
		if (h==0) {
			Bundle b=this.getIntent().getExtras();
			int bh =b.getInt("Height",dm1.heightPixels), bw =b.getInt("Width",dm1.widthPixels);
			if (dm1.widthPixels>dm1.heightPixels) h=Math.max(bh, bw);
			else h=Math.min(bh, bw);
			if (h!=bw) {
				if (dm1.widthPixels-(bh)>0) h+=(dm1.widthPixels-(bh));
			}
		}
		return h;
	}
	
	private Toast toast;
	public void showToast(String message, int duration) {
		// Cancelling the previous toast keeps quick successive messages from queueing behind each
		// other.
		if (toast!=null) toast.cancel();
		toast = Toast.makeText(getApplicationContext(), message, duration);
		toast.show();
	}
	public void setBackgroundEmpty(ImageView i) {
		// The background must be a GradientDrawable or the cast throws; recolouring it keeps its
		// shape.
		GradientDrawable b=(GradientDrawable)i.getBackground();
		b.setColor(Color.TRANSPARENT);
	}
	public void setBackgroundColor(ImageView i, int color) {
		GradientDrawable b=(GradientDrawable)i.getBackground();
		b.setColor(color);
	}

	public void dncartas() {
		// Mode 0 always shows the remaining count and mode 1 only near the end: with ncarta=48, 4
		// remain and the label shows "4"; at 52 it is hidden.
		if (ncarta<52 && (mosncartas==0 || (mosncartas==1 && (52-ncarta<=5)))) {
			TextView t =(TextView)findViewById(R.id.TV_NCartas);			
			t.setText(Integer.toString(52-ncarta));
			t.setVisibility(View.VISIBLE);
		}	
		else findViewById(R.id.TV_NCartas).setVisibility(View.GONE);
	}
	protected int getmontony() {
		double piles=0.3;
		int njugadores=njugs;
		if (oland) {piles=0.31;
			njugadores=2;}
		// The usable height's 3*piles share is split into njugadores+1 bands; the card sits at the
		// start of band njugadores-1, centred vertically. With H=1000, piles=0.3, two players and
		// altoc=200: 300 + (300-200)/2 = 350.
		double montony = (Height()-getStatusBarHeight())*piles*3.0*(njugadores-1);
		return (int)(montony/(njugadores+1)+((Height()-getStatusBarHeight())*piles*3.0/(njugadores+1)-altoc)/2.0);
	}
	
	public void posdescu(int lmontoncarta, boolean esta) {	
        //Using cpad for visibility multiplied by X/Y
        double multi = 0.25;
        // Landscape widens the gap between the piles, more so on screens wider than 1.5:1.
        if (oland) if (Width()*1.0/Height()>1.5) multi=5; else multi=1.25;
		// The next stock card is shown face up, on the player's colour, only when echar and comon
		// hold and the caller did not pass esta.
		if (echar && comon && !esta) {
			Imontonsup.setImageResource(getResources().getIdentifier(carta[ncarta].getbitmapname(), "drawable", getPackageName()));
			setBackgroundColor(Imontonsup,coljug[hjug][0]);
		} else {
			Imontonsup.setImageBitmap(rback);
			setBackgroundEmpty(Imontonsup);
		}
		int nwidth = Imonton.getLayoutParams().width*2;
		// Centres both piles horizontally, then shifts by one layer step (round(anchoc*6/225)) per
		// three cards missing from a full stack, so the top view lines up with the last layer
		// dcarmon drew.
		int BanchoXl = (int)((int)((Width()-(nwidth+cpad*multi))/2.0)+Math.round((nbars*52-20)/3.0)*Math.round(anchoc*6/225.0)-Math.round(lmontoncarta/3.0)*Math.round(anchoc*6/225.0));
		RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) Imontonsup.getLayoutParams();
		flp.setMargins(BanchoXl, getmontony(), 0, 0);
		Imontonsup.setLayoutParams(flp);
		Imontonsup.setPadding(cpad, cpad, cpad, cpad);
        // An empty stock hides both the layer image and the top view.
        if (lmontoncarta==0) { 
        	Imontonsup.setVisibility(View.GONE);
        	Imonton.setVisibility(View.GONE);
        } else { 
        	Imontonsup.setVisibility(View.VISIBLE);
        	Imonton.setVisibility(View.VISIBLE);
        }
	}
	public void dcarmon() {
		monCan.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// One back is drawn per three cards, each a step further left; ncarq=31 gives 10 layers,
		// and with anchoc=225 the step is 6 px.
		for(long smonton1=0; smonton1<Math.round(ncarq/3.0);smonton1++)
			monCan.drawBitmap(rback,(int)(Math.round((nbars*52-20)/3.0)*Math.round(anchoc*6/225.0)-smonton1*Math.round(anchoc*6/225.0)),0,null);
		Imonton.invalidate();
		posdescu(ncarq, false);
	}
	public void dcardes() {
	int cpax = cpad;
	 //Using cpad for visibility multiplied by X/Y
    double multi = 0.25;
    if (oland) if (Width()*1.0/Height()>1.5) multi=5; else multi=1.25;
	desCan.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	int nwidth = Imonton.getLayoutParams().width;
	// The discard pile starts right after the stock image plus the scaled gap.
	int Pancho = (int)((Width()-(nwidth*2+cpad*multi))/2 + nwidth+cpad*multi);
	Bitmap anc;
// A face is shown only when descu is set and there is a card; antcardes wins while playing
// mid-hand if it holds a card, otherwise cardes.
if (descu && (antcardes.valor>0 && jugando || cardes.valor>0)) {
		if (!(antcardes.valor>0 && jugando && !pnuevamano))	anc=bitcarta(cardes);
		else anc=bitcarta(antcardes);
} else {
		anc=rback;
		}	
	// Cards dealt beyond the hands form the discard layers, again one per three.
	long ndes = Math.round((ncarta-njugs*ncarjug)/3.0);
	Depuracion("Mll_d:"+ndes+" "+(ncarta-njugs*ncarjug)+" "+ncarta, false);
	for(long desinc=0; desinc<ndes; desinc++) {
			desCan.drawBitmap(anc,(int)(Math.round((nbars*52-20)/3.0)*Math.round(anchoc*6/225.0)-(desinc)*Math.round(anchoc*6/225.0)),0,null);
		}
	Idescu.invalidate();
	RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) Idescusup.getLayoutParams();
	// The top view's x uses (count+1)/3-1 layers, matching the last layer painted above.
	int BancholXl = (int)(Pancho+Math.round((nbars*52-20)/3.0)*Math.round(anchoc*6/225.0)-Math.round((ncarta-njugs*ncarjug+1)/3.0-1)*Math.round(anchoc*6/225.0));
	if (jugando && !pnuevamano) {
		if (cardes.valor>0) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(cardes.getbitmapname(), "drawable", getPackageName()));
		int nvwidth, nWidth;
		// If the top card would run off the right edge, it is cut to the space left; any width
		// beyond anchoc goes to right padding instead.
		if (Imontonsup.getLayoutParams().width+BancholXl>Width()) {
			nvwidth=(Width()-BancholXl);
			int nvcarta=nvwidth-cpad;
			if (nvcarta>anchoc) {
				cpax=nvcarta-anchoc;
				nvcarta=anchoc;
			} else cpax=0;
			// visible part of the card, scaled to the drawable's width
			nWidth=(int)(nvcarta*225.0/anchoc);
		} else { cpax=cpad;nvwidth=Imontonsup.getLayoutParams().width;nWidth=bitmap.getWidth();}
	
		Idescusup.getLayoutParams().width=nvwidth;
		Idescusup.getLayoutParams().height=Imontonsup.getLayoutParams().height;
		if (descu) anc = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(cardes.getbitmapname(), "drawable", getPackageName())), 0, 0, nWidth, bitmap.getHeight(), new Matrix(), true);
			else anc = Bitmap.createBitmap(rback,0,0,nWidth,bitmap.getHeight(),new Matrix(),true);		
	// The margin is only updated when a real discard is shown; otherwise flp keeps its previous
	// value.
	flp.setMargins(BancholXl, getmontony(), 0, 0);
		}
} else  {
		int nvwidth, naltoc;
		// Outside play, or at a new hand, the pile shows a sideways back, so the view's width and
		// height are swapped and overflow is checked against the card's long side.
		if (BancholXl-(int)(altoc*44.0/313.0)+Imontonsup.getLayoutParams().height>Width()) {
			naltoc=altoc;
			nvwidth=(Width()-(BancholXl-((altoc - anchoc)/2)));
			int nvcarta=nvwidth-cpad;
			if (nvcarta>naltoc) {
				cpax=nvcarta-naltoc;
			} else { naltoc=nvcarta;cpax=0;}
		} else { cpax=cpad;nvwidth=Imontonsup.getLayoutParams().height;naltoc=altoc;}
		Idescusup.getLayoutParams().width=nvwidth;
		Idescusup.getLayoutParams().height=Imontonsup.getLayoutParams().width;
		// Offsetting by half of altoc-anchoc keeps the rotated card centred where an upright one
		// would sit.
		flp.setMargins(BancholXl-((altoc - anchoc)/2), getmontony()+((altoc - anchoc)/2), 0, 0);
		Matrix matrix = new Matrix();
		matrix.postRotate(270);
		// Cropping naltoc rows before the 270° turn shortens the rotated card's width to fit the
		// screen.
		anc = Bitmap.createBitmap(rback,0,0,anchoc,naltoc,matrix,true);
	}
		Idescusup.setImageBitmap(anc);
		Idescusup.setLayoutParams(flp);
		// Right padding cpax absorbs the leftover width from the overflow checks, or is cpad when
		// no cut was needed.
		Idescusup.setPadding(cpad, cpad, cpax, cpad);

	if (echar && !comon) setBackgroundColor(Idescusup,coljug[hjug][0]); 
	else setBackgroundEmpty(Idescusup);
// The view shows only when cards lie beyond the deal and there is a face to show, or the sideways
// back is in use.
if ((ncarta-njugs*ncarjug)>0 && (cardes.valor>0 || !jugando || pnuevamano)) {Idescusup.setVisibility(View.VISIBLE); }
	else Idescusup.setVisibility(View.GONE); 
	}

	/*
	 * Lays out and evaluates the hands of a card game in which players form combinations of cards of
	 * the same value or same-suit runs. dcarjug places the hand of player hjug in image row 0 over the
	 * Bcartas frames, and dcarord places another player's row. Both record card x positions in posivx
	 * or oposivx and put the player's label below the cards or over them. baraja shuffles the shared
	 * carta array. puedecerrar fills comms through combinaciones and guarda, one row per combination.
	 * quierecerrar reuses ncoms from that call, so it must run after puedecerrar for the same player.
	 */

  /**
   * Lays out player jug's cards at height ordposy; jug 0 uses layout row 1. Faces are shown when
   * no game is running and some other player has put down, when the card is part of a put-down
   * combination, or when poner is false; otherwise the card back rback is shown.
   */
  public void dcarord(int jug, boolean poner) {
    int bak;
    if (jug==0) bak=1;
    else bak=jug;
    int nmaxcartas=10;
    // An eleventh slot is used only while no card is discarded and slot 10 holds a card.
    if (cardes.valor==0 && cartasjug[jug][10].valor>0) nmaxcartas=11;
    int njugs0=0,ja=0;
    if (oland && njugs>=3) {
      njugs0=njugs-2;
      ja=1;
    }
    int ima;                                    // fila de imágenes donde se dibujan las cartas
    if (jug<hjug) ima=jug+1;
    else ima=jug;
    int pox0=0;                                 // posición x de la primera carta
    for (int i=0; i<nmaxcartas; i++) {
      if (i<10 && (!jugando && jugpuso!=hjug && jugpuso!=-1 || puesta[jug][i].bol && puscomb[jug][puesta[jug][i].comb-1] || !poner)) {
        Icartas[ima][i].setImageResource(getResources().getIdentifier(cartasjug[jug][i].getbitmapname(),
          "drawable",getPackageName()));
      } else Icartas[ima][i].setImageBitmap(rback);
      // Gap between padded cards spread over nmaxcartas+njugs0 slots. Example: Width 1000, anchoc
      // 60, cpad 5, ten slots gives (1000-700-10)/11 = 26, so card 0 sits at 5+26 = 31.
      int sep=(int)((Width()-(anchoc+2.0*cpad)*(nmaxcartas+njugs0)-2*cpad)/(nmaxcartas+njugs0+1));
      int POX=0;
      if (sep>0)
        POX=cpad+sep*(i+ja+1)+(anchoc+2*cpad)*(i+ja);
      else
        POX=(Width()-anchoc-2*cpad)*(i+ja)/(nmaxcartas+njugs0-1);
      RelativeLayout.LayoutParams cartList=(RelativeLayout.LayoutParams) Icartas[bak][i].getLayoutParams();
      cartList.setMargins(POX,ordposy,0,0);
      oposivx[i]=POX+cpad;
      Icartas[bak][i].setLayoutParams(cartList);
      Icartas[bak][i].setVisibility(View.VISIBLE);
      if (i==0) pox0=POX;
    }
    oposivx[nmaxcartas]=Width();
    double fac;
    if (oland) fac=1.3;
    else fac=1.5;
    RelativeLayout.LayoutParams txtpos=(RelativeLayout.LayoutParams) Tjug[bak].getLayoutParams();   // posición del texto del jugador jug (obtiene el posicionamiento actual)
    // The label goes under the cards only if IntTcarta is below 94 and the label still ends above
    // the usable height. Otherwise it gets a grey background and overlaps the bottom of the cards,
    // and gtjug records that choice.
    if (IntTcarta<94 && ordposy+altoc+fac*cpad+TSize3<=Height()-getStatusBarHeight()) {
      setTextEmpty(Tjug[bak]);
      txtpos.setMargins(pox0+cpad,(int)(ordposy+altoc+fac*cpad),0,0);  // x,y
      gtjug[bak]=false;
    }
    else {
      GradientDrawable drawable=(GradientDrawable) Tjug[bak].getBackground();
      drawable.setColor(0xff999999);
      txtpos.setMargins(pox0+2*cpad,ordposy+altoc+cpad-TSize3,0,0);
      Tjug[bak].setLayoutParams(txtpos);
      gtjug[bak]=true;
    }

  }

  /**
   * Draws the hjug player's hand face up in row 0. Each image is inset by cpad inside its Bcartas
   * frame, and cambtxt controls whether the label text and colour are reset.
   */
  public void dcarjug(boolean cambtxt) {
    int nmaxcartas=10;
    if (cardes.valor==0 && cartasjug[hjug][10].valor>0) nmaxcartas=11;
    int separacion;   // hueco bajo las cartas
    // The gap below the cards is about half of the height left under them after one twentieth of
    // the screen. It is never less than 1/250 of the usable height or 4*TEsc.
    if ((Height()-(getStatusBarHeight()+oposy+2*cpad+altoc)-(Height()-getStatusBarHeight())/20.0)/2.0<(Height()-getStatusBarHeight())/250.0) separacion=(int)((Height()-getStatusBarHeight())/250.0);
    else separacion=(int)(Height()-(getStatusBarHeight()+oposy+2*cpad+altoc)-(Height()-getStatusBarHeight())/20.0)/2;
    if (separacion<4.0*TEsc) separacion=(int)(4.0*TEsc);
    int njugs0=0,ja=0;
    if (oland && njugs>=3) {
      njugs0=njugs-2;
      ja=1;
    }
    int pox0=0;                                 // posición x de la primera carta
    for (int i=0; i<nmaxcartas; i++) {
      {
        Icartas[0][i].setImageResource(getResources().getIdentifier(cartasjug[hjug][i].getbitmapname(),
          "drawable",getPackageName()));
      }
      int sep=(int)((Width()-(anchoc+2.0*cpad)*(nmaxcartas+njugs0)-2*cpad)/(nmaxcartas+njugs0+1));
      int POX,POY=oposy;
      if (sep>0)
        POX=cpad+sep*(i+ja+1)+(anchoc+2*cpad)*(i+ja);
      else
        POX=(Width()-anchoc-2*cpad)*(i+ja)/(nmaxcartas+njugs0-1);
      {
        RelativeLayout.LayoutParams posc=(RelativeLayout.LayoutParams) Bcartas[i].getLayoutParams();
        posc.setMargins(POX,POY,0,0);
      }
      {
        RelativeLayout.LayoutParams cartList=(RelativeLayout.LayoutParams) Icartas[0][i].getLayoutParams();
        cartList.setMargins(POX+cpad,oposy+cpad,0,0);
        posivx[i]=POX+cpad;
        Icartas[0][i].setLayoutParams(cartList);
      }
      Icartas[0][i].setVisibility(View.VISIBLE);
      Bcartas[i].setVisibility(View.VISIBLE);
      if (i==0) pox0=POX;
    }
    posivx[nmaxcartas]=Width();
    double fac;
    if (oland) fac=1.3;
    else fac=1.5;
    RelativeLayout.LayoutParams txtpos=(RelativeLayout.LayoutParams) Tjug[hjug].getLayoutParams();   // posición del texto del jugador (obtiene el posicionamiento actual)
    // Besides the checks in dcarord, when not in oland mode and tmospar is 2, the label must also
    // leave room for the separacion gap plus two text lines sized from TSize.
    if (IntTcarta<94 && (oland || tmospar!=2 || oposy+altoc+fac*cpad+TSize3  <= Height()-getStatusBarHeight()-separacion-(TSize*2*0.8*25/36+TSize*2*0.55*25/36)/0.9) && oposy+altoc+fac*cpad+TSize3<=Height()-getStatusBarHeight()) {
      if (cambtxt) setTextEmpty(Tjug[hjug]);
      txtpos.setMargins(pox0+cpad,(int)(oposy+altoc+fac*cpad),0,0);  // x,y
      gtjug[hjug]=false;
    }
    else {
      if (cambtxt) {
        GradientDrawable drawable=(GradientDrawable) Tjug[hjug].getBackground();
        drawable.setColor(0xff999999);
      }
      txtpos.setMargins(pox0+2*cpad,oposy+altoc+cpad-TSize3,0,0);
      gtjug[hjug]=true;
    }
  }

  /**
   * Sends the hjug player to dcarjug, always with cambtxt false, and any other player to dcarord.
   */
  public void redcarjug(int jug, boolean poner, boolean cambtxt) {
    if (jug==hjug) {
      dcarjug(false);
    } else {
      dcarord(jug,poner);
    }
  }

  /**
   * Assigns table seats. Two players: abj 0, arr 1. Three: izq 2, arr 3. Four: der 4 is also set.
   * Seats not used stay 0.
   */
  public void asiglugs() {
    abj=0;
    arr=abj+1;
    der=0;
    izq=0;
    if (njugs==3 || njugs==4) {
      izq=abj+2;
      arr=abj+3;
      if (njugs==4) {
        der=abj+4;
      }
    }
  }

  /**
   * Keeps slots below nundealtbf, empties the rest, then deals each value 1..13 of each suit 1..4
   * into random empty slots until every card has nbars copies.
   */
  public void baraja(int sem, int nundealtbf) {
    int tp,cf,nt,res;
    for (int i0=nundealtbf; i0<52*nbars; i0++) {
      carta[i0].valor=0;
      carta[i0].palo=0;
    }
    tp=0;
    for (int i=0; i<nbars; i++)                                      // por cada baraja
      for (int i1=1; i1<=13; i1++)                                   // por cada valor
        for (int i3=1; i3<=4; i3++) {                                // por cada palo
          int cf0=0;
          for (int j=0; j<nbars*52;  j++)
            if (carta[j].valor==i1 && carta[j].palo==i3) cf0++;
          if (cf0<nbars) {                                           // aún faltan copias de esta carta
            // A number from 1 to the count of free slots; this assumes every slot below nundealtbf
            // is filled. With one deck and nundealtbf 0, the first card gets 1..52.
            res=(int)((Math.random()*(nbars*52-nundealtbf-tp))+1.0);  // hueco libre elegido al azar
            tp++;
            cf=0;
            nt=0;
            while (nt<nbars*52) {
              if (carta[nt].valor==0) {
                cf++;
                // cf counts empty slots left to right, so the card lands in the res-th one. Later
                // slots cannot match again because cf keeps rising past res.
                if (cf==res) {
                  carta[nt].valor=i1;
                  carta[nt].palo=i3;
                }
              }
              nt++;
            }
          }
        }
  }

  /**
   * Rebuilds the combination table for jug. Returns true if some combination leaves cards outside
   * it whose val() adds up to at most 10 over the first ten slots.
   */
  private boolean puedecerrar(int jug) {
    ncoms=0;
    reinicializa(0);
    combinaciones(jug);
    if (ncoms-1>=0) {
      newcoms(ncoms);

      int suma;
      for (int i=0; i<ncoms; i++) {
        suma=0;
        for (int j=0; j<10; j++)
          if (comms[i][j]==0) suma+=cartasjug[jug][j].val();
        if (suma<=valcerr) return true;
      }
    }
    return false;
  }

  /**
   * Takes the smallest leftover sum over the combinations already in comms. It declines only when
   * (ncarta-20)*0.4+min exceeds 10 and min is above 0. For example, ncarta 30 and min 7 gives 11,
   * so it returns false, while min 0 always returns true. With no combinations, min stays 1000 and
   * the result is false.
   */
  private boolean quierecerrar(int jug) {
    int min=1000;
    int suma;
    if (ncoms-1>=0) {
      newcoms(ncoms);
      for (int i=0; i<ncoms; i++) {
        suma=0;
        for (int j=0; j<10; j++)
          if (comms[i][j]==0) suma+=cartasjug[jug][j].val();
        if (suma<=min) min=suma;
      }
    }
    return !((ncarta-20)*0.4+min>10 && min>0);
  }

  /**
   * Counts the marked slots in row i across all 11 card positions.
   */
  private int ncars(int i) {   // número de cartas en la combinación 'i'
    int c=0;
    for (int j=0; j<=10; j++)
      if (comms[i][j]!=0) c++;
    return c;
  }
  /**
   * Clears row i and its three comesc flags so guarda can fill it.
   */
  private void reinicializa(int i) {
    for (int j=0; j<=10; j++) comms[i][j]=0;
    comesc[i][0]=false;
    comesc[i][1]=false;
    comesc[i][2]=false;
  }
  /**
   * c0 must be a real slot index. When the cards form a same-suit run, besc is set, and guarda
   * copies it into comesc.
   */
  private boolean comm(int jug, int c0, int c1, int c2, int c3, int c4, int c5, int c6, int c7, int c8, int c9, int c10) {   // indica si las cartas c0..c10 (-1 = ninguna) forman combinación: mismo valor, o mismo palo y consecutivas
    int[] ind=new int[11];
    tcarta[] carx=new tcarta[11];
    tcarta sin=new tcarta(20,0);
    boolean comm=false;
    besc=false;
    int v=cartasjug[jug][c0].valor;
    comm=(c1==-1 || cartasjug[jug][c1].valor==v);
    comm=comm && (c2==-1 || cartasjug[jug][c2].valor==v);
    comm=comm && (c3==-1 || cartasjug[jug][c3].valor==v);
    comm=comm && (c4==-1 || cartasjug[jug][c4].valor==v);
    comm=comm && (c5==-1 || cartasjug[jug][c5].valor==v);
    comm=comm && (c6==-1 || cartasjug[jug][c6].valor==v);
    comm=comm && (c7==-1 || cartasjug[jug][c7].valor==v);
    comm=comm && (c8==-1 || cartasjug[jug][c8].valor==v);
    comm=comm && (c9==-1 || cartasjug[jug][c9].valor==v);
    comm=comm && (c10==-1 || cartasjug[jug][c10].valor==v);
    if (!comm) {   // si no son del mismo valor, comprobamos que sean del mismo palo y consecutivas
      int p=cartasjug[jug][c0].palo;
      comm=(c1==-1 || cartasjug[jug][c1].palo==p);
      comm=comm && (c2==-1 || cartasjug[jug][c2].palo==p);
      comm=comm && (c3==-1 || cartasjug[jug][c3].palo==p);
      comm=comm && (c4==-1 || cartasjug[jug][c4].palo==p);
      comm=comm && (c5==-1 || cartasjug[jug][c5].palo==p);
      comm=comm && (c6==-1 || cartasjug[jug][c6].palo==p);
      comm=comm && (c7==-1 || cartasjug[jug][c7].palo==p);
      comm=comm && (c8==-1 || cartasjug[jug][c8].palo==p);
      comm=comm && (c9==-1 || cartasjug[jug][c9].palo==p);
      comm=comm && (c10==-1 || cartasjug[jug][c10].palo==p);
      if (comm) {
        // Slots outside the combination get the filler card sin and index -1, and the other slots
        // keep the player's card and its slot index.
        for (int i=0; i<=10; i++)                            // llenamos el array de cartas 'carx' con las cartas de la combinación
          if (i!=c0  && i!=c1 && i!=c2 && i!=c3 && i!=c4 && i!=c5 && i!=c6 && i!=c7 && i!=c8 && i!=c9 && i!=c10) { carx[i]=sin;  ind[i]=-1;}
          else {carx[i]=cartasjug[jug][i];  ind[i]=i;}
        // Bubble sort by valor that moves ind along with carx, so ind lists the slot indices in
        // ascending card value.
        for (int i=1; i<=10; i++)                            // y lo ordenamos por valor
          for (int j=10; j>=i; j--)
            if (carx[j-1].valor>carx[j].valor) {
              tcarta c=carx[j-1];   carx[j-1]=carx[j];   carx[j]=c;
              int t=ind[j-1];       ind[j-1]=ind[j];     ind[j]=t;
            }
        // p is the 1-based position of the first real card after sorting, and tj is that card's
        // slot, the lowest in the run.
        int tj=ind[0];
        if (ind[0]!=-1) p=1;
        else if (ind[1]!=-1) p=2;
        else if (ind[2]!=-1) p=3;
        else if (ind[3]!=-1) p=4;
        else if (ind[4]!=-1) p=5;
        else if (ind[5]!=-1) p=6;
        else if (ind[6]!=-1) p=7;
        else if (ind[7]!=-1) p=8;
        else if (ind[8]!=-1) p=9;
        else p=10;
        tj=p==1 ? ind[0] : tj; tj=p==2 ? ind[1] : tj; tj=p==3 ? ind[2] : tj; tj=p==4 ? ind[3] : tj;
        tj=p==5 ? ind[4] : tj; tj=p==6 ? ind[5] : tj; tj=p==7 ? ind[6] : tj; tj=p==8 ? ind[7] : tj;
        tj=p==9 ? ind[8] : tj; tj=p==10 ? ind[9] : tj; tj=p==11 ? ind[10] : tj;
        // The card at sorted position k must equal the lowest value plus k+1-p. With p 1 and
        // values 5,6,7, ind[1] must be 6 and ind[2] must be 7.
        comm=(ind[1]==-1 || cartasjug[jug][ind[1]].valor==cartasjug[jug][tj].valor+2-p);  // comprobamos que los valores sean consecutivos
        comm=comm && (ind[2]==-1 || cartasjug[jug][ind[2]].valor==cartasjug[jug][tj].valor+3-p);
        comm=comm && (ind[3]==-1 || cartasjug[jug][ind[3]].valor==cartasjug[jug][tj].valor+4-p);
        comm=comm && (ind[4]==-1 || cartasjug[jug][ind[4]].valor==cartasjug[jug][tj].valor+5-p);
        comm=comm && (ind[5]==-1 || cartasjug[jug][ind[5]].valor==cartasjug[jug][tj].valor+6-p);
        comm=comm && (ind[6]==-1 || cartasjug[jug][ind[6]].valor==cartasjug[jug][tj].valor+7-p);
        comm=comm && (ind[7]==-1 || cartasjug[jug][ind[7]].valor==cartasjug[jug][tj].valor+8-p);
        comm=comm && (ind[8]==-1 || cartasjug[jug][ind[8]].valor==cartasjug[jug][tj].valor+9-p);
        comm=comm && (ind[9]==-1 || cartasjug[jug][ind[9]].valor==cartasjug[jug][tj].valor+10-p);
        comm=comm && (ind[10]==-1 || cartasjug[jug][ind[10]].valor==cartasjug[jug][tj].valor+11-p);
        if (comm) besc=true;
      }
    }
    return comm;
  }

  /**
   * Marks the given slots in row ncoms; c0..c2 are written without a -1 check, so a combination
   * has at least three cards. Call it right after comm, because it reads besc from that call.
   */
  private void guarda(int c0,int c1,int c2,int c3,int c4,int c5,int c6,int c7,int c8,int c9,int c10) {   // escribe cada combinación en una fila
    comesc[ncoms][0]=besc;
    comms[ncoms][c0]=1;
    comms[ncoms][c1]=1;
    comms[ncoms][c2]=1;
    if (c3!=-1) comms[ncoms][c3]=1;
    if (c4!=-1) comms[ncoms][c4]=1;
    if (c5!=-1) comms[ncoms][c5]=1;
    if (c6!=-1) comms[ncoms][c6]=1;
    if (c7!=-1) comms[ncoms][c7]=1;
    if (c8!=-1) comms[ncoms][c8]=1;
    if (c9!=-1) comms[ncoms][c9]=1;
    if (c10!=-1) comms[ncoms][c10]=1;
    ncoms++;
    // Clears the next row in advance, so comms and comesc need one row more than the largest
    // number of combinations.
    reinicializa(ncoms);
  }

	/*
	 * Plays a computer player's turn in a card game and animates the result on screen. The card-choice
	 * helpers run one after another and share the `comms` and `comesc` tables: `mejorcomb` clears
	 * them, has `combinaciones` fill them with every combination found in an 11-slot hand, has
	 * `newcoms` append unions of combinations with no card in common, and then picks the row that
	 * leaves the fewest loose points. `recdes` and `recechar` decide whether to take the discard
	 * `cardes` and which card to throw. `finanim2ord` updates the hand and the discard state, moves
	 * the card to the pile, and calls `finecharord`. That method then passes the turn to the next
	 * computer player or back to `hjug`.
	 */

	// prueba todos los grupos de 3 a 11 cartas de la mano y guarda los que forman combinacion
	private void combinaciones(int jug) {
		// Indexes only ever increase, so each subset of 3 to 11 slots is tested exactly once. That
		// is 2048 - 1 - 11 - 55 = 1981 calls to `comm`, with -1 filling the unused positions.
		for (int c1=0; c1<=10; c1++) {
			for (int c2=c1+1; c2<=10; c2++) {
				for (int c3=c2+1; c3<=10; c3++) {
					if (comm(jug,c1,c2,c3,-1,-1,-1,-1,-1,-1,-1,-1)) guarda(c1,c2,c3,-1,-1,-1,-1,-1,-1,-1,-1);
					for (int c4=c3+1; c4<=10; c4++) {
						if (comm(jug,c1,c2,c3,c4,-1,-1,-1,-1,-1,-1,-1)) guarda(c1,c2,c3,c4,-1,-1,-1,-1,-1,-1,-1);
						for (int c5=c4+1; c5<=10; c5++) {
							if (comm(jug,c1,c2,c3,c4,c5,-1,-1,-1,-1,-1,-1)) guarda(c1,c2,c3,c4,c5,-1,-1,-1,-1,-1,-1);
							for (int c6=c5+1; c6<=10; c6++) {
								if (comm(jug,c1,c2,c3,c4,c5,c6,-1,-1,-1,-1,-1)) guarda(c1,c2,c3,c4,c5,c6,-1,-1,-1,-1,-1);
								for (int c7=c6+1; c7<=10; c7++) {
									if (comm(jug,c1,c2,c3,c4,c5,c6,c7,-1,-1,-1,-1)) guarda(c1,c2,c3,c4,c5,c6,c7,-1,-1,-1,-1);
									for (int c8=c7+1; c8<=10; c8++) {
										if (comm(jug,c1,c2,c3,c4,c5,c6,c7,c8,-1,-1,-1)) guarda(c1,c2,c3,c4,c5,c6,c7,c8,-1,-1,-1);
										for (int c9=c8+1; c9<=10; c9++) {
											if (comm(jug,c1,c2,c3,c4,c5,c6,c7,c8,c9,-1,-1)) guarda(c1,c2,c3,c4,c5,c6,c7,c8,c9,-1,-1);
											for (int c10=c9+1; c10<=10; c10++) {
												if (comm(jug,c1,c2,c3,c4,c5,c6,c7,c8,c9,c10,-1)) guarda(c1,c2,c3,c4,c5,c6,c7,c8,c9,c10,-1);
												for (int c11=c10+1; c11<=10; c11++) {
													if (comm(jug,c1,c2,c3,c4,c5,c6,c7,c8,c9,c10,c11)) guarda(c1,c2,c3,c4,c5,c6,c7,c8,c9,c10,c11);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	// true si ninguna carta se repite en dos de las tres combinaciones
	private boolean diferentes(int com1, int com2, int com3) {
		for (int x=0; x<=10; x++) {
			if (comms[com1][x]+comms[com2][x]+comms[com3][x]>=2) return false;
		}
		return true;
	}
	
	// true si las tres combinaciones juntas no ocupan las 11 cartas
	private boolean compatibles(int com1, int com2, int com3) {
		int usadas=0;
		for (int x=0; x<=10; x++) {
			if ((comms[com1][x]!=0)||(comms[com2][x]!=0)||(comms[com3][x]!=0)) usadas++;
		}
		// Rejecting full coverage means a merged row always leaves at least one slot at 0, so at
		// least one card stays loose.
		return usadas!=11;
	}
	
	/**
	 * Two-combination form of `diferentes`: any slot that is nonzero in both rows counts as
	 * shared.
	 */
	private boolean diferentes2(int com1, int com2) {
		for (int x=0; x<=10; x++) {
			if ((comms[com1][x]!=0)&&(comms[com2][x]!=0)) return false;
		}
		return true;
	}
	
	/**
	 * Two-combination form of `compatibles`.
	 */
	private boolean compatibles2(int com1, int com2) {
		int usadas=0;
		for (int x=0; x<=10; x++) {
			if ((comms[com1][x]!=0)||(comms[com2][x]!=0)) usadas++;
		}
		return usadas!=11;
	}
	
	// anade las uniones de dos y tres combinaciones sin cartas en comun
	private void newcoms(int n) {
		// `n` is fixed before merging, so rows appended at `ncoms` are never merged again. Each
		// slot of a merged row holds 1, 2 or 3 according to which source row owns it.
		for (int com1=0; com1<n; com1++) {
			for (int com2=com1+1; com2<n; com2++) {
				if ((diferentes2(com1,com2))&&(compatibles2(com1,com2))) {
					for (int x=0; x<=10; x++) {
						if (comms[com1][x]!=0) comms[ncoms][x]=1;
						else if (comms[com2][x]!=0) comms[ncoms][x]=2;
						else comms[ncoms][x]=0;
					}
					// The first `comesc` flag of each source row is copied into the merged row's
					// column 0, 1 or 2, matching the source's position in the union.
					if (comesc[com1][0]) comesc[ncoms][0]=true;
					if (comesc[com2][0]) comesc[ncoms][1]=true;
					// The new row index goes to `reinicializa` right after the increment, just as
					// `mejorcomb` calls `reinicializa(0)` before the first row is stored.
					reinicializa(++ncoms);
					// A three-way union is only tried when the pair `com1`/`com2` already passed.
					for (int com3=com2+1; com3<n; com3++) {
						if ((diferentes(com1,com2,com3))&&(compatibles(com1,com2,com3))) {
							for (int x=0; x<=10; x++) {
								if (comms[com1][x]!=0) comms[ncoms][x]=1;
								else if (comms[com2][x]!=0) comms[ncoms][x]=2;
								else if (comms[com3][x]!=0) comms[ncoms][x]=3;
								else comms[ncoms][x]=0;
							}
							if (comesc[com1][0]) comesc[ncoms][0]=true;
							if (comesc[com2][0]) comesc[ncoms][1]=true;
							if (comesc[com3][0]) comesc[ncoms][2]=true;
							reinicializa(++ncoms);
						}
					}
				}
			}
		}
	}
	
	// combinacion de como mucho maxc cartas que deja menos puntos sueltos
	private int mejorcomb(int jug, int maxc) {
		// `mcom` stays 0 when no combination is found, so callers then read row 0 as left by
		// `reinicializa(0)`.
		int mcom=0;
		ncoms=0;
		reinicializa(0);
		combinaciones(jug);
		int n=ncoms;
		if (n!=0) {
			newcoms(n);
			int mpts=200;
			// The scan runs downward and replaces the best on ties, so among equal scores the
			// lowest row wins. When `maxc` is under 11, a row using exactly `maxc` cards is taken
			// whatever its points. For example, with `maxc`=10, a 10-card row with 15 loose points
			// replaces a best of 5.
			for (int j=ncoms-1; j>=0; j--) {
				if (ncars(j)<=maxc) {
					int pts=0;
					for (int x=0; x<=10; x++) {
						if (comms[j][x]==0) pts+=cartasjug[jug][x].val();
					}
					if ((pts<=mpts)||((11-maxc>0)&&(ncars(j)==maxc))) {
						mcom=j;
						mpts=pts;
					}
				}
			}
		}
		return mcom;
	}
	
	private boolean recdes(int jug) {
		// `valor` 0 means there is no discard to take.
		if (cardes.valor==0) return false;
		Boolean PSN = false;
		Depuracion("recdes:"+jugpaso,PSN);
		if (descu) {
			// Refuses the discard it just saw when exactly one card has been dealt beyond the
			// first 10 per player. For example, with `njugs`=2 that is when `ncarta` is 21.
			if ((jugpaso)&&(pcardes==cardes)&&(ncarta-njugs*10==1)) return false;
			Depuracion("recdes_A",PSN);
			// Trial: the discard goes into slot 10, and it is taken only if the best combination
			// of at most 10 cards uses that slot. Slot 10 is then restored to `cartacero`. This
			// call overwrites `comms`.
			cartasjug[jug][10]=cardes;
			int comj=mejorcomb(jug,10);
			boolean resp=false;
			if (comms[comj][10]!=0) {
				resp= true;
			} 
			cartasjug[jug][10]=cartacero;
			return resp;
		} else return false;
	}
	
	/**
	 * True when an earlier slot holds a card with the same `valor` and `palo`.
	 */
	private boolean igual(int jug, int cart) {
		for (int x=0; x<cart; x++) {
			if (cartasjug[jug][x].valor==cartasjug[jug][cart].valor) {
				if (cartasjug[jug][x].palo==cartasjug[jug][cart].palo) {
					return true;
				}
			}
		}
		return false;
	}
	
	private int puntcar(int jug, tcarta c, int j) {
		// The base is minus 2.25 times the card's value, times a multiplier that grows as cards
		// are dealt. With `njugs`=2, `nbars`=1 and `ncarta`=30: (30-20-1)/2.5 = 3.6, truncated to
		// 3, plus 1 gives 4. A card of value 10 then scores -90.
		int npts=(int) Math.round((punt1*c.val())*((int) ((ncarta-njugs*10-1)/(vulpen*njugs*nbars))+1));
		// The score rises for each card of the same value (+52 if loose, +10 if in the
		// combination) and each same-suit card within two ranks (+50 / +12). Duplicates found by
		// `igual` are skipped. A lower score marks a card that is easier to give up.
		for (int x=0; x<=10; x++) {
			if (cartasjug[jug][x].valor==c.valor) {
				if (comms[j][x]==0) npts+=pigval;
				else npts+=pigvallig;
			}
			if ((cartasjug[jug][x].palo==c.palo)&&(!igual(jug,x))) {
				if ((cartasjug[jug][x].valor==c.valor-1)||(cartasjug[jug][x].valor==c.valor+1)||(cartasjug[jug][x].valor==c.valor-2)||(cartasjug[jug][x].valor==c.valor+2)) {
					if (comms[j][x]==0) npts+=pigpal;
					else npts+=pigpallig;
				}
			}
		}
		return npts;
	}
	
	private int echaligada(int jug) {
		// Returns the highest-index loose slot, or 10 when every slot is in the combination.
		int caracho=10;
		int mcom=mejorcomb(jug,10);
		for (int x=0; x<=10; x++) {
			if (comms[mcom][x]==0) {
				caracho=x;
			}
		}
		return caracho;
	}
	
	private int recechar(int jug, tcarta c) {
		// Slot 10 is only cleared afterwards if a discard exists. Otherwise the drawn card `c`
		// stays in the hand.
		cartasjug[jug][10]=c;
		
		int mcom=mejorcomb(jug,11);
		int caracho=-1;
		int ch=30000;
		for (int x=0; x<=10; x++) {
			if (comms[mcom][x]==0) {
				int nch=puntcar(jug,cartasjug[jug][x],mcom);
				if (nch < ch) {
					caracho=x;
					ch=nch;
				}
			}
		}
		// Every card was in the combination, so `echaligada` reruns the search limited to 10
		// cards, which forces one card out.
		if (caracho==-1) caracho=echaligada(jug);
		if (cardes.valor>0) cartasjug[jug][10]=cartacero;
		return caracho;
	}
	
	private void finecharord(int jug, boolean rd) {
		Boolean PSN = false;
		Depuracion("Mll_finecharord",PSN);
		// 0 means no throw animation is pending.
		pfinanimacion=0;
		jugpaso=true;
		psonido(R.raw.echar);
		if (cerrado) {
			Depuracion("Mll_fe:"+ncarta+" "+cardes.valor,PSN);
			// On closing, `ncarta` and `ncarq` advance unless `rd` is set or it is the `p11cartas`
			// first turn with no discard.
			if ((!rd)&&((!p11cartas)||(ncarta>njugs*10+1)||(cardes.valor!=0))) {
				ncarta++;
				ncarq--;
			}
			cerrar(jug,false);
		} else if (rd) {
			dcardes();
		} else if (antcardes.valor>0) {
			if (!decmon(jug)) dcardes();
		} else {
			dcardes();
		}
		if ((!cerrado)&&(jugando)) {
			// The seat wraps to 0. When it reaches `hjug`, the computer stops and the human gets a
			// prompt that depends on `jugpaso`.
			int sig=jug+1;
			if (sig==njugs) sig=0;
			if (sig!=hjug) {
				ordenador(sig,vel);
			} else {
				if (!online) selactjug(hjug,ojug);
				if (jugpaso) ((TextView) findViewById(R.id.Mens)).setText(getString(R.string.cogecarta));
				else ((TextView) findViewById(R.id.Mens)).setText(getString(R.string.primeracarta));
				pausado=false;
			}
		}
	}
	
	void finanim2ord(final int jug, final int car, final boolean rd, tcarta cardes) {
		int pos=car;
		tcarta cecha=cartacero;
		jugpaso=true;
		Boolean PSN = false;
		boolean quita;
		// Slot 10 with a discard present means the taken card itself is thrown, and the hand is
		// unchanged. Otherwise the thrown card either leaves the hand, with the rest shifting left
		// and slot 10 set to `cartacero`, or is swapped for the taken discard.
		if ((car!=10)||(this.cardes.valor<=0)) {
			cecha=cartasjug[jug][car];
			if (this.cardes.valor==0) {
				// se quita la carta de la mano y se corren las demas
				for (; pos<10; pos++) {
					cartasjug[jug][pos]=cartasjug[jug][pos+1];
				}
				cartasjug[jug][10]=cartacero;
				Icartas[jug][car].setVisibility(View.GONE);
				quita=true;
			} else {
				cartasjug[jug][car]=cardes;
				quita=false;
			}
		} else {
			quita=false;
		}
		Depuracion("Mll_f1:"+rd+" "+quita+" "+car+" 10 "+this.cardes.valor,PSN);
		// Closing is decided only after the hand has been updated.
		if ((!cerrado)&&(puedecerrar(jug))&&(quierecerrar(jug))) cerrado=true;
		if (!cerrado) {
			// `antcardes` keeps the previous discard so the `rd` branch can restore it when
			// closing.
			if (!rd) antcardes=this.cardes;
			if (car==10) this.cardes=cardes;
			else this.cardes=cecha;
		} else if (rd) {
			this.cardes=antcardes;
		}
		Depuracion("Mll_f2:"+rd+" "+quita+" "+car+" 10 "+this.cardes.valor+" "+oposivx[car]+" "+rd,PSN);
		// A taken discard thrown straight back needs no animation.
		if ((car==10)&&(!rd)&&(!quita)) {
			Ianim2.setVisibility(View.GONE);
			finecharord(jug,rd);
		} else {
			Depuracion("Mll_f3",PSN);
			AnimationSet set = new AnimationSet(true);
			double sep;
			// Horizontal gap factor: 5.0 on wide landscape screens (ratio above 1.5), 1.25 on
			// other landscape screens, 0.25 in portrait.
			if (oland) {
				if (Width()*1.0/Height()>1.5) sep=5.0;
				else sep=1.25;
			} else sep=0.25;
			pfinanimacion=500;
			if (rd) pfinanimacion=500+1;
			// `nueva` counts the card about to join the pile when `rd` is false.
			int nueva = (!rd ? 1 : 0);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) Ianim2.getLayoutParams();
			layoutParams.setMargins(oposivx[car]-cpad, ordposy, 0, 0);
			Ianim2.setLayoutParams(layoutParams);
			// posicion horizontal de destino sobre el monton de descartes
			int destx = (int) ((int) ((Width()-(Imonton.getLayoutParams().width*2+cpad*sep))/2.0+Imonton.getLayoutParams().width+cpad*sep)
					+Math.round((nbars*52-20)/3.0)*Math.round(anchoc*6/225.0)
					-Math.round((ncarta-njugs*10+1+nueva)/3.0-1.0)*Math.round(anchoc*6/225.0));
			// On closing, the card back rotates 90 degrees while it moves.
			if (cerrado) {
				RotateAnimation rotacion = new RotateAnimation(0.0F, 90.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
				rotacion.setRepeatCount(0);
				rotacion.setDuration((long) (vel/1.8));
				set.addAnimation(rotacion);
				Ianim2.setImageBitmap(rback);
			} else {
				Ianim2.setImageBitmap(bitcarta(this.cardes));
			}
			Ianim2.invalidate();
			Ianim2.setVisibility(View.VISIBLE);
			// Translation is relative to the starting margin, so the start x
			// (`oposivx[car]`-`cpad`) is subtracted from `destx`.
			TranslateAnimation animation = new TranslateAnimation(0.0F, destx-oposivx[car]+cpad, 0.0F, getmontony()-ordposy);
			animation.setInterpolator(new LinearInterpolator());
			animation.setRepeatCount(0);
			animation.setDuration((long) (vel/1.8));
			set.addAnimation(animation);
			final boolean red = quita;
			// The listener sits on the translation only. The rotation has the same duration, so
			// both end together.
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation anim) {
					Ianim2.setAnimation(null);
					Ianim2.setVisibility(View.GONE);
					if (red) {
						// la vista de la carta echada pasa al final de la mano
						ImageView vcarta = Icartas[jug][car];
						for (int x=car; x<10; x++) {
							Icartas[jug][x]=Icartas[jug][x+1];
						}
						Icartas[jug][10]=vcarta;
						dcarord(jug,true);
						Icartas[jug][10].setVisibility(View.GONE);
						Icartas[jug][10].bringToFront();
						Tjug[jug].bringToFront();
						Imover.bringToFront();
						RelativeLayout layout = (RelativeLayout) findViewById(R.id.LayoutP);
						layout.requestLayout();
						layout.invalidate();
					}
					finecharord(jug,rd);
				}

				@Override
				public void onAnimationRepeat(Animation anim) {}

				@Override
				public void onAnimationStart(Animation anim) {}
			});
			Ianim2.startAnimation(set);
		}
	}
	
	/**
	 * The view's background must be a `GradientDrawable`, or the cast throws.
	 */
	public void setTextEmpty(TextView view) {
		((GradientDrawable) view.getBackground()).setColor(Color.TRANSPARENT);
	}
	
	// marca el jugador activo y desmarca el anterior
	protected void selactjug(int jug, int ant) {
		// -1 skips that side. The previous player's badge becomes transparent, or grey when
		// `gtjug` is set.
		if (ant!=-1) {
			if (!gtjug[ant]) setTextEmpty(Tjug[ant]);
			else ((GradientDrawable) Tjug[ant].getBackground()).setColor(0xFF999999);
		}
		if (jug!=-1) {
			GradientDrawable fondo = (GradientDrawable) Tjug[jug].getBackground();
			// With `cmarcador` 1 the badge is white, or yellow for `hjug` when its `gtjug` is set.
			// Any other value gives black.
			if (cmarcador==1) {
				if (jug==hjug) {
					if (!gtjug[jug]) fondo.setColor(Color.WHITE);
					else fondo.setColor(Color.YELLOW);
				} else {
					fondo.setColor(Color.WHITE);
				}
			} else {
				fondo.setColor(Color.BLACK);
			}
		}
	}

	/*
	 * Runs a computer player's turn and deals each new hand. ordenador picks what is taken: the
	 * face-up cardes, the next deck card carta[ncarta], or a pass. It asks recechar for a hand slot,
	 * then either animates Ianim2 from a pile or skips ahead, posting later steps on HandlerOrd. The
	 * final step swaps cards in cartasjug, updates cardes and antcardes, and calls finecharord.
	 * finnuevamano reshuffles, deals ten cards per player, resets per-hand state and either prompts
	 * the hand hjug or starts ordenador for jugemp; pausado, set by ordenador, gates both the posted
	 * steps and finnuevamano.
	 */

	public void ordenador(final /*jugador*/int jug,/*velocidad*/int vvel)
	{
		Depuracion("Mll_ordenador",false);
		boolean recdes=recdes(jug);
		for (int i=0;i<10;i++)
			Depuracion(i+":"+ cartasjug[jug][i].valor+" "+ cartasjug[jug][i].palo,false);

		Depuracion("rd2:"+recdes+" "+ cardes.valor+" "+ cardes.palo+" "+jugpaso,false);
		pausado=true;
		if (!online)
		selactjug(jug,ojug);
		msel=-1;
		ojug=jug;
		// With ncarta at 50 and no discard taken, the hand ends. Up to 50 score columns are kept;
		// when full, every column shifts left one place. The new last column copies the previous
		// one (0 if it is the first), so this hand adds nothing: npunts 3 becomes 4 and
		// punts[3]=punts[2].
		if ((ncarta==50)&& !recdes)
		{// montón agotado: la mano termina sin ganador
			if (npunts<maxpun) npunts++;
			else
			for (int i=0;i<npunts-1;i++)
				for (int j=0;j<njugs;j++)
					puntuacion[j].punts[i]=puntuacion[j].punts[i+1];
			for (int i=0;i<njugs;i++)
				if (npunts>1)
				 puntuacion[i].punts[npunts -1]=puntuacion[i].punts[npunts -2];
				else
					puntuacion[i].punts[npunts -1]=0;
			if (!online)
			selactjug(-1,jug);
			((TextView) findViewById(R.id.Mens)).setText( getString(R.string.finmonton));
			if (!demostracion)
			{
				if (!online) {
					nman++;
					spnman++;
					if (isSignedIn() && (initcpu == numrec) && pnman + pmangan + pmanper == 0)
					{
						Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_manos_jugadas_cpu), nman);
					}
					else
						pnman++;
				}
				guardrecords(true);
				}
			dmarcador();
			nuevamano(true, false, vvel *3);
			
			return;
		}
		
		tcarta carert;
		// cardes.valor of 0, as after a p11cartas deal, takes slot 10 of the hand.
		// ncarta-njugs*10==1 (21 with two players) with no pass yet makes this a pass with
		// cartacero. Otherwise the discard is taken if recdes holds, else the next deck card.
		if ((cardes.valor==0) )
		{
			carert=cartasjug[jug][10];
			recdes=false;
		}
		else
		if ((ncarta-njugs*10==1) && (!jugpaso) &&(!recdes))
		{
			carert=cartacero;
			((TextView) findViewById(R.id.Mens)).setText(getString(R.string.paso));
		}	
		else	
		if (recdes)
		{Depuracion("ordenador:"+jugpaso,false);
			findViewById(R.id.buttonPasar).setVisibility(View.GONE);
			carert=cardes;
		}
		else
			carert=carta[ncarta];
			
		int car=recechar(jug, carert);
		// A result of 10 for the discard switches the take to the next deck card, and every later
		// step treats it as a deck draw.
		if ((car==10)&& (recdes))
		{
			carert=carta[ncarta];
			recdes=false;
		}	
			if ((ncarta-njugs*10!=1)||(jugpaso)|| recdes)
			if (!this.animacion && cardes.valor!=0)
				if(recdes)
					setBackgroundColor(Idescusup,coljug[jug][0]);
				else
					setBackgroundColor(Imontonsup,coljug[jug][0]);

			int  msg;
			// A pass waits the full vvel before acting; other moves wait half.
			if ((ncarta-njugs*10==1)&&(!jugpaso) && (!recdes))
							msg=vvel;
			else msg=vvel /2;
			// Final copies let the posted Runnables read the values chosen for this turn.
			final int i=car;
			final boolean rd=recdes;
			final tcarta newcar=carert;
			// Exactly one of the two posts runs. This one handles animated non-pass moves; the one
			// below handles passes and turns with animacion off.
			if (!((ncarta-njugs*10==1)&&(!jugpaso) && (!recdes)) && this.animacion )
			{
			HandlerOrd.postDelayed(new Runnable()
			{
				public void run() {
					AnimationSet set = new AnimationSet(true);
					// l: posición de salida, r e y: destino de la carta animada
					int l = 0, r = 0, y;
					// b scales the gap cpad between the piles: 0.25 in portrait, 1.25 in
					// landscape, and 5 when width/height is above 1.5, as 16/9 is.
					double b=0.25;
					if (oland)
					{
						double h=Width() *1.0/Height();
					if (h>1.5) b=5;
					else
							b=1.25;
					}
					if (rd)
					{
						// The discard x centres two piles of width w with a gap of cpad*b, then
						// moves past the deck by w+cpad*b. It shifts right by
						// round((nbars*52-20)/3) steps of round(anchoc*6/225), 11 steps for one
						// deck, then back by one step per three cards drawn past the deal.
						l = (int) (((Width() - ((Imonton.getLayoutParams().width * 2 + cpad * b)))) / 2 + (Imonton.getLayoutParams().width + cpad * b));
						r = (int) (l + Math.round((nbars * 52 - 20) / 3.0) * Math.round(anchoc * 6 / 225.0));
						r = (int) (r - Math.round((ncarta - njugs * 10 + 1) / 3.0 - 1.0) * Math.round(anchoc * 6 / 225.0));
						l = r;
					}
					else
					{
						// The deck start moves left by one step per three cards left in ncarq, so
						// it tracks the top of a shrinking pile.
						l = (int) (((Width() - ((Imonton.getLayoutParams().width * 2 + cpad * b)))) / 2);
						l = (int) (l + Math.round((nbars * 52 - 20) / 3.0) * Math.round(anchoc * 6 / 225.0));
						l = (int) (l - Math.round(ncarq / 3.0) * Math.round(anchoc * 6 / 225.0));
					}
					// When recechar gives 10 and a discard exists, the card flies to the discard
					// position at getmontony height. Otherwise it goes to hand slot i at ordposy.
					if ((car==10)&&(cardes.valor>0))
					{
						y = getmontony();
						r=(int) (((Width() - ((Imonton.getLayoutParams().width * 2 + cpad * b)))) / 2.0
								+ (Imonton.getLayoutParams().width + cpad * b));
						r = (int) (r + Math.round((nbars * 52 - 20) / 3.0) * Math.round(anchoc * 6 / 225.0));
						r = (int) (r - Math.round((ncarta - njugs * 10 + 2) / 3.0 - 1.0) * Math.round(anchoc * 6 / 225.0));
					}
					else
					{
					y = ordposy;
					r = oposivx[i]-cpad;
					}
					// When this move closes the hand, the card spins 90 degrees and is drawn face
					// down.
					if (!cerrado && puedecerrar(jug) && quierecerrar(jug)&&(car==10)&&(cardes.valor>0))				
					{
							RotateAnimation a = new RotateAnimation(0f, 90f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
							a.setRepeatCount(0);
							a.setDuration((long) (vel/1.8));
							set.addAnimation(a);
							Ianim2.setImageBitmap(rback);
					}
					else
					if (rd)
					 Ianim2.setImageBitmap(bitcarta(cardes));
					else
						if ((car==10)&&(cardes.valor>0))
						Ianim2.setImageBitmap(bitcarta(newcar));
						else
					 Ianim2.setImageBitmap(rback);
					RelativeLayout.LayoutParams c = (RelativeLayout.LayoutParams) Ianim2
							.getLayoutParams();
					c.setMargins(l, getmontony(), 0, 0);
					Ianim2.setLayoutParams(c);
					Ianim2.invalidate();
					Ianim2.setVisibility(View.VISIBLE);
					if (rd)
						Idescusup.setVisibility(View.GONE);
					else
					posdescu(ncarq - 1, true);
					Depuracion("anim",false);
					// With no discard, valor 0, nothing is translated and finanim2ord runs at
					// once.
					if (cardes.valor>0)
					{
					TranslateAnimation a = new TranslateAnimation(0,r-l,0,
							y-getmontony());
					a.setInterpolator(new LinearInterpolator());
					a.setRepeatCount(0);
					a.setDuration((long) (vel/1.8));
					set.addAnimation(a);
					a.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							finanim2ord(jug, car, rd, newcar);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					Ianim2.startAnimation(set);
					}
					else
						finanim2ord(jug, car, rd, newcar);
				}
			}, vvel /4);
			}
			if (((ncarta-njugs*10==1) &&(!jugpaso) && (!recdes)) ||(!animacion))
			HandlerOrd.postDelayed(new Runnable()
			{int i1;
					public void run() {
						// pausado is cleared by finnuevamano and by a finished pass, so a step
						// that fires after that does nothing.
						if (!pausado) return;
						if ((ncarta-njugs*10==1)&&(!jugpaso) && (!rd))
						{
							psonido(R.raw.pasar);
							if (!online)
							selactjug(hjug,ojug);
							// Only a player other than jugemp records the pass in jugpaso; the
							// starter is asked for the first card instead.
							if (jugemp!=jug)
							{
							jugpaso=true;
							findViewById(R.id.buttonPasar).setVisibility(View.GONE);
							((TextView) findViewById(R.id.Mens)).setText( getString(R.string.cogecarta));
							}							
							else
								((TextView) findViewById(R.id.Mens)).setText( getString(R.string.primeracarta));
								
							pausado=false;
							return;
						}
						
						// recechar is asked again for newcar, and the chosen slot is tinted in the
						// player's colour.
						i1=recechar(jug,newcar);
						
						if ((i1<10)||(cardes.valor==0))
						{
							setBackgroundColor(Icartas[jug][i1],coljug[jug][0]);
						}
						HandlerOrd.postDelayed(new Runnable() {
							public void run() {
								tcarta cini=cartacero;
								// With no discard, slot i1 leaves the hand: slots i1+1..10 shift
								// left (i1 3 moves 4..10 to 3..9) and slot 10 gets cartacero.
								// Otherwise newcar replaces slot i1 and the old card stays in
								// cini.
								if ((i1!=10)||(cardes.valor<=0))
								{
									cini=cartasjug[jug][i1];
									if (cardes.valor==0)
									{
										for (int j=i1;j<10;j++)
										cartasjug[jug][j]=cartasjug[jug][j+1];
										cartasjug[jug][10]=cartacero;
									}
									else
									cartasjug[jug][i1]=newcar;
								}
								if ((i1<10)||(cardes.valor==0))
								{
									if (cardes.valor==0)
								Icartas[jug][i1].setVisibility(View.GONE);
								setBackgroundEmpty(Icartas[jug][i1]);
								}
								if (!cerrado && puedecerrar(jug) && quierecerrar(jug))
								cerrado=true;
								boolean p=cardes.valor==0;
								// If not closed, a deck draw first stores the old discard in
								// antcardes. The discard becomes newcar when i1 is 10, otherwise
								// cini. Taking the discard and then closing restores antcardes.
								if (!cerrado)
								{
								if (!rd)
								antcardes=cardes;
								if (i1==10)
									cardes=newcar;
								else
									cardes=cini;
								}
								else
								{
									if (rd)
										cardes=antcardes;
								}
								// The views rotate like the cards, so the removed view ends at
								// slot 10, hidden. The z-order is then restored and the layout
								// redrawn.
								if (p)
								{
									// la vista de la carta echada pasa al final de la mano
									ImageView I=Icartas[jug][i1];
									for (int j=i1;j<10;j++)
										{
											Icartas[jug][j]=Icartas[jug][j+1];

										}
									Icartas[jug][10]=I;
									dcarord(jug,true);
									Icartas[jug][10].setVisibility(View.GONE);
									Icartas[jug][10].bringToFront();
									Tjug[jug].bringToFront();
									Imover.bringToFront();
									RelativeLayout Lp=findViewById(R.id.LayoutP);
									Lp.requestLayout();
									Lp.invalidate();
								}
						finecharord(jug, rd);
							}
						},  vvel /2);
				}}, msg);
	}

	/**
	 * Ignored unless pausado is set. Robo redraws selections and rccart skips starting the first
	 * turn.
	 */
	private void finnuevamano(boolean Robo, boolean rccart)
	{
		if (!pausado) return;
		baraja(nbars,0);
		jugpaso=false;
		ncarta=0;
		for (int i=0;i<njugs;i++)
		{
			puscomb[i][0]=false;
			puscomb[i][1]=false;
			puscomb[i][2]=false;
			if (Robo)
            redsel(i);
			for (int j=0;j<11;j++)
			{
				puesta[i][j].bol=false;
				puesta[i][j].jugpues=0;
                puesta[i][j].comb=0;
                ligada[i][j]=0;
            }
            menos[i]=false;
			// Player i gets carta[10i..10i+9]; ncarta ends at 10*njugs before any extra card.
			for (int j=ncarta;j<ncarta+10;j++)
				cartasjug[i][j-ncarta]=carta[j];
			ncarta=ncarta+10;
			cartasjug[i][10]=cartacero;
		}
		// p11cartas gives jugemp an eleventh card and leaves no discard. Otherwise descu turns the
		// next card up as cardes. Either way ncarta grows by one, for example to 21 with two
		// players, leaving ncarq 31 for one deck.
		if (this.p11cartas)
		{
			jugpaso=true;
			if (this.jugemp==this.hjug)
			{
				this.echar=true;
				comon=false;
			}
			cartasjug[this.jugemp][10]=carta[ncarta];
			ncarta++;
			cardes=pcardes=cartacero;
		}
		else
		if (this.descu)
		{
			cardes=pcardes=carta[ncarta];
			ncarta++;
		}
		if (!online)
		if (ordenar)
			ordcars(hjug);
		antcardes=cartacero;
		ncarq=(52)*nbars-ncarta;
		pnuevamano=false;
		pausado=false;
		((TextView) findViewById(R.id.Mens)).setText("");
		dncartas();
		if (mossel)
		{
		findViewById(R.id.buttonCerrar).setVisibility(View.VISIBLE);
		if (!p11cartas)
		findViewById(R.id.buttonPasar).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.buttonComb0).setVisibility(View.GONE);
		findViewById(R.id.buttonComb1).setVisibility(View.GONE);
		findViewById(R.id.buttonComb2).setVisibility(View.GONE);
		findViewById(R.id.buttonOK).setVisibility(View.GONE);
		bcomb=0;
		pcerrar=false;
		((Button)findViewById(R.id.buttonCerrar)).setTextColor(getResources().getColor(R.color.boton));
		((TextView)findViewById(R.id.buttonCerrar)).setText(getString(R.string.cerrar));
		((Button)findViewById(R.id.buttonComb0)).setTextColor(bcoljug[hjug][0]);
		((Button)findViewById(R.id.buttonComb1)).setTextColor(getResources().getColor(R.color.boton));
		((Button)findViewById(R.id.buttonComb2)).setTextColor(getResources().getColor(R.color.boton));
		// Only the hand hjug is drawn with false as its second flag; every other hand gets true.
		for (int jug=0;jug<njugs;jug++)
		{
			if (jug==hjug)
				redcarjug(hjug,false,true);
			else
				redcarjug(jug,true,true);
		}
		dcarmon();
		dcardes();
		for (int i=0; i<11;i++){
			sels[i][0]=false;
			sels[i][1]=false;
			sels[i][2]=false;
			for (int jug=0; jug<njugs;jug++)
			if (jug!=hjug)
			{
				ImageView I=Icartas[jug][i];
					setBackgroundEmpty(I);
			}
			setBackgroundEmpty(Bcartas[i]);
		}
		// The hand hjug acts first when play is not jugando, when it is jugemp, or when cerrado is
		// set, and it gets a prompt. Otherwise ordenador starts jugemp at double delay.
		if (!rccart)
		{
			if (!jugando || hjug==jugemp ||cerrado)
			{
				if (!online)
				selactjug(jugemp,-1);

			if (jugpaso)
				if (echar)
				((TextView) findViewById(R.id.Mens)).setText( getString(R.string.echacarta));
				else
				((TextView) findViewById(R.id.Mens)).setText( getString(R.string.cogecarta));
			else
				((TextView) findViewById(R.id.Mens)).setText(getString(R.string.primeracarta));
			}
			else
			ordenador(jugemp, vel*2);
		}
	}

	/*
	 * Runs the hands and match of a card game. nuevo resets the match scores, draws the starting
	 * player and sets the player's seat, then calls nuevamano. nuevamano resets the per-hand flags and
	 * hides the action buttons, then hands off to finnuevamano, either at once or after a delay on
	 * HandlerOrd. nombre builds the players' display names, and overlay stacks two bitmaps at card
	 * size.
	 */

	public void nuevamano(boolean modhjug, boolean cargar, int esperar) {
		//Inicia una nueva mano
		dvuel = false;
		ddorso = true;
		echar = false;
		comon = true;
		jugando = true;
		cerrado = false;
		poniendo = false;
		jugpuso = -1;
		combpuso = -1;
		escpuso = false;
		pusohjug = false;
		redib = true;
		pausado = true;
		msel = -1;
		pnuevamano = true;
		// When cargar is true the buttons keep whatever visibility they already have.
		if (!cargar) {

			findViewById(R.id.buttonCerrar).setVisibility(View.GONE);
			findViewById(R.id.buttonComb0).setVisibility(View.GONE);
			findViewById(R.id.buttonComb1).setVisibility(View.GONE);
			findViewById(R.id.buttonComb2).setVisibility(View.GONE);
			findViewById(R.id.buttonOK).setVisibility(View.GONE);
		}
		// Online play, or an esperar of 0, finishes the setup at once; otherwise finnuevamano runs
		// esperar milliseconds later with the same arguments.
		if (online || esperar == 0) finnuevamano(modhjug, cargar);
		else HandlerOrd.postDelayed(new Runnable() {
			@Override
			public void run() {
				finnuevamano(modhjug, cargar);
			}
		}, esperar);

	}





	protected String nombre(int i) {
		// Devuelve el nombre de un jugador; los nombres por defecto van en mayúsculas
		String nom;
		// Online opponents never show stored names. Opponent numbers skip the player's seat: with
		// hjug 1, i 2 gives label 1 and i 0 gives label 0.
		if (nombres[i].equals("") || (online && i != hjug)) {
			if (i == hjug) nom = getString(R.string.jug).toUpperCase(Locale.getDefault());
			else nom = online ? (getString(R.string.op).toUpperCase(Locale.getDefault()) + (i > hjug ? i-1 : i)) : (getString(R.string.ord).toUpperCase(Locale.getDefault()) + (i > hjug ? i-1 : i));
		} else nom = nombres[i];
		return nom;
	}



	public void nuevo(boolean cargar){ //iniciar nueva partida

		npunts = 0; //Resetea la puntuación de la partida
		// The cap keeps the random draw at 0 or 1 and limits the score reset to the first two
		// entries.
		if (njugs > maxjugs) njugs = maxjugs;
		jugemp = (int) (Math.random() * njugs); //Sortea el jugador que empieza
		asiglugs();
		// A newpos of 91 seats the player at arr; any other value seats them at abj.
		hjug = newpos == idm_arriba ? arr : abj; //Fija la posición del jugador
		// Each punts array needs at least 50 entries.
		for (int n = 0; n < njugs; n++)
			for (int p = 0; p < maxpun; p++)
				puntuacion[n].punts[p] = 0; //Anula la puntuación
		// The black layout disappears half a second later, while the hand starts right away.
		HandlerI.postDelayed(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.blackLayout).setVisibility(View.GONE);
			}
		}, 500);//Oculta la ventana negra
		nuevamano(false, cargar, 0);

	}

	public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) { // Crea un bitmap superponiendo bmp1 y bmp2
        Bitmap bmOverlay = Bitmap.createBitmap(anchoc, altoc, bmp1.getConfig());
        Paint paint=new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		Matrix mtr1=new Matrix();
		// For example, a 100-pixel-wide source with anchoc 200 is scaled by 2.0. bmp2 is drawn
		// last, so it covers bmp1.
		mtr1.postScale((float) ((anchoc*1.0)/bmp1.getWidth()), (float) ((altoc*1.0)/bmp1.getHeight()));
		Matrix mtr2=new Matrix();
		mtr2.postScale((float) ((anchoc*1.0)/bmp2.getWidth()), (float) ((altoc*1.0)/bmp2.getHeight()));
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, mtr1, paint);
		canvas.drawBitmap(bmp2, mtr2, paint);
		return bmOverlay;
    }





    @Override
	public void onSaveInstanceState(Bundle guarda) {
		super.onSaveInstanceState(guarda);
		//guarda el estado

		guarda.putInt("anuncioi", anuncioi);
		guarda.putBoolean("anunciof", anunciof);
		guarda.putInt("Black", ((RelativeLayout) findViewById(R.id.blackLayout)).getVisibility());
		
	}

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
                findViewById(R.id.blackLayout).setVisibility(View.GONE);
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
                            Activity1.this.findViewById(R.id.blackLayout).setVisibility(View.GONE);
                        }
                    }, 500);
                } else {
                    findViewById(R.id.blackLayout).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.blackLayout).setVisibility(View.GONE);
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
            findViewById(R.id.imenu).setVisibility(View.VISIBLE);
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
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            this.rback = Bitmap.createBitmap(this.anchoc, this.altoc, Bmpori.getConfig());
            new Canvas(this.rback).drawBitmap(Bmpori, matrix, paint);
        }
        RelativeLayout L1 = findViewById(R.id.LayoutP);
        L1.setBackgroundColor(this.ctapete == 1 ? Color.rgb(190, 190, 190) : this.ctapete == 2 ? Color.rgb(35, 67, 118) : this.ctapete == 3 ? Color.rgb(55, 100, 67) : this.ctapete == 4 ? Color.rgb(90, 28, 49) : this.ctapete == 5 ? Color.rgb(92, 34, 33) : Color.rgb(0, 128, 128));
        this.hjug = 0;
        TextView tvmens = findViewById(R.id.Mens);
        tvmens.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) etiPartida);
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
        ((TextView) findViewById(R.id.buttonCerrar)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (this.TSize * fcomb));
        ((TextView) findViewById(R.id.buttonComb0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (this.TSize * fcomb));
        ((TextView) findViewById(R.id.buttonComb1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (this.TSize * fcomb));
        ((TextView) findViewById(R.id.buttonComb2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (this.TSize * fcomb));
        ((TextView) findViewById(R.id.buttonPasar)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (this.TSize * fcomb));
        ((TextView) findViewById(R.id.buttonOK)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (this.TSize * fcomb));
        ((TextView) findViewById(R.id.textViewPartida)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (((this.TSize * 2.0d) * 0.8d) * 25.0d / 36.0d));
        ((TextView) findViewById(R.id.textPartida)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (((this.TSize * 2.0d) * 0.55d) * 25.0d / 36.0d));
        ((TextView) findViewById(R.id.TV_NCartas)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (this.TSize3 * 0.55d));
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
                    this.Tjug[i8].setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (this.TSize3 * 0.6d));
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
        buttonCerrar.getLayoutParams().width = (int) (this.TSize * 6.4d);
        Button buttonComb0 = findViewById(R.id.buttonComb0);
        buttonComb0.getLayoutParams().height = (int) (this.TSize * 2.6d);
        Button buttonComb1 = findViewById(R.id.buttonComb1);
        buttonComb1.getLayoutParams().height = (int) (this.TSize * 2.6d);
        Button buttonComb2 = findViewById(R.id.buttonComb2);
        buttonComb2.getLayoutParams().height = (int) (this.TSize * 2.6d);
        Button buttonPasar = findViewById(R.id.buttonPasar);
        buttonPasar.getLayoutParams().height = (int) (this.TSize * 2.6d);
        buttonPasar.getLayoutParams().width = (int) (this.TSize * 6.4d);
        Button buttonOK = findViewById(R.id.buttonOK);
        buttonOK.getLayoutParams().height = (int) (this.TSize * 2.6d);
        if (this.oland) {
            buttonOK.getLayoutParams().width = (int) (this.TSize * 6.4d);
            buttonComb0.getLayoutParams().width = (int) (this.TSize * 6.4d);
            buttonComb1.getLayoutParams().width = (int) (this.TSize * 6.4d);
            buttonComb2.getLayoutParams().width = (int) (this.TSize * 6.4d);
        } else {
            buttonOK.getLayoutParams().width = (int) (this.TSize * 2.6d);
            buttonComb0.getLayoutParams().width = lcomb;
            buttonComb1.getLayoutParams().width = lcomb;
            buttonComb2.getLayoutParams().width = lcomb;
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
        ((RelativeLayout.LayoutParams) findViewById(R.id.TV_NCartas).getLayoutParams()).setMargins((int) (monx + this.Imonton.getLayoutParams().width - monpad), (int) (monty + this.altoc + this.cpad - this.TSize3 * 0.55d * 1.4d - this.altoc * 0.016d), 0, 0);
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
        for (int i = 0; i < this.nbars * 52; i++) {
            this.carta[i] = new tcarta(0, 0);
        }
        for (int i = 0; i < maxjugs; i++) {
            this.puntuacion[i] = new tpunt();
        }
        asiglugs();
        if (this.tmospar == 2) {
            if (this.oland) {
                findViewById(R.id.textViewPartida).setVisibility(View.GONE);
                // Replaces the button-size TSize with one 40th of the height for the score table,
                // and the field keeps this value.
                this.TSize = (double) ((Height() - getStatusBarHeight()) / 40);
                for (int g = 0; g < this.njugs; g++) {
                    for (int p = 0; p <= 6; p++) {
                        // Score-table views are found by resource name built from the player index
                        // and column; every name must exist in the layout or the lookup fails.
                        findViewById(getResources().getIdentifier("tableMarc" + g + "_" + p, "id", getPackageName())).setPadding((int) (this.TSize / 8.0d), (int) (this.TSize / 8.0d), (int) (this.TSize / 8.0d), (int) (this.TSize / 8.0d));
                    }
                    ((TextView) findViewById(getResources().getIdentifier("TM_Jug" + g, "id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) this.TSize);
                    ((TextView) findViewById(getResources().getIdentifier("TM_Jug" + g, "id", getPackageName()))).setMaxLines(1);
                    ((TextView) findViewById(getResources().getIdentifier("TM_Jug" + g, "id", getPackageName()))).setEllipsize(TextUtils.TruncateAt.END);
                    ((TextView) findViewById(getResources().getIdentifier("TM_Jug" + g, "id", getPackageName()))).setText(nombre(g));
                    ((TextView) findViewById(getResources().getIdentifier("TM_Jug" + g, "id", getPackageName()))).setTypeface(Typeface.DEFAULT_BOLD);
                    for (int j = 0; j <= 11; j++) {
                        ((TextView) findViewById(getResources().getIdentifier("TM_" + g + "_" + j, "id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) this.TSize);
                        TextView textView = (TextView) findViewById(getResources().getIdentifier("TM_" + g + "_" + j, "id", getPackageName()));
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
                        lpb.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    }
                    lpb.setMargins((int) (((double) Width()) * mjug), 0, (int) (((double) Width()) * ndjug), 0);
                    findViewById(getResources().getIdentifier("tableMarc" + g, "id", getPackageName())).setLayoutParams(lpb);
                    findViewById(getResources().getIdentifier("tableMarc" + g, "id", getPackageName())).setVisibility(View.VISIBLE);
                }
            } else {
                findViewById(R.id.textViewPartida).setVisibility(View.VISIBLE);
                findViewById(R.id.textPartida).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.textViewPartida).setVisibility(View.GONE);
            if (this.tmospar == 0) {
                findViewById(R.id.textPartida).setVisibility(View.GONE);
            }
        }
        this.Imover = new ImageView(this);
        L1.addView(this.Imover);
        this.Imover.getLayoutParams().width = this.anchoc;
        this.Imover.getLayoutParams().height = this.altoc;
        this.Imover.setScaleType(ImageView.ScaleType.MATRIX);
        this.Imover.setVisibility(View.GONE);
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
                if (!Activity1.this.pnuevamano && Activity1.this.jugando && !Activity1.this.cerrado) {
                    // Flips pcerrar on a tap while a hand is in play and not yet closed, and shows
                    // the armed state through the button's colour and its "OK" prefix.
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

	/*
	 * Runs the laying-down phase of a gin rummy hand of ten cards per player, and fills in the score
	 * board. When the human confirms, finponer checks the selected combinations and records them in
	 * puesta and ligada. It then hands over to continua, which has pone and ponecar lay other players'
	 * loose cards onto the combination just shown and calls poncar for the next players. The shared
	 * fields jugpuso, jugcerr, combpuso, palpuso, minpuso and maxpuso describe the combination being
	 * extended and who closed the hand. pone does nothing unless jugpuso equals jugcerr, so those
	 * fields must be set before continua runs.
	 */

    /**
     * True only when all ten of player j's cards are marked as laid; this is used to skip the
     * human's lay-off prompt.
     */
    protected boolean pusotodas(int j){
        for (int m=0;m<10;m++)
            if (!puesta[j][m].bol)
                return false;

        return true;
    }

    //jugpuso es el jugador que pone sus cartas sobre las otras
    //hjug es el humano y jugcerr el jugador que ha cerrado mano
    protected void continua(){

        // ini and fin walk the seats in circular order from the human to jugpuso. For example,
        // with njugs=4, hjug=2 and jugpuso=0, the first loops visit only player 3.
        int ini,fin;
        poniendo=false;
        ini=jugpuso;
        fin=jugpuso;
        // If jugpuso sits before the human, the range wraps: it runs to njugs first and then
        // continues from 0 up to jugpuso.
        if (ini<hjug)
            fin=njugs;
        for (int m=hjug+1;m<fin;m++){
            pone(jugpuso,m,combpuso,
                    palpuso,escpuso,false);
        }
        if (fin==njugs){
            for (int m=0;m<jugpuso;m++){
                pone(jugpuso,m,combpuso,
                        palpuso,escpuso,false);
            }
        }
        // With poniendo still false, no lay-off is waiting for the human, so the automatic players
        // take their turns.
        if (!poniendo){

            dcarpone(jugpuso,combpuso);
            fin=hjug;
            ini=jugpuso;
            // Same wrap as above, but for poncar, from jugpuso up to the seat before the human.
            // With njugs=4, hjug=2 and jugpuso=3, it visits 3, then 0 and 1.
            if (ini>=fin)
                fin=njugs;
            boolean pussupp=false;
            for (int m=ini;m<fin;m++){
                // Stops at the first player whose poncar returns true, and only while the hand is
                // still closed.
                if (!pussupp && cerrado)
                    pussupp = poncar(m);
            }
            if (fin==njugs){
                for (int m=0;m<hjug;m++){
                    if (!pussupp && cerrado)
                        pussupp = poncar(m);
                }
            }

            // Nothing to do while some player has laid, the human has already laid, the game is
            // paused or the hand is open. Otherwise the human is asked to lay cards, and the
            // combination buttons appear when mossel is set.
            if (pussupp || pusohjug || pausado || !cerrado){
            }
            else{
                atenuar();
                TextView tex=findViewById(R.id.Mens);
                tex.setText(getString(R.string.poncartas));
                if (mossel){
                    findViewById(R.id.buttonComb0).setVisibility(View.VISIBLE);
                    findViewById(R.id.buttonComb1).setVisibility(View.VISIBLE);
                    findViewById(R.id.buttonComb2).setVisibility(View.VISIBLE);
                    findViewById(R.id.buttonOK).setVisibility(View.VISIBLE);
                }
            }

            // Everyone has had a turn after the human laid and nobody laid anything more, so the
            // hand is scored. A new hand starts after a delay of three times vel unless scoring
            // reopened the hand or the game is online.
            if (pusohjug && !pussupp && cerrado){
                sumpuns(1);
                if (!cerrado)
                    return;
                if (!online)
                    nuevamano(true,false,vel*3);
                return;
            }
        }
        else {

            // The human is not asked to lay off when they have no loose cards, when the
            // combination is their own, or when they closed; continua is entered again instead.
            if (pusotodas(hjug)){
                continua();
                return;
            }

            if (jugpuso==hjug){
                continua();
                return;
            }

            if (jugcerr==hjug){
                continua();
                return;
            }

            TextView tex=findViewById(R.id.Mens);
            tex.setText(getString(R.string.ponsuscartas));

            // During lay-off only the OK button matters, so the combination buttons are hidden.
            findViewById(R.id.buttonComb0).setVisibility(View.GONE);
            findViewById(R.id.buttonComb1).setVisibility(View.GONE);
            findViewById(R.id.buttonComb2).setVisibility(View.GONE);
            if (mossel)
                findViewById(R.id.buttonOK).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Lays card p of player k onto combination c of player j. With b set it changes nothing, and
     * pus stays false.
     */
    private void ponecar(int j,int k,int c,int p,
                         boolean b){
        //j jugador que pone, k jugador sobre el que pone, c combinacion, p carta de k
        //b para dejarlo solo informando y no actuando
        if (!b){
            boolean puso=false;
            // puso records whether k had any card on the table before this one, so the sound plays
            // only for k's first laid card.
            for (int m=0;m<10;m++){
                if (puesta[k][m].bol){
                    puso=true;
                }
            }

            dsel2(k,p,5,
                    2,coljug[j][c],false);
            dibcarta(k,p);
            puesta[k][p].bol=true;
            puesta[k][p].jugpues=j;
            puesta[k][p].comb=c+1;
            pus=true;
            if(!puso)
                psonido(R.raw.comb);
        }
    }

    /**
     * Extends player j's combination c, shown by jugpuso, with cards of player jj. Runs use the
     * range minpuso..maxpuso in suit p, and sets use the shared value. It sets pus when any card
     * is placed.
     */
    protected void pone(int j,int jj,int c,int p,
                        boolean inf,boolean b){
        //j jugador poner ,jj que otro,c numero combinacion, p palo de la carta
        //inf indica que la combinacion es escalera, b para dejarlo solo informando y no actuando
        //jugpuso es el que pone
        int j1;
        pus=false;
        // Only the player who closed lays onto others, and never onto their own hand.
        if (jugpuso!=jugcerr || jugpuso==jj)
            return;
        if (inf) {
            // Repeats passes until a pass places nothing. For example, hearts 5 to 7 with loose
            // hearts 4 and 3: the first pass lowers minpuso to 4, the next pass to 3, and the
            // third pass places nothing. With b set, pus stays false, so there is a single pass.
            do{
                pus=false;
                for (int m = 0; m < 10; m++){
                    if (!puesta[jj][m].bol){

                        // Only loose cards are added one at a time; cards already in jj's own
                        // combinations are joined below as a whole run.
                        if (ligada[jj][m]==0){
                            if (cartasjug[jj][m].palo==p){
                                if (cartasjug[jj][m].valor==minpuso-1) {
                                    if (!b)
                                        minpuso--;
                                    ponecar(j,jj,c,m,b);
                                }
                                if (cartasjug[jj][m].valor==maxpuso+1) {
                                    if (!b)
                                        maxpuso++;
                                    ponecar(j,jj,c,m,b);
                                }
                            }
                        }
                    }
                }

                // One of jj's runs that is not yet laid and touches the current range in the same
                // suit is laid entirely, and the range grows to its far end. minmaxesc provides
                // minmm, maxmm and palmm.
                for (int m = 0; m < 3; m++){
                    if (esc[jj][m] && !puscomb[jj][m]){
                        minmaxesc(jj,m);
                        if ((minmm== maxpuso+1 || maxmm==minpuso-1) && palmm==palpuso){
                            puscomb[jj][m]=true;
                            for (int k = 0; k<10; k++){
                                if (ligada[jj][k]==m+1){
                                    ponecar(j,jj,c,k,b);
                                }
                            }
                            if (minmm== maxpuso+1)
                            if (!b)
                                maxpuso=maxmm;
                            if (maxmm==minpuso-1 )
                            if (!b)
                                minpuso=minmm;

                        }
                    }
                }
            }while (pus);                       //hasta que no se pongan mas cartas

        }
        else{
            //lleno de cartas iguales
            j1=-1;
            // j1 takes the value of player j's cards in combination c+1 (the last match found). It
            // stays -1 when no card is linked to that combination.
            for (int m=0;m<10;m++)
                if (ligada[j][m]==c+1)
                    j1=cartasjug[j][m].valor;
            for (int k=0;k<10;k++){

                // Any of jj's cards with that value is added if it is not laid and not part of one
                // of jj's runs. Loose cards and cards from sets both qualify.
                if (!puesta[jj][k].bol && !( ligada[jj][k]!=0 && esc[jj][ligada[jj][k]-1]))
                    if (cartasjug[jj][k].valor==j1){

                            ponecar(j,jj,c,k,b);
                    }

            }
        }
    }

    /**
     * Handles the human's confirmation: during lay-off it continues the sequence, otherwise it
     * checks and commits the three selected combinations.
     */
    private void finponer (){
        if (pausado)
            return;
        if (jugando)
            return;
        if (!cerrado) //no ha cerrado mano
            return;

        // i and ncor fill in the loop below: i counts the cards in combination 0, and ncor starts
        // as the point total of the cards outside it.
        int i=0,
                ncor=0,
                valord[]=new int[10];

        if (poniendo){
            TextView tex=findViewById(R.id.Mens);
            tex.setText("");
            continua();
            return;
        }

        //leer sel
        for (int m=0;m<10;m++){
            // valord lists the selected card slots first and pads the rest with -1, the form comm
            // receives.
            valord[m]=-1;
            if (!sels[m][0])
                ncor+=cartasjug[hjug][m].val();
            else {
                valord[i]=m;
                i++;
            }
        }
        boolean busqueda=true;

        // Each combination needs at least three cards; only the first error found is reported,
        // because busqueda turns false.
        if (i>0){
            if (i<3){
                psonido(R.raw.error);
                showToast(getString(R.string.combnovalida1),Toast.LENGTH_SHORT);
                busqueda=false;
            }
        }
        // comm is still evaluated after a count error; its error message is shown only when
        // busqueda is still true.
        if (i!=0 && !comm(hjug,valord[0],valord[1],valord[2],valord[3],valord[4],valord[5],valord[6],valord[7],valord[8],valord[9],-1)
                && busqueda){
            psonido(R.raw.error);
            showToast(getString(R.string.combnovalida),Toast.LENGTH_SHORT);
            busqueda=false;
        }
        else esc[hjug][0]=besc;

        int n1=0;

        for (int m=0;m<10;m++){
            valord[m]=-1;
            if (sels[m][1]){
                valord[n1]=m;
                n1++;
            }
        }

        if (n1>0){
            if (n1<3)
                if (busqueda){
                    psonido(R.raw.error);
                    showToast(getString(R.string.combnovalida1),Toast.LENGTH_SHORT);
                    busqueda=false;
                }
        }
        if (n1!=0 && !comm(hjug,valord[0],valord[1],valord[2],valord[3],valord[4],valord[5],valord[6],valord[7],valord[8],valord[9],-1)){
            if (busqueda){
                psonido(R.raw.error);
                showToast(getString(R.string.combnovalida),Toast.LENGTH_SHORT);
                busqueda=false;
            }
        }
        else{
            esc[hjug][1]=besc;
            // Cards in combination 1 are taken off ncor, leaving ncor as the points of cards in no
            // combination. For example, loose cards worth 4, 5 and 3 give 12.
            if (n1!=0){
                for (int m=0;m<10;m++)
                    if (sels[m][1])
                        ncor-=cartasjug[hjug][m].val();
            }
        }

        int n2=0;

        for (int m=0;m<10;m++){
            valord[m]=-1;
            if (sels[m][2]){
                valord[n2]=m;
                n2++;
            }
        }

        if (n2>0){
            if (n2<3)
                if (busqueda){
                    psonido(R.raw.error);
                    showToast(getString(R.string.combnovalida1),Toast.LENGTH_SHORT);
                    busqueda=false;
                }
        }
        if (n2!=0 && !comm(hjug,valord[0],valord[1],valord[2],valord[3],valord[4],valord[5],valord[6],valord[7],valord[8],valord[9],-1)){
            if (busqueda){
                psonido(R.raw.error);
                showToast(getString(R.string.combnovalida),Toast.LENGTH_SHORT);
                busqueda=false;
            }
        }
        else{
            esc[hjug][2]=besc;
            if (n2!=0){
                for (int m=0;m<10;m++)
                    if (sels[m][2])
                        ncor-=cartasjug[hjug][m].val();
            }
        }

        // A player who closes may keep at most 10 points outside combinations unless cerrfin is
        // set; 12 would be rejected.
        if (ncor>valcerr)
            if (jugcerr==hjug && !cerrfin)
                if (busqueda){
                    psonido(R.raw.error);
                    showToast(getString(R.string.combnovalida2),Toast.LENGTH_SHORT);
                    busqueda=false;
                }

        // Online, when combination 0 is empty, the cards of combination 1 (or else combination 2)
        // move into combination 0 and are redrawn in its colour.
        if (i==0 && n1>0 && online){
            for (int m=0;m<10;m++)
                if  (sels[m][1]){
                    sels[m][1]=false;
                    sels[m][0]=true;
                    dsel2(hjug,m,5,2,coljug[hjug][0],false);

                }

        }
        else if (i==0 && n2>0 && online){
            for (int m=0;m<10;m++)
                if  (sels[m][2]){
                    sels[m][2]=false;
                    sels[m][0]=true;
                    dsel2(hjug,m,5,2,coljug[hjug][0],false);

                }
        }


        // Warns a human who did not close and selected nothing, but could have formed a
        // combination.
        if (advertencia && jugcerr!=hjug && busqueda){
            int jk=0;
            for (int m=0;m<10;m++)
                if (sels[m][1] || sels[m][0] || sels[m][2])
                    jk++;

            if (jk==0){

                ncoms=0;
                reinicializa(0);
                combinaciones(hjug);
                jk=0;
                // The search stops at the first combination in comms that holds no laid card, and
                // jk is then 1.
                for (int m=0;m<ncoms&&jk==0;m++){
                    jk=1;
                    for (int p=0;p<10;p++){
                        if (comms[m][p]!=0)
                            if (puesta[hjug][p].bol)
                                jk=0;
                    }
                }
                if (jk==1){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.advertencia))
                            .setCancelable(false)
                            .setNegativeButton(getString(R.string.no), null)
                            .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {
                                    TextView tex=findViewById(R.id.Mens);
                                    tex.setText("");
                                    // Confirming the warning passes with no combinations: all
                                    // links are cleared and poncar moves on.
                                    for (int m=0;m<10;m++)
                                        ligada[hjug][m]=0;
                                    menos[hjug]=false;
                                    poncar(hjug);
                                }
                            });

                    alertDialog = builder.create();
                    if (!isFinishing())
                        alertDialog.show();
                    // Returns here so the committing code below does not run while the dialog is
                    // open; the positive button continues the flow.
                    return;
                }
            }
        }



        if (busqueda) {
            TextView tex=findViewById(R.id.Mens);
            tex.setText("");
            // menos starts true only for a closing human without cerrfin, and any card outside a
            // combination clears it. It stays true only when all ten cards are placed.
            if (jugcerr==hjug && !cerrfin )
                menos[hjug] = true;
            else menos[hjug]=false;
            // Each selected card is recorded as laid by the human in combination 1, 2 or 3,
            // matching the column that selected it.
            for (int m = 0; m < 10; m++) {
                if (sels[m][0] || sels[m][1] || sels[m][2]) {
                    puesta[hjug][m].bol = true;
                    puesta[hjug][m].jugpues = hjug;
                    if (sels[m][0]) {
                        puesta[hjug][m].comb = 1;
                    } else {
                        if (sels[m][1]) {
                            puesta[hjug][m].comb = 2;
                        } else {
                            puesta[hjug][m].comb = 3;
                        }
                    }
                    if (sels[m][0]) {
                        ligada[hjug][m] = 1;

                    } else {
                        if (sels[m][1]) {
                            ligada[hjug][m] = 2;

                        } else {
                            ligada[hjug][m] = 3;

                        }
                    }
                    continue;
                }
                else{
                    menos[hjug] = false;
                    ligada[hjug][m] = 0;
                }
            }
            // Since online is false inside this branch, the achievement unlocked is the one for
            // playing against the CPU.
            if (menos[hjug] && !online){
                if (isSignedIn()){
                    if(menos[hjug])
                        if (online)
                            Games.getAchievementsClient(this,GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(
                                    getString(R.string.achievement_hacer_gin_online));
                        else Games.getAchievementsClient(this,GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(
                                getString(R.string.achievement_hacer_gin_contra_cpu));
                }

                atenuar();
                // With every card of the human placed, the human becomes jugpuso with no
                // combination to extend. All puscomb flags are set before continua starts the
                // other players' turns.
                jugpuso=hjug;
                combpuso=-1;
                escpuso=false;
                pusohjug=true;
                puscomb[jugpuso][2]=true;
                puscomb[jugpuso][1]=true;
                puscomb[jugpuso][0]=true;
                continua();

            } else
                poncar(hjug);


        }

    }



    //pone datos en el marcador
    public void dmarcador(){
        // tmospar 2 fills the full score table (oland) or a single summary line; tmospar 1 fills
        // the per-player labels.
        int m,p,q;
        String aux;
        if (tmospar==2){

            if (oland){
                // At most the last 12 scores are shown. With npunts=15, p=3, and columns 0 to 11
                // show entries 3 to 14.
                if (npunts-1>11)
                    p=npunts-12;
                else p=0;
                for (m=0;m<njugs;m++){
                    aux=nombre(m);
                    if (aux.length()>=10)aux=aux.substring(0,10);
                    ((TextView) findViewById(getResources().getIdentifier("TM_Jug" + m, "id", getPackageName()))).setText(aux);

                    // q is the highest score in entry k, starting from 0. Every player who reaches
                    // it, ties included, is drawn in bold green.
                    for (int k=p;k<npunts;k++){
                        q=0;
                        for (int jj=0;jj<njugs;jj++)
                            if (puntuacion[jj].punts[k]>q)
                                q=puntuacion[jj].punts[k];

                        ((TextView) findViewById(getResources().getIdentifier("TM_" + m+"_"+(k-p), "id", getPackageName()))).setText(Integer.toString(puntuacion[m].punts[k]));

                        if (puntuacion[m].punts[k]>=q){
                            ((TextView) findViewById(getResources().getIdentifier("TM_" + m+"_"+(k-p), "id", getPackageName()))).setTextColor(Color.argb(255, 0, 143, 57));
                            ((TextView) findViewById(getResources().getIdentifier("TM_" + m+"_"+(k-p), "id", getPackageName()))).setTypeface(Typeface.DEFAULT_BOLD);
                        }
                    }
                }
            }
            else{
                if (npunts>0){
                    // The human's latest score comes first, followed by the others in seat order;
                    // before any score exists, every player shows 0.
                    aux=Integer.toString(puntuacion[hjug].punts[npunts-1]);
                    for (m=0;m<njugs;m++){
                        if (m!=hjug)
                            aux+=" / "+puntuacion[m].punts[npunts-1];
                    }
                }
                else{
                    aux="";
                    for (m=0;m<njugs;m++){
                        if (m>0)
                            aux+=" / ";
                        aux+="0";
                    }
                }
                ((TextView) findViewById(R.id.textViewPartida)).setText(aux);
            }
        }
        else if (tmospar==1){
            for (m=0;m<njugs;m++){
                if (npunts>0)
                    aux=": "+Integer.toString(puntuacion[m].punts[npunts-1]);
                else
                    aux=": 0";
                // Online, the human is written to Tjug[0] and every other player to Tjug[1], so
                // with several opponents the last one's text remains.
                if (online){
                    if (m==hjug){
                        Tjug[0].setText(nombre(m)+aux);
                    }
                    else{
                        Tjug[1].setText(nombre(m)+aux);
                    }
                }
                else
                    Tjug[m].setText(nombre(m)+aux);
            }
        }
    }

	/*
	 * Runs the scoring and end-of-game side of a Gin game screen against CPU players, plus helpers
	 * that pick and draw each hand's melds. When a hand closes, sumpuns totals the deadwood, credits
	 * the points and picks the next dealer. It then calls ganmano to update hand statistics, and calls
	 * gana once someone reaches 100 to record match statistics and show the final dialog. Leaderboard
	 * and achievement calls go through Google Play Games only when signed in and no offline counts are
	 * pending; otherwise local pending counters grow. ligcars, minmaxesc, atenuar and dsel2 share the
	 * ligada, esc and puesta arrays that describe melds and laid-down cards.
	 */

    /**
     * Scores the hand closed by jugcerr and must run after the closing, because it reads jugcerr,
     * menos and puesta as they stand at that point.
     */
    protected void sumpuns(int ignorar) {
        if (sumo) return;
        sumo=true;
        int jugador = 0, jugmin = -1, puntos;
        // Up to 50 columns a new one is appended; after that every column moves one slot left,
        // dropping the oldest, so the new hand always writes to index 49.
        if (npunts < maxpun) npunts++;
        else
            for (int i = 0; i < npunts - 1; i++)
                for (int j = 0; j < njugs; j++)
                    puntuacion[j].punts[i] = puntuacion[j].punts[i + 1];
        // The new column starts as a copy of the previous totals, or 0 on the first hand, so
        // adding this hand's points keeps it cumulative.
        for (int i = 0; i < njugs; i++)
            if (npunts > 1) puntuacion[i].punts[npunts - 1] = puntuacion[i].punts[npunts - 2];
            else puntuacion[i].punts[npunts - 1] = 0;
        // When menos is set for the closer, the closer takes pgin plus every other player's unlaid
        // card values; for example pgin 25 with opponents holding 7 and 4 gives 36.
        if (menos[jugcerr])	//La puntuación va para quien corta y el siguiente en repartir es el que hubiera tenido que cortar
        {
            if (pganador) jugemp = jugcerr + 1;
            else jugemp += 1;
            // Dealer index wraps so it stays within 0..njugs-1.
            if (jugemp >= njugs) jugemp = 0;
            puntos = pgin;		//nuevos puntos
            for (int i = 0; i < njugs; i++)
                if (i != jugcerr)
                    for (int j = 0; j < 10; j++)
                        if (!puesta[i][j].bol) {
                            puntos += cartasjug[i][j].val();
                        }
            puntuacion[jugcerr].punts[npunts - 1] += puntos;
            jugador = jugcerr;
        } else				//Hay que restarle al undercut
        {
            int jugmins, puntos1, puntos2;
            puntos1 = 0;
            for (int i = 0; i < 10; i++)
                if (!puesta[jugcerr][i].bol)
                    puntos1 += cartasjug[jugcerr][i].val();
            jugmins = jugcerr;			//jugador con menos puntos
            puntos2 = 0;
            for (int i = 0; i < njugs; i++)
                if (i != jugcerr) {
                    puntos2 = 0;
                    for (int j = 0; j < 10; j++)
                        if (!puesta[i][j].bol)
                            puntos2 += cartasjug[i][j].val();
                    if (puntos2 <= puntos1) jugmins = i;
                }
            // puntos2 holds the deadwood of the last opponent scanned. With two players, closer 8
            // and opponent 5 gives the opponent pundercut + 3; closer 8 and opponent 12 gives the
            // closer 12 - 8 = 4.
            if (jugmins != jugcerr)//Hay escondido
                puntos = pundercut + puntos1 - puntos2;
            else
                puntos = puntos2 - puntos1;
            puntuacion[jugmins].punts[npunts - 1] += puntos;
            if (pganador) jugemp = jugmins + 1;
            else jugemp += 1;
            if (jugemp >= njugs) jugemp = 0;
            jugador = jugmins;
        }
        // CPU card backs are hidden while the result is shown, and shown again at the end only if
        // the game is still closed.
        ddorso = false;
        ganmano(jugador, puntos);
        for (int i = 0; i < njugs; i++)
            if (puntuacion[i].punts[npunts - 1] >= valgana) jugmin = i;
        if (jugmin != -1)
        {
            dmarcador();
            gana(jugmin, true);
        }
        String s = "";
        for (int i = 0; i < njugs; i++) {
            // CPU hands are redrawn face up so the human can check the count behind the toast.
            if (i != hjug) redcarjug(i, false, false);
            s += nombre(i) + ":" + puntuacion[i].punts[npunts - 1];
            if (i < njugs - 1) s += "\n";
        }
        dmarcador();
        showToast(s, 1);
        if (cerrado) ddorso = true;
    }

    /**
     * Updates the local and per-session hand counters; nact is the number of hand results still
     * waiting to be sent.
     */
    protected void ganmano(int jug, int puntos) {
        int nact = pnman + pmanper + pmangan;
        if (!demostracion&&!online) {
            nman++;
            spnman++;
            // Scores are submitted only when nothing is pending (nact 0), the leido and minrec
            // conditions hold and the player is signed in; any other case adds to the matching
            // pending counter.
            if (isSignedIn() && leido==0&&initcpu>=minrec && nact == 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                        submitScore(getString(R.string.leaderboard_manos_jugadas_cpu), nman);
            }
            else pnman++;
        }
        if (jug != hjug && !demostracion&&!online) {
            manper++;
            spmanper++;
            if (isSignedIn() && leido==0&&initcpu>=minrec && nact == 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                        submitScore(getString(R.string.leaderboard_manos_perdidas_cpu), manper);
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                        submitScore(getString(R.string.leaderboard_manos_ganadas_cpu), mangan);
            }
            else pmanper++;
        }
        if (jug == hjug && !demostracion&&!online) {
            mangan++;
            spmangan++;
            if (isSignedIn())
                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                        unlockImmediate(getString(R.string.achievement_ganar_mano_cpu));
            if (isSignedIn() && leido==0&&initcpu>=minrec && nact == 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                        submitScore(getString(R.string.leaderboard_manos_perdidas_cpu), manper);
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                        submitScore(getString(R.string.leaderboard_manos_ganadas_cpu), mangan);
            }
            else pmangan++;
        }
        // Best and worst single-hand records are kept in three sets (plain, sp and p); online
        // games leave them all untouched.
        if(!online) {
            if (jug == hjug && puntos > mejman && !demostracion) mejman = puntos;
            if (jug == hjug && puntos > spmejman && !demostracion) spmejman = puntos;
            if (jug != hjug && puntos > perman && !demostracion) perman = puntos;
            if (jug != hjug && puntos > spperman && !demostracion) spperman = puntos;

            if (jug == hjug && puntos > pmejman && !demostracion) {
                // pmejman equal to -1000 means no best hand is pending, so a signed-in player's
                // score is submitted right away; otherwise the value is stored in pmejman.
                if (isSignedIn() && leido==0&&initcpu>=minrec && pmejman == -1000)
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                            submitScore(getString(R.string.leaderboard_mejor_mano_cpu), puntos);
                else pmejman = puntos;
            }
            if (jug != hjug && puntos > pperman && !demostracion) {
                if (isSignedIn() && leido==0&&initcpu>=minrec && pperman == -1000)
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                            submitScore(getString(R.string.leaderboard_peor_mano_cpu), puntos);
                else pperman = puntos;
            }
        }
        // Demonstration games are never saved; all other games save even when online, after the
        // counters above have been updated.
        if(!demostracion)guardrecords(true);
    }

    /**
     * Ends the match with jmax as winner; reg false shows the dialog without counting or saving
     * the result.
     */
    protected void gana(int jmax, boolean reg) {
        long nact = pnpar + ppargan + pparper;
        // jmin becomes the lowest CPU total and peor the highest, floored at 0 because peor starts
        // there.
        int jmin = 1000, peor = 0;
        jugando = false;
        cerrado = false;
        if (!demostracion && reg&&!online) {
            npar++;
            spnpar++;
            if (isSignedIn() && leido == 0 && initcpu >= minrec && nact == 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                        submitScore(getString(R.string.leaderboard_partidas_jugadas_cpu), npar);
            }
            else pnpar++;
        }
        for (int i = 0; i < njugs; i++) {
            if (i != hjug) {
                if (puntuacion[i].punts[npunts - 1] < jmin) jmin = puntuacion[i].punts[npunts - 1];
                if (puntuacion[i].punts[npunts - 1] > peor) peor = puntuacion[i].punts[npunts - 1];
            }
        }
        // s is the dialog text and sc the shorter text placed in the Mens view.
        String s, sc;
        if (jmax == hjug) {
            s = getString(R.string.ganaspartida) + " " + getString(R.string.lapartida);
            sc = getString(R.string.ganaspartida);
            if (!demostracion && reg&&!online) {
                pargan++;
                sppargan++;
                if (isSignedIn() && leido == 0 && initcpu >= minrec && nact == 0) {
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                            submitScore(getString(R.string.leaderboard_partidas_ganadas_cpu), pargan);
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                            submitScore(getString(R.string.leaderboard_partidas_perdidas_cpu), parper);
                }
                else ppargan++;
                if (isSignedIn()) {
                    if(leido==0&&initcpu>=minrec)
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                                setStepsImmediate(getString(R.string.achievement_ganar_100_partidas_cpu), pargan);
                    if (puntuacion[hjug].punts[npunts - 1] - jmin > 50)
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                                unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_50_o_ms));
                    if (puntuacion[hjug].punts[npunts - 1] - jmin > 75)
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                                unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_75_o_ms));
                    if (puntuacion[hjug].punts[npunts - 1] - jmin > 100)
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                                unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_100_o_ms));
                    if (jmin == 0)
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                                unlockImmediate(getString(R.string.achievement_dejar_cpu_a_0_en_una_partida));
                    Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                            unlockImmediate(getString(R.string.achievement_ganar_partida_contra_cpu));
                }
            }
        }

        else {
            s = nombre(jmax) + " " + getString(R.string.ganapartida) +
                    " " + getString(R.string.lapartida);
            sc = nombre(jmax) + " " + getString(R.string.ganapartida);
            if (!demostracion && reg&&!online) {
                parper++;
                spparper++;
                if (isSignedIn() && leido == 0 && initcpu >= minrec && nact == 0) {
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                            submitScore(getString(R.string.leaderboard_partidas_ganadas_cpu), pargan);
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                            submitScore(getString(R.string.leaderboard_partidas_perdidas_cpu), parper);
                }
                else pparper++;
            }
        }
        // This achievement is tried on every recorded match once 100 matches have been played with
        // more wins than losses.
        if (!demostracion && reg && isSignedIn() && !online && npar >= 100
                && pargan > parper && leido == 0 && initcpu >= minrec)
            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                    unlockImmediate(getString(R.string.achievement_ganar_cpu_en_partidas));
        if(!demostracion&&reg&&!online) {
            // A match is stored as best when the player's lead over the lowest CPU total beats the
            // stored lead jug minus ord.
            if (puntuacion[hjug].punts[npunts - 1] - jmin > mejparjug - mejparord) {
                mejparjug = puntuacion[hjug].punts[npunts - 1];
                mejparord = jmin;
            }
            if (puntuacion[hjug].punts[npunts - 1] - jmin > spmejparjug - spmejparord) {
                spmejparjug = puntuacion[hjug].punts[npunts - 1];
                spmejparord = jmin;
            }
            if (puntuacion[hjug].punts[npunts - 1] - jmin > pmejparjug - pmejparord) {
                // The values -1 and 500 mark that nothing is pending. The score is encoded as lead
                // times 1000 plus the player's total, so a lead of 70 with 110 points is sent as
                // 70110.
                if (isSignedIn() && leido == 0 && initcpu >= minrec && pmejparjug == -1 && pmejparord == 500)
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                            submitScore(getString(R.string.leaderboard_mejor_partida_cpu),
                                    (puntuacion[hjug].punts[npunts - 1] - jmin) * 1000 +
                                            puntuacion[hjug].punts[npunts - 1]);
                else {
                    pmejparjug = puntuacion[hjug].punts[npunts - 1];
                    pmejparord = jmin;
                }
            }
            // Worst match uses the highest CPU total minus the player's total, encoded the same
            // way as lead times 1000 plus peor.
            if (peor - puntuacion[hjug].punts[npunts - 1] > perparord - perparjug) {
                perparjug = puntuacion[hjug].punts[npunts - 1];
                perparord = peor;
            }
            if (peor - puntuacion[hjug].punts[npunts - 1] > spperparord - spperparjug) {
                spperparjug = puntuacion[hjug].punts[npunts-1];
                spperparord = peor;
            }
            if (peor - puntuacion[hjug].punts[npunts - 1] > pperparord - pperparjug) {
                if (isSignedIn() && leido == 0 && initcpu >= minrec && pperparjug == 500 && pperparord == -1)
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                            submitScore(getString(R.string.leaderboard_peor_partida_cpu),
                                    (peor - puntuacion[hjug].punts[npunts - 1]) * 1000 + peor);
                else {
                    pperparjug = puntuacion[hjug].punts[npunts - 1];
                    pperparord = peor;
                }
            }
        }
        if(reg)guardrecords(true);
        final TextView tvcartas = findViewById(R.id.Mens);
        tvcartas.setText(sc);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Accepting resets Rootncartas in the Gin preferences with a synchronous commit, then sets
        // salir and closes the activity, so the dialog cannot be cancelled any other way.
        builder.setMessage(s)
                .setCancelable(false).setPositiveButton(getString(R.string.aceptar),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferences preferencias = getSharedPreferences("Gin", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferencias.edit();
                        editor.putInt("Rootncartas", 0);
                        editor.commit();
                        salir = true;
                        finish();
                    }
                });
        // The neutral button does nothing itself; the dialog is simply dismissed so the scoreboard
        // can be seen.
        if (oland)
            builder.setNeutralButton(getString(R.string.marcador),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        alertDialog = builder.create();
        //En caso de que la actividad haya sido pausada, mostraría
        //la excepción. Para evitarlo lo compruebo.
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Chooses, among the melds found for player jug, the one that leaves the least deadwood, and
     * copies it into ligada and esc.
     */
    private void ligcars(int jug, int ncartas) {		//liga las cartas de la baraja para
        // ver la combinación que más interesa


        ncoms = 0;		//número de combinaciones
        reinicializa(0);	//reinicializa la información sobre la mano

        // combinaciones is expected to fill comms, comesc and ncoms, which are reset to zero just
        // before.
        combinaciones(jug);

        // comment starts at 200 as an upper bound on deadwood, and coment at -1 means no meld has
        // been chosen yet.
        int coment = -1, comment = 200;	//combinación temporal
        if (ncoms > 0) {
            newcoms(ncoms);
            //Busco la combinación que más le conviene:
            int i = ncoms - 1;
            // Candidates are scanned from the last down, and <= lets a tie move the choice to the
            // lower index; cards marked 0 in comms are the unmatched ones whose values are summed.
            while (i >= 0) {
                int pv = 0;
                for (int k = 0; k < ncartas; k++)
                    if (comms[i][k] == 0) pv += cartasjug[jug][k].val();
                if (pv <= comment) {
                    coment = i;
                    comment = pv;
                }
                i--;
            }
        }
        // With no meld every card is left unmatched and all three esc flags are cleared.
        if (coment == -1)	//No hay ninguna combinación
        {
            for (int i = 0; i < ncartas; i++)
                ligada[jug][i] = 0;
            esc[jug][0] = false;
            esc[jug][1] = false;
            esc[jug][2] = false;
        } else				//Utiliza la combinación hallada
        {
            for (int i = 0; i < ncartas; i++)
                ligada[jug][i] = comms[coment][i];
            esc[jug][0] = comesc[coment][0];
            esc[jug][1] = comesc[coment][1];
            esc[jug][2] = comesc[coment][2];
        }
    }

//*****************************************************************************************
//*********************Halla el máximo y el mínimo de un escondite*************************
//*****************************************************************************************

    protected void minmaxesc(int jug, int grupo) {

        // The bounds start at 20 and -1 so any matching card replaces them; if no card is in the
        // group they stay unchanged and palmm keeps its old value.
        minmm = 20;
        maxmm = -1;
        for (int i = 0; i < 10; i++) {
            // grupo is 0-based while ligada stores groups from 1; palmm ends as the suit of the
            // last matching card.
            if (ligada[jug][i] == grupo + 1) {
                palmm = cartasjug[jug][i].palo;
                if (cartasjug[jug][i].valor > maxmm) maxmm = cartasjug[jug][i].valor;
                if (cartasjug[jug][i].valor < minmm) minmm = cartasjug[jug][i].valor;
            }
        }
    }

    /**
     * Only CPU cards are drawn here, by looking up the drawable whose name getbitmapname returns.
     */
    private void dibcarta(int jugador, int indice)//Dibuja la carta 'indice' de 'jugador'
    {
        if (jugador != hjug) {
            Icartas[jugador][indice].setImageResource(getResources().
                    getIdentifier(cartasjug[jugador][indice].getbitmapname(), "drawable", this.getPackageName()));
            Icartas[jugador][indice].invalidate();
        }
    }


    // Atenúa o limpia el fondo de las cartas de la combinación puesta por 'jugpuso'
    protected void atenuar() {
        // combpuso is 0-based while puesta comb is 1-based, hence the +1; a jugpuso or combpuso of
        // -1 means nothing was laid.
        if (seleccion != 1 && jugpuso != -1 && combpuso != -1)
            for (int i = 0; i < njugs; i++)
                for (int j = 0; j < 10; j++)
                    if (puesta[i][j].jugpues == jugpuso && puesta[i][j].comb == combpuso + 1) {
                        if (seleccion == 2) {
                            Drawable alpha;
                            if (hjug == i) alpha = Bcartas[j].getBackground();
                            else alpha = Icartas[i][j].getBackground();
                            if (alpha != null) alpha.setAlpha(80);
                        } else if (hjug != i) setBackgroundEmpty(Icartas[i][j]);
                    }
    }

    /**
     * Colors card indice of player jog; for CPU players the row is shifted by one when jog is
     * below hjug, so with hjug 1 and jog 0 row 1 is used.
     */
    protected void dsel2(int jog, int indice, int iposj, int k, int color, boolean eval) {
        int jugador = jog;
        if (jog < hjug) jugador += 1;
        if (hjug == jog) {
            setBackgroundColor(Bcartas[indice], color);
            if (eval && seleccion == 2) Bcartas[indice].getBackground().setAlpha(80);
        } else {
            // In mode 0, evaluated CPU cards are left uncolored.
            if (eval && seleccion == 0) {
                return;
            }
            setBackgroundColor(Icartas[jugador][indice], color);
            if (eval && seleccion == 2) Icartas[jugador][indice].getBackground().setAlpha(80);
        }
    }

	/*
	 * Runs a card game's hand logic: finishing a human discard (finechar, finechar2), drawing from and
	 * reshuffling the stock (decmon), closing a round (cerrar), sorting hands by combination (ordcars)
	 * and laying combinations once the round is closed (poncar). All of it works on shared fields: the
	 * deck array carta with its cursor ncarta and remaining count ncarq, the hands cartasjug, the
	 * combination marks ligada, and the placement records puesta and puscomb. A finished discard
	 * either closes the round through cerrar or hands the turn to the next seat through ordenador.
	 * After a close, poncar lays the human's combinations, then asks each opponent in seat order, and
	 * ends the hand with sumpuns and nuevamano when no opponent lays anything.
	 */

    /**
     * Human branch: lays each combination that has selected cards and is not yet laid, then, if
     * closed, lets opponents lay in seat order; it returns whether any combination was laid.
     * Opponent branch: returns true when a combination started being laid.
     */
    protected boolean poncar(int jug) {                            /* pone las cartas de un jugador      */
        boolean seco=true;
        int lig=0;
        int k=0;
        if ((jug==hjug)){int	km;
            boolean si=false;
            for (km=0; km<2; km++){
                for (int	k2=0; k2<3; k2++){
                    // Pass km==0 handles esc combinations and pass km==1 the others; nothing is
                    // laid while an opponent is laying (poniendo) or after pusohjug.
                    if (!poniendo&&!pusohjug&&(!puscomb[hjug][k2])&&(((!esc[hjug][k2])&&(km==1))|((esc[hjug][k2])&&(km==0)))) {
                        int l;
                        // Finds the first card selected for combination k2; l==10 means none is
                        // selected.
                        for (l=0; (l<10)&&(!sels[l][k2]); l++);
                        if (l<10){
                            si=true;
                            dcarpone(hjug,k2);
                            puscomb[hjug][k2]=true;
                            if (jugpuso!=hjug||k2==1){
                                atenuar();
                            }
                            jugpuso=hjug;
                            combpuso=k2;
                            escpuso=esc[hjug][k2];
                            if (escpuso){
                                minmaxesc(hjug,k2);
                                palpuso=palmm;
                                minpuso=minmm;
                                maxpuso=maxmm;
                            }

                            // Offers the new combination to the seats after the human, then wraps
                            // round to the seats before it.
                            for (k=hjug+1; k<njugs; k++)
                            {
                                pone(hjug,k,k2,palpuso,escpuso,false);
                            }
                            for (k=0; k<hjug; k++)
                            {
                                pone(hjug,k,k2,palpuso,escpuso,false);
                            }
                        }
                        if (!poniendo&&cerrado){
                            dcarpone(hjug,k2);
                        }
                    }
                }
            }
            if (!poniendo){
                if (cerrado){
                    pusohjug=true;
                    seco=false;
                    // The search stops at the first opponent whose poncar returns true, that is,
                    // one that began laying.
                    for (int i=hjug+1; i<njugs; i++)
                    {
                        if (!seco&&cerrado)seco=poncar(i);
                    }
                    for (int i=0; i<hjug; i++)
                    {
                        if (!seco&&cerrado)seco=poncar(i);
                    }
                    // True means an opponent is still laying, so scoring waits.
                    if ((seco)||(!cerrado))return true;
                    // No opponent laid anything: the hand is scored and a new one starts after a
                    // delay of vel*3.
                    sumpuns(2);
                    if (cerrado)nuevamano(true,false,vel*3);
                }
            }
            return si;
        }else{
            if ((jugcerr==jug)&&(!cerrfin))menos[jug]=true;
            else
                menos[jug]=false;
            for (k=0; k<10; k++){
                dibcarta(jug,k);
                lig=ligada[jug][k];
                // A single uncombined card clears menos.
                if (lig==0){
                    menos[jug]=false;
                }else{
                    dsel2(jug,k,5,2,coljug[jug][lig-1],true);
                }
            }
            // Every ligada value is at least 1 here, so all three combinations and all ten cards
            // are marked as placed on the player's own combinations at once.
            if (menos[jug]){
                psonido(R.raw.comb);
                puscomb[jug][0]=true;
                puscomb[jug][1]=true;
                puscomb[jug][2]=true;
                for (k=0; k<10; k++){
                    puesta[jug][k].bol=true;
                    puesta[jug][k].comb=ligada[jug][k];
                    puesta[jug][k].jugpues=jug;
                    dsel2(jug,k,5,2,coljug[jug][ligada[jug][k]-1],true);
                }
                seco=false;
            }else{
                seco=false;
                boolean lloso=false;
                for (int k2=0; k2<3; k2++)
                if (!puscomb[jug][k2]){
                    boolean puso=false;
                    lloso=false;
                    for (k=0; k<10; k++){
                        // The card belongs to combination k2 (ligada is 1-based) and is not yet
                        // placed.
                        if ((ligada[jug][k]==k2+1)&&(!puesta[jug][k].bol)){
                            puesta[jug][k].bol=true;
                            puesta[jug][k].jugpues=jug;
                            puesta[jug][k].comb=k2+1;
                            dsel2(jug,k,5,2,coljug[jug][k2],false);
                            lloso=true;
                        }else if (puesta[jug][k].bol){
                            puso=true;
                        }
                    }
                    if (lloso){
                        if (!puso)psonido(R.raw.comb);
                        seco=true;
                        puscomb[jug][k2]=true;
                        dcarpone(jug,k2);
                        poniendo=true;
                        atenuar();
                        jugpuso=jug;
                        combpuso=k2;
                        escpuso=esc[jug][k2];
                        if (escpuso){
                            minmaxesc(jug,k2);
                            palpuso=palmm;
                            minpuso=minmm;
                            maxpuso=maxmm;
                        }
                        // Offers the combination only to the seats between jug and the human,
                        // wrapping past the last seat. Example: njugs=4, hjug=1, jug=3 gives k=4,
                        // so the first loop is empty and the wrap reaches seat 0 only.
                        k=hjug;
                        if (k<jug)k=njugs;
                        for (int i=jug+1; i<k; i++)
                        {
                            pone(jug,i,k2,palpuso,escpuso,false);
                        }
                        if (k==njugs)
                            for (int i=0; i<hjug; i++)
                            {
                                pone(jug,i,k2,palpuso,escpuso,false);
                            }
                    }
                }
                if (seco){
                    // Play resumes if the human has placed everything or was the closer; otherwise
                    // the human is prompted to lay cards.
                    if (pusotodas(hjug)||(jugcerr==hjug)){
                        continua();
                    }else{
                        ((TextView)findViewById(R.id.Mens)).setText(getString(R.string.ponsuscartas));
                        findViewById(R.id.buttonComb0).setVisibility(View.GONE);
                        findViewById(R.id.buttonComb1).setVisibility(View.GONE);
                        findViewById(R.id.buttonComb2).setVisibility(View.GONE);
                        if (mossel)
                            findViewById(R.id.buttonOK).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        return seco;
    }

    /**
     * Exchange sort: combined cards first by combination number, uncombined (0) last, ties in
     * ascending valor. cartasjug, ligada, puesta and, for the human, the sels rows move together.
     * Example ligada {0,2,1} becomes {1,2,0}.
     */
    public void ordcars(int jug){
        int nc=10;
        // Eleven cards are sorted when cardes has valor 0 and the human's slot 10 holds a card
        // with valor above 0.
        if ((cartasjug[hjug][10]!=null)&&(cardes.valor==0)&&(cartasjug[hjug][10].valor>0))nc=11;
        if (jug==hjug)ligcars(hjug,nc);
        for (int k=0; k<nc; k=k+1){
            for (int i=k+1; i<nc; i=i+1)
            {
                if ((((ligada[jug][i]<ligada[jug][k])||(ligada[jug][k]==0))&&(ligada[jug][i]!=0))||
                        (ligada[jug][i]==ligada[jug][k])&&(cartasjug[jug][i].valor<cartasjug[jug][k].valor)){
                    tcarta carta2;
                    int did2;
                    did2=ligada[jug][i];
                    carta2=cartasjug[jug][i];
                    cartasjug[jug][i]=cartasjug[jug][k];
                    ligada[jug][i]=ligada[jug][k];
                    cartasjug[jug][k]=carta2;
                    ligada[jug][k]=did2;
                    tpuesta puesta2;
                    puesta2=puesta[jug][i];
                    puesta[jug][i]=puesta[jug][k];
                    puesta[jug][k]=puesta2;
                    if (jug==hjug){
                        boolean[] boo=sels[i];
                        sels[i]=sels[k];
                        sels[k]=boo;
                    }
                }
            }
        }
        // The human's ligada from ligcars is cleared after sorting.
        if (jug==hjug)
            for (int k=0; k<10; k++){
                ligada[jug][k]=0;
            }
    }
    /**
     * Records who closed and ends play; cerrar is true only for the forced close from decmon.
     */
    public void cerrar(int jug,boolean cerrar){
        sumo=false;
        findViewById(R.id.buttonCerrar).setVisibility(View.GONE);
        findViewById(R.id.buttonPasar).setVisibility(View.GONE);
        if (!online)selactjug(-1,jug);
        cerrfin=cerrar;
        jugcerr=jug;
        jugando=false;
        cerrado=true;
        psonido(R.raw.cerrar);
        // A voluntary human close after drawing from the stock advances the stock by one card.
        if (comon)
            if (!cerrar)
                if (jug==hjug){
                    ncarta++;
                    ncarq--;
                }
        dcarmon();
        dncartas();
        dcardes();
        pausado=false;
        // Offline, each opponent's combinations are computed and sorted so poncar can lay them.
        if (!online)for (int	i=0; i<njugs; i++){
            if (i!=hjug){
                ligcars(i,10);
                ordcars(i);
            }
        }
        if ((!pusohjug)&&(!pausado)&&(cerrado)){
            atenuar();
            ((TextView)findViewById(R.id.Mens)).setText(getString(R.string.poncartas));
            if (mossel){
                findViewById(R.id.buttonComb0).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonComb1).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonComb2).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonOK).setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Takes one stock card and returns true only when the stock reached its end; the first time
     * this rebuilds and reshuffles, the second time it forces a close.
     */
    public boolean decmon(int jug){
        int k;
        boolean bool=true;
        tcarta[] carta2=new tcarta[52];
        ncarta++;
        ncarq--;
        if (ncarta>=nbars*52){
            if (dvuel){
                cerrar(jug,true);
            }else{
                dvuel=true;
                // Hand cards stay in carta[0..njugs*10-1] and stay out of the reshuffle that
                // starts at ncarta. Example: njugs=2, nbars=1 with descu gives ncarta=21 and
                // ncarq=31.
                ncarta=njugs*10;
                for (int	i=0; i<njugs; i++)
                    for (int	k2=0; k2<10; k2++){
                        carta2[i*10+k2]=new tcarta(cartasjug[i][k2].valor,cartasjug[i][k2].palo);
                        cartasjug[i][k2]=carta[i*10+k2];
                    }
                // When descu, the discard is kept at the next deck slot, and antcardes is reset to
                // cartacero.
                if (descu){
                    carta[ncarta].valor=cardes.valor;
                    carta[ncarta].palo=cardes.palo;
                    cardes=carta[ncarta];
                    antcardes=cartacero;
                    ncarta++;
                }
                for (k=0; k<njugs*10; k++){
                    carta[k].valor=carta2[k].valor;
                    carta[k].palo=carta2[k].palo;
                }
                baraja(nbars,ncarta);
                ncarq=nbars*52-ncarta;
                dcardes();
            }
        }else
            bool=false;
        dcarmon();
        dncartas();
        return bool;
    }
    /**
     * Marks the human's card k2 as placed onto combination k3 of jugpuso, stored 1-based.
     */
    private void jugpone(int k2,int k3){
        dsel2(hjug,k2,5,2,coljug[jugpuso][k3],false);
        psonido(R.raw.comb);
        puesta[hjug][k2].bol=true;
        puesta[hjug][k2].comb=k3+1;
        puesta[hjug][k2].jugpues=jugpuso;
    }

    /**
     * Ends a turn with no card exchanged: returns 2 if the human's requested close is allowed,
     * otherwise 1 after passing the turn.
     */
    protected int finechar2()    /* realiza todas las operaciones tras el echar */
    {
        pfinanimacion=0;
        pausado=false;
        ((TextView)findViewById(R.id.Mens)).setText("");
        if (pcerrar){
            if (puedecerrar(hjug)){
                {
                    if (isSignedIn())
                    if (online){
                        Games.getAchievementsClient(this,GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_hacer_knock_online));
                    }else
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_hacer_knock_contra_cpu));
                }
                cerrar(hjug,false);
                return 2;
            }else
            if (!mossel){
                pcerrar=false;
                ((Button)findViewById(R.id.buttonCerrar)).setTextColor(this.getResources().getColor(R.color.boton));
                ((TextView)findViewById(R.id.buttonCerrar)).setText(getString(R.string.cerrar));
            }
        }
        if (comon)antcardes=cardes;
        // The card at the stock cursor becomes the discard; if comon, the previous discard is kept
        // in antcardes.
        cardes=carta[ncarta];
        if ((!cerrado)&&(jugando)){
            // dcardes is called here only when decmon did not already redraw after a reshuffle.
            if (!decmon(hjug))dcardes();
            ojug=hjug;
            // The next seat is hjug+1, wrapping to 0; the hjug==0 case only arises when njugs is 1
            // or less.
            if (hjug+1<njugs){
                ordenador(hjug+1,vel);
            }else if (hjug==0){
                ordenador(1,vel);
            }else
                ordenador(0,vel);
        }
        if (!echar)psonido(R.raw.echar);
        return 1;
    }
    /**
     * pulsada is the clicked hand slot; when coger is set, that slot receives the stock card
     * (comon) or the discard, and the replaced card becomes the new discard.
     */
    protected int finechar(int pulsada, boolean coger, boolean pcardes)   /* realiza todas las operaciones tras el echar */
    {
        tcarta carta2;
        boolean cero;
        carta2=cartasjug[hjug][pulsada];
        if (coger){
            if (comon){
                cartasjug[hjug][pulsada]=carta[ncarta];
            }else{
                cartasjug[hjug][pulsada]=cardes;
            }
            Icartas[0][pulsada].setImageResource(getResources().getIdentifier(cartasjug[hjug][pulsada].getbitmapname(),"drawable",getPackageName()));
        }
        pfinanimacion=0;
        pausado=false;
        ((TextView)findViewById(R.id.Mens)).setText("");
        if (pcerrar){
            if (puedecerrar(hjug)){
                {
                    if (isSignedIn())
                        if (online){
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_hacer_knock_online));
                        }else
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_hacer_knock_contra_cpu));
                }
                // On a close, the discard is rolled back to antcardes unless the card came from
                // the stock and pcardes equals pcerrar.
                if ((!comon)||(pcardes!=pcerrar))
                    cardes=antcardes;
                cerrar(hjug,false);
                return 2;
            }else
            if (!mossel){
                pcerrar=false;
                ((Button)findViewById(R.id.buttonCerrar)).setTextColor(this.getResources().getColor(R.color.boton));
                ((TextView)findViewById(R.id.buttonCerrar)).setText(getString(R.string.cerrar));
            }
        }
        // When cardes has valor 0, the slots after pulsada shift down one and slot 10 gets
        // cartacero.
        if (cardes.valor==0){
            cero=true;
            for (int	i=pulsada; i<10; i++){
                cartasjug[hjug][i]=cartasjug[hjug][i+1];
            }
            cartasjug[hjug][10]=cartacero;
        }else
            cero=false;
        if (coger){
            if (comon)antcardes=cardes;
            cardes=carta2;
        }
        // A stock draw advances the stock only while play continues.
        if (comon&&!cerrado&&jugando){decmon(hjug);};
        dcardes();
        if (cero){
            ImageView Inula;
            ImageView Btemp;
            Inula=Icartas[0][pulsada];
            Btemp=Bcartas[pulsada];
            // The view arrays rotate the same way as the cards, and ids are reset so Icartas ids
            // equal the slot and Bcartas ids equal 100 plus the slot.
            for (; pulsada<10; pulsada++){
                Icartas[0][pulsada]=Icartas[0][pulsada+1];
                Bcartas[pulsada]=Bcartas[pulsada+1];
                Icartas[0][pulsada].setId(pulsada);
                if ((oland)||(pulsada==0))
                    Bcartas[pulsada].setId(pulsada+100);
            }
            Icartas[0][10]=Inula;
            Bcartas[10]=Btemp;
            Icartas[0][10].setId(10);
            if (oland)
                Bcartas[10].setId(110);
            dcarjug(true);
            // The rotated-out views end up hidden in slot 10, and the remaining views are brought
            // to the front and the layout is redrawn.
            Icartas[0][10].setVisibility(View.GONE);
            Bcartas[10].setVisibility(View.GONE);
            Bcartas[10].bringToFront();
            Icartas[0][10].bringToFront();
            Tjug[hjug].bringToFront();
            Imover.bringToFront();
            RelativeLayout rl=(RelativeLayout)findViewById(R.id.LayoutP);
            rl.requestLayout();
            rl.invalidate();

        }

        if ((!cerrado)&&(jugando)){
            ojug=hjug;
            if (hjug+1<njugs){
                ordenador(hjug+1,vel);
            }else if (hjug==0){
                ordenador(1,vel);
            }else
                ordenador(0,vel);
        }
        if (!echar)psonido(R.raw.echar);
        return 1;
    }

	/*
	 * Runs one player's turn in a rummy-style card game on Android. pulsa routes each tap by the phase
	 * flags: nothing happens while pausado is set or outside play; after a close, taps build or lay
	 * off combinations; in play, the first tap chooses the stock or the discard pile and sets echar,
	 * and the next tap on a hand card discards it. With animation on, a discard moves Ianim from the
	 * pile to the hand slot, then finanim2 moves the outgoing card back to the pile and ends with
	 * finechar. cartasjug, cardes, ncarta and the view arrays are shared by both methods.
	 */

	/**
	 * Finishes a discard from hand slot ncar: it puts the incoming card into the slot, or closes
	 * the gap, then animates the outgoing card from the slot onto the discard pile.
	 */
	public void finanim2(int ncar)
	{ 
		AnimationSet mAnimationSet2 = new AnimationSet(true);
		// Snapshot of pcerrar at the start, so the listener and the delay step use the value from
		// before the animation.
		boolean pcerradoaux=pcerrar;
		tcarta cardesaux=cartasjug[hjug][ncar];
		int ajuste3b=0;
        // true when the played card leaves the hand and the hand shrinks
        boolean quitar=false;
        double proporcion;

        // Gap factor for the pile spacing: for example, 1920x1080 gives 1.78 > 1.5 and so 5; a
        // narrower landscape gives 1.25; portrait always gives 0.25.
        if((1.0*Width()/Height())>1.5)  proporcion=5; else proporcion=1.25;
        if(!oland) { proporcion=0.25;}
        // Stock draw: the slot takes carta[ncarta]. ajuste3b counts that card in the pile offset
        // below.
        if(comon) {
			Icartas[0][ncar].setImageResource(getResources().getIdentifier(carta[ncarta].getbitmapname(), "drawable", getPackageName()));
			cartasjug[hjug][ncar]=carta[ncarta];
			ajuste3b=1;
		}else if(cardes.valor<=0) {
			for(int i=ncar;i<10;i++)
			  cartasjug[hjug][i]=cartasjug[hjug][i+1];
			cartasjug[hjug][10]=cartacero;
			Icartas[0][ncar].setVisibility(View.GONE);
			Bcartas[ncar].setVisibility(View.GONE);
			quitar=true;
		}else {
			Icartas[0][ncar].setImageResource(getResources().getIdentifier(cardes.getbitmapname(), "drawable", getPackageName()));
			cartasjug[hjug][ncar]=cardes;
		}
		// Ianim starts over the hand slot, so the translation deltas below are measured from
		// posivx[ncar]-cpad and oposy.
		RelativeLayout.LayoutParams mar2=(RelativeLayout.LayoutParams) Ianim.getLayoutParams();
        mar2.setMargins( posivx[ncar] - cpad, oposy,0, 0);
		Ianim .setLayoutParams(mar2);
        double perres;
        perres=Width();
        double perres2;
		ImageView Iaux=Imonton;
        ViewGroup.LayoutParams LP=Iaux.getLayoutParams();
        Integer tama=LP.width;

        long factor4n;
        // Shifts the pile by one step per three positions: nbars=1 gives round(32/3.0)=11 steps,
        // and anchoc=150 gives a step of round(900/225.0)=4 px, so 44 px.
        factor4n=Math.round((nbars*52-20)/3.0);
        perres=(perres-(tama*2+cpad*proporcion))/2.0;
        perres2=Imonton.getLayoutParams().width+cpad*proporcion;
        long factor4n2;
        // Moves the pile back one step for every three cards drawn: ncarta=21, njugs=2, ajuste3b=0
        // gives round(2/3.0-1)=round(-0.33)=0.
        factor4n2=Math.round((ncarta-njugs*10+1+ajuste3b)/3.0-1);
		int posx;
        int posy;
		// Target x is the centred gap beside Imonton plus the two step offsets.
		posx=(int) ((int) (perres+perres2)+factor4n* Math.round(anchoc*6/225.0)-factor4n2* Math.round(anchoc*6/225.0));
		posy=getmontony();
		// A close shows the card back and turns it 90 degrees during the move.
		if(pcerrar && puedecerrar(hjug)){
			RotateAnimation  mAnimation2 = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
            mAnimation2.setRepeatCount(0);
            mAnimation2.setDuration((long) (vel/1.8));
            mAnimationSet2.addAnimation(mAnimation2);
            Ianim.setImageBitmap(rback);     
		}else {
			// The old discard top is kept in antcardes before the card that left the slot becomes
			// the new top.
			if(comon)antcardes=cardes;
			cardes=cardesaux;
			Ianim.setImageBitmap(bitcarta(cardesaux));   
		} 
		Ianim.invalidate();
		// Adds 1200 for a close and 200 otherwise; after pulsa set 103 for slot 3, a normal
		// discard leaves 303.
		if(pcerradoaux) pfinanimacion+= 1200;
		else pfinanimacion+= 200;
	      TranslateAnimation mAnimation2 = new TranslateAnimation(0, posx-posivx[ncar]+cpad, 0,posy-oposy);
	    	 mAnimation2.setInterpolator(new LinearInterpolator());
	    	 mAnimation2.setRepeatCount(0);
	    	 mAnimation2.setDuration((long) (vel/1.8));
	    	 mAnimationSet2.addAnimation(mAnimation2);
	    	 final int ncar2=ncar;
		 final boolean pcerradoaux2=pcerradoaux;
		 final boolean quitar2=quitar;
	    	 mAnimation2.setAnimationListener(
			 	new Animation.AnimationListener(){
				 	@Override public void onAnimationStart(Animation animation) {
				 	}@Override public void onAnimationRepeat(Animation animation) {
				 	}
				 	@Override
				 	public void onAnimationEnd(Animation animation)
				 	{  			    
				 	    Ianim.setVisibility(View.GONE);
				 		// Rotates the views the same way as the cards: the emptied slot's views go
				 		// to index 10 and the rest move down. Ids are reset so that Icartas keeps
				 		// id equal to the slot and Bcartas keeps 100+slot (only in landscape, or
				 		// for slot 0).
				 		if(quitar2)
						{
				 	    	// move the emptied slot's views to the end of the hand
				 	    	ImageView Iaux2=Icartas[0][ncar2];
                            int k;
                            ImageView Iaux3=Bcartas[ncar2];
							for(k=ncar2;k<10;k++)
                            {Icartas[0][k]=Icartas[0][k+1];
				 	    	  Bcartas[k]=Bcartas[k+1];
				 	    	  Icartas[0][k].setId(k);
				 	    	  if(oland ||k==0) Bcartas[k].setId(100+k);
				 	    	}
                            Icartas[0][10]=Iaux2;
                            Bcartas[10]=Iaux3;
				 	    	Icartas[0][10].setId(10);
				 	    	if(oland )Bcartas[10].setId(110);
				 	        // The hand is redrawn before slot 10 is hidden, so the hidden views
				 	        // end up at the end of the hand.
				 	        dcarjug(true);
                            Icartas[0][10].setVisibility(View.GONE);
                            Bcartas[10].setVisibility(View.GONE);
							// Re-stacks the moved views, then the player label, then Imover on
							// top.
							Bcartas[10].bringToFront(); Icartas[0][10].bringToFront(); Tjug[hjug].bringToFront();Imover.bringToFront();
                            RelativeLayout LayoutP = (RelativeLayout) findViewById(R.id.LayoutP);
                            LayoutP.requestLayout(); LayoutP.invalidate();
				 	    }
						// Runs on every path, after the view shift when there was one.
						finechar(ncar2,false,pcerradoaux2);
		 	    	 }
		 
		 		});
			 Ianim.startAnimation(mAnimationSet2);;
	}

	    /**
	     * Handles a tap on the view or slot clic. Returns 0 normally, 2 after a stock draw, 3
	     * after a pass, and 4 when the stock ran out.
	     */
	    protected int pulsa(int clic){ 
	    	int fin=0;
	    	// Taps do nothing while an animation holds pausado, or outside both play and the
	    	// closed phase.
	    	if(pausado || (!jugando && !cerrado)) fin=0;
	    	else if(!jugando){
				if(clic<10 && !puesta[hjug][clic].bol){
				// Laying off onto jugpuso's combinations: a run match goes in pos and a set match
				// goes in pos2.
				if(poniendo)
				{
					int pos=-1;
					int pos2=-1;
				    	for(int i=0;i<3;i++){
				    		if(puscomb[jugpuso][i]){
                                if(esc[jugpuso][i]){
				    			minmaxesc(jugpuso,i);
								 palpuso=palmm; minpuso=minmm; maxpuso=maxmm;
								 // Widens the run's range with cards this hand already laid on it.
								 // A run of 5..7 that already holds a laid 8 accepts a 4 or a 9 of
								 // the same suit.
								 for(int j=0;j<10;j++){
							               if(puesta[hjug][j].bol &&(puesta[hjug][j].jugpues==jugpuso) &&(puesta[hjug][j].comb==i+1))
							               {  if(cartasjug[hjug][j].valor<minpuso) minpuso=cartasjug[hjug][j].valor; 
							               if(cartasjug[hjug][j].valor>maxpuso) maxpuso=cartasjug[hjug][j].valor; 
							               }}
							if(cartasjug[hjug][clic].palo==palpuso &&
									(cartasjug[hjug][clic].valor==minpuso-1 ||
									cartasjug[hjug][clic].valor==maxpuso+1)) pos=i;
				    		}else{//es combinación(según regla local).
                                // For a set, the value of the last linked card is used; the tapped
                                // card must equal it.
                                int valmin=0;
                                for (int j=0;j<10;j++) if(ligada[jugpuso][j]==i+1)
                                        valmin=cartasjug[jugpuso][j].valor;
                                if(cartasjug[hjug][clic].valor==valmin) pos2=i;
                            }
                            }
					    			  
					}
				    	// A run match takes priority over a set match.
				    	if(pos!=-1) jugpone(clic,pos);
						else if(pos2!=-1)jugpone(clic,pos2);
							// If no jugpone call marked the card as laid, the error sound plays.
							if(!puesta[hjug][clic].bol) psonido(R.raw.error);
				    	
				}else{
					// Toggles the card in group bcomb and clears the other two groups, so a card
					// is never in two groups; the background shows the group colour.
					switch(bcomb){ 		    	

			case 0:
				sels[clic][1]=false;
				sels[clic][2]=false;
				sels[clic][0]=!sels[clic][0];
				if(sels[clic][0]){
					setBackgroundColor(Bcartas[clic],coljug[hjug][0]);
					psonido(R.raw.comb);
				}else{			            			
					 setBackgroundEmpty(Bcartas[clic]);
				}
				break;
			case 1:
				sels[clic][0]=false;
				sels[clic][2]=false;
				sels[clic][1]=!sels[clic][1];
				if(sels[clic][1]){
					setBackgroundColor(Bcartas[clic],coljug[hjug][1]);
					psonido(R.raw.comb);
				}else{			            			
					setBackgroundEmpty(Bcartas[clic]);
				}
				break;
			case 2:
				sels[clic][0]=false;
				sels[clic][1]=false;
				sels[clic][2]=!sels[clic][2];
				if(sels[clic][2]){
					 setBackgroundColor(Bcartas[clic],coljug[hjug][2]);
					psonido(R.raw.comb);
							}else{
							setBackgroundEmpty(Bcartas[clic]);
							}
						    break;
					}
		    	}
				}
			} else if(!echar){
		    	 // 999 is the pass tap. It is accepted only on the first turn (ncarta-njugs*10==1)
		    	 // and before a pass has been recorded.
		    	 if(clic ==999){ 
		         if(ncarta-njugs*10==1 && !jugpaso){
						 if (jugemp!=hjug) jugpaso=true;
						      ((TextView)findViewById(R.id.Mens)).setText("");
						    	psonido(R.raw.pasar);
							 findViewById(R.id.buttonPasar).setVisibility(View.GONE);
						 ojug=hjug;
		
						 // Hands the turn to the next player: with njugs=2, hjug=0 goes to 1 and
						 // hjug=1 wraps to 0.
						 if(hjug+1<njugs) ordenador(hjug+1,vel); 
		    			 	else if (hjug==0)ordenador(1,vel);
		    			 	else ordenador(0,vel);
		
					return 3;
			      }
		         
		    	}else if(clic == Imontonsup.getId())
	    		{
			    	// On the first turn the stock cannot be drawn until the player has passed.
			    	if(ncarta-njugs*10==1 && !jugpaso ){
				    		psonido(R.raw.error);
							String mensaje= getString(R.string.montoninicial);
					    	showToast(mensaje,Toast.LENGTH_SHORT);
				    	}
			    	else {
                        // At card 50 the stock is used up and the hand ends without a score
                        // change.
                        if (ncarta == 50) {
                            // Keeps at most 50 history columns: below 50 one is added, and at 50
                            // every column moves left and the oldest is dropped.
                            if (npunts < maxpun) npunts++;
                            else for (int p = 0; p < npunts - 1; p++) {
                                for (int j = 0; j < njugs; j++)
                                    puntuacion[j].punts[p] = puntuacion[j].punts[p + 1];
                            }
                            for (int j = 0; j < njugs; j++) {
                                // The new column repeats the previous total (0 if it is the only
                                // column), so the scores stay the same.
                                if (npunts > 1) puntuacion[j].punts[npunts - 1] = puntuacion[j].punts[npunts - 2];
                                else puntuacion[j].punts[npunts - 1] = 0;
                            }
							if(!online) selactjug(-1,hjug);
                            ((TextView) findViewById(R.id.Mens)).setText(getString(R.string.finmonton));
                            if(!demostracion){
								if(!online) {
								nman++;
									spnman++;
									 // The hand count is sent to the leaderboard only when signed
									 // in and nothing is pending; otherwise pnman counts it for
									 // later.
									 if(isSignedIn() && leido==0 && initcpu>=minrec && pnman+pmangan+pmanper==0){
										 LeaderboardsClient L=Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
										 L.submitScore(getString(R.string.leaderboard_manos_jugadas_cpu), nman);
									 }else pnman++;
								}
	                            // Records are saved for any non-demonstration hand, online or not.
	                            guardrecords(true);
                            }
                            dmarcador();
							if(!online)  nuevamano(true, false, vel * 3);
                            return 4;
                        }
						psonido(R.raw.monton);
                     comon=true;
						echar=true;
			    	}
			    }else if(clic ==Idescusup.getId() && descu){
			    	// Taking the discard is refused on the first turn after a pass while the top
			    	// is still pcardes.
			    	if(jugpaso && pcardes==cardes && ncarta-njugs*10==1){
				    	psonido(R.raw.error);
						 String mensaje=getString(R.string.descuinicial);
						 showToast(mensaje,Toast.LENGTH_SHORT);
			    	}
			    	else{
						comon=false;
						echar=true;
				    }
			    }
                else if(clic < 10)//es una carta del jugador
                {
                    // Two taps swap two hand cards; msel returns to -1 after the swap.
                    int msel2 = msel;
                    if (msel2 == -1) {
                        msel = clic;
                    } else {
                        tcarta auxc = cartasjug[hjug][clic];
                        cartasjug[hjug][clic] = cartasjug[hjug][msel2];
                        cartasjug[hjug][msel2] = auxc;
                        msel = -1;
                        dcarjug(false);
                    }
                }
                // Runs after any of the branches above once a pile is chosen: a stock draw shows
                // the card and returns 2, and a discard draw highlights the pile.
                if (echar) {
                    String mensaje = getString(R.string.echacarta);
                    ((TextView) findViewById(R.id.Mens)).setText(mensaje);
					if(comon) { dcarmon();fin=2;}
					else setBackgroundColor(Idescusup,coljug[hjug][0]);
		       } 				    	 		
			} else {
				             // Discard phase: slots 0..10 discard that card.
				             if (clic<=10 )
				             { 
				            	 jugpaso=true;
	                            	findViewById(R.id.buttonPasar).setVisibility(View.GONE);
									echar=false;            	 		
				            	 if(animacion)
				            	 {
				            		 // Blocks taps until the animation chain ends; pfinanimacion
				            		 // starts at 100 plus the slot.
				            		 pausado=true;
				            		 final int clic2=clic;
				            		 pfinanimacion=100+clic;
				            		 double proporcion;
				            		 int posx;
				            		 if(1.0*Width()/Height()>1.5) proporcion=5; else proporcion=1.25;
				            		 if(!oland){proporcion=0.25;}
									// Chooses where the incoming card starts and which image it
									// shows: the discard top at the discard position, otherwise
									// carta[ncarta] at the stock position.
									if(!comon && (cardes.valor!=0 || cartasjug[hjug][10].valor<=0))
									{
                                        posx=(int) ((Width()-(Imonton.getLayoutParams().width*2+cpad*proporcion))/2.0+ (int) Imonton.getLayoutParams().width+cpad*proporcion);
                                        posx=(int) (posx+(int)Math.round((nbars*52-20)/3.0)*Math.round(anchoc*6/225.0)-(int)Math.round((ncarta-njugs*10+1)/3.0-1)*Math.round(anchoc*6/225.0));
				            			Ianim.setImageBitmap(bitcarta(cardes));
				            		}else{
										posx= (int) ((Width()-(Imonton.getLayoutParams().width*2+cpad*proporcion))/2.0);
                                        posx=(int) (posx+(int)Math.round((nbars*52-20)/3.0)*Math.round(anchoc*6/225.0)-Math.round(ncarq/3.0)*Math.round(anchoc*6/225.0));
				            			Ianim .setImageBitmap(bitcarta(carta[ncarta]));
				            		}   	    			                  
		                    RelativeLayout.LayoutParams mar2=(RelativeLayout.LayoutParams)Ianim.getLayoutParams();
				    		int posy=getmontony();
				    	    mar2.setMargins( posx, posy,0, 0);
				    	    Ianim .setLayoutParams(mar2);
				    	    Ianim.invalidate();	
				    	    Ianim.setVisibility(View.VISIBLE); 
							// The source pile is updated before the move begins.
							if(comon) posdescu(ncarq-1,true);
							else Idescusup.setVisibility(View.GONE);

                             // A positive-valued top first flies into the slot; otherwise finanim2
                             // runs at once.
                             if(cardes.valor>0)
                             {
                                 TranslateAnimation mAnimation = new TranslateAnimation(0, ( posivx[clic2]-posx)-cpad , 0, oposy-getmontony());
                                 mAnimation.setInterpolator(new LinearInterpolator());
                                 mAnimation.setRepeatCount(0);
                                 mAnimation.setDuration((long) (vel / 1.8));
                                 mAnimation.setAnimationListener(new Animation.AnimationListener() {
                                     @Override
                                     public void onAnimationStart(Animation animation) {
                                     }

                                     @Override
                                     public void onAnimationRepeat(Animation animation) {
                                     }

                                     @Override
                                     public void onAnimationEnd(Animation animation) {
                                         finanim2(clic2);
                                     }

                                 });
                                 Ianim.startAnimation(mAnimation);
                             }else
                             {finanim2(clic2);
                             }
				               	}else  finechar(clic,true,pcerrar);
			    	 return fin; 	
				 }
			         
	             	 
	      	 else if(comon && clic==Idescusup.getId()){
	      		 echar=false;
	      		  if(animacion)
		               {
	      			 AnimationSet mAnimationSet = new AnimationSet(true);
	      			pausado=true;
	      			 pfinanimacion=200;
	      	  	 double proporcion; if( (1.0*Width() / Height())>1.5) proporcion=5; else proporcion=1.25;
				 if(!oland) proporcion=0.25;
		                 // posx is the stock position and posx2 the discard position, both using
		                 // the same step offsets as finanim2.
		                 int posx=(int) ((Width()-(Imonton.getLayoutParams().width*2+cpad*proporcion))/2.0);
		                 posx=(int) (posx+(int)Math.round((nbars*52-20)/3.0)*Math.round(anchoc*6/225.0)-Math.round(ncarq/3.0)*Math.round(anchoc*6/225.0));
                         int posx2=(int) ((Width()-(Imonton.getLayoutParams().width*2+cpad*proporcion))/2.0+Imonton.getLayoutParams().width+cpad*proporcion);
                         posx2=(int) (posx2+(int)Math.round((nbars*52-20)/3.0)*Math.round(anchoc*6/225.0)-Math.round((ncarta-njugs*10+2)/3.0-1)*Math.round(anchoc*6/225.0));
                         Depuracion("Studio_J:"+posx+" "+posx2+"("+(52-ncarta)+")",false);
		                 RelativeLayout.LayoutParams mar2=(RelativeLayout.LayoutParams)Ianim.getLayoutParams();
				    	 mar2.setMargins( posx, getmontony(),0, 0);
				    	 Ianim .setLayoutParams(mar2);
	      	  	if(pcerrar && puedecerrar(hjug)){
		 					RotateAnimation  mAnimation2 = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
		 		            mAnimation2.setRepeatCount(0);
		 		            mAnimation2.setDuration((long) (vel/1.8));
		 		            mAnimationSet.addAnimation(mAnimation2);
		 		             Ianim.setImageBitmap(rback);     
		 				}else{					
		 					Ianim.setImageBitmap(bitcarta(carta[ncarta]));
		 				} 
	      			    Ianim.invalidate();
			    	    Ianim.setVisibility(View.VISIBLE); 
						posdescu(ncarq-1,true);
			      	 // Only x changes, since both piles share getmontony().
			      	 TranslateAnimation mAnimation = new TranslateAnimation(0,  (posx2-posx) , 0, 0);
			    	 mAnimation.setInterpolator(new LinearInterpolator());
			    	 mAnimation.setRepeatCount(0);
			    	 mAnimation.setDuration((long) (vel/1.8));
			        mAnimationSet.addAnimation(mAnimation);
			    	 mAnimation.setAnimationListener(
						 	new Animation.AnimationListener(){
							 	@Override public void onAnimationStart(Animation animation) {
							 		}@Override public void onAnimationRepeat(Animation animation) {}
							 	@Override
							 	public void onAnimationEnd(Animation animation)
							 	{ 	
							 		Ianim.setVisibility(View.GONE);
							 		finechar2();
			              			}});
					 Ianim.startAnimation(mAnimationSet);
			
		               	}else{
		               		finechar2();
				            }
	      			
	      		return fin;
	      	  }else if(!comon && clic==Idescusup.getId()){
	      		 echar=false;
	      		 if(jugpaso){
	      			 ((TextView)findViewById(R.id.Mens)).setText(getString(R.string.cogecarta));
			       	}else
				     {
					 		((TextView)findViewById(R.id.Mens)).setText(getString(R.string.primeracarta));
				   	}
                      
                       setBackgroundEmpty(Idescusup);
	      		return fin;	
	      	 }
			} 
	    	return fin;
		}

	/*
	 * Drives the player's side of a Gin hand, which is four listeners in one activity. Touches on the
	 * hand's cards are sorted into three cases: a double tap re-sorts the hand and repaints its
	 * selections, a drag moves a card to a new slot, and a short or long press becomes a click or long
	 * click. Clicks and long clicks then pass to pulsa, and long clicks first arm closing or cycle the
	 * active combination. Reordering must move cartasjug, ligada, sels and puesta together, because
	 * each slot index ties them to one card. cargaconf fills the option fields from the "Gin"
	 * preferences.
	 */

/***************************************************************************************/
	
	@Override
	public void onClick(View v)
	{
		// Every click is swallowed while pnuevamano is set. Outside play and before a close, a
		// click calls fsalir and does not reach pulsa.
		if(!pnuevamano)
		{
	   		if(jugando==false&&cerrado==false)
	   			fsalir();
	   		else
	   			pulsa(v.getId());
		}
	}
	
	/**
	 * Looks the drawable up by the card's bitmap name and scales it from a 225x313 source to
	 * anchoc by altoc. For example, anchoc 90 gives an x scale of 0.4. A null card yields null.
	 */
	Bitmap bitcarta(tcarta mica)//creo una carta con su tama–o
	{
		if(mica==null)
			return null;
	    
		int resID = getResources().getIdentifier(mica.getbitmapname() , "drawable", getPackageName());			
				
		Bitmap micart=BitmapFactory.decodeResource(getResources(), resID);//Crear con imagen mica
		
		Paint pincart=new Paint();
		// Flag 2 is Paint.FILTER_BITMAP_FLAG, so the scaled image is drawn with bitmap filtering.
		pincart.setFlags(Paint.FILTER_BITMAP_FLAG);
		Matrix matcart=new Matrix();        
		matcart.postScale((float)(anchoc/225.0), (float)(altoc/313.0));

		Bitmap   micart2=Bitmap.createBitmap(anchoc, altoc, micart.getConfig());
		Canvas canvcart=new Canvas(micart2);
		canvcart.drawBitmap(micart, matcart, pincart);			

	return(micart2);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Multi-touch gestures are ignored and still consumed, so a second finger never starts a
		// drag.
		if(event.getPointerCount()>1)
			return true;

		if(pnuevamano)
			return true;

		int cart,i;
		if ((event.getAction() == MotionEvent.ACTION_DOWN)&&((v.getId()==R.id.LayoutP)||(v.getId()==R.id.LayoutC))&&pausado&&online)
			return true;
		// A tap on either background layout only counts toward a double tap; antt keeps the time
		// of the last down event, and two downs less than 300 ms apart count as a double tap.
		if ((event.getAction() == MotionEvent.ACTION_DOWN)&&((v.getId()==R.id.LayoutP)||(v.getId()==R.id.LayoutC)))
		{
			if((event.getEventTime()-antt)<300)//Si hubo un doble click
			{
				// Repaints only when pfinanimacion is 0 or at least 200. The hand is sorted first
				// and then redrawn, and each slot's selection or foreign laid-card marks are
				// repainted; a slot with neither has its background cleared.
				if (pfinanimacion>=200||pfinanimacion==0)
				{
					ordcars(hjug);//De primero ordeno
					dcarjug(false);
					// Ten slots are active, plus slot 10 only when cardes.valor is 0 and the
					// eleventh card has a value.
					cart=10;//El n§ de cartas
					if (cardes.valor==0&&cartasjug[hjug][10].valor>0)
						cart=11;//La 11§ si tiene
					for (i=0;i<cart;i++)
					{
						boolean noi=false;
						for (int k=0;k<3;k++)
						{
							if (sels[i][k])//Dibujar todas las seleccionadas
							{
								dsel2(hjug,i,5,2,coljug[hjug][k],(jugpuso!=hjug||combpuso!=k)&&poniendo);
								noi=true;
							}						
							if (puesta[hjug][i].bol&&puesta[hjug][i].comb==k+1)//Dibujar todas las puestas
							{
								if (puesta[hjug][i].jugpues!=hjug)//Si no es del jugador que la puso
								{
									dsel2(hjug,i,5,2,coljug[puesta[hjug][i].jugpues][k],(puesta[hjug][i].jugpues!=jugpuso||puesta[hjug][i].comb!=combpuso+1)||!poniendo);
									noi=true;
								}
							}
						}
						if (noi==false)//Si no se ha dibujado nada pues que lo borre
							setBackgroundEmpty(Bcartas[i]);
					}
				}
			}
			antt=event.getEventTime();
			return true;
		}


		boolean entra=false;
		if (event.getAction() == MotionEvent.ACTION_MOVE&&mov!=-1)//si se esta moviendo***************
		{
			if(mov>=0)
			{
				// The drag threshold grows with screen density and is at least 3 px; with an xdpi
				// of 160 it is 1+4.8, truncated to 5 px. Until it is crossed the card stays in
				// place, so small jitter still counts as a tap.
				int pivote=(int)(1+0.03*getResources().getDisplayMetrics().xdpi);//umbral de arrastre según la densidad de pantalla, mínimo 3
				if(pivote<3)pivote=3;
				if(movida==false)
				{
					if(Math.abs(event.getX()-antx)>pivote||Math.abs(event.getY()-anty)>pivote)
					{
						Imover.setVisibility(View.VISIBLE);
						v.setVisibility(View.GONE);
						Bcartas[mov].setVisibility(View.GONE);
						movida=true;
					}
				}
				// posx and posy build up the finger's offsets from the previous event, and the
				// floating Imover copy follows through its margins. cpad is added only to the
				// layout margin, so posy stays in hand coordinates.
				posx+=event.getX()-antx;
				posy+=event.getY()-anty;

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)Imover.getLayoutParams();
				layoutParams.setMargins((int)posx,(int)posy+cpad,0,0);//para las imagenes pongo en vez de View.INVALI.. View.Gone la ventaja es que se borran enteramente incluídas el padding...aunque no está definido el border que se mostrará
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.LayoutP);
				layout.requestLayout();
				layout.invalidate();
			}
			antx=event.getX();
			anty=event.getY();
			return true;
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN&&mov==-1)//***********la primera vez que se pulsa
		{
			if (pfinanimacion>=200||pfinanimacion==0)
			{
				// A double tap on a card while jugando re-sorts the hand just as a background
				// double tap does, and it does not start a drag.
				if((event.getEventTime()-antt)<300 && jugando && (pfinanimacion>=200||pfinanimacion==0))//Si hubo un doble click
				{
					mov=-1;
					ordcars(hjug);//De primero ordeno
					dcarjug(false);
					cart=10;//El n§ de cartas
					if (cardes.valor==0&&cartasjug[hjug][10].valor>0)
						cart=11;//La 11§ si tiene
					for (i=0;i<cart;i++)
					{
						boolean noi=false;
						for (int k=0;k<3;k++)
						{
							if (sels[i][k])//Dibujar todas las seleccionadas
							{
								dsel2(hjug,i,5,2,coljug[hjug][k],(jugpuso!=hjug||combpuso!=k)&&poniendo);
								noi=true;
							}						
							if (puesta[hjug][i].bol&&puesta[hjug][i].comb==k+1)//Dibujar todas las puestas
							{
								if (puesta[hjug][i].jugpues!=hjug)//Si no es del jugador que la puso
								{
									dsel2(hjug,i,5,2,coljug[puesta[hjug][i].jugpues][k],(puesta[hjug][i].jugpues!=jugpuso||puesta[hjug][i].comb!=combpuso+1)||!poniendo);
									noi=true;
								}
							}
						}
						if (noi==false)//Si no se ha dibujado nada pues que lo borre
							setBackgroundEmpty(Bcartas[i]);
					}
					antt=event.getEventTime();
					return true;
				}
				antt=event.getEventTime();

				cart=10;
				if (cardes.valor==0&&cartasjug[hjug][10].valor>0)
					cart=11;

				// Only ids from 0 to cart start a drag. The floating copy starts at the slot's
				// stored x and at oposy, and it stays hidden until the threshold is passed.
				if (v.getId()>=0&&v.getId()<=cart)
				{
					Imover.setElevation(10);
					movida=false;
					mov=v.getId();
					antx=event.getX();
					anty=event.getY();
					posx=posivx[mov];
					posy=oposy;
					Depuracion("Mll_ot:"+mov, false);
					Imover.setImageBitmap(bitcarta(cartasjug[hjug][mov]));
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)Imover.getLayoutParams();
					layoutParams.setMargins((int)posx,(int)posy+cpad,0,0);
					return true;
				}
				// A touch on any other view leaves mov at -1, so the move and up branches treat it
				// as no card.
				mov=-1;
				return true;
			}
		}

		if (event.getAction() == MotionEvent.ACTION_UP)//Cuando se ha quitado
		{
			if (mov!=-1)
			{
				if(movida)
				{
					v.setVisibility(View.VISIBLE);
					Bcartas[mov].setVisibility(View.VISIBLE);
					Imover.setVisibility(View.GONE);

					cart=10;
					if (cardes.valor==0&&cartasjug[hjug][10].valor>0)
						cart=11;
					int ponerpos=-1;
					// A drop counts only if it lands no more than one card height above the row.
					// The loop keeps the last slot i whose gap posivx[i]..posivx[i+1] holds posx,
					// or slot 0 if posx is left of posivx[0]. It reads posivx[cart], so posivx
					// needs at least cart+1 entries.
					if(posy>oposy-altoc)
						for (i=0;i<cart;i++)
						{
							if ((i!=mov-1&&posx>posivx[i]&&posx<posivx[i+1])||(i==0&&posx<posivx[i]))
								ponerpos=i;
						}

					if(ponerpos!=-1&&ponerpos!=mov)//Solo si se ha puesto...ordeno
					{
						tcarta mica=cartasjug[hjug][mov];
						int mca=ligada[hjug][mov];
						boolean[] vc=sels[mov];
						tpuesta pc=puesta[hjug][mov];

						// Moving left shifts the slots between the target and the card one place
						// right. If the drop lies past the target's left edge, the card goes after
						// it: with mov=5, ponerpos=2 and posx>posivx[2], slots 5 and 4 take 4 and
						// 3, and the card lands in slot 3.
						if(ponerpos<mov)
						{
							if(!(posx<posivx[ponerpos]))
								ponerpos++;
							for (int k=mov;k>ponerpos;k--)
							{
								cartasjug[hjug][k]=cartasjug[hjug][k-1];
								ligada[hjug][k]=ligada[hjug][k-1];
								sels[k]=sels[k-1];
								puesta[hjug][k]=puesta[hjug][k-1];
							}
						}
						else if(ponerpos>mov)
							for (int k=mov;k<ponerpos;k++)
							{
								// Moving right shifts the slots after the card one place left,
								// down to ponerpos, so the card ends in the target slot itself.
								cartasjug[hjug][k]=cartasjug[hjug][k+1];
								ligada[hjug][k]=ligada[hjug][k+1];
								sels[k]=sels[k+1];
								puesta[hjug][k]=puesta[hjug][k+1];
							}
						else
							ponerpos=-1;
						if(ponerpos>=0)
						{
							// The saved card, link, selection row and puesta entry are written
							// back together, so the four arrays stay in step by slot; sels rows
							// move as references and are not copied.
							cartasjug[hjug][ponerpos]=mica;
							puesta[hjug][ponerpos]=pc;
							ligada[hjug][ponerpos]=mca;
							sels[ponerpos]=vc;
							dcarjug(false);
							for (i=0;i<cart;i++)
							{
								boolean noi=false;
								for (int k=0;k<3;k++)
								{
									if (sels[i][k])//Dibujar todas las seleccionadas
									{
										dsel2(hjug,i,5,2,coljug[hjug][k],(jugpuso!=hjug||combpuso!=k)&&poniendo);
										noi=true;
									}						
									if (puesta[hjug][i].bol&&puesta[hjug][i].comb==k+1)//Dibujar todas las puestas
									{
										if (puesta[hjug][i].jugpues!=hjug)//Si no es del jugador que la puso
										{
											dsel2(hjug,i,5,2,coljug[puesta[hjug][i].jugpues][k],(puesta[hjug][i].jugpues!=jugpuso||puesta[hjug][i].comb!=combpuso+1)||!poniendo);
											noi=true;
										}
									}
								}
								if (noi==false)//Si no se ha dibujado nada pues que lo borre
									setBackgroundEmpty(Bcartas[i]);
							}
						}
						entra=true;
					}
				}
				mov=-1;
			}			
			// A release that neither reordered nor dragged is a press, and its length is measured
			// from its own down time. More than 700 ms calls performLongClick; anything shorter
			// calls performClick.
			if(entra==false&&movida==false)
			{	
				int pivote=700;
				if(event.getEventTime()-event.getDownTime()>pivote)
					v.performLongClick();
				else
					v.performClick();
			}
			movida=false;
        	return true;
		}

		return true;//recoge los demas eventos
	}
	
	@Override
	public boolean onLongClick(View v)
	{
		if(pnuevamano)
			return false;
		
   		// Ids below 10 are hand cards. If a close is allowed and not yet made, a long press arms
   		// pcerrar and relabels the close button. Otherwise it cycles bcomb 0→1→2→0, colours the
   		// new combination button with the player's bcoljug colour and resets the previous one.
   		// Either way the card then goes to pulsa.
   		if(v.getId()<10)
   		{
		    {
				if(cerrado==false&&echar)
				{
					pcerrar=true;
					Button butts=(Button) findViewById(R.id.buttonCerrar);
			        butts.setTextColor(getResources().getColor(R.color.bcerrar));
					TextView titcerr=(TextView) findViewById(R.id.buttonCerrar);
					titcerr.setText(getString(R.string.ok)+" "+getString(R.string.cerrar));
				}
				else
				{
					if(bcomb==0)
					{
						bcomb=1;
						Button butte=(Button) findViewById(R.id.buttonComb0);
				        butte.setTextColor(getResources().getColor(R.color.boton));
						butte=(Button) findViewById(R.id.buttonComb1);
				        butte.setTextColor(bcoljug[hjug][1]);
					}
					else if(bcomb==1)
					{
						bcomb=2;
						Button butte=(Button) findViewById(R.id.buttonComb2);
				        butte.setTextColor(bcoljug[hjug][2]);
						butte=(Button) findViewById(R.id.buttonComb1);
				        butte.setTextColor(getResources().getColor(R.color.boton));
					}
					else
					{
						bcomb=0;
						Button butt=(Button) findViewById(R.id.buttonComb0);
				        butt.setTextColor(bcoljug[hjug][0]);
						butt=(Button) findViewById(R.id.buttonComb2);
				        butt.setTextColor(getResources().getColor(R.color.boton));
					}
				}
		    	pulsa(v.getId());
				return true;
		    }
   		}
   		else if(v.getId()==Idescusup.getId())
        {
			if(cerrado==false&&echar)
			{
				pcerrar=true;
				Button butts=(Button) findViewById(R.id.buttonCerrar);
		        butts.setTextColor(getResources().getColor(R.color.bcerrar));
				TextView titcerr=(TextView) findViewById(R.id.buttonCerrar);
				titcerr.setText(getString(R.string.ok)+" "+getString(R.string.cerrar));
			}
	    	pulsa(Idescusup.getId());
			return true;
        }
		return false;
	}
	
	public void cargaconf()
	{
		SharedPreferences settings = getSharedPreferences("Gin", 0);
		baraja4c= settings.getBoolean("baraja4C", true);
		mosncartas= settings.getInt("mosncartas", 1);
		animacion= settings.getBoolean("animacion", true);
		sonido= settings.getBoolean("sonido", true);
		// -1 means no saved "tmospar". The older boolean "mospar" key is then read with both
		// defaults; differing results mean that key is absent too, which gives 2. If it is
		// present, true maps to 2 and false to 0.
		tmospar= settings.getInt("tmospar", -1);
		if(tmospar==-1)
		{
			boolean mp1=settings.getBoolean("mospar", true);
			boolean mp2=settings.getBoolean("mospar", false);
			if(mp1!=mp2)
				tmospar=2;
			else if(settings.getBoolean("mospar", true))
				tmospar=2;
			else
				tmospar=0;
		}
		mossel=settings.getBoolean("mossel", true);
		tapete=settings.getBoolean("tapete", false);
		ordenar=settings.getBoolean("ordenar", false);//El ordenar
		advertencia=settings.getBoolean("advertencia", true);

		vel= settings.getInt("vel", 1000);
		seleccion = settings.getInt("Seleccion", 1);
		ctapete=settings.getInt("ctapete", 0);
		cdorso=settings.getInt("cdorso", 0);
		nofiligrana=settings.getBoolean("nofiligrana", false);
		cmarcador=settings.getInt("cmarcador", 0);
		// In demonstration mode the stored speed value is raised by half, so 1000 becomes 1500.
		if(demostracion)
			vel=(int) (vel*1.5);//Para que vaya m‡s lento
	}

	/*
	 * Saves a card game's full state into the "Gin" SharedPreferences under a caller-chosen key
	 * prefix, loads it back, and handles leaving the screen. graba writes each field, array and card
	 * as separate keys built from the prefix, an index and a name; carga reads the same keys back,
	 * turns stored palo/valor pairs into references to objects in the carta deck, and then redraws the
	 * board and resumes whatever turn or animation was pending. onBackPressed can save under the empty
	 * prefix before salir returns a result and fsalir finishes the activity. carga expects the arrays
	 * and HandlerI to be allocated already, because it only fills existing objects.
	 */

    public void carga(String rootcarga) {
        SharedPreferences setting;
        setting = getSharedPreferences("Gin", 0);
        // The stored card count doubles as the "slot exists" marker. A missing key reads as 0, so
        // nothing else is read and no field changes.
        int rootncartas = setting.getInt(rootcarga+"ncartas", 0);
        if (rootncartas==0) { showToast(getString(R.string.nocarga), 0); return; } //No hay partida grabada en esa posición
        ncarta = rootncartas;
        jugpaso = setting.getBoolean(rootcarga+"jugpaso", false);
        online = setting.getBoolean(rootcarga+"online", false);
        pausado = setting.getBoolean(rootcarga+"pausado", false);
        pfinanimacion = setting.getInt(rootcarga+"pfinanimacion", 0);
        pnuevamano = setting.getBoolean(rootcarga+"pnuevamano", false);
        demostracion = setting.getBoolean(rootcarga+"demostracion", false);
        ojug = setting.getInt(rootcarga+"ojug", 0);
        njugs = setting.getInt(rootcarga+"njugs", 0);
        // nbars must be read before the deck loop below, which covers nbars*52 entries.
        nbars = setting.getInt(rootcarga+"nbars", 0);
        hjug = setting.getInt(rootcarga+"hjug", 0);
        jugemp = setting.getInt(rootcarga+"jugemp", 0);
        ncarq = setting.getInt(rootcarga+"ncarq", 0);
        jugcerr = setting.getInt(rootcarga+"jugcerr", 0);
        npunts = setting.getInt(rootcarga+"npunts", 0);
        jugpuso = setting.getInt(rootcarga+"jugpuso", 0);
        combpuso = setting.getInt(rootcarga+"combpuso", 0);
        minpuso = setting.getInt(rootcarga+"minpuso", 0);
        palpuso = setting.getInt(rootcarga+"palpuso", 0);
        maxpuso = setting.getInt(rootcarga+"maxpuso", 0);
        echar = setting.getBoolean(rootcarga+"echar", false);
        comon = setting.getBoolean(rootcarga+"comon", false);
        descu = setting.getBoolean(rootcarga+"descu", true);
        dvuel = setting.getBoolean(rootcarga+"dvuel", false);
        escpuso = setting.getBoolean(rootcarga+"escpuso", false);
        pusohjug = setting.getBoolean(rootcarga+"pusohjug", false);
        cerrfin = setting.getBoolean(rootcarga+"cerrfin", false);
        jugando = setting.getBoolean(rootcarga+"jugando", false);
        poniendo = setting.getBoolean(rootcarga+"poniendo", false);
        cerrado = setting.getBoolean(rootcarga+"cerrado", false);
        redib = setting.getBoolean(rootcarga+"redib", false);
        ddorso = setting.getBoolean(rootcarga+"ddorso", false);
        String mesg = setting.getString(rootcarga+"mesg", "");
        bcomb = setting.getInt(rootcarga+"bcomb", 0);
        pcerrar = setting.getBoolean(rootcarga+"pcerrar", false);
        // Rebuilds the deck's order by overwriting the values of the existing carta objects in
        // place. This comes before the discard and hand lookups, which search these values.
        for (int c=0;c<(nbars*52);c++) {
            carta[c].valor = setting.getInt(rootcarga+"cartavalor"+c, 0);
            carta[c].palo = setting.getInt(rootcarga+"cartapalo"+c, 0);
        }
        int cvalor = setting.getInt(rootcarga+"cardesvalor", 0);
        int cpalo = setting.getInt(rootcarga+"cardespalo", 0);
        // A stored valor of 0 means the card was cartacero or absent. Otherwise the deck is
        // searched for a card with the same palo and valor. With several decks there are
        // duplicates, and since the loop never breaks, the last match wins. If nothing matches,
        // cardes keeps its earlier reference.
        if (cvalor==0) {
            cardes = cartacero;
        } else {
            for (int c=0;c<(nbars*52);c++) {
                if (cpalo==carta[c].palo && cvalor==carta[c].valor) {
                    cardes = carta[c];
                }
            }
        }
        cvalor = setting.getInt(rootcarga+"pcardesvalor", 0);
        cpalo = setting.getInt(rootcarga+"pcardespalo", 0);
        if (cvalor==0) {
            pcardes = cartacero;
        } else {
            for (int c=0;c<(nbars*52);c++) {
                if (cpalo==carta[c].palo && cvalor==carta[c].valor) {
                    pcardes = carta[c];
                }
            }
        }
        cvalor = setting.getInt(rootcarga+"antcardesvalor", 0);
        cpalo = setting.getInt(rootcarga+"antcardespalo", 0);
        if (cvalor==0) {
            antcardes = cartacero;
        } else {
            for (int c=0;c<(nbars*52);c++) {
                if (cpalo==carta[c].palo && cvalor==carta[c].valor) {
                    antcardes = carta[c];
                }
            }
        }
        // Score keys put the player index right after the prefix, e.g. prefix "" with player 1 and
        // entry 3 gives "1puntuacionpunts3". graba must build them the same way.
        for (int j=0;j<njugs;j++) {
            for (int i=0; i < npunts; i++) {
                puntuacion[j].punts[i] = setting.getInt(rootcarga + j + "puntuacionpunts" + i, 0);
            }
        }
        for (int j=0;j<njugs;j++) {
            menos[j] = setting.getBoolean(rootcarga + "menos" + j, false);
        }
        for (int j=0;j<njugs;j++) {
            // Each player has 11 hand slots (indices 0 to 10). A slot with valor 0 becomes
            // cartacero, so a null slot saved by graba comes back as cartacero rather than null.
            for (int i=0;i<=10;i++) {
                int cval = setting.getInt(rootcarga + "carta" + j + "valor" + i, 0);
                int cpal = setting.getInt(rootcarga + "carta" + j + "palo" + i, 0);
                if (cval>0) {
                    for (int k=0; k<(nbars*52); k++) {
                        if (cpal==carta[k].palo && cval==carta[k].valor) {
                            cartasjug[j][i] = carta[k];
                        }
                    }
                } else {
                    cartasjug[j][i] = cartacero;
                }
                ligada[j][i] = setting.getInt(rootcarga + j + "ligada" + i, 0);
                puesta[j][i].bol = setting.getBoolean(rootcarga + j +"puesta" + i + "bol", false);
                puesta[j][i].jugpues = setting.getInt(rootcarga + j +"puesta" + i + "jugpues", 0);
                puesta[j][i].comb = setting.getInt(rootcarga + j +"puesta" + i + "comb", 0);
                // The sels keys carry no player index, so only the row of player hjug is stored.
                // This depends on hjug having been read earlier in carga.
                if (j==hjug) {
                    sels[i][0] = setting.getBoolean(rootcarga + i + "sels0", false);
                    sels[i][1] = setting.getBoolean(rootcarga + i + "sels1", false);
                    sels[i][2] = setting.getBoolean(rootcarga + i + "sels2", false);
                }
            }
            for (int i=0;i<3;i++) {
                esc[j][i] = setting.getBoolean(rootcarga + j + "esc" + i, false);
                puscomb[j][i] = setting.getBoolean(rootcarga + j + "puscomb" + i, false);
            }
        }
        // These four rule settings use non-zero defaults (20, 10, true, true) when the slot lacks
        // them, unlike the other fields, which default to 0 or false.
        pgin = setting.getInt(rootcarga+"pgin", 20);
        pundercut = setting.getInt(rootcarga+"pundercut", 10);
        pganador = setting.getBoolean(rootcarga+"pganador", true);
        p11cartas = setting.getBoolean(rootcarga+"p11cartas", true);
        for (int j=0;j<njugs;j++) {
            nombres[j] = setting.getString(rootcarga + "nombre" + j, "");
        } //for (int j)
        // Delays hiding blackLayout by 500 ms, so the cover stays up while the views below are
        // reset and redrawn on the same thread.
        HandlerI.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.blackLayout).setVisibility(View.GONE);
            }
        },500);
        // With no hand in progress, both the close and pass buttons are hidden. The combination
        // buttons come back only when closed with mossel set and not placing, and bcomb chooses
        // which one takes the player's colour from bcoljug.
        if (!jugando) {
            findViewById(R.id.buttonCerrar).setVisibility(View.GONE);
            findViewById(R.id.buttonPasar).setVisibility(View.GONE);
            if (pcerrar) {
                ((Button) findViewById(R.id.buttonCerrar)).setTextColor(getResources().getColor(R.color.bcerrar));
                ((TextView) findViewById(R.id.buttonCerrar)).setText(getString(R.string.ok) + " " + getString(R.string.cerrar));
            }
            if (mossel && cerrado) findViewById(R.id.buttonOK).setVisibility(View.VISIBLE);
            if (!poniendo && (cerrado && mossel)) {
                findViewById(R.id.buttonComb0).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonComb1).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonComb2).setVisibility(View.VISIBLE);
                if (bcomb==0) {
                    ((Button) findViewById(R.id.buttonComb0)).setTextColor(bcoljug[hjug][0]);
                } else {
                    ((Button) findViewById(R.id.buttonComb0)).setTextColor(getResources().getColor(R.color.boton));
                    if (bcomb==1) {
                        ((Button) findViewById(R.id.buttonComb1)).setTextColor(bcoljug[hjug][1]);
                    } else {
                        ((Button) findViewById(R.id.buttonComb2)).setTextColor(bcoljug[hjug][2]);
                    }
                }
            }
        } else {
            // The pass button appears only when exactly one card beyond the dealt hands has been
            // used. For example, njugs 2 and ncarta 21 gives 21-20 = 1. It also needs no earlier
            // pass, p11cartas off, mossel on, and the player not being both the starting player
            // and paused.
            if (ncarta-(njugs*10)==1 && !jugpaso && mossel && !p11cartas && !(jugemp==hjug && pausado)) {
                findViewById(R.id.buttonPasar).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.buttonPasar).setVisibility(View.GONE);
            }
        }
        ((TextView)(findViewById(R.id.Mens))).setText(mesg);
        // Repaints card marks from the restored arrays. In player hjug's hand, selected cards use
        // hjug's colour for combination k, and cards another player laid onto it use that player's
        // colour. In other hands, laid cards use the placer's colour; otherwise a ligada value of
        // k+1 is marked in the owner's colour, but only once puscomb[j][0] is set.
        for (int j=0;j<njugs;j++) {
            if (j==hjug) {
                for (int i = 0; i < 10; i++) {
                    for (int k = 0; k < 3; k++) {
                        if (sels[i][k])
                            dsel2(hjug, i, 5, 2, coljug[hjug][k],
                                    !(jugpuso == hjug && combpuso == i) && poniendo); //select
                        if (puesta[hjug][i].bol && puesta[hjug][i].comb == (k + 1)) {
                            if (puesta[hjug][i].jugpues != hjug) {
                                dsel2(hjug, i, 5, 2, coljug[puesta[hjug][i].jugpues][k],
                                        !(puesta[hjug][i].jugpues == jugpuso && puesta[hjug][i].comb == (combpuso + 1)) || !poniendo); //select
                            }
                        }
                    }//for (k)
                } //for (i)
            } else {
                for (int i=0;i<10;i++) {
                    for (int k = 0; k < 3; k++) {
                        if (puesta[j][i].bol && puesta[j][i].comb == (k + 1)) {
                            dsel2(j, i, 5, 2, coljug[puesta[j][i].jugpues][k],
                                    !(puesta[j][i].jugpues == jugpuso && puesta[j][i].comb == (combpuso + 1)) || !poniendo); //select
                        } else { //Marca las ligadas
                            if (ligada[j][i]==k+1 && puscomb[j][0]) {
                                dsel2(j, i, 5, 2, coljug[j][k], true);
                            }
                        }
                    }//for (k)
                } //for (i)
            }
            // Other players' hands are drawn with dcarord(j,false) when a new hand is pending, or
            // when paused offline after a close with no animation left to resume; otherwise with
            // true.
            if (j!=hjug) {
                if ((pausado && !online && (cerrado && pfinanimacion == 0)) || pnuevamano) {
                    dcarord(j,false);
                } else {
                    dcarord(j,true);
                }
            }
        }
        // The hand, discard, pile, scoreboard and counters are redrawn only if the first player's
        // first slot holds a real card (valor not 0).
        if (cartasjug[0][0].valor!=0) {
            dcarjug(true);
            dcardes();
            dcarmon();
            dmarcador();
            dncartas();
        }

//Si ordenador ha jugado, hay que llamar a la animacion de nuevo
        if (pausado && !online) {
            if (pfinanimacion>=1300) {
                finechar(pfinanimacion - 1300, false, true);
            } else {
                if (pfinanimacion==200) {
                    finechar2();
                } else {
                    if (pfinanimacion>=500) {
                        finecharord(ojug,(pfinanimacion!=500));
                    } else {
                        if (pfinanimacion>=300) {
                            finechar(pfinanimacion-300, false, false);
                        } else {
                            if (pfinanimacion>=100) {
                                finechar(pfinanimacion - 100, true, pcerrar);
                            } else {
                                if (pnuevamano) {
                                    nuevamano(true,false,vel*4);
                                } else {
                                    if (!cerrado && jugando) {
                                        ordenador(ojug, vel * 2);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // When nothing was paused and the hand is still open offline, control goes back to
            // player hjug through selactjug.
            if (!online && jugando && !cerrado) {
                selactjug(hjug,-1);
            }
        }

        //Algún jugador llega a 100 puntos
        if ((alertDialog == null || !alertDialog.isShowing()) && npunts>0) {
            int k = -1;
            for (int j = 0; j < njugs; j++) {
                if (puntuacion[j].punts[npunts - 1] >= valgana) {
                    k = j;
                }
            }
            if (k != -1) {
                gana(k, false);
            }
        }
    }

    protected void salir() {
        getIntent().getExtras();
        Intent mIntent = new Intent();
        mIntent.putExtra("Anuncioi", anuncioi);
        // Result code 100 carries anuncioi back before fsalir ends the activity.
        setResult(100, mIntent);
        fsalir();
    }

    private void fsalir() {
        // Only offline, the "ncartas" key under the "Root" prefix is set to 0, so a later
        // carga("Root") finds no saved game and returns early. salir is set before finish().
        if (!online) {
            SharedPreferences setting;
            setting = getSharedPreferences("Gin", 0);
            SharedPreferences.Editor editor = setting.edit();
            editor.putInt("Rootncartas", 0);
            editor.commit();
        }
        salir = true;
        finish();
    }

    /**
     * Every key here must match what carga reads: the same prefix, index position and name. Any
     * field added to one method needs the same key in the other. The card references (cardes,
     * pcardes, antcardes, hands) are stored only as palo/valor pairs, and carga resolves them
     * against the deck.
     */
    public void graba(String rootgraba) {
        SharedPreferences setting;
        setting = getSharedPreferences("Gin", 0);
        SharedPreferences.Editor editor = setting.edit();
        editor.putBoolean(rootgraba + "jugpaso", jugpaso);
        editor.putBoolean(rootgraba + "online", online);
        editor.putBoolean(rootgraba + "pausado", pausado);
        editor.putInt(rootgraba + "pfinanimacion", pfinanimacion);
        editor.putBoolean(rootgraba + "pnuevamano", pnuevamano);
        editor.putBoolean(rootgraba + "demostracion", demostracion);
        editor.putInt(rootgraba + "ojug", ojug);
        editor.putInt(rootgraba + "njugs", njugs);
        editor.putInt(rootgraba + "nbars", nbars);
        editor.putInt(rootgraba + "hjug", hjug);
        editor.putInt(rootgraba + "jugemp", jugemp);
        editor.putInt(rootgraba + "ncarq", ncarq);
        // The count is saved under "ncartas", which carga uses to decide whether the slot holds a
        // game.
        editor.putInt(rootgraba + "ncartas", ncarta);
        editor.putInt(rootgraba + "jugcerr", jugcerr);
        editor.putInt(rootgraba + "npunts", npunts);
        editor.putInt(rootgraba + "jugpuso", jugpuso);
        editor.putInt(rootgraba + "combpuso", combpuso);
        editor.putInt(rootgraba + "minpuso", minpuso);
        editor.putInt(rootgraba + "palpuso", palpuso);
        editor.putInt(rootgraba + "maxpuso", maxpuso);
        editor.putBoolean(rootgraba + "echar", echar);
        editor.putBoolean(rootgraba + "comon", comon);
        editor.putBoolean(rootgraba + "descu", descu);
        editor.putBoolean(rootgraba + "dvuel", dvuel);
        editor.putBoolean(rootgraba + "escpuso", escpuso);
        editor.putBoolean(rootgraba + "pusohjug", pusohjug);
        editor.putBoolean(rootgraba + "cerrfin", cerrfin);
        editor.putBoolean(rootgraba + "jugando", jugando);
        editor.putBoolean(rootgraba + "poniendo", poniendo);
        editor.putBoolean(rootgraba + "cerrado", cerrado);
        editor.putBoolean(rootgraba + "redib", redib);
        editor.putBoolean(rootgraba + "ddorso", ddorso);
        editor.putInt(rootgraba+"cardesvalor", cardes.valor);
        editor.putInt(rootgraba+"cardespalo", cardes.palo);
        editor.putInt(rootgraba+"pcardesvalor", pcardes.valor);
        editor.putInt(rootgraba+"pcardespalo", pcardes.palo);
        editor.putInt(rootgraba+"antcardesvalor", antcardes.valor);
        editor.putInt(rootgraba+"antcardespalo", antcardes.palo);
        for (int j=0;j<njugs;j++) {
            for (int i=0; i < npunts; i++) {
                editor.putInt(rootgraba+j+"puntuacionpunts"+i, puntuacion[j].punts[i]);
            }
        }
        for (int c=0;c<(nbars*52);c++) {
            editor.putInt(rootgraba+"cartavalor"+c, carta[c].valor);
            editor.putInt(rootgraba+"cartapalo"+c, carta[c].palo);
        }
        for (int j=0;j<njugs;j++) {
            editor.putBoolean(rootgraba+"menos"+j, menos[j]);
            for (int i=0;i<=10;i++) {
                // Empty hand slots are written as 0/0, which carga reads back as cartacero.
                if (cartasjug[j][i]!=null) {
                    editor.putInt(rootgraba + "carta" + j + "valor" + i, cartasjug[j][i].valor);
                    editor.putInt(rootgraba + "carta" + j + "palo" + i, cartasjug[j][i].palo);
                } else {
                    editor.putInt(rootgraba + "carta" + j + "valor" + i, 0);
                    editor.putInt(rootgraba + "carta" + j + "palo" + i, 0);
                }
                editor.putInt(rootgraba + j +"ligada" + i, ligada[j][i]);
                editor.putBoolean(rootgraba + j +"puesta" + i + "bol", puesta[j][i].bol);
                editor.putInt(rootgraba + j +"puesta" + i + "jugpues", puesta[j][i].jugpues);
                editor.putInt(rootgraba + j +"puesta" + i + "comb", puesta[j][i].comb);
                if (j==hjug) {
                    editor.putBoolean(rootgraba + i + "sels0", sels[i][0]);
                    editor.putBoolean(rootgraba + i + "sels1", sels[i][1]);
                    editor.putBoolean(rootgraba + i + "sels2", sels[i][2]);
                }
            }
            for (int i=0;i<3;i++) {
                editor.putBoolean(rootgraba + j + "esc" + i, esc[j][i]);
                editor.putBoolean(rootgraba + j + "puscomb" + i, puscomb[j][i]);
            }
        }
        // The message is taken from the on-screen text, not a field, so it must be saved while the
        // view still shows it.
        editor.putString(rootgraba+"mesg", ((TextView)(findViewById(R.id.Mens))).getText().toString());
        editor.putInt(rootgraba+"bcomb", bcomb);
        editor.putBoolean(rootgraba+"pcerrar", pcerrar);
        editor.putInt(rootgraba+"pgin", pgin);
        editor.putInt(rootgraba+"pundercut", pundercut);
        editor.putBoolean(rootgraba+"pganador", pganador);
        editor.putBoolean(rootgraba+"p11cartas", p11cartas);
        for (int j=0;j<njugs;j++) {
            editor.putString(rootgraba + "nombre" + j, nombres[j]);
        }
        // commit() writes synchronously. salir is called right after graba("") in onBackPressed,
        // so the save completes before the activity finishes.
        editor.commit();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored entirely while a new hand is pending.
        if (pnuevamano) return;
        // During a live offline game that is not a demonstration, leaving asks whether to save.
        // Yes saves under the empty prefix and exits, No exits without saving, and Cancel does
        // nothing. While paused, only a toast is shown and nothing happens; in every other case
        // the screen exits at once.
        if (!demostracion && !online && (jugando || cerrado)) {
            if (!pausado) {
                new AlertDialog.Builder(this).
                        setMessage(getString(R.string.grabar)).
                        setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                graba("");
                                salir();
                            }
                        }).
                        setNeutralButton(getString(R.string.cancelar), null).
                        setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                salir();
                            }
                        }).
                        show();
            } else {
                showToast(getString(R.string.esperaturno), 0);
            }
        } else {
            salir();
        }
    }

	/*
	 * Runs a card-game screen on top of recordutils. It models cards, hand slots and laid-down
	 * combinations, sends menu and key input to game actions, and plays sound effects. The context
	 * menu is built only on the player's turn or when online, and the options menu reuses the same
	 * dispatch. In onPause the code cancels queued handler work, puts back any card that was being
	 * dragged, and saves the game under "Root" unless exiting or online. It then sets cargar so that
	 * onResume clears the animations and reloads that saved state.
	 */

	/**
	 * Help and sort are refused with a toast while pausado is set (help only when offline), and
	 * help never opens in demo mode.
	 */
	public boolean onContextItemSelected(MenuItem item) 
	{
		int pos=0;
		boolean par=false;

		int itemId=item.getItemId();
		if (itemId==R.id.salir) {
			onBackPressed();
		}
		else if (itemId==R.id.ayuda) {
			if (pausado && !online) 
			{
				showToast(getString(R.string.esperaturno),0);
			}
			else
			{
				if (!demostracion) startActivityForResult(new 
						Intent(this, Ayuda.class),101);
			}
		}
		else if (itemId==R.id.cancelar) {
			onCancelar();
		}
		else if (itemId==R.id.opciones) {
			startActivityForResult(new Intent(this, opciones1.class),100);
		}
		else if (itemId==R.id.ordenar) {
			if (!pausado)
			{
				ordcars(hjug);
				dcarjug(false);
				// Ten cards are repainted, or eleven when cardes has valor 0 and hand slot 10
				// holds a card.
				pos=10;
				if (cardes.valor==0 && cartasjug[hjug][10].valor>0) 
					pos=11;
				for (int k=0;k<pos;k++) 
				{
					par=false;
					// A card is highlighted once for each own combination it is in, and once for
					// each combination another player laid it onto, in that player's colour; the
					// last argument is derived from jugpuso, combpuso and poniendo.
					for (int i=0;i<3;i++) 
					{
						if (sels[k][i]) 
						{
							dsel2(hjug,k,5, 2,coljug[hjug][i], 
									(!((jugpuso==hjug) && (combpuso==i)) && poniendo));
							par=true;
						}
						if (puesta[hjug][k].bol && puesta[hjug][k].comb==i+1 
								&& puesta[hjug][k].jugpues != hjug) 
						{
							dsel2(hjug,k,5,2,coljug[puesta[hjug][k].jugpues][i],
								!(
								(puesta[hjug][k].jugpues==jugpuso)
								&& (puesta[hjug][k].comb==combpuso+1) && poniendo));
						par=true;
						}
					}
					// Cards with no highlight get a cleared background, so colours from their
					// positions before sorting do not remain.
					if (!par) setBackgroundEmpty(Bcartas[k]);
				}
			}
			else
			{
				showToast(getString(R.string.esperaturno),0);
			}
		}
		return super.onContextItemSelected(item);
	}



	@Override
	protected
	void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the options screen (request 100) triggers a restart, and never online; the new
		// instance reuses this one's size extras and starts fresh with Cargar false.
		if ((requestCode==100) && (!online)) 
		{
			Bundle bundle;
			bundle = getIntent().getExtras();
			
			// Restart the game so the new options take effect
			Intent i = new Intent(this, Activity1.class);
			i.putExtra("Anuncioi",Activity1.anuncioi);
			i.putExtra("Anunciof",Activity1.anunciof);
			i.putExtra("Cargar",false);
			i.putExtra("Demo",false);
			i.putExtra("Height",bundle.getInt("Height",0));
			i.putExtra("Width",bundle.getInt("Width",0));
			i.putExtra("StatusBar",bundle.getInt("StatusBar",0));
			
			startActivity(i);
			// Finishing leaves only the restarted instance running.
			finish();
		}
	}

	public void onPause()
	{
		super.onPause();
		// A drag in progress is abandoned; if the card had been swapped for Imover, the hand image
		// and its background are shown again.
		if (mov!=-1)
		{
			if (movida) 
			{
				Icartas[0][mov].setVisibility(View.VISIBLE);
				Bcartas[mov].setVisibility(View.VISIBLE);
				Imover.setVisibility(View.GONE);
			} 
			mov=-1;
		}
		// Delayed work on both handlers is dropped so it cannot run while paused.
		HandlerOrd.removeCallbacksAndMessages(null);
		HandlerI.removeCallbacksAndMessages(null);
		if ((!salir)&& (!online))
		{
			// Setting cargar pairs this save with onResume, which reloads the same "Root" state.
			graba("Root");
			cargar=true;	
		}

		if (alertDialog!=null)
		{
			if (alertDialog.isShowing()) 
				alertDialog.dismiss();
		}
	}
	
	public void onResume()
	{
		super.onResume();

		if (cargar)
		{
			// Animations are cleared and hidden before the saved state is drawn again.
			Ianim.setAnimation(null);
			Ianim2.setAnimation(null);
	    	Ianim.setVisibility(View.GONE);
	    	Ianim2.setVisibility(View.GONE);

			{
				carga("Root");
			}
		}
	}



	@Override
	public void 
	onCreateContextMenu(ContextMenu omenu, 
			View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		// No menu appears while pnuevamano is set; online, the options item is hidden and cancelar
		// is shown.
		if (!pnuevamano) 
		if ((!pausado && (jugando || cerrado )) || online)
		{
			omenu.clear();
			super.onCreateContextMenu(omenu, v, menuInfo);
		    MenuInflater inflater = getMenuInflater();
		    inflater.inflate(R.menu.menu_partida,omenu);
		    omenu.findItem(R.id.opciones).setVisible(!online);
		    omenu.findItem(R.id.cancelar).setVisible(online);
			this.omenu=omenu;			
		}
		else 
		{
			// The wait-your-turn toast appears only while a hand is in play or closed.
			if (jugando || cerrado )
			showToast(getString(R.string.esperaturno),0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onContextItemSelected(item);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Menu key opens the game context menu
		if (keyCode==KeyEvent.KEYCODE_MENU)
		{
			// The menu key is always consumed, but the context menu opens only when LayoutP is
			// visible.
			RelativeLayout layout=(RelativeLayout) findViewById(R.id.LayoutP);
			if (layout.getVisibility()==View.VISIBLE) openContextMenu(layout);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	public void redsel(int carta) 
	{
	}
	protected void dcarpone(int jugad, int carta) 
	{
	}
	public void onCancelar() 
	{
	}
	/**
	 * Sound plays only when enabled and the ringer mode is normal; volume is the music stream's
	 * level over its maximum, so 6 of 15 gives 0.4 on both channels.
	 */
	protected void psonido(int songnumber) 
	{
		Depuracion("psonido:"+Integer.toString(songnumber),false);
		if (!sonido) return;
		AudioManager audioManager= (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager.getRingerMode()!=AudioManager.RINGER_MODE_NORMAL) return;

		if (soundLoaded)
		{
			AudioManager mgr = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
			float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float volume = streamVolumeCurrent / streamVolumeMax;
			// Each raw resource id maps to a sound loaded into soundPool; unlisted ids play
			// nothing.
			if (songnumber==R.raw.monton)	
			{
				soundPool.play(smonton,volume,volume,0,0,1);
			}
			else if (songnumber==R.raw.comb)
			{
				soundPool.play(scomb,volume,volume,0,0,1);	
			}
			else if (songnumber==R.raw.echar)
			{
				soundPool.play(sechar,volume,volume,0,0,1);	
			}
			else if (songnumber==R.raw.error)
			{
				soundPool.play(serror,volume,volume,0,0,1);	
			}
			else if (songnumber==R.raw.pasar)
			{
				soundPool.play(spasar,volume,volume,0,0,1);	
			}
			else if (songnumber==R.raw.cerrar)
			{
				soundPool.play(scerrar,volume,volume,0,0,1);	
			}
		}
		else
		{
			// Without loaded pool sounds, each call creates a MediaPlayer that is reset and
			// released on completion; the error listener returns false, so an error also ends in
			// the completion listener.
			mp = MediaPlayer.create(getApplicationContext(),songnumber);
			if (mp!=null) mp.setOnPreparedListener(this);
			if (mp != null) 
			{
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { 
					public void onCompletion(MediaPlayer mp) { 
						mp.reset(); 
						mp.release(); 
					}
				});
				mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what,
							int extra)
					{
						return false;
					}
				});
				mp.start();
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		soundPool.release();
	}

	@Override
	public void onPrepared(MediaPlayer mp) 
	{
		// Starts whichever player is currently held in the mp field.
		if (this.mp != null) this.mp.start();
	}
}
