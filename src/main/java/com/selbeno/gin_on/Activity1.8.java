/*
 * Runs the scoring and end-of-game side of a Gin game screen against CPU players, plus helpers
 * that pick and draw each hand's melds. When a hand closes, sumpuns totals the deadwood, credits
 * the points and picks the next dealer. It then calls ganmano to update hand statistics, and calls
 * gana once someone reaches 100 to record match statistics and show the final dialog. Leaderboard
 * and achievement calls go through Google Play Games only when signed in and no offline counts are
 * pending; otherwise local pending counters grow. ligcars, minmaxesc, atenuar and dsel2 share the
 * ligada, esc and puesta arrays that describe melds and laid-down cards.
 */
package com.selbeno.gin_on;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

public class Activity1 extends recordutils
        implements  MediaPlayer.OnPreparedListener,
        View.OnClickListener,
        View.OnLongClickListener,
        View.OnTouchListener {

    /**
     * Each element is indexed [player][card 0..9]; bol true means the card is laid down in a meld,
     * and jugpues/comb record whose meld it joined and its 1-based meld number.
     */
    tpuesta[][] puesta;	//puestas
    boolean[][] esc;		//cartas escondidas
    boolean[] menos;		//jugadores que no combinan y cortan
    boolean ddorso;		//flag dibujar o no dibujar los dorsos de las cartas de la CPU
    boolean oland,pganador,jugando,cerrado;	//booleanos
    int hjug,jugcerr,jugpuso,combpuso,					//variables con información de jugadas
            njugs,pundercut,
            maxmm,minmm,palmm;									//máximo y mínimo de cartas escondidas y su palo
    /**
     * Per player and card: 0 means the card is in no meld, otherwise the value is the 1-based meld
     * number it belongs to.
     */
    int [][] ligada;		//información para dibujar las combinaciones
    /**
     * Each player's punts array is a running-total history with one column per hand, so column
     * npunts-1 is the current total.
     */
    tpunt[] puntuacion;	//puntuaciones de los jugadores
    int ncoms;			//número de combinaciones en una mano
    int pgin,jugemp;
    int[][] comms;		//combinaciones una mano (comprobación de jugadas)
    boolean[][] comesc;	//combinaciones
    /**
     * Rows are indexed by player and hold ten cards each; val() gives the deadwood value summed
     * when scoring.
     */
    tcarta[][] cartasjug;	//cartas de cada jugador
    /**
     * One row of image views per player, used only for players other than hjug, whose hand is
     * shown through Bcartas instead.
     */
    ImageView[][] Icartas;
    ImageView[] Bcartas;
    boolean salir;
    boolean demostracion;
    boolean online;
    /**
     * Count of filled score columns in puntuacion, capped at 50, after which older columns are
     * shifted out.
     */
    int npunts;
    /**
     * 1 disables highlighting of a laid meld, 2 dims its cards with alpha 80, and any other value
     * clears the background of CPU cards.
     */
    int seleccion;		//modo de selección
    AlertDialog alertDialog;
    /**
     * Guard so sumpuns credits a hand only once; sumpuns never clears it itself.
     */
    boolean sumo;

    /**
     * Scores the hand closed by jugcerr and must run after the closing, because it reads jugcerr,
     * menos and puesta as they stand at that point.
     */
    protected void sumpuns(int ignorar) {
        if (sumo) return;
        sumo=true;
        int jugador = 0, jugmin = -1, puntos;
        // Up to 50 columns a new one is appended; after that every column moves one slot left,
        // dropping the oldest, so the new hand always writes to index 49.
        if (npunts < 50) npunts++;
        else
            for (int i = 0; i < npunts - 1; i++)
                for (int j = 0; j < njugs; j++)
                    puntuacion[j].punts[i] = puntuacion[j].punts[i + 1];
        // The new column starts as a copy of the previous totals, or 0 on the first hand, so
        // adding this hand's points keeps it cumulative.
        for (int i = 0; i < njugs; i++)
            if (npunts > 1) puntuacion[i].punts[npunts - 1] = puntuacion[i].punts[npunts - 2];
            else puntuacion[i].punts[npunts - 1] = 0;
        // When menos is set for the closer, the closer takes pgin plus every other player's unlaid
        // card values; for example pgin 25 with opponents holding 7 and 4 gives 36.
        if (menos[jugcerr])	//La puntuación va para quien corta y el siguiente en repartir es el que hubiera tenido que cortar
        {
            if (pganador) jugemp = jugcerr + 1;
            else jugemp += 1;
            // Dealer index wraps so it stays within 0..njugs-1.
            if (jugemp >= njugs) jugemp = 0;
            puntos = pgin;		//nuevos puntos
            for (int i = 0; i < njugs; i++)
                if (i != jugcerr)
                    for (int j = 0; j < 10; j++)
                        if (!puesta[i][j].bol) {
                            puntos += cartasjug[i][j].val();
                        }
            puntuacion[jugcerr].punts[npunts - 1] += puntos;
            jugador = jugcerr;
        } else				//Hay que restarle al undercut
        {
            int jugmins, puntos1, puntos2;
            puntos1 = 0;
            for (int i = 0; i < 10; i++)
                if (!puesta[jugcerr][i].bol)
                    puntos1 += cartasjug[jugcerr][i].val();
            jugmins = jugcerr;			//jugador con menos puntos
            puntos2 = 0;
            for (int i = 0; i < njugs; i++)
                if (i != jugcerr) {
                    puntos2 = 0;
                    for (int j = 0; j < 10; j++)
                        if (!puesta[i][j].bol)
                            puntos2 += cartasjug[i][j].val();
                    if (puntos2 <= puntos1) jugmins = i;
                }
            // puntos2 holds the deadwood of the last opponent scanned. With two players, closer 8
            // and opponent 5 gives the opponent pundercut + 3; closer 8 and opponent 12 gives the
            // closer 12 - 8 = 4.
            if (jugmins != jugcerr)//Hay escondido
                puntos = pundercut + puntos1 - puntos2;
            else
                puntos = puntos2 - puntos1;
            puntuacion[jugmins].punts[npunts - 1] += puntos;
            if (pganador) jugemp = jugmins + 1;
            else jugemp += 1;
            if (jugemp >= njugs) jugemp = 0;
            jugador = jugmins;
        }
        // CPU card backs are hidden while the result is shown, and shown again at the end only if
        // the game is still closed.
        ddorso = false;
        ganmano(jugador, puntos);
        for (int i = 0; i < njugs; i++)
            if (puntuacion[i].punts[npunts - 1] >= 100) jugmin = i;
        if (jugmin != -1)
        {
            dmarcador();
            gana(jugmin, true);
        }
        String s = "";
        for (int i = 0; i < njugs; i++) {
            // CPU hands are redrawn face up so the human can check the count behind the toast.
            if (i != hjug) redcarjug(i, false, false);
            s += nombre(i) + ":" + puntuacion[i].punts[npunts - 1];
            if (i < njugs - 1) s += "\n";
        }
        dmarcador();
        showToast(s, 1);
        if (cerrado) ddorso = true;
    }

    /**
     * Updates the local and per-session hand counters; nact is the number of hand results still
     * waiting to be sent.
     */
    protected void ganmano(int jug, int puntos) {
        int nact = pnman + pmanper + pmangan;
        if (!demostracion&&!online) {
            nman++;
            spnman++;
            // Scores are submitted only when nothing is pending (nact 0), the leido and minrec
            // conditions hold and the player is signed in; any other case adds to the matching
            // pending counter.
            if (isSignedIn() && leido==0&&initcpu>=minrec && nact == 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                        submitScore(getString(R.string.leaderboard_manos_jugadas_cpu), nman);
            }
            else pnman++;
        }
        if (jug != hjug && !demostracion&&!online) {
            manper++;
            spmanper++;
            if (isSignedIn() && leido==0&&initcpu>=minrec && nact == 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                        submitScore(getString(R.string.leaderboard_manos_perdidas_cpu), manper);
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                        submitScore(getString(R.string.leaderboard_manos_ganadas_cpu), mangan);
            }
            else pmanper++;
        }
        if (jug == hjug && !demostracion&&!online) {
            mangan++;
            spmangan++;
            if (isSignedIn())
                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                        unlockImmediate(getString(R.string.achievement_ganar_mano_cpu));
            if (isSignedIn() && leido==0&&initcpu>=minrec && nact == 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                        submitScore(getString(R.string.leaderboard_manos_perdidas_cpu), manper);
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                        submitScore(getString(R.string.leaderboard_manos_ganadas_cpu), mangan);
            }
            else pmangan++;
        }
        // Best and worst single-hand records are kept in three sets (plain, sp and p); online
        // games leave them all untouched.
        if(!online) {
            if (jug == hjug && puntos > mejman && !demostracion) mejman = puntos;
            if (jug == hjug && puntos > spmejman && !demostracion) spmejman = puntos;
            if (jug != hjug && puntos > perman && !demostracion) perman = puntos;
            if (jug != hjug && puntos > spperman && !demostracion) spperman = puntos;

            if (jug == hjug && puntos > pmejman && !demostracion) {
                // pmejman equal to -1000 means no best hand is pending, so a signed-in player's
                // score is submitted right away; otherwise the value is stored in pmejman.
                if (isSignedIn() && leido==0&&initcpu>=minrec && pmejman == -1000)
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                            submitScore(getString(R.string.leaderboard_mejor_mano_cpu), puntos);
                else pmejman = puntos;
            }
            if (jug != hjug && puntos > pperman && !demostracion) {
                if (isSignedIn() && leido==0&&initcpu>=minrec && pperman == -1000)
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                            submitScore(getString(R.string.leaderboard_peor_mano_cpu), puntos);
                else pperman = puntos;
            }
        }
        // Demonstration games are never saved; all other games save even when online, after the
        // counters above have been updated.
        if(!demostracion)guardrecords(true);
    }

    /**
     * Ends the match with jmax as winner; reg false shows the dialog without counting or saving
     * the result.
     */
    protected void gana(int jmax, boolean reg) {
        long nact = pnpar + ppargan + pparper;
        // jmin becomes the lowest CPU total and peor the highest, floored at 0 because peor starts
        // there.
        int jmin = 1000, peor = 0;
        jugando = false;
        cerrado = false;
        if (!demostracion && reg&&!online) {
            npar++;
            spnpar++;
            if (isSignedIn() && leido == 0 && initcpu >= minrec && nact == 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                        submitScore(getString(R.string.leaderboard_partidas_jugadas_cpu), npar);
            }
            else pnpar++;
        }
        for (int i = 0; i < njugs; i++) {
            if (i != hjug) {
                if (puntuacion[i].punts[npunts - 1] < jmin) jmin = puntuacion[i].punts[npunts - 1];
                if (puntuacion[i].punts[npunts - 1] > peor) peor = puntuacion[i].punts[npunts - 1];
            }
        }
        // s is the dialog text and sc the shorter text placed in the Mens view.
        String s, sc;
        if (jmax == hjug) {
            s = getString(R.string.ganaspartida) + " " + getString(R.string.lapartida);
            sc = getString(R.string.ganaspartida);
            if (!demostracion && reg&&!online) {
                pargan++;
                sppargan++;
                if (isSignedIn() && leido == 0 && initcpu >= minrec && nact == 0) {
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                            submitScore(getString(R.string.leaderboard_partidas_ganadas_cpu), pargan);
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                            submitScore(getString(R.string.leaderboard_partidas_perdidas_cpu), parper);
                }
                else ppargan++;
                if (isSignedIn()) {
                    if(leido==0&&initcpu>=minrec)
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                                setStepsImmediate(getString(R.string.achievement_ganar_100_partidas_cpu), pargan);
                    if (jmin - puntuacion[hjug].punts[npunts - 1] > 50)
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                                unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_50_o_ms));
                    if (jmin - puntuacion[hjug].punts[npunts - 1] > 75)
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                                unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_75_o_ms));
                    if (jmin - puntuacion[hjug].punts[npunts - 1] > 100)
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                                unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_100_o_ms));
                    if (jmin == 0)
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                                unlockImmediate(getString(R.string.achievement_dejar_cpu_a_0_en_una_partida));
                    Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                            unlockImmediate(getString(R.string.achievement_ganar_partida_contra_cpu));
                }
            }
        }

        else {
            s = nombre(jmax) + " " + getString(R.string.ganapartida) +
                    " " + getString(R.string.lapartida);
            sc = nombre(jmax) + " " + getString(R.string.ganapartida);
            if (!demostracion && reg&&!online) {
                parper++;
                spparper++;
                if (isSignedIn() && leido == 0 && initcpu >= minrec && nact == 0) {
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                            submitScore(getString(R.string.leaderboard_partidas_ganadas_cpu), pargan);
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                            submitScore(getString(R.string.leaderboard_partidas_perdidas_cpu), parper);
                }
                else pparper++;
            }
        }
        // This achievement is tried on every recorded match once 100 matches have been played with
        // more wins than losses.
        if (!demostracion && reg && isSignedIn() && !online && npar >= 100
                && pargan > parper && leido == 0 && initcpu >= minrec)
            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                    unlockImmediate(getString(R.string.achievement_ganar_cpu_en_partidas));
        if(!demostracion&&reg&&!online) {
            // A match is stored as best when the player's lead over the lowest CPU total beats the
            // stored lead jug minus ord.
            if (puntuacion[hjug].punts[npunts - 1] - jmin > mejparjug - mejparord) {
                mejparjug = puntuacion[hjug].punts[npunts - 1];
                mejparord = jmin;
            }
            if (puntuacion[hjug].punts[npunts - 1] - jmin > spmejparjug - spmejparord) {
                spmejparjug = puntuacion[hjug].punts[npunts - 1];
                spmejparord = jmin;
            }
            if (puntuacion[hjug].punts[npunts - 1] - jmin > pmejparjug - pmejparord) {
                // The values -1 and 500 mark that nothing is pending. The score is encoded as lead
                // times 1000 plus the player's total, so a lead of 70 with 110 points is sent as
                // 70110.
                if (isSignedIn() && leido == 0 && initcpu >= minrec && pmejparjug == -1 && pmejparord == 500)
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                            submitScore(getString(R.string.leaderboard_mejor_partida_cpu),
                                    (puntuacion[hjug].punts[npunts - 1] - jmin) * 1000 +
                                            puntuacion[hjug].punts[npunts - 1]);
                else {
                    pmejparjug = puntuacion[hjug].punts[npunts - 1];
                    pmejparord = jmin;
                }
            }
            // Worst match uses the highest CPU total minus the player's total, encoded the same
            // way as lead times 1000 plus peor.
            if (peor - puntuacion[hjug].punts[npunts - 1] > perparord - perparjug) {
                perparjug = puntuacion[hjug].punts[npunts - 1];
                perparord = peor;
            }
            if (peor - puntuacion[hjug].punts[npunts - 1] > spperparord - spperparjug) {
                spperparjug = puntuacion[hjug].punts[npunts-1];
                spperparord = peor;
            }
            if (peor - puntuacion[hjug].punts[npunts - 1] > pperparord - pperparjug) {
                if (isSignedIn() && leido == 0 && initcpu >= minrec && pperparjug == 500 && pperparord == -1)
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                            submitScore(getString(R.string.leaderboard_peor_partida_cpu),
                                    (peor - puntuacion[hjug].punts[npunts - 1]) * 1000 + peor);
                else {
                    pperparjug = puntuacion[hjug].punts[npunts - 1];
                    pperparord = peor;
                }
            }
        }
        if(reg)guardrecords(true);
        final TextView tvcartas = findViewById(R.id.Mens);
        tvcartas.setText(sc);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Accepting resets Rootncartas in the Gin preferences with a synchronous commit, then sets
        // salir and closes the activity, so the dialog cannot be cancelled any other way.
        builder.setMessage(s)
                .setCancelable(false).setPositiveButton(getString(R.string.aceptar),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferences preferencias = getSharedPreferences("Gin", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferencias.edit();
                        editor.putInt("Rootncartas", 0);
                        editor.commit();
                        salir = true;
                        finish();
                    }
                });
        // The neutral button does nothing itself; the dialog is simply dismissed so the scoreboard
        // can be seen.
        if (oland)
            builder.setNeutralButton(getString(R.string.marcador),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        alertDialog = builder.create();
        //En caso de que la actividad haya sido pausada, mostraría
        //la excepción. Para evitarlo lo compruebo.
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Chooses, among the melds found for player jug, the one that leaves the least deadwood, and
     * copies it into ligada and esc.
     */
    private void ligcars(int jug, int ncartas) {		//liga las cartas de la baraja para
        // ver la combinación que más interesa


        ncoms = 0;		//número de combinaciones
        reinicializa(0);	//reinicializa la información sobre la mano

        // combinaciones is expected to fill comms, comesc and ncoms, which are reset to zero just
        // before.
        combinaciones(jug);

        // comment starts at 200 as an upper bound on deadwood, and coment at -1 means no meld has
        // been chosen yet.
        int coment = -1, comment = 200;	//combinación temporal
        if (ncoms > 0) {
            newcoms(ncoms);
            //Busco la combinación que más le conviene:
            int i = ncoms - 1;
            // Candidates are scanned from the last down, and <= lets a tie move the choice to the
            // lower index; cards marked 0 in comms are the unmatched ones whose values are summed.
            while (i >= 0) {
                int pv = 0;
                for (int k = 0; k < ncartas; k++)
                    if (comms[i][k] == 0) pv += cartasjug[jug][k].val();
                if (pv <= comment) {
                    coment = i;
                    comment = pv;
                }
                i--;
            }
        }
        // With no meld every card is left unmatched and all three esc flags are cleared.
        if (coment == -1)	//No hay ninguna combinación
        {
            for (int i = 0; i < ncartas; i++)
                ligada[jug][i] = 0;
            esc[jug][0] = false;
            esc[jug][1] = false;
            esc[jug][2] = false;
        } else				//Utiliza la combinación hallada
        {
            for (int i = 0; i < ncartas; i++)
                ligada[jug][i] = comms[coment][i];
            esc[jug][0] = comesc[coment][0];
            esc[jug][1] = comesc[coment][1];
            esc[jug][2] = comesc[coment][2];
        }
    }

//*****************************************************************************************
//*********************Halla el máximo y el mínimo de un escondite*************************
//*****************************************************************************************

    protected void minmaxesc(int jug, int grupo) {

        // The bounds start at 20 and -1 so any matching card replaces them; if no card is in the
        // group they stay unchanged and palmm keeps its old value.
        minmm = 20;
        maxmm = -1;
        for (int i = 0; i < 10; i++) {
            // grupo is 0-based while ligada stores groups from 1; palmm ends as the suit of the
            // last matching card.
            if (ligada[jug][i] == grupo + 1) {
                palmm = cartasjug[jug][i].palo;
                if (cartasjug[jug][i].valor > maxmm) maxmm = cartasjug[jug][i].valor;
                if (cartasjug[jug][i].valor < minmm) minmm = cartasjug[jug][i].valor;
            }
        }
    }

    /**
     * Only CPU cards are drawn here, by looking up the drawable whose name getbitmapname returns.
     */
    private void dibcarta(int jugador, int indice)//Dibuja la carta 'indice' de 'jugador'
    {
        if (jugador != hjug) {
            Icartas[jugador][indice].setImageResource(getResources().
                    getIdentifier(cartasjug[jugador][indice].getbitmapname(), "drawable", this.getPackageName()));
            Icartas[jugador][indice].invalidate();
        }
    }


    // Atenúa o limpia el fondo de las cartas de la combinación puesta por 'jugpuso'
    protected void atenuar() {
        // combpuso is 0-based while puesta comb is 1-based, hence the +1; a jugpuso or combpuso of
        // -1 means nothing was laid.
        if (seleccion != 1 && jugpuso != -1 && combpuso != -1)
            for (int i = 0; i < njugs; i++)
                for (int j = 0; j < 10; j++)
                    if (puesta[i][j].jugpues == jugpuso && puesta[i][j].comb == combpuso + 1) {
                        if (seleccion == 2) {
                            Drawable alpha;
                            if (hjug == i) alpha = Bcartas[j].getBackground();
                            else alpha = Icartas[i][j].getBackground();
                            if (alpha != null) alpha.setAlpha(80);
                        } else if (hjug != i) setBackgroundEmpty(Icartas[i][j]);
                    }
    }

    /**
     * Colors card indice of player jog; for CPU players the row is shifted by one when jog is
     * below hjug, so with hjug 1 and jog 0 row 1 is used.
     */
    protected void dsel2(int jog, int indice, int iposj, int k, int color, boolean eval) {
        int jugador = jog;
        if (jog < hjug) jugador += 1;
        if (hjug == jog) {
            setBackgroundColor(Bcartas[indice], color);
            if (eval && seleccion == 2) Bcartas[indice].getBackground().setAlpha(80);
        } else {
            // In mode 0, evaluated CPU cards are left uncolored.
            if (eval && seleccion == 0) {
                return;
            }
            setBackgroundColor(Icartas[jugador][indice], color);
            if (eval && seleccion == 2) Icartas[jugador][indice].getBackground().setAlpha(80);
        }
    }

}
