/*
 * Runs the laying-down phase of a gin rummy hand of ten cards per player, and fills in the score
 * board. When the human confirms, finponer checks the selected combinations and records them in
 * puesta and ligada. It then hands over to continua, which has pone and ponecar lay other players'
 * loose cards onto the combination just shown and calls poncar for the next players. The shared
 * fields jugpuso, jugcerr, combpuso, palpuso, minpuso and maxpuso describe the combination being
 * extended and who closed the hand. pone does nothing unless jugpuso equals jugcerr, so those
 * fields must be set before continua runs.
 */
package com.selbeno.gin_on;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

public class Activity1 extends recordutils
        implements MediaPlayer.OnPreparedListener, View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener {

    /**
     * Colour for each player's combination, indexed [player][combination]; ponecar uses it to tint
     * a card with the colour of the combination it was laid onto.
     */
    int[][] coljug;
    tpunt[] puntuacion;
    /**
     * Per player and per card slot (always ten): whether the card is already on the table, which
     * player laid it, and the combination number it joined, counted from 1.
     */
    tpuesta[][] puesta;
    /**
     * Per player and card slot: 0 for a loose card, otherwise the 1-based combination the card
     * belongs to, the same numbering as puesta.comb.
     */
    int[][] ligada;
    boolean[] menos;
    boolean cerrado;

    TextView[] Tjug;
    tcarta[][] cartasjug;
    int[][] comms;
    /**
     * The human's selections, indexed [card][combination 0..2] and not by player; finponer reads
     * each column as one proposed combination.
     */
    boolean[][] sels;
    /**
     * Per player and combination: set once that combination has been laid, so pone's run scan
     * joins a run only once.
     */
    boolean[][] puscomb;
    /**
     * Per player and combination: true when the combination is a run rather than a set of equal
     * values; finponer copies it from besc after each check.
     */
    boolean[][] esc;
    int hjug; //humano
    int palmm,minmm,maxmm,njugs,palpuso,
            minpuso,maxpuso,ncoms,combpuso,jugpuso,npunts,
            jugcerr; //jugcerr variable para indicar quien ha cerrado
    boolean jugando,cerrfin,poniendo,
            oland,escpuso,pusohjug,pus,pausado,
            online,mossel,advertencia,besc;

    int vel;
    int tmospar;
    AlertDialog alertDialog;

    /**
     * Placement record for one card: bol marks it as laid, jugpues is the player who laid it, and
     * comb is the 1-based combination it joined.
     */
    public class tpuesta{
        boolean bol;
        int jugpues;
        int comb;
    }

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
        if (ncor>10)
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
                // jk is reset for every combination, so after the loop it is 1 only when ncoms is
                // above 0 and the last combination in comms holds no laid card.
                for (int m=0;m<ncoms;m++){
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



}
