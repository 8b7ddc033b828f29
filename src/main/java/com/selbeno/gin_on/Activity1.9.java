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
package com.selbeno.gin_on;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

public  class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    int njugs;
    /**
     * Number of 52-card decks in play: decmon treats the stock as exhausted when ncarta reaches
     * nbars*52.
     */
    int nbars;
    boolean comon; //si se coge la carta del montón en lugar de la descartada
    /**
     * Each stock draw raises ncarta by one and lowers ncarq by one.
     */
    int ncarta=0, ncarq;	//Nº de carta del montón de cartas sobrantes y número de cartas sobrantes
    /**
     * minmaxesc fills palmm, minmm and maxmm, which are copied into palpuso, minpuso and maxpuso
     * whenever an esc combination is laid.
     */
    int maxpuso, minmm, maxmm, palpuso, minpuso, palmm;
    tcarta[] carta;	//Array de cartas con todas las cartas
    /**
     * Slot 10 serves as an eleventh card: ordcars sorts it and finechar shifts it down.
     */
    tcarta[][] cartasjug;	//Matriz de las cartas que hay en la mano. cartasjug[jugador][carta]
    /**
     * ligada 0 means the card is in no combination, and 1 to 3 is the combination number, so
     * coljug is indexed by ligada-1.
     */
    int[][] ligada,coljug; //Combinación a la que pertenece cada carta / color de cada combinación
    int hjug; //Jugador humano.
    boolean dvuel; //Si ya se ha vuelto a repartir el montón
    tcarta cardes; //Carta que se descarta
    tcarta antcardes;
    tcarta cartacero;
    boolean descu;
    int ojug;
    int jugcerr; //Jugador que ha cerrado
    boolean jugando; //Si está jugando
    boolean cerrado,online;
    boolean echar, sumo;
    boolean pusohjug;
    /**
     * puesta[jug][k] records whether card k of jug is placed, onto which player (jugpues) and
     * which 1-based combination (comb).
     */
    tpuesta[][] puesta;
    int jugpuso;
    int combpuso; //Jugador y combinación que ha atravesado una carta
    boolean escpuso;
    /**
     * puscomb[jug][k2] becomes true once combination k2 is laid, so it is never laid twice.
     */
    boolean[][] puscomb;
    /**
     * Indexed [card][combination] for the human; ordcars swaps rows together with the cards.
     */
    boolean[][] sels;
    /**
     * True only for the closing player when the close was not forced and all ten cards are in
     * combinations.
     */
    boolean[] menos;
    boolean[][] esc;
    TextView[] Tjug;
    ImageView[][] Icartas;
    ImageView[] Bcartas;
    ImageView Imover;
    boolean pcerrar,poniendo;
    boolean pausado,mossel;
    int vel,pfinanimacion;
    /**
     * cerrfin holds cerrar's flag, and that flag is true only when decmon forces the close because
     * the stock ran out a second time.
     */
    boolean cerrfin,oland;
    public class tpuesta{
        boolean bol;
        int jugpues,comb;
    }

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
}
