/*
 * Drives the player's side of a Gin hand, which is four listeners in one activity. Touches on the
 * hand's cards are sorted into three cases: a double tap re-sorts the hand and repaints its
 * selections, a drag moves a card to a new slot, and a short or long press becomes a click or long
 * click. Clicks and long clicks then pass to pulsa, and long clicks first arm closing or cycle the
 * active combination. Reordering must move cartasjug, ligada, sels and puesta together, because
 * each slot index ties them to one card. cargaconf fills the option fields from the "Gin"
 * preferences.
 */
package com.selbeno.gin_on;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

//CLASE FUNCIONAL DE GIN

public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener
{
	/**
	 * Records that a card slot has been laid into a combination: bol marks it, comb is matched
	 * against k+1 so values 1 to 3 stand for combination columns 0 to 2, and jugpues picks the row
	 * of coljug that colours it.
	 */
	public class tpuesta
	{
		int comb;
		boolean bol;
		int jugpues;
	}
	
	/***** Control **********/
	boolean pnuevamano; //Este control es para no pulsar boton nada más acabar una mano
	ImageView Idescusup;
		
	boolean pausado;
	boolean online;

	
	int cpad;

	/********Mover carta************/
	int mov;//Carta pulsada, -1 es no mover
	ImageView Imover;
	float antx, anty;//posici—n antes
	boolean movida;//Si se ha movido la carta...
	int oposy;//posici—n original de posy
	long antt;

	/*******Activity1.************/

	int hjug;//jugador actual

	tpuesta[][] puesta;//0,1,2 guarda el combinado puesto

	int combpuso;//combinaci—n Activity1. Puso esta carta para cerrar y desde cual cartas
	int jugpuso;//jugador que puso carta Activity1. Puso esta carta para cerrar y desde cual cartas
	boolean cerrado;//Si est‡ cerrado
	boolean poniendo;//si est‡ poniendo cartas no cerrar
	boolean echar;//Si se puede echar en cerrar
	boolean pcerrar;//Para cerrar no con seleccion automatica sino con la selecci—n
	int bcomb;//combinaci—n seleccionada de boton
	
	/*****************************/
	
	boolean[][] sels;//salvo que estŽn seleccionadas las cartas de un jugador...para poner las cartas de otro de un color

	int mosncartas;
	
	/*************  Estas son opciones el fichero *******/
	boolean baraja4c;
	boolean sonido;
	int tmospar;
	boolean mossel;
	boolean tapete;
	boolean ordenar;//ordenar las cartas al repartir
	boolean advertencia;
	int vel;
	int seleccion;
	int ctapete;
	int cdorso;
	int cmarcador;
	boolean nofiligrana;
	boolean demostracion;
	boolean jugando;//para saber si poner o no

	int anchoc,altoc;
	
	int[][] ligada;
	int[][] coljug;
	int[][] bcoljug;

	int pfinanimacion;//Puesto fin animaci—n
	
	tcarta cardes;
	tcarta[][] cartasjug;	

	ImageView[] Bcartas;

	boolean animacion;

	int posivx[];//las posiciones ordenadas de las coordenadas de las cartas
	float posx,posy;
	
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
		pincart.setFlags(2);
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
								dsel2(hjug,i,5,2,coljug[hjug][k],(jugpuso!=hjug||combpuso!=i)&&poniendo);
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
								dsel2(hjug,i,5,2,coljug[hjug][k],(jugpuso!=hjug||combpuso!=i)&&poniendo);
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
										dsel2(hjug,i,5,2,coljug[hjug][k],(jugpuso!=hjug||combpuso!=i)&&poniendo);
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
			// from the down time in antt. More than 700 ms calls performLongClick; anything
			// shorter calls performClick.
			if(entra==false&&movida==false)
			{	
				int pivote=700;
				if(event.getEventTime()-antt>pivote)
					v.performLongClick();
				else
					v.performClick();
			}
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
	
}
