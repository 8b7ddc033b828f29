/*
 * Runs the hands and match of a card game. nuevo resets the match scores, draws the starting
 * player and sets the player's seat, then calls nuevamano. nuevamano resets the per-hand flags and
 * hides the action buttons, then hands off to finnuevamano, either at once or after a delay on
 * HandlerOrd. nombre builds the players' display names, and overlay stacks two bitmaps at card
 * size.
 */
package com.selbeno.gin_on;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import java.util.Locale;

public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {


	boolean redib, dvuel, echar, pnuevamano, comon, jugando, pusohjug, ddorso, cerrado, poniendo, pausado, online;
	int msel, jugemp, jugpuso, combpuso, hjug, njugs, npunts, newpos, arr, abj, altoc, anchoc;
	boolean escpuso;
	String[] nombres;

	tpunt[] puntuacion ;



	Handler HandlerI;

	Handler HandlerOrd;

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
		if (njugs > 2) njugs = 2;
		jugemp = (int) (Math.random() * njugs); //Sortea el jugador que empieza
		asiglugs();
		// A newpos of 91 seats the player at arr; any other value seats them at abj.
		hjug = newpos == 91 ? arr : abj; //Fija la posición del jugador
		// Each punts array needs at least 50 entries.
		for (int n = 0; n < njugs; n++)
			for (int p = 0; p < 50; p++)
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
		//guarda el estado

		guarda.putInt("anuncioi", anuncioi);
		guarda.putBoolean("anunciof", anunciof);
		guarda.putInt("Black", ((RelativeLayout) findViewById(R.id.blackLayout)).getVisibility());
		
	}



    /**
     * Static, so these values are shared by every instance of the activity.
     */
    static int anuncioi;
    static boolean anunciof;
}
