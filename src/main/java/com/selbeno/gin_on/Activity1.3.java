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
package com.selbeno.gin_on;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Activity1 extends recordutils implements View.OnLongClickListener, View.OnTouchListener, View.OnClickListener,
		MediaPlayer.OnPreparedListener {

	int njugs = 0;
	boolean descu;
	int anchoc;
	int ncoms;
	int ncarta;
	int ncarq;
	int hjug;
	boolean cerrado;
	tcarta cardes;
	tcarta pcardes;
	tcarta antcardes;
	int nbars;
	int[][] comms;
	boolean[][] comesc;
	boolean[] gtjug;
	boolean jugando;
	boolean jugpaso;
	int ojug;
	tcarta cartacero;
	tcarta[][] cartasjug;
	ImageView[][] Icartas;
	TextView[] Tjug;
	ImageView Ianim2;
	ImageView Imonton;
	int vel;
	int ordposy;
	boolean oland;
	boolean p11cartas;
	boolean pausado;
	boolean online;
	ImageView Imover;
	int pfinanimacion;
	int cpad;
	Bitmap rback;
	int cmarcador;
	int[] oposivx;
	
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
		int npts=(int) Math.round((-2.25*c.val())*((int) ((ncarta-njugs*10-1)/(1.25*njugs*nbars))+1));
		// The score rises for each card of the same value (+52 if loose, +10 if in the
		// combination) and each same-suit card within two ranks (+50 / +12). Duplicates found by
		// `igual` are skipped. A lower score marks a card that is easier to give up.
		for (int x=0; x<=10; x++) {
			if (cartasjug[jug][x].valor==c.valor) {
				if (comms[j][x]==0) npts+=52;
				else npts+=10;
			}
			if ((cartasjug[jug][x].palo==c.palo)&&(!igual(jug,x))) {
				if ((cartasjug[jug][x].valor==c.valor-1)||(cartasjug[jug][x].valor==c.valor+1)||(cartasjug[jug][x].valor==c.valor-2)||(cartasjug[jug][x].valor==c.valor+2)) {
					if (comms[j][x]==0) npts+=50;
					else npts+=12;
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
	
}
