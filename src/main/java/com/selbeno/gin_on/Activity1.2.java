/*
 * Lays out and evaluates the hands of a card game in which players form combinations of cards of
 * the same value or same-suit runs. dcarjug places the hand of player hjug in image row 0 over the
 * Bcartas frames, and dcarord places another player's row. Both record card x positions in posivx
 * or oposivx and put the player's label below the cards or over them. baraja shuffles the shared
 * carta array. puedecerrar fills comms through combinaciones and guarda, one row per combination.
 * quierecerrar reuses ncoms from that call, so it must run after puedecerrar for the same player.
 */
package com.selbeno.gin_on;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds layout metrics, the deck, each player's cards and the combination tables shared by the
 * drawing and hand-checking methods below.
 */
public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener, View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener {

  double TEsc;
  double TSize;
  /**
   * Label text height used to decide whether the label fits under the cards.
   */
  int TSize3;
  /**
   * When set and there are three or more players, each row reserves njugs-2 extra card slots and
   * shifts its cards one slot right.
   */
  boolean oland;
  int anchoc;
  int altoc;
  Bitmap rback;                               // bitmap de las cartas boca abajo
  int ordposy;
  /**
   * Index of the player whose hand dcarjug draws face up in image row 0.
   */
  int hjug;
  boolean jugando;
  int arr;
  int der;
  int izq;
  int abj;
  tcarta [] carta;                            // todas las cartas, al azar
  tcarta [][] cartasjug;                      // las cartas recibidas por cada jugador
  tcarta cardes;                              // carta desechada
  ImageView [][] Icartas;             // imagenes de las cartas que tiene cada jugador
  ImageView [] Bcartas;
  TextView [] Tjug;                   // texto de cada jugador
  int njugs;                                  // número de jugadores
  int tmospar;
  int nbars;                          // número de barajas
  int ncarta;
  int[][] comms;                      // cartas de cada combinación (1 = la carta está en ella)
  int ncoms;                          // número de combinaciones
  boolean[][] puscomb;                // L[i][j] es que el jugador i puso con su combinación j (suponiendo que existía)
  tpuesta[][] puesta;
  boolean[][] comesc;                 // comesc[i][0] indica que la combinación i es una escalera
  boolean besc;
  int jugpuso;                        // el jugador que ha puesto (-1 si no ha puesto nadie)
  boolean[] gtjug;                    // indica si el texto de cada jugador se coloca sobre sus cartas
  int oposy;
  int cpad;
  /**
   * X of each card in the hjug row, with Width() stored at index nmaxcartas as an end marker, so
   * it needs at least 12 slots.
   */
  int[] posivx;
  int[] oposivx;
  int IntTcarta;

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
    if (Height()-(getStatusBarHeight()+oposy+2*cpad+altoc)-(Height()-getStatusBarHeight())/20.0/2.0<(Height()-getStatusBarHeight())/250.0) separacion=(int)((Height()-getStatusBarHeight())/250.0);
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
        if (suma<=10) return true;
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
}
