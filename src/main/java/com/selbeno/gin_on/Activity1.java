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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener,View.OnClickListener,View.OnLongClickListener,View.OnTouchListener {

	/**
	 * Holds one player's scores in a fixed array of 50 entries, the same count as maxpun.
	 */
	public class tpunt {
		int[] punts = new int[50];
	}

	public class tpuesta {
		boolean bol;
		int comb;
		int jugpues;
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
			if (dm1.heightPixels>dm1.widthPixels) h=(int)Math.max(bh, bw);
			else h=(int)Math.min(bh, bw);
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
			if (dm1.widthPixels>dm1.heightPixels) h=(int)Math.max(bh, bw);
			else h=(int)Math.min(bh, bw);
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
}
