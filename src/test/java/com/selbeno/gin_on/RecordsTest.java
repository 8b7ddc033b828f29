package com.selbeno.gin_on;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.StandInActivity;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.Task;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import scores.ScoreServer;

/**
 * The statistics screen (records1) and its services: sign-in, the leaderboard chain,
 * achievements and the score server, through the stand-ins and a ScoreServer on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /** The stand-ins' one local player. */
    static final String JUGADOR = "jugador_local";
    static final int[] CAMPOS = {R.id.TV_JugadasP, R.id.TV_GanadasP, R.id.TV_PerdidasP,
            R.id.TV_MejorP, R.id.TV_PeorP, R.id.TV_JugadasM, R.id.TV_GanadasM, R.id.TV_PerdidasM,
            R.id.TV_MejorM, R.id.TV_PeorM};
    static final int[] TABLEROS = {R.string.leaderboard_partidas_jugadas_cpu,
            R.string.leaderboard_partidas_ganadas_cpu, R.string.leaderboard_partidas_perdidas_cpu,
            R.string.leaderboard_mejor_partida_cpu, R.string.leaderboard_peor_partida_cpu,
            R.string.leaderboard_manos_jugadas_cpu, R.string.leaderboard_manos_ganadas_cpu,
            R.string.leaderboard_manos_perdidas_cpu, R.string.leaderboard_mejor_mano_cpu,
            R.string.leaderboard_peor_mano_cpu};
    ScoreServer servidor;

    @Before
    public void prepara() throws Exception {
        // Sign-in, the chain's state and the stand-ins' boards and achievements are process-wide.
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
        recordutils.initcpu = 0;
        recordutils.leido = -1;
        recordutils.collection = 3;
        recordutils.cplayer = "";
        vacia(LeaderboardsClient.class, "BEST");
        vacia(AchievementsClient.class, "UNLOCKED");
        vacia(AchievementsClient.class, "STEPS");
        arrancaServidor();
    }

    @After
    public void para() {
        servidor.stop();
        if (recordutils.timer3 != null) recordutils.timer3.cancel();
        recordutils.timer3 = null;
    }

    /** Job 1: the ten values from the "Escoba" preferences; the "no record" markers show blank. */
    @Test
    public void muestraLasEstadisticas() {
        guarda("", 9, 7, 2, 40, 25, 15, 55, 110, 40, -1000, 500, -1);
        assertEquals(Arrays.asList("9", "7 (78%)", "2", "110-40", "", "40", "25 (63%)", "15", "55", ""),
                pantalla(abre()));
    }

    /** Job 2: sign-in through the stand-in's screen (and a cancelled one), sign-out, resume. */
    @Test
    public void conectaYDesconecta() {
        records1 r = abre();
        assertEquals(r.getString(R.string.conectate), ShadowToast.getTextOfLatestToast());
        botones(r, View.VISIBLE, View.GONE);

        r.findViewById(R.id.sign_in_button).performClick();
        Intent pedida = shadowOf(r).getNextStartedActivityForResult().intent;
        shadowOf(r).receiveResult(pedida, Activity.RESULT_CANCELED, null);
        assertEquals(r.getString(R.string.signin_other_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        botones(r, View.VISIBLE, View.GONE);

        sincroniza(r);
        assertEquals(r.getString(R.string.pulsa), ShadowToast.getTextOfLatestToast());
        botones(r, View.GONE, View.VISIBLE);

        r.findViewById(R.id.desconectar).performClick();
        assertNull(GoogleSignIn.getLastSignedInAccount(r));
        botones(r, View.VISIBLE, View.GONE);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(r);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(r);
        tareas();
        assertNull(GoogleSignIn.getLastSignedInAccount(r));
        botones(r, View.VISIBLE, View.GONE);
    }

    /**
     * Job 3: the chain reads the empty boards and submits the games and hands played; a second
     * sign-in reads them back (leido 0), submits the rest, shows the totals and inserts them on
     * the score server.
     */
    @Test
    public void sincronizaLasClasificaciones() throws Exception {
        guarda("", 9, 7, 2, 40, 25, 15, 55, 110, 40, 61, 10, 40);
        records1 r = abre();
        sincroniza(r);
        assertEquals(9, tablero(r, R.string.leaderboard_partidas_jugadas_cpu));
        assertEquals(40, tablero(r, R.string.leaderboard_manos_jugadas_cpu));
        assertEquals("", pide("GR_GET.php", "username=" + JUGADOR));

        r.findViewById(R.id.desconectar).performClick();
        sincroniza(r);
        assertEquals(0, recordutils.leido);
        assertEquals(Arrays.asList("9", "7 (78%)", "2", "110-40", "10-40", "40", "25 (63%)", "15", "55", "61"),
                pantalla(r));
        long[] esperado = {9, 7, 2, 70110, 30040, 40, 25, 15, 55, 61};
        for (int i = 0; i < TABLEROS.length; i++) assertEquals(esperado[i], tablero(r, TABLEROS[i]));
        assertEquals("{\"PJ_CPU\":9,\"PG_CPU\":7,\"PP_CPU\":2,\"MejP_CPU\":70110,\"PerP_CPU\":30040,"
                + "\"MJ_CPU\":40,\"MG_CPU\":25,\"MP_CPU\":15,\"MejM_CPU\":55,\"PerM_CPU\":61}",
                pide("GR_GET.php", "username=" + JUGADOR));
    }

    /**
     * Job 4: the server's row re-asserts the achievements (on the main thread) and they reach the
     * stand-in; the achievements button, a stat field and the records button open its screens.
     */
    @Test
    public void logrosYClasificacionesEnPantalla() throws Exception {
        pide("GR_INS.php", fila(9, 7, 2, 70110, 30040, 40, 25, 15, 55, 61));
        records1 r = abre();
        sincroniza(r);

        String logros = pantallaDe(r, R.id.logros, 1001);
        assertTrue(logros, logros.contains("achievement_ganar_partida_cpu_50_o_ms: desbloqueado"));
        assertFalse(logros, logros.contains("75_o_ms"));
        assertFalse(logros, logros.contains("achievement_ganar_cpu_en_partidas"));
        assertTrue(logros, logros.contains("achievement_ganar_mano_cpu: desbloqueado"));
        assertTrue(logros, logros.contains("achievement_ganar_100_partidas_cpu: 7 pasos"));
        assertTrue(pantallaDe(r, R.id.TV_JugadasP, 0).startsWith("Clasificación leaderboard_partidas_jugadas_cpu"));
        assertTrue(pantallaDe(r, R.id.records, 1002).startsWith("Clasificaciones de"));
        botones(r, View.GONE, View.VISIBLE);
    }

    /**
     * Job 5: a new install signing in gets the player's totals back from GR_GET, best and worst
     * game unpacked from negative margins (21-30 is -8979, 60-40 is -19960); a later hand in a
     * match updates them on the server (GR_UPD), packed the same way.
     */
    @Test
    public void elServidorGuardaYDevuelveLosTotales() throws Exception {
        pide("GR_INS.php", fila(9, 7, 2, -8979, -19960, 40, 25, 15, 55, 61));
        records1 r = abre();
        assertEquals("0", ((TextView) r.findViewById(R.id.TV_JugadasP)).getText().toString());
        sincroniza(r);
        assertEquals(Arrays.asList("9", "7 (78%)", "2", "21-30", "60-40", "40", "25 (63%)", "15", "55", "61"),
                pantalla(r));

        Activity1 juego = juegoConectado();
        juego.ganmano(juego.hjug, 30);
        tareas();
        assertEquals("{\"PJ_CPU\":9,\"PG_CPU\":7,\"PP_CPU\":2,\"MejP_CPU\":-8979,\"PerP_CPU\":-19960,"
                + "\"MJ_CPU\":41,\"MG_CPU\":26,\"MP_CPU\":15,\"MejM_CPU\":55,\"PerM_CPU\":61}",
                pide("GR_GET.php", "username=" + JUGADOR));
    }

    /**
     * Best game (jug-ord)*1000+jug and worst game (ord-jug)*1000+ord, with negative margins: the
     * boards' values unpack to 21-30 and 60-40 on the screen (the chain restarts once, since the
     * first score is read after step 0) and pack back the same on the server.
     */
    @Test
    public void empaquetaMejorYPeorPartida() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GoogleSignIn.signInLocalPlayer();
        Games.getLeaderboardsClient(app, null).submitScore(app.getString(R.string.leaderboard_mejor_partida_cpu), -8979);
        Games.getLeaderboardsClient(app, null).submitScore(app.getString(R.string.leaderboard_peor_partida_cpu), -19960);
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();

        records1 r = abre();
        sincroniza(r);
        assertEquals("21-30", ((TextView) r.findViewById(R.id.TV_MejorP)).getText().toString());
        assertEquals("60-40", ((TextView) r.findViewById(R.id.TV_PeorP)).getText().toString());
        String fila = pide("GR_GET.php", "username=" + JUGADOR);
        assertTrue(fila, fila.contains("\"MejP_CPU\":-8979,\"PerP_CPU\":-19960,"));
    }

    /**
     * The pending counters: a hand while the server is down leaves both the leaderboard part (p*)
     * and the server part (sp*) pending; the next hand's GR_UPD answered "1" clears both.
     */
    @Test
    public void pendientesSoloSeBorranConUno() throws Exception {
        pide("GR_INS.php", fila(9, 7, 2, 70110, 30040, 40, 25, 15, 55, 61));
        GoogleSignIn.signInLocalPlayer();
        Activity1 juego = juegoConectado();

        servidor.stop();
        juego.ganmano(juego.hjug, 30);
        tareas();
        assertEquals(1, recordutils.spnman);
        assertEquals(1, recordutils.pnman);
        assertEquals(30, recordutils.spmejman);

        arrancaServidor();
        juego.ganmano(juego.hjug + 1, 12);
        tareas();
        assertEquals(0, recordutils.spnman);
        assertEquals(0, recordutils.pnman);
        assertEquals(-1000, recordutils.spmejman);
        assertEquals(42, tablero(juego, R.string.leaderboard_manos_jugadas_cpu));
        String fila = pide("GR_GET.php", "username=" + JUGADOR);
        assertTrue(fila, fila.contains("\"MJ_CPU\":42,\"MG_CPU\":26,\"MP_CPU\":16,"));
    }

    /**
     * Failures of a list read: 26703 switches to the public collection and retries without
     * counting; the third 26504 treats a step whose local value is at its default as an empty
     * board and goes on, but stops the chain where the local value is set (hands, step 3).
     */
    @Test
    @Config(shadows = TablerosQueFallan.class)
    public void fallosDeLaLecturaDeUnaLista() {
        guarda(JUGADOR, 0, 0, 0, 40, 25, 15, 55, -1, 500, -1000, 500, -1);
        records1 r = abre();
        TablerosQueFallan.fallos.put(r.getString(R.string.leaderboard_partidas_jugadas_cpu),
                new ArrayList<>(Arrays.asList(26703, 26504, 26504, 26504)));
        TablerosQueFallan.fallos.put(r.getString(R.string.leaderboard_manos_jugadas_cpu),
                new ArrayList<>(Arrays.asList(26504, 26504, 26504)));
        TablerosQueFallan.colecciones.clear();
        conecta(r);
        espera(() -> recordutils.initcpu == 3 && TablerosQueFallan.fallos.get(
                r.getString(R.string.leaderboard_manos_jugadas_cpu)).isEmpty());
        tareas();
        assertEquals(3, recordutils.initcpu);
        assertEquals(0, recordutils.collection);
        assertEquals(Arrays.asList(3, 0, 0, 0, 0, 0, 0, 0, 0), TablerosQueFallan.colecciones);
        assertTrue(TablerosQueFallan.fallos.get(r.getString(R.string.leaderboard_partidas_jugadas_cpu)).isEmpty());
        assertNull(recordutils.timer3);
    }

    /** A list read that succeeds with no result is read again, and the chain goes on. */
    @Test
    @Config(shadows = TablerosQueFallan.class)
    public void unaLecturaSinResultadoSeRepite() {
        records1 r = abre();
        TablerosQueFallan.fallos.put(r.getString(R.string.leaderboard_partidas_jugadas_cpu),
                new ArrayList<>(Arrays.asList(0)));
        sincroniza(r);
    }

    /**
     * Makes loadPlayerCenteredScores fail with the queued codes of a board (0: succeed with no
     * result), then work as usual.
     */
    @Implements(LeaderboardsClient.class)
    public static class TablerosQueFallan {
        static final Map<String, List<Integer>> fallos = new HashMap<>();
        static final List<Integer> colecciones = new ArrayList<>();
        @RealObject LeaderboardsClient real;

        @Implementation
        protected Task<AnnotatedData<LeaderboardsClient.LeaderboardScores>> loadPlayerCenteredScores(
                String id, int span, int collection, int maxResults, boolean forceReload) {
            colecciones.add(collection);
            List<Integer> f = fallos.get(id);
            if (f != null && !f.isEmpty()) {
                int codigo = f.remove(0);
                return codigo == 0 ? Task.forResult(null) : Task.forFailure(codigo, "stand-in failure");
            }
            return reflector(Directo.class, real).loadPlayerCenteredScores(id, span, collection, maxResults, forceReload);
        }

        @ForType(LeaderboardsClient.class)
        interface Directo {
            @Direct
            Task<AnnotatedData<LeaderboardsClient.LeaderboardScores>> loadPlayerCenteredScores(
                    String id, int span, int collection, int maxResults, boolean forceReload);
        }
    }

    // ---- helpers ----

    static records1 abre() {
        return (records1) InicioTest.abre(R.id.bRecords, records1.class);
    }

    /** Opens a match from the menu while signed in and waits for its own GR_GET row. */
    static Activity1 juegoConectado() {
        Activity1 juego = (Activity1) InicioTest.abre(R.id.bNueva, Activity1.class);
        espera(() -> juego.sqldat);
        tareas();
        return juego;
    }

    /** Sign-in button, the stand-in's sign-in screen (request 1999) and back. */
    static void conecta(records1 r) {
        r.findViewById(R.id.sign_in_button).performClick();
        ShadowActivity.IntentForResult pedida = shadowOf(r).getNextStartedActivityForResult();
        assertEquals(1999, pedida.requestCode);
        Activity entrada = Robolectric.buildActivity(StandInActivity.class, pedida.intent).setup().get();
        assertTrue(entrada.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(entrada).getResultCode());
        shadowOf(r).receiveResult(pedida.intent, shadowOf(entrada).getResultCode(), shadowOf(entrada).getResultIntent());
        assertNotNull(GoogleSignIn.getLastSignedInAccount(r));
    }

    /** Signs in and waits for the chain (or the server's row) to reach step 10. */
    static void sincroniza(records1 r) {
        conecta(r);
        espera(() -> recordutils.initcpu == 10);
        tareas();
    }

    /** Opens a stand-in screen from a records1 view and returns what it shows. */
    static String pantallaDe(records1 r, int vista, int peticion) {
        r.findViewById(vista).performClick();
        idle();
        ShadowActivity.IntentForResult pedida = shadowOf(r).getNextStartedActivityForResult();
        assertEquals(peticion, pedida.requestCode);
        Activity p = Robolectric.buildActivity(StandInActivity.class, pedida.intent).setup().get();
        assertFalse(p.isFinishing());
        String texto = pedida.intent.getStringExtra(StandInActivity.TEXT);
        shadowOf(r).receiveResult(pedida.intent, Activity.RESULT_CANCELED, null);
        return texto;
    }

    static void botones(Activity r, int entrar, int resto) {
        assertEquals(entrar, r.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(resto, r.findViewById(R.id.logros).getVisibility());
        assertEquals(resto, r.findViewById(R.id.records).getVisibility());
        assertEquals(resto, r.findViewById(R.id.desconectar).getVisibility());
    }

    static List<String> pantalla(Activity r) {
        List<String> l = new ArrayList<>();
        for (int id : CAMPOS) l.add(((TextView) r.findViewById(id)).getText().toString());
        return l;
    }

    /** The local player's score on a board of the stand-in, or -1 for none. */
    static long tablero(Activity a, int id) {
        long[] v = {-2};
        Games.getLeaderboardsClient(a, null).loadCurrentPlayerLeaderboardScore(a.getString(id), 2, 0)
                .addOnSuccessListener(d -> v[0] = d.get() == null ? -1 : d.get().getRawScore());
        idle();
        return v[0];
    }

    /** Writes a profile in "Escoba": games played/won/lost, hands played/won/lost, best hand, best game jug/ord, worst hand, worst game jug/ord. */
    static void guarda(String jugador, int... v) {
        String[] k = {"Npartidas", "Pganadas", "Pperdidas", "Nmanos", "Mganadas", "Mperdidas",
                "Mmano", "Mpartidajug", "Mpartidaord", "pmano", "ppartidajug", "ppartidaord"};
        android.content.SharedPreferences.Editor e =
                RuntimeEnvironment.getApplication().getSharedPreferences("Escoba", 0).edit();
        for (int i = 0; i < k.length; i++) e.putInt(jugador + "Records_" + k[i], v[i]);
        e.commit();
    }

    static String fila(int... v) {
        String[] k = {"PJ_CPU", "PG_CPU", "PP_CPU", "MejP_CPU", "PerP_CPU", "MJ_CPU", "MG_CPU", "MP_CPU", "MejM_CPU", "PerM_CPU"};
        StringBuilder s = new StringBuilder("username=" + JUGADOR + "&playername=Jugador&VC=48");
        for (int i = 0; i < k.length; i++) s.append('&').append(k[i]).append('=').append(v[i]);
        return s.toString();
    }

    /** One POST to the score server, as the app sends them; returns the body. */
    static String pide(String php, String cuerpo) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(recordutils.servidor + php).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(cuerpo.getBytes(UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), UTF_8);
        } finally {
            c.disconnect();
        }
    }

    void arrancaServidor() throws Exception {
        servidor = ScoreServer.start("127.0.0.1", 0);
        recordutils.servidor = "http://127.0.0.1:" + servidor.port() + "/php/";
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    static void espera(BooleanSupplier hecho) {
        long fin = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (hecho.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < fin);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the AsyncTasks queued so far (the app's HTTP calls, serial) have finished. */
    @SuppressWarnings("deprecation")
    static void tareas() {
        boolean[] hecho = {false};
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... v) {
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                hecho[0] = true;
            }
        }.execute();
        espera(() -> hecho[0]);
    }

    static void vacia(Class<?> c, String campo) throws Exception {
        Field f = c.getDeclaredField(campo);
        f.setAccessible(true);
        Object o = f.get(null);
        if (o instanceof Map) ((Map<?, ?>) o).clear();
        else ((Collection<?>) o).clear();
    }
}
