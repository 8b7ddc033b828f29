/*
 * Plays scripted gin rummy hands through Activity1's widgets and fields. nueva sets the animation
 * preference and starts a new match from the menu. reparte throws away the random deal, rewrites
 * the deck in order and deals again, so every hand is known. toca and tocaCarta drain 30 simulated
 * seconds of the main looper after each tap, so animations and CPU turns finish before any
 * assertion. Going by the cards they give, id 1001 is the stock and 1002 the discard pile, and
 * records are read back from the "Escoba" preferences and recordutils' static counters.
 */
package com.selbeno.gin_on;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.Task;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A match against the CPU on the game screen (Activity1), started from the main menu. Cards are
 * written as rank and suit: 1..13 and d(iamonds), h(earts), s(pades), c(lubs), palo 1..4.
 */
@RunWith(RobolectricTestRunner.class)
public class PartidaTest {

    /**
     * A CPU hand with no run or set, worth 64 loose points (4+4+8+10+10+2+6+7+3+10, face cards at
     * 10).
     */
    static final String SIN_JUEGO = "4s 4c 8d 10h 11d 2s 6c 7s 3c 13d";

    static void espera() {
        // Advances the simulated clock 30 seconds and runs every delayed task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    }

    static SharedPreferences prefs(String nombre) {
        // The same file the activities open, reached through the application context.
        return RuntimeEnvironment.getApplication().getSharedPreferences(nombre, 0);
    }

    static Activity1 nueva(boolean animacion) {
        // commit writes at once, so the game sees the value when it starts.
        prefs("Gin").edit().putBoolean("animacion", animacion).commit();
        return (Activity1) InicioTest.abre(R.id.bNueva, Activity1.class);
    }

    /**
     * The human starts a new hand dealt from this deck: ten cards each, the up-card, the stock.
     * A CPU opening move already queued by the first (random) deal is dropped.
     */
    static Activity1 reparte(Activity1 a, String jugador, String ordenador, String resto) {
        // Drops queued CPU moves so they cannot act on the replaced cards.
        a.HandlerOrd.removeCallbacksAndMessages(null);
        // Makes the human the player who starts.
        a.jugemp = a.hjug;
        a.nuevamano(true, false, 0);
        // The deck fills carta in order: slots 0-9 the human, 10-19 the CPU, 20 the up-card, then
        // the stock.
        String[] t = (jugador + " " + ordenador + " " + resto).split(" ");
        for (int i = 0; i < t.length; i++) {
            a.carta[i].valor = Integer.parseInt(t[i].substring(0, t[i].length() - 1));
            // "10h", for example, gives valor 10 and palo "dhsc".indexOf('h')+1 = 2.
            a.carta[i].palo = "dhsc".indexOf(t[i].charAt(t[i].length() - 1)) + 1;
        }
        a.dcarjug(true);
        return a;
    }

    static String carta(Activity1.tcarta c) {
        // valor 0 marks an empty slot, shown as "-"; any other card is its rank followed by its
        // suit letter.
        return c.valor == 0 ? "-" : c.valor + "" + "dhsc".charAt(c.palo - 1);
    }

    static String mano(Activity1 a, int jug) {
        StringBuilder s = new StringBuilder();
        // Slot 10 is left out; right after the deal it is empty.
        for (int i = 0; i < 10; i++) s.append(i == 0 ? "" : " ").append(carta(a.cartasjug[jug][i]));
        return s.toString();
    }

    static String mens(Activity1 a) {
        return ((TextView) a.findViewById(R.id.Mens)).getText().toString();
    }

    static void toca(Activity a, int id) {
        a.findViewById(id).performClick();
        // Draining after each tap lets every move finish before the next one starts.
        espera();
    }

    static void tocaCarta(Activity1 a, int... huecos) {
        for (int h : huecos) {
            a.Icartas[0][h].performClick();
            espera();
        }
    }

    /** With the hand closed, puts these slots in meld group 0, 1 or 2. */
    static void elige(Activity1 a, int grupo, int... huecos) {
        // Picks the group's button by index, then taps the cards into that group.
        toca(a, new int[] {R.id.buttonComb0, R.id.buttonComb1, R.id.buttonComb2}[grupo]);
        tocaCarta(a, huecos);
    }

    static void limpia(Activity1 a) {
        // Clears all three group marks in every slot.
        for (boolean[] s : a.sels) s[0] = s[1] = s[2] = false;
    }

    static void toque(View v, int accion, long t, float x) {
        // A touch at height 10; down and event time are both t, so t fixes the event's place in
        // the gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, accion, x, 10, 0));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- job 1: deal, first turn, draw, discard, the CPU's turn, the stock running out ----

    @Test
    public void seRepartePasaRobaYEcha() {
        Activity1 a = nueva(true);
        Set<String> vistas = new HashSet<>();
        for (int j = 0; j < 2; j++) {
            // Twenty dealt cards plus the up-card: 21 distinct strings means no card was dealt
            // twice.
            for (int i = 0; i < 10; i++) vistas.add(carta(a.cartasjug[j][i]));
            assertEquals(0, a.cartasjug[j][10].valor);
        }
        vistas.add(carta(a.cardes));
        assertEquals(21, vistas.size());
        // 52 - 21 leaves 31 cards in the stock.
        assertEquals(31, a.ncarq);

        reparte(a, "1d 2d 3d 5h 6h 7h 9s 9c 13c 12s", SIN_JUEGO, "13h 8s 4h 5c");
        assertEquals(a.getString(R.string.primeracarta), mens(a));
        // The stock is refused before the first decision, with the montoninicial toast.
        toca(a, 1001);
        assertEquals(a.getString(R.string.montoninicial), toast());
        toca(a, R.id.buttonPasar);
        assertTrue(a.jugpaso);
        assertEquals(a.getString(R.string.cogecarta), mens(a));
        // After the pass, the discard pile is refused with descuinicial.
        toca(a, 1002);
        assertEquals(a.getString(R.string.descuinicial), toast());

        toca(a, 1001);
        assertEquals(a.getString(R.string.echacarta), mens(a));
        a.Icartas[0][9].performClick();
        // A quick tap on a card while the discard flies is a tap, not a long press.
        long t = SystemClock.uptimeMillis();
        a.Icartas[0][3].dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        a.Icartas[0][3].dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(0, a.bcomb);
        espera();
        // The drawn 8s ends up in slot 9 and the CPU took 4h, the next stock card; ncarta is 21
        // dealt plus those two draws.
        assertEquals("8s", carta(a.cartasjug[0][9]));
        assertTrue(mano(a, 1).contains("4h"));
        assertEquals(23, a.ncarta);
        assertEquals(a.getString(R.string.cogecarta), mens(a));

        String descarte = carta(a.cardes);
        toca(a, 1002);
        tocaCarta(a, 8);
        // Taking from the discard pile puts the card into the tapped slot, here slot 8.
        assertEquals(descarte, carta(a.cartasjug[0][8]));
    }

    @Test
    public void elMontonSeAgotaYLaManoEsNula() {
        Activity1 a = reparte(nueva(false), "1d 2d 3d 5h 6h 7h 9s 9c 13c 12s", SIN_JUEGO, "13h");
        int manos = recordutils.nman;
        a.jugpaso = true;
        // The human has passed and ncarta 50 leaves two cards, so the next draw ends the hand.
        a.ncarta = 50;
        a.findViewById(1001).performClick();
        assertEquals(a.getString(R.string.finmonton), mens(a));
        // The void hand adds one score row worth 0 to both and counts one hand in Records_Nmanos.
        assertEquals(1, a.npunts);
        assertEquals(0, a.puntuacion[0].punts[0] + a.puntuacion[1].punts[0]);
        assertEquals(manos + 1, prefs("Escoba").getInt("Records_Nmanos", -1));
        espera();
        assertTrue(a.jugando);
        // A new hand is then in play; the range allows for draws already made in it.
        assertTrue(a.ncarta >= 21 && a.ncarta < 25);
    }

    // ---- job 2: knock, melds, lay-off, the hand's score, the next hand, the match at 100 ----

    @Test
    public void cierraPoneSusCombinacionesYSuma() {
        Activity1 a = reparte(nueva(true), "1d 2d 3d 5h 6h 7h 9c 9s 9h 13c",
                "4d 8h 10s 10c 10d 12s 12c 12h 6s 7c", "2c 5s");
        int ganadas = recordutils.mangan;
        toca(a, R.id.buttonCerrar);
        assertEquals(a.getString(R.string.ok) + " " + a.getString(R.string.cerrar),
                ((TextView) a.findViewById(R.id.buttonCerrar)).getText().toString());
        toca(a, 1002);
        // Taking the 2c up-card into slot 9 completes the knock, with 2c as the human's only loose
        // card.
        tocaCarta(a, 9);
        assertTrue(a.cerrado);
        assertEquals(a.getString(R.string.poncartas), mens(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.buttonComb2).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.buttonOK).getVisibility());

        // Slots 0-2 hold the diamond run, 3-5 the heart run and 6-8 the nines.
        elige(a, 0, 0, 1, 2);
        elige(a, 1, 3, 4, 5);
        elige(a, 2, 6, 7, 8);
        a.findViewById(R.id.buttonOK).performClick();
        // The CPU lays its 4d and 8h off on the human's runs: 6+7 against the human's 2.
        assertEquals(11, a.puntuacion[0].punts[0]);
        assertEquals(0, a.puntuacion[1].punts[0]);
        // The CPU has two melds: its third stays unlaid.
        assertFalse(a.puscomb[1][2]);
        // The hand's score is toasted as well.
        assertTrue(toast().contains(":11"));
        // A won hand increments Records_Mganadas.
        assertEquals(ganadas + 1, prefs("Escoba").getInt("Records_Mganadas", -1));
        espera();
        assertTrue(a.jugando);
        // After the wait the next hand is dealt and the knock is cleared.
        assertFalse(a.cerrado);
        assertEquals(1, a.npunts);
    }

    @Test
    public void laCpuCierraYSeLeAnadenCartas() {
        Activity1 a = reparte(nueva(false), "4c 9h 13s 13c 13h 2d 5d 8d 6s 9s",
                "1c 2c 3c 7d 7h 7s 10h 11h 12h 5s", "6c 12d 13d");
        toca(a, R.id.buttonPasar);
        toca(a, 1001);
        toca(a, 1002);
        assertTrue(a.cerrado);
        // jugcerr 1 means the CPU knocked; the human's knock leaves 0.
        assertEquals(1, a.jugcerr);
        assertEquals(a.getString(R.string.poncartas), mens(a));

        // The human melds the three kings in slots 2-4.
        elige(a, 0, 2, 3, 4);
        toca(a, R.id.buttonOK);
        assertEquals(a.getString(R.string.ponsuscartas), mens(a));
        // Laying off slots 0 and 1 leaves the five cards counted below.
        tocaCarta(a, 0, 1);
        assertTrue(a.puesta[0][0].bol && a.puesta[0][1].bol);
        assertEquals(1, a.puesta[0][0].jugpues);
        toca(a, R.id.buttonOK);
        // The human keeps 2+5+8+6+9 against the CPU's 5s.
        assertEquals(25, a.puntuacion[1].punts[0]);
        assertEquals(0, a.puntuacion[0].punts[0]);
    }

    @Test
    public void elGinLlevaA100YTerminaLaPartida() {
        Activity1 a = reparte(nueva(false), "1d 2d 3d 5h 6h 7h 9c 9s 9h 13c", SIN_JUEGO, "4d");
        // One score row already holds 95 to 90, so this hand goes past 100.
        a.npunts = 1;
        a.puntuacion[0].punts[0] = 95;
        a.puntuacion[1].punts[0] = 90;
        int partidas = recordutils.npar, ganadas = recordutils.pargan;
        recordutils.cplayer = "";   // no known player: guardrecords sends nothing to the score server
        // Gives the achievements client below a signed-in player.
        GoogleSignIn.signInLocalPlayer();
        try {
            toca(a, R.id.buttonCerrar);
            toca(a, 1002);
            tocaCarta(a, 9);
            // Slot 9, the 4d taken from the discard pile, extends the diamond run, so no card is
            // left loose.
            elige(a, 0, 0, 1, 2, 9);
            elige(a, 1, 3, 4, 5);
            elige(a, 2, 6, 7, 8);
            toca(a, R.id.buttonOK);
            // Gin: 20 and the CPU's 64 loose points, 179 against 90.
            assertEquals(179, a.puntuacion[0].punts[1]);
            assertEquals(a.getString(R.string.ganaspartida), mens(a));
            // Winning the match raises both the played and the won counters.
            assertEquals(partidas + 1, prefs("Escoba").getInt("Records_Npartidas", -1));
            assertEquals(ganadas + 1, prefs("Escoba").getInt("Records_Pganadas", -1));
            // Asked for before the wait; its text lists each achievement with its state.
            Task<Intent> logros = Games.getAchievementsClient(a, null).getAchievementsIntent();
            espera();
            String texto = logros.getResult().getStringExtra("text");
            assertTrue(texto, texto.contains(a.getString(R.string.achievement_ganar_partida_cpu_50_o_ms) + ": desbloqueado"));
            assertTrue(texto, texto.contains(a.getString(R.string.achievement_ganar_partida_cpu_75_o_ms) + ": desbloqueado"));

            AlertDialog fin = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(a.getString(R.string.ganaspartida) + " " + a.getString(R.string.lapartida),
                    shadowOf(fin).getMessage().toString());
            // OK on the end-of-match dialog finishes the game screen.
            fin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(a.isFinishing());
        } finally {
            // Signs out even when an assertion fails, so later tests start signed out.
            GoogleSignIn.getClient(a, null).signOut();
        }
    }

    // ---- job 3: arrange the hand ----

    @Test
    public void intercambiaArrastraYOrdenaLaMano() {
        Activity1 a = reparte(nueva(false), "9s 1d 5h 2d 6h 3d 7h 13c 9c 12s", SIN_JUEGO, "13h");
        tocaCarta(a, 0, 7);
        // Tapping two slots swaps them: 9s in slot 0 and 13c in slot 7 trade places.
        assertEquals("13c 1d 5h 2d 6h 3d 7h 9s 9c 12s", mano(a, 0));

        long t = SystemClock.uptimeMillis() + 1000;
        View v = a.Icartas[0][1];
        // Drags from slot 1's x to 5 px past slot 6's x.
        float paso = a.posivx[6] - a.posivx[1] + 5;
        toque(v, MotionEvent.ACTION_DOWN, t, 10);
        toque(v, MotionEvent.ACTION_MOVE, t + 50, 10 + paso);
        toque(v, MotionEvent.ACTION_UP, t + 100, 10 + paso);
        // 1d moves from slot 1 to slot 6, and the cards between shift one place left.
        assertEquals("13c 5h 2d 6h 3d 7h 1d 9s 9c 12s", mano(a, 0));

        View mesa = a.findViewById(R.id.LayoutP);
        a.onTouch(mesa, MotionEvent.obtain(t + 1000, t + 1000, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Two touches on the table 100 ms apart sort the hand, leaving the tail 9s 9c 12s 13c.
        a.onTouch(mesa, MotionEvent.obtain(t + 1100, t + 1100, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(mano(a, 0), mano(a, 0).endsWith("9s 9c 12s 13c"));
    }

    // ---- job 4: save and resume ----

    static String foto(Activity1 a) {
        // Both hands, the discard, cards out, the pass flag, scores and message, compared across
        // saving and resuming.
        return mano(a, 0) + " | " + mano(a, 1) + " | " + carta(a.cardes) + " " + a.ncarta + " "
                + a.jugpaso + " " + a.puntuacion[0].punts[0] + "/" + a.puntuacion[1].punts[0] + " " + mens(a);
    }

    @Test
    public void seGuardaYSeContinua() {
        Activity1 a = nueva(false);
        espera();
        // A score row is added to prove that it survives saving.
        a.npunts = 1;
        a.puntuacion[0].punts[0] = 12;
        a.puntuacion[1].punts[0] = 7;
        String antes = foto(a);
        a.onBackPressed();
        AlertDialog grabar = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.grabar), shadowOf(grabar).getMessage().toString());
        grabar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        // Saving finishes with result code 100, which the menu reads for anuncioi.
        assertEquals(100, shadowOf(a).getResultCode());

        Activity1 b = (Activity1) InicioTest.abre(R.id.bContinuar, Activity1.class);
        assertEquals(antes, foto(b));
        // Continuing leaves "ncartas" at 0, so the saved match is used up.
        assertEquals(0, prefs("Gin").getInt("ncartas", -1));

        // Pause saves "Root"; a rotated (new) screen and a resumed one reload it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(b);
        Bundle estado = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(b, estado);
        // The saved instance state must also carry the view hierarchy.
        assertTrue(estado.containsKey("android:viewHierarchyState"));
        Activity1 c = Robolectric.buildActivity(Activity1.class, b.getIntent()).setup().get();
        espera();
        assertEquals(antes, foto(c));

        // The options screen restarts the game, which comes back from "Root".
        c.findViewById(R.id.imenu).performClick();
        // Options chosen from the game menu are started for result; when they return, the game
        // starts itself again with Cargar false.
        c.onContextItemSelected(c.omenu.findItem(R.id.opciones));
        Intent opciones = shadowOf(c).getNextStartedActivityForResult().intent;
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(c);
        shadowOf(c).receiveResult(opciones, Activity.RESULT_OK, null);
        Intent otra = shadowOf(c).getNextStartedActivity();
        assertFalse(otra.getBooleanExtra("Cargar", true));
        Activity1 d = Robolectric.buildActivity(Activity1.class, otra).setup().get();
        espera();
        // The restarted game still shows the same snapshot.
        assertEquals(antes, foto(d));
    }

    // ---- job 5: the game menu ----

    @Test
    public void elMenuDelJuego() {
        Activity1 a = reparte(nueva(false), "9s 1d 5h 2d 6h 3d 7h 13c 9c 12s", SIN_JUEGO, "13h");
        a.findViewById(R.id.imenu).performClick();
        a.onContextItemSelected(a.omenu.findItem(R.id.ordenar));
        // Sorting from the menu gives the same result as the double tap.
        assertTrue(mano(a, 0), mano(a, 0).endsWith("9s 9c 12s 13c"));

        // omenu is cleared so the next assertion proves that the long press built it again.
        a.omenu = null;
        a.findViewById(R.id.LayoutP).performLongClick();
        a.onContextItemSelected(a.omenu.findItem(R.id.ayuda));
        assertEquals(Ayuda.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());

        a.omenu = null;
        // The hardware menu key opens the same menu.
        a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        a.onContextItemSelected(a.omenu.findItem(R.id.opciones));
        assertEquals(opciones1.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());

        a.onContextItemSelected(a.omenu.findItem(R.id.salir));
        // Exit asks whether to save, like the back button.
        assertEquals(a.getString(R.string.grabar), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // ---- job 6: the demo records nothing ----

    @Test
    public void laDemoNoGuardaEstadisticas() {
        inicio menu = Robolectric.buildActivity(inicio.class).setup().get();
        menu.findViewById(R.id.bAyuda).performClick();
        shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivityForResult().intent, 999,
                new Intent().putExtra("demo", true));
        Intent i = shadowOf(menu).getNextStartedActivity();
        assertTrue(i.getBooleanExtra("Demo", false));
        Activity1 a = reparte(Robolectric.buildActivity(Activity1.class, i).setup().get(), "1d 2d 3d 5h 6h 7h 9c 9s 9h 13c", SIN_JUEGO, "13h");
        int manos = recordutils.nman, ganadas = recordutils.mangan;
        a.jugpaso = true;
        a.ncarta = 50;
        // A void hand in demo mode.
        a.findViewById(1001).performClick();
        assertEquals(a.getString(R.string.finmonton), mens(a));
        espera();
        a.jugcerr = 0;
        a.menos[0] = true;
        a.sumo = false;
        // sumpuns is then called directly, with jugcerr 0 as after the human's knock.
        a.sumpuns(1);
        assertEquals(manos, recordutils.nman);
        assertEquals(ganadas, recordutils.mangan);
        // Neither counter moves, and Records_Nmanos is never written.
        assertEquals(-1, prefs("Escoba").getInt("Records_Nmanos", -1));
        a.onBackPressed();
        // Back leaves a demo at once, without the save dialog.
        assertTrue(a.isFinishing());
    }

    // ---- item 8: sounds ----

    @Test
    public void losSonidosSuenanYSinEllosSeSigueJugando() {
        Activity1 a = reparte(nueva(false), "1d 2d 3d 5h 6h 7h 9c 9s 9h 13c", SIN_JUEGO, "13h 8s");
        toca(a, R.id.buttonPasar);
        // No load has been reported yet, and the draw still works without sound.
        assertFalse(a.soundLoaded);
        toca(a, 1001);
        assertTrue(a.echar);
        for (int s : new int[] {R.raw.monton, R.raw.comb, R.raw.echar, R.raw.error, R.raw.pasar, R.raw.cerrar})
            shadowOf(a.soundPool).notifyResourceLoaded(s, true);
        assertTrue(a.soundLoaded);
        tocaCarta(a, 9);
        // The next discard plays echar.
        assertTrue(shadowOf(a.soundPool).wasResourcePlayed(R.raw.echar));
        assertEquals(a.getString(R.string.cogecarta), mens(a));
    }

    // ---- item 7: a knock discard interrupted by a pause goes on as a knock ----

    @Test
    public void unCierreInterrumpidoSeReanuda() {
        // With eleven cards dealt to the starter, the knock discard's animation starts at once.
        prefs("Gin").edit().putBoolean("P11cartas", true).commit();
        Activity1 a = reparte(nueva(true), "1d 2d 3d 5h 6h 7h 9c 9s 9h 13c", SIN_JUEGO, "2c");
        toca(a, R.id.buttonCerrar);
        // Tapping slot 9 discards 13c as the knock card.
        a.Icartas[0][9].performClick();
        assertEquals(1309, a.pfinanimacion);
        // Pause and resume in the middle of that animation.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        espera();
        assertTrue(a.cerrado);
        assertEquals(0, a.jugcerr);
        assertEquals("1d 2d 3d 5h 6h 7h 9c 9s 9h 2c", mano(a, 0));
        // The knock goes on with the human as knocker, and 2c, the eleventh card, fills the
        // discarded 13c's slot.
        assertEquals(a.getString(R.string.poncartas), mens(a));
    }
}
