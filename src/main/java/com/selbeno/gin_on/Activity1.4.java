/*
 * Runs a computer player's turn and deals each new hand. ordenador picks what is taken: the
 * face-up cardes, the next deck card carta[ncarta], or a pass. It asks recechar for a hand slot,
 * then either animates Ianim2 from a pile or skips ahead, posting later steps on HandlerOrd. The
 * final step swaps cards in cartasjug, updates cardes and antcardes, and calls finecharord.
 * finnuevamano reshuffles, deals ten cards per player, resets per-hand state and either prompts
 * the hand hjug or starts ordenador for jugemp; pausado, set by ordenador, gates both the posted
 * steps and finnuevamano.
 */
package com.selbeno.gin_on;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener
{
	/**
	 * Each cartasjug row has eleven slots; slot 10 holds cartacero or an extra card. ncarta
	 * indexes the next undealt card in carta, and ncarq counts what is left, 52*nbars-ncarta.
	 */
	int nbars,ncarta, ncarq;
	int npunts, anchoc, ordposy,msel,hjug,njugs,ojug, jugemp,cpad, vel;
	int[][] ligada;
	int[] oposivx;
	tpunt[] puntuacion;
	tpuesta[][] puesta;
	boolean oland, descu, jugpaso, echar, pnuevamano, jugando, ordenar, cerrado, comon, p11cartas, pcerrar;
	boolean[][] sels, puscomb;
	tcarta[] carta;
	tcarta[][] cartasjug;
	tcarta cartacero, cardes, pcardes, antcardes;
	Bitmap rback;
	ImageView[][] Icartas;
	ImageView Idescusup, Ianim2, Bcartas[],Imontonsup, Imonton, Imover;
	boolean mossel, animacion;
	Handler HandlerOrd;
	boolean pausado, demostracion,online;
	TextView[] Tjug;
	int bcoljug[][],bcomb;
	boolean menos[];
	int coljug[][];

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
			if (npunts<50) npunts++;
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

}
