/*
 * Runs a card-game screen on top of recordutils. It models cards, hand slots and laid-down
 * combinations, sends menu and key input to game actions, and plays sound effects. The context
 * menu is built only on the player's turn or when online, and the options menu reuses the same
 * dispatch. In onPause the code cancels queued handler work, puts back any card that was being
 * dragged, and saves the game under "Root" unless exiting or online. It then sets cargar so that
 * onResume clears the animations and reloads that saved state.
 */
package com.selbeno.gin_on;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Activity1 extends recordutils  
				implements MediaPlayer.OnPreparedListener
						 ,View.OnClickListener,View.OnLongClickListener 
						 ,View.OnTouchListener
					{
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
	/**
	 * Marks a card slot laid onto a combination: bol is set, jugpues is the player who laid it,
	 * and comb is the 1-based combination index, compared against i+1 when redrawing.
	 */
	public class tpuesta
	{
		boolean bol;
		int jugpues;
		int comb;
	}
	public class tpunt
	{
		int [] punts=new int[50];		
	}
	/**
	 * Highlight colours indexed by player and combination 0..2, used when repainting selections.
	 */
	int[][] coljug;
	tcarta cardes;
	tcarta[][] cartasjug;
	/**
	 * sels[k][i] is true when hand card k belongs to the player's own combination i, with i in
	 * 0..2.
	 */
	boolean [][] sels;
	tpuesta[][] puesta;
	ImageView[][] Icartas;
	ImageView[] Bcartas;
	boolean cerrado;
	boolean jugando;
	boolean pnuevamano;
	int hjug,jugpuso,combpuso;
	boolean poniendo,
		baraja4c;
	static int anuncioi=0;
	static boolean anunciof=false;

	boolean soundLoaded
	,sonido
	,pausado
	,cargar
	,salir
	,demostracion,online;
	/**
	 * Index of the card being moved, or -1 when none; movida tells whether its image has been
	 * swapped for Imover.
	 */
	int mov;
	boolean movida;
	ImageView Ianim,Ianim2;
	ImageView Imover;
	MediaPlayer mp;
	SoundPool soundPool;
    int serror;
	AlertDialog alertDialog;	

	Handler HandlerI;
	int smonton,scomb,sechar,spasar,scerrar;
	
	Handler HandlerOrd;

	Menu omenu;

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
									(!((jugpuso==hjug) && (combpuso==k)) && poniendo));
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
			// released on completion; the error listener returns true to mark errors as handled.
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
						return true;
					}
				});
				mp.start();
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) 
	{
		// Starts whichever player is currently held in the mp field.
		if (this.mp != null) this.mp.start();
	}

}
