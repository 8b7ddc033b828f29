/*
 * Runs one player's turn in a rummy-style card game on Android. pulsa routes each tap by the phase
 * flags: nothing happens while pausado is set or outside play; after a close, taps build or lay
 * off combinations; in play, the first tap chooses the stock or the discard pile and sets echar,
 * and the next tap on a hand card discards it. With animation on, a discard moves Ianim from the
 * pile to the hand slot, then finanim2 moves the outgoing card back to the pile and ends with
 * finechar. cartasjug, cardes, ncarta and the view arrays are shared by both methods.
 */
package com.selbeno.gin_on;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;

/**
 * Game state is kept in package-visible fields; hand cards are indexed by cartasjug[hjug][slot],
 * and the views for that hand are row 0 of Icartas plus the matching Bcartas background.
 */
public class Activity1 extends recordutils
	implements MediaPlayer.OnPreparedListener, View.OnClickListener,View.OnLongClickListener, View.OnTouchListener
{
    ImageView Ianim;
    ImageView Idescusup;
	ImageView Imonton;
    ImageView Imontonsup;
    ImageView Imover;
	int anchoc;
    /**
     * True when the incoming card is taken from the stock (set on a stock tap), false when it is
     * taken from the discard pile.
     */
    boolean comon;
    boolean descu;
	/**
	 * Set once a pile has been chosen; while it is true, the next tap discards instead of drawing.
	 */
	boolean echar;
	int jugemp;
    int jugpuso;
	int palmm,minmm,maxmm;
    int maxpuso;
    int minpuso;
	/**
	 * Slot of the first card picked for a swap, or -1 when none is picked.
	 */
	int msel;
	int nbars;
	int ncarq;
	int ncarta;
	int njugs;
	int npunts;
	int ojug;
    boolean oland;
    int oposy;
    int palpuso;
    Bitmap rback;
	int hjug;
    int bcomb;
	boolean pcerrar;
	boolean jugpaso;
	boolean jugando;
	boolean cerrado;
	boolean poniendo;
	tpunt[] puntuacion;
    /**
     * puscomb[player][i] marks which of the three combinations exist, esc[player][i] marks those
     * that are runs, and ligada[player][card] holds the 1-based combination a card belongs to.
     */
    boolean puscomb[][];
    tpuesta puesta[][];
    boolean sels[][];
	boolean esc[][];
	int ligada[][];
    int coljug[][];
    tcarta carta[];
	tcarta cartacero;
	tcarta pcardes;
	tcarta cardes;
	tcarta antcardes;
    /**
     * Eleven slots per hand (0..10); slot 10 holds the extra card and becomes cartacero when the
     * hand shrinks.
     */
    tcarta cartasjug[][];
    ImageView Icartas[][];
    ImageView Bcartas[];
    TextView Tjug[];
	int vel;
	boolean animacion;
	boolean pausado;
	boolean demostracion;
	boolean online;
	int pfinanimacion;
    int cpad;
	/**
	 * X position of each hand slot; Ianim margins subtract cpad from it.
	 */
	int[] posivx;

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
		 final boolean descu2=quitar;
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
				 		if(descu2)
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
                            if (npunts < 50) npunts++;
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
		
}
