/*
 * Saves a card game's full state into the "Gin" SharedPreferences under a caller-chosen key
 * prefix, loads it back, and handles leaving the screen. graba writes each field, array and card
 * as separate keys built from the prefix, an index and a name; carga reads the same keys back,
 * turns stored palo/valor pairs into references to objects in the carta deck, and then redraws the
 * board and resumes whatever turn or animation was pending. onBackPressed can save under the empty
 * prefix before salir returns a result and fsalir finishes the activity. carga expects the arrays
 * and HandlerI to be allocated already, because it only fills existing objects.
 */
package com.selbeno.gin_on;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    /**
     * Static, so its value outlives this instance; salir passes it back to the caller as the
     * "Anuncioi" extra.
     */
    static int anuncioi;

    Handler HandlerI;

    boolean pganador;

    int minpuso;
    int palpuso;
    int maxpuso;
    int njugs;
    int hjug;
    int jugpuso;
    int bcomb;

    boolean pusohjug;
    int combpuso;
    boolean echar;
    boolean comon;
    boolean descu;
    boolean dvuel;
    boolean redib;
    boolean poniendo;
    boolean jugando;
    boolean jugpaso;
    boolean ddorso;
    int jugcerr;
    boolean escpuso;
    boolean cerrado;
    boolean cerrfin;
    int ojug;
    int jugemp;
    int ncarta;
    int npunts;
    String[] nombres;
    tpunt[] puntuacion;
    boolean[] menos;
    boolean[][] sels;
    boolean[][] esc;
    int[][] ligada;
    boolean[][] puscomb;
    tpuesta[][] puesta;
    int[][] coljug;
    int[][] bcoljug;
    boolean p11cartas;
    tcarta cartacero;
    int ncarq;
    tcarta[] carta;
    tcarta cardes;
    tcarta pcardes;
    tcarta antcardes;
    tcarta[][] cartasjug;
    int nbars;
    int vel;
    boolean mossel;
    /**
     * Holds a code for the animation to resume after a load: 500 and above, exactly 200, 300 and
     * above, or 100 and above each pick a different finishing call in carga; below 100 none is
     * resumed.
     */
    int pfinanimacion;
    int pundercut;
    int pgin;
    boolean pcerrar;
    boolean pnuevamano;
    boolean pausado;
    boolean salir;
    boolean demostracion;
    boolean online;
    AlertDialog alertDialog;

    public void carga(String rootcarga) {
        SharedPreferences setting;
        setting = getSharedPreferences("Gin", 0);
        // The stored card count doubles as the "slot exists" marker. A missing key reads as 0, so
        // nothing else is read and no field changes.
        int rootncartas = setting.getInt(rootcarga+"ncartas", 0);
        if (rootncartas==0) { showToast(getString(R.string.nocarga), 0); return; } //No hay partida grabada en esa posición
        ncarta = rootncartas;
        jugpaso = setting.getBoolean(rootcarga+"jugpaso", false);
        online = setting.getBoolean(rootcarga+"online", false);
        pausado = setting.getBoolean(rootcarga+"pausado", false);
        pfinanimacion = setting.getInt(rootcarga+"pfinanimacion", 0);
        pnuevamano = setting.getBoolean(rootcarga+"pnuevamano", false);
        demostracion = setting.getBoolean(rootcarga+"demostracion", false);
        ojug = setting.getInt(rootcarga+"ojug", 0);
        njugs = setting.getInt(rootcarga+"njugs", 0);
        // nbars must be read before the deck loop below, which covers nbars*52 entries.
        nbars = setting.getInt(rootcarga+"nbars", 0);
        hjug = setting.getInt(rootcarga+"hjug", 0);
        jugemp = setting.getInt(rootcarga+"jugemp", 0);
        ncarq = setting.getInt(rootcarga+"ncarq", 0);
        jugcerr = setting.getInt(rootcarga+"jugcerr", 0);
        npunts = setting.getInt(rootcarga+"npunts", 0);
        jugpuso = setting.getInt(rootcarga+"jugpuso", 0);
        combpuso = setting.getInt(rootcarga+"combpuso", 0);
        minpuso = setting.getInt(rootcarga+"minpuso", 0);
        palpuso = setting.getInt(rootcarga+"palpuso", 0);
        maxpuso = setting.getInt(rootcarga+"maxpuso", 0);
        echar = setting.getBoolean(rootcarga+"echar", false);
        comon = setting.getBoolean(rootcarga+"comon", false);
        descu = setting.getBoolean(rootcarga+"descu", true);
        dvuel = setting.getBoolean(rootcarga+"dvuel", false);
        escpuso = setting.getBoolean(rootcarga+"escpuso", false);
        pusohjug = setting.getBoolean(rootcarga+"pusohjug", false);
        cerrfin = setting.getBoolean(rootcarga+"cerrfin", false);
        jugando = setting.getBoolean(rootcarga+"jugando", false);
        poniendo = setting.getBoolean(rootcarga+"poniendo", false);
        cerrado = setting.getBoolean(rootcarga+"cerrado", false);
        redib = setting.getBoolean(rootcarga+"redib", false);
        ddorso = setting.getBoolean(rootcarga+"ddorso", false);
        String mesg = setting.getString(rootcarga+"mesg", "");
        bcomb = setting.getInt(rootcarga+"bcomb", 0);
        pcerrar = setting.getBoolean(rootcarga+"pcerrar", false);
        // Rebuilds the deck's order by overwriting the values of the existing carta objects in
        // place. This comes before the discard and hand lookups, which search these values.
        for (int c=0;c<(nbars*52);c++) {
            carta[c].valor = setting.getInt(rootcarga+"cartavalor"+c, 0);
            carta[c].palo = setting.getInt(rootcarga+"cartapalo"+c, 0);
        }
        int cvalor = setting.getInt(rootcarga+"cardesvalor", 0);
        int cpalo = setting.getInt(rootcarga+"cardespalo", 0);
        // A stored valor of 0 means the card was cartacero or absent. Otherwise the deck is
        // searched for a card with the same palo and valor. With several decks there are
        // duplicates, and since the loop never breaks, the last match wins. If nothing matches,
        // cardes keeps its earlier reference.
        if (cvalor==0) {
            cardes = cartacero;
        } else {
            for (int c=0;c<(nbars*52);c++) {
                if (cpalo==carta[c].palo && cvalor==carta[c].valor) {
                    cardes = carta[c];
                }
            }
        }
        cvalor = setting.getInt(rootcarga+"pcardesvalor", 0);
        cpalo = setting.getInt(rootcarga+"pcardespalo", 0);
        if (cvalor==0) {
            pcardes = cartacero;
        } else {
            for (int c=0;c<(nbars*52);c++) {
                if (cpalo==carta[c].palo && cvalor==carta[c].valor) {
                    pcardes = carta[c];
                }
            }
        }
        cvalor = setting.getInt(rootcarga+"antcardesvalor", 0);
        cpalo = setting.getInt(rootcarga+"antcardespalo", 0);
        if (cvalor==0) {
            antcardes = cartacero;
        } else {
            for (int c=0;c<(nbars*52);c++) {
                if (cpalo==carta[c].palo && cvalor==carta[c].valor) {
                    antcardes = carta[c];
                }
            }
        }
        // Score keys put the player index right after the prefix, e.g. prefix "" with player 1 and
        // entry 3 gives "1puntuacionpunts3". graba must build them the same way.
        for (int j=0;j<njugs;j++) {
            for (int i=0; i < npunts; i++) {
                puntuacion[j].punts[i] = setting.getInt(rootcarga + j + "puntuacionpunts" + i, 0);
            }
        }
        for (int j=0;j<njugs;j++) {
            menos[j] = setting.getBoolean(rootcarga + "menos" + j, false);
        }
        for (int j=0;j<njugs;j++) {
            // Each player has 11 hand slots (indices 0 to 10). A slot with valor 0 becomes
            // cartacero, so a null slot saved by graba comes back as cartacero rather than null.
            for (int i=0;i<=10;i++) {
                int cval = setting.getInt(rootcarga + "carta" + j + "valor" + i, 0);
                int cpal = setting.getInt(rootcarga + "carta" + j + "palo" + i, 0);
                if (cval>0) {
                    for (int k=0; k<(nbars*52); k++) {
                        if (cpal==carta[k].palo && cval==carta[k].valor) {
                            cartasjug[j][i] = carta[k];
                        }
                    }
                } else {
                    cartasjug[j][i] = cartacero;
                }
                ligada[j][i] = setting.getInt(rootcarga + j + "ligada" + i, 0);
                puesta[j][i].bol = setting.getBoolean(rootcarga + j +"puesta" + i + "bol", false);
                puesta[j][i].jugpues = setting.getInt(rootcarga + j +"puesta" + i + "jugpues", 0);
                puesta[j][i].comb = setting.getInt(rootcarga + j +"puesta" + i + "comb", 0);
                // The sels keys carry no player index, so only the row of player hjug is stored.
                // This depends on hjug having been read earlier in carga.
                if (j==hjug) {
                    sels[i][0] = setting.getBoolean(rootcarga + i + "sels0", false);
                    sels[i][1] = setting.getBoolean(rootcarga + i + "sels1", false);
                    sels[i][2] = setting.getBoolean(rootcarga + i + "sels2", false);
                }
            }
            for (int i=0;i<3;i++) {
                esc[j][i] = setting.getBoolean(rootcarga + j + "esc" + i, false);
                puscomb[j][i] = setting.getBoolean(rootcarga + j + "puscomb" + i, false);
            }
        }
        // These four rule settings use non-zero defaults (20, 10, true, true) when the slot lacks
        // them, unlike the other fields, which default to 0 or false.
        pgin = setting.getInt(rootcarga+"pgin", 20);
        pundercut = setting.getInt(rootcarga+"pundercut", 10);
        pganador = setting.getBoolean(rootcarga+"pganador", true);
        p11cartas = setting.getBoolean(rootcarga+"p11cartas", true);
        for (int j=0;j<njugs;j++) {
            nombres[j] = setting.getString(rootcarga + "nombre" + j, "");
        } //for (int j)
        // Delays hiding blackLayout by 500 ms, so the cover stays up while the views below are
        // reset and redrawn on the same thread.
        HandlerI.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.blackLayout).setVisibility(View.GONE);
            }
        },500);
        // With no hand in progress, both the close and pass buttons are hidden. The combination
        // buttons come back only when closed with mossel set and not placing, and bcomb chooses
        // which one takes the player's colour from bcoljug.
        if (!jugando) {
            findViewById(R.id.buttonCerrar).setVisibility(View.GONE);
            findViewById(R.id.buttonPasar).setVisibility(View.GONE);
            if (pcerrar) {
                ((Button) findViewById(R.id.buttonCerrar)).setTextColor(getResources().getColor(R.color.bcerrar));
                ((TextView) findViewById(R.id.buttonCerrar)).setText(getString(R.string.ok) + " " + getString(R.string.cerrar));
            }
            if (mossel && cerrado) findViewById(R.id.buttonOK).setVisibility(View.VISIBLE);
            if (!poniendo && (cerrado && mossel)) {
                findViewById(R.id.buttonComb0).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonComb1).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonComb2).setVisibility(View.VISIBLE);
                if (bcomb==0) {
                    ((Button) findViewById(R.id.buttonComb0)).setTextColor(bcoljug[hjug][0]);
                } else {
                    ((Button) findViewById(R.id.buttonComb0)).setTextColor(getResources().getColor(R.color.boton));
                    if (bcomb==1) {
                        ((Button) findViewById(R.id.buttonComb1)).setTextColor(bcoljug[hjug][1]);
                    } else {
                        ((Button) findViewById(R.id.buttonComb2)).setTextColor(bcoljug[hjug][2]);
                    }
                }
            }
        } else {
            // The pass button appears only when exactly one card beyond the dealt hands has been
            // used. For example, njugs 2 and ncarta 21 gives 21-20 = 1. It also needs no earlier
            // pass, p11cartas off, mossel on, and the player not being both the starting player
            // and paused.
            if (ncarta-(njugs*10)==1 && !jugpaso && mossel && !p11cartas && !(jugemp==hjug && pausado)) {
                findViewById(R.id.buttonPasar).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.buttonPasar).setVisibility(View.GONE);
            }
        }
        ((TextView)(findViewById(R.id.Mens))).setText(mesg);
        // Repaints card marks from the restored arrays. In player hjug's hand, selected cards use
        // hjug's colour for combination k, and cards another player laid onto it use that player's
        // colour. In other hands, laid cards use the placer's colour; otherwise a ligada value of
        // k+1 is marked in the owner's colour, but only once puscomb[j][0] is set.
        for (int j=0;j<njugs;j++) {
            if (j==hjug) {
                for (int i = 0; i < 10; i++) {
                    for (int k = 0; k < 3; k++) {
                        if (sels[i][k])
                            dsel2(hjug, i, 5, 2, coljug[hjug][k],
                                    !(jugpuso == hjug && combpuso == i) && poniendo); //select
                        if (puesta[hjug][i].bol && puesta[hjug][i].comb == (k + 1)) {
                            if (puesta[hjug][i].jugpues != hjug) {
                                dsel2(hjug, i, 5, 2, coljug[puesta[hjug][i].jugpues][k],
                                        !(puesta[hjug][i].jugpues == jugpuso && puesta[hjug][i].comb == (combpuso + 1)) || !poniendo); //select
                            }
                        }
                    }//for (k)
                } //for (i)
            } else {
                for (int i=0;i<10;i++) {
                    for (int k = 0; k < 3; k++) {
                        if (puesta[j][i].bol && puesta[j][i].comb == (k + 1)) {
                            dsel2(j, i, 5, 2, coljug[puesta[j][i].jugpues][k],
                                    !(puesta[j][i].jugpues == jugpuso && puesta[j][i].comb == (combpuso + 1)) || !poniendo); //select
                        } else { //Marca las ligadas
                            if (ligada[j][i]==k+1 && puscomb[j][0]) {
                                dsel2(j, i, 5, 2, coljug[j][k], true);
                            }
                        }
                    }//for (k)
                } //for (i)
            }
            // Other players' hands are drawn with dcarord(j,false) when a new hand is pending, or
            // when paused offline after a close with no animation left to resume; otherwise with
            // true.
            if (j!=hjug) {
                if ((pausado && !online && (cerrado && pfinanimacion == 0)) || pnuevamano) {
                    dcarord(j,false);
                } else {
                    dcarord(j,true);
                }
            }
        }
        // The hand, discard, pile, scoreboard and counters are redrawn only if the first player's
        // first slot holds a real card (valor not 0).
        if (cartasjug[0][0].valor!=0) {
            dcarjug(true);
            dcardes();
            dcarmon();
            dmarcador();
            dncartas();
        }

//Si ordenador ha jugado, hay que llamar a la animacion de nuevo
        if (pausado && !online) {
            if (pfinanimacion>=500) {
                finecharord(ojug,(pfinanimacion!=500));
            } else {
                if (pfinanimacion==200) {
                    finechar2();
                } else {
                    if (pfinanimacion>=300) {
                        finechar(pfinanimacion-300, false, false);
                    } else {
                        if (pfinanimacion>=1300) {
                            finechar(pfinanimacion - 1300, false, true);
                        } else {
                            if (pfinanimacion>=100) {
                                finechar(pfinanimacion - 100, true, pcerrar);
                            } else {
                                if (pnuevamano) {
                                    nuevamano(true,false,vel*4);
                                } else {
                                    if (!cerrado && jugando) {
                                        ordenador(ojug, vel * 2);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // When nothing was paused and the hand is still open offline, control goes back to
            // player hjug through selactjug.
            if (!online && jugando && !cerrado) {
                selactjug(hjug,-1);
            }
        }

        //Algún jugador llega a 100 puntos
        if ((alertDialog == null || !alertDialog.isShowing()) && npunts>0) {
            int k = -1;
            for (int j = 0; j < njugs; j++) {
                if (puntuacion[j].punts[npunts - 1] >= 100) {
                    k = j;
                }
            }
            if (k != -1) {
                gana(k, false);
            }
        }
    }

    protected void salir() {
        getIntent().getExtras();
        Intent mIntent = new Intent();
        mIntent.putExtra("Anuncioi", anuncioi);
        // Result code 100 carries anuncioi back before fsalir ends the activity.
        setResult(100, mIntent);
        fsalir();
    }

    private void fsalir() {
        // Only offline, the "ncartas" key under the "Root" prefix is set to 0, so a later
        // carga("Root") finds no saved game and returns early. salir is set before finish().
        if (!online) {
            SharedPreferences setting;
            setting = getSharedPreferences("Gin", 0);
            SharedPreferences.Editor editor = setting.edit();
            editor.putInt("Rootncartas", 0);
            editor.commit();
        }
        salir = true;
        finish();
    }

    /**
     * Every key here must match what carga reads: the same prefix, index position and name. Any
     * field added to one method needs the same key in the other. The card references (cardes,
     * pcardes, antcardes, hands) are stored only as palo/valor pairs, and carga resolves them
     * against the deck.
     */
    public void graba(String rootgraba) {
        SharedPreferences setting;
        setting = getSharedPreferences("Gin", 0);
        SharedPreferences.Editor editor = setting.edit();
        editor.putBoolean(rootgraba + "jugpaso", jugpaso);
        editor.putBoolean(rootgraba + "online", online);
        editor.putBoolean(rootgraba + "pausado", pausado);
        editor.putInt(rootgraba + "pfinanimacion", pfinanimacion);
        editor.putBoolean(rootgraba + "pnuevamano", pnuevamano);
        editor.putBoolean(rootgraba + "demostracion", demostracion);
        editor.putInt(rootgraba + "ojug", ojug);
        editor.putInt(rootgraba + "njugs", njugs);
        editor.putInt(rootgraba + "nbars", nbars);
        editor.putInt(rootgraba + "hjug", hjug);
        editor.putInt(rootgraba + "jugemp", jugemp);
        editor.putInt(rootgraba + "ncarq", ncarq);
        // The count is saved under "ncartas", which carga uses to decide whether the slot holds a
        // game.
        editor.putInt(rootgraba + "ncartas", ncarta);
        editor.putInt(rootgraba + "jugcerr", jugcerr);
        editor.putInt(rootgraba + "npunts", npunts);
        editor.putInt(rootgraba + "jugpuso", jugpuso);
        editor.putInt(rootgraba + "combpuso", combpuso);
        editor.putInt(rootgraba + "minpuso", minpuso);
        editor.putInt(rootgraba + "palpuso", palpuso);
        editor.putInt(rootgraba + "maxpuso", maxpuso);
        editor.putBoolean(rootgraba + "echar", echar);
        editor.putBoolean(rootgraba + "comon", comon);
        editor.putBoolean(rootgraba + "descu", descu);
        editor.putBoolean(rootgraba + "dvuel", dvuel);
        editor.putBoolean(rootgraba + "escpuso", escpuso);
        editor.putBoolean(rootgraba + "pusohjug", pusohjug);
        editor.putBoolean(rootgraba + "cerrfin", cerrfin);
        editor.putBoolean(rootgraba + "jugando", jugando);
        editor.putBoolean(rootgraba + "poniendo", poniendo);
        editor.putBoolean(rootgraba + "cerrado", cerrado);
        editor.putBoolean(rootgraba + "redib", redib);
        editor.putBoolean(rootgraba + "ddorso", ddorso);
        editor.putInt(rootgraba+"cardesvalor", cardes.valor);
        editor.putInt(rootgraba+"cardespalo", cardes.palo);
        editor.putInt(rootgraba+"pcardesvalor", pcardes.valor);
        editor.putInt(rootgraba+"pcardespalo", pcardes.palo);
        editor.putInt(rootgraba+"antcardesvalor", antcardes.valor);
        editor.putInt(rootgraba+"antcardespalo", antcardes.palo);
        for (int j=0;j<njugs;j++) {
            for (int i=0; i < npunts; i++) {
                editor.putInt(rootgraba+j+"puntuacionpunts"+i, puntuacion[j].punts[i]);
            }
        }
        for (int c=0;c<(nbars*52);c++) {
            editor.putInt(rootgraba+"cartavalor"+c, carta[c].valor);
            editor.putInt(rootgraba+"cartapalo"+c, carta[c].palo);
        }
        for (int j=0;j<njugs;j++) {
            editor.putBoolean(rootgraba+"menos"+j, menos[j]);
            for (int i=0;i<=10;i++) {
                // Empty hand slots are written as 0/0, which carga reads back as cartacero.
                if (cartasjug[j][i]!=null) {
                    editor.putInt(rootgraba + "carta" + j + "valor" + i, cartasjug[j][i].valor);
                    editor.putInt(rootgraba + "carta" + j + "palo" + i, cartasjug[j][i].palo);
                } else {
                    editor.putInt(rootgraba + "carta" + j + "valor" + i, 0);
                    editor.putInt(rootgraba + "carta" + j + "palo" + i, 0);
                }
                editor.putInt(rootgraba + j +"ligada" + i, ligada[j][i]);
                editor.putBoolean(rootgraba + j +"puesta" + i + "bol", puesta[j][i].bol);
                editor.putInt(rootgraba + j +"puesta" + i + "jugpues", puesta[j][i].jugpues);
                editor.putInt(rootgraba + j +"puesta" + i + "comb", puesta[j][i].comb);
                if (j==hjug) {
                    editor.putBoolean(rootgraba + i + "sels0", sels[i][0]);
                    editor.putBoolean(rootgraba + i + "sels1", sels[i][1]);
                    editor.putBoolean(rootgraba + i + "sels2", sels[i][2]);
                }
            }
            for (int i=0;i<3;i++) {
                editor.putBoolean(rootgraba + j + "esc" + i, esc[j][i]);
                editor.putBoolean(rootgraba + j + "puscomb" + i, puscomb[j][i]);
            }
        }
        // The message is taken from the on-screen text, not a field, so it must be saved while the
        // view still shows it.
        editor.putString(rootgraba+"mesg", ((TextView)(findViewById(R.id.Mens))).getText().toString());
        editor.putInt(rootgraba+"bcomb", bcomb);
        editor.putBoolean(rootgraba+"pcerrar", pcerrar);
        editor.putInt(rootgraba+"pgin", pgin);
        editor.putInt(rootgraba+"pundercut", pundercut);
        editor.putBoolean(rootgraba+"pganador", pganador);
        editor.putBoolean(rootgraba+"p11cartas", p11cartas);
        for (int j=0;j<njugs;j++) {
            editor.putString(rootgraba + "nombre" + j, nombres[j]);
        }
        // commit() writes synchronously. salir is called right after graba("") in onBackPressed,
        // so the save completes before the activity finishes.
        editor.commit();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored entirely while a new hand is pending.
        if (pnuevamano) return;
        // During a live offline game that is not a demonstration, leaving asks whether to save.
        // Yes saves under the empty prefix and exits, No exits without saving, and Cancel does
        // nothing. While paused, only a toast is shown and nothing happens; in every other case
        // the screen exits at once.
        if (!demostracion && !online && (jugando || cerrado)) {
            if (!pausado) {
                new AlertDialog.Builder(this).
                        setMessage(getString(R.string.grabar)).
                        setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                graba("");
                                salir();
                            }
                        }).
                        setNeutralButton(getString(R.string.cancelar), null).
                        setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                salir();
                            }
                        }).
                        show();
            } else {
                showToast(getString(R.string.esperaturno), 0);
            }
        } else {
            salir();
        }
    }

} //Activity1 class
