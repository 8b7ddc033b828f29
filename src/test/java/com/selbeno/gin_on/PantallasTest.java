/*
 * Drives the options, colours, rules and help screens through their widgets. Each screen is paused
 * so its onPause writes SharedPreferences "Gin", then reopened to see the widgets restored. A new
 * game is then opened from the menu to check that Activity1 read the same values. Helpers drain
 * the looper, pause a screen, read a group's checked radio or a TextView's text, and drive the
 * NumberPicker dialogs of the options screen. Legacy graphics make shadow bitmaps keep a text
 * description of what was drawn, which dorso parses to tell card backs apart.
 */
package com.selbeno.gin_on;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;


import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Options, colours, rules and help: each keeps its settings and the game follows them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PantallasTest {

    /**
     * Runs every task queued on the main looper, such as the work posted by dialog buttons.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** Leaving a screen: its onPause writes the settings. */
    static void deja(Activity a) { InstrumentationRegistry.getInstrumentation().callActivityOnPause(a); }

    /**
     * The one preferences file that every screen here reads and writes.
     */
    static SharedPreferences gin(Activity a) { return a.getSharedPreferences("Gin", 0); }

    /**
     * Gives -1 when no button in the group is checked.
     */
    static int marcada(Activity a, int grupo) { return ((RadioGroup) a.findViewById(grupo)).getCheckedRadioButtonId(); }

    static String texto(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** Sets the NumberPicker of the latest dialog (unless valor<0) and presses one of its buttons. */
    static void picker(int valor, int boton) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Takes the dialog's first child to be the NumberPicker.
        NumberPicker np = (NumberPicker) ((ViewGroup) shadowOf(d).getView()).getChildAt(0);
        // A negative valor leaves the picker untouched, which the neutral-button cases use.
        if (valor >= 0) np.setValue(valor);
        d.getButton(boton).performClick();
        // Idling lets the screen update its labels before the caller asserts.
        idle();
    }

    /** The drawable name the game gives to a card of that suit (1 diamonds, 4 clubs). */
    static String nombreCarta(Activity1 j, int palo) {
        // First card of that suit in the deck, or null if there is none.
        for (Activity1.tcarta c : j.carta) if (c.palo == palo) return c.getbitmapname();
        return null;
    }

    /** The back drawn into a card bitmap, and "+bdib" if the filigree is drawn over it (legacy graphics). */
    static String dorso(Bitmap b) {
        String d = shadowOf(b).getDescription();
        // The reluctant match keeps only the first drawable/b... name, and (?s) lets .* cross line
        // breaks; a description naming drawable/borig and then bdib gives "drawable/borig+bdib".
        return d.replaceAll("(?s).*?(drawable/b[a-z]+).*", "$1") + (d.contains("bdib") ? "+bdib" : "");
    }

    // The seven check boxes, their keys and their defaults (solapar is last: the game reads it only
    // while sizing the cards).
    static final int[] CAJAS = {R.id.cB_Selectores, R.id.cB_Tapete, R.id.cB_Advertencia, R.id.cB_Ordenar,
            R.id.cB_Sonido, R.id.cB_animacion, R.id.cB_Solapar};
    /**
     * Parallel to CAJAS: index i in each array is the same box.
     */
    static final String[] CLAVES = {"mossel", "tapete", "advertencia", "ordenar", "sonido", "animacion", "solapar"};
    /**
     * What each box shows in a fresh test; the tests flip every one.
     */
    static final boolean[] CAJAS_ANTES = {true, false, true, false, true, true, false};

    @Test
    public void opcionesSeGuardanSeReabrenYLasLeeElJuego() {
        opciones1 o = (opciones1) InicioTest.abre(R.id.bOpciones, opciones1.class);
        o.findViewById(R.id.textVel).performClick();
        // Speed confirmed at 250, stored as the int "vel".
        picker(250, AlertDialog.BUTTON_POSITIVE);
        o.findViewById(R.id.radio2).performClick();
        // The custom size radio opens a picker; 80 is stored as the string "80" under TCarta and
        // appended to the radio's label as ": 80 %".
        picker(80, AlertDialog.BUTTON_POSITIVE);
        assertEquals(o.getString(R.string.tamano_personalizado) + ": 80 %", texto(o, R.id.radio2));
        ((RadioGroup) o.findViewById(R.id.radioGroup2)).check(R.id.radio21);
        ((RadioGroup) o.findViewById(R.id.radioGroup3)).check(R.id.radio30);
        ((RadioGroup) o.findViewById(R.id.radioGroup4)).check(R.id.radio41);
        // Flipping every box means each stored key must differ from its default for the check
        // below to pass.
        for (int i = 0; i < CAJAS.length; i++) ((CheckBox) o.findViewById(CAJAS[i])).setChecked(!CAJAS_ANTES[i]);
        ((EditText) o.findViewById(R.id.eT_n1)).setText("Ana");
        ((EditText) o.findViewById(R.id.eT_n2)).setText("Bartolomeo Garcia");
        // Nothing reaches the preferences before the pause.
        deja(o);
        SharedPreferences p = gin(o);
        assertEquals(250, p.getInt("vel", 0));
        assertEquals("80", p.getString("TCarta", ""));
        // radio21, radio30 and radio41 are stored as baraja4C false, mosncartas 0 and tmospar 1.
        assertFalse(p.getBoolean("baraja4C", true));
        assertEquals(0, p.getInt("mosncartas", -1));
        assertEquals(1, p.getInt("tmospar", -1));
        for (int i = 0; i < CAJAS.length; i++) assertEquals(CLAVES[i], !CAJAS_ANTES[i], p.getBoolean(CLAVES[i], CAJAS_ANTES[i]));
        // Names are cut to 14 characters, so the 17-character "Bartolomeo Garcia" is stored as
        // "Bartolomeo Gar".
        assertEquals("Bartolomeo Gar", p.getString("opcnombres1", ""));

        // A second opening must show the stored values rather than the layout defaults.
        opciones1 r = (opciones1) InicioTest.abre(R.id.bOpciones, opciones1.class);
        assertEquals("250 " + r.getString(R.string.ms), texto(r, R.id.textVel));
        assertEquals(R.id.radio2, marcada(r, R.id.radioGroup1));
        assertEquals(R.id.radio21, marcada(r, R.id.radioGroup2));
        assertEquals(R.id.radio30, marcada(r, R.id.radioGroup3));
        assertEquals(R.id.radio41, marcada(r, R.id.radioGroup4));
        for (int i = 0; i < CAJAS.length; i++) assertEquals(!CAJAS_ANTES[i], ((CheckBox) r.findViewById(CAJAS[i])).isChecked());
        assertEquals("Ana", texto(r, R.id.eT_n1));

        // A new match loads the same keys into Activity1's fields.
        Activity1 juego = (Activity1) InicioTest.abre(R.id.bNueva, Activity1.class);
        assertEquals(250, juego.vel);
        assertEquals(80, juego.IntTcarta);
        // Only the first six boxes are listed, because solapar has no plain field to compare.
        boolean[] cajas = {juego.mossel, juego.tapete, juego.advertencia, juego.ordenar, juego.sonido, juego.animacion};
        for (int i = 0; i < cajas.length; i++) assertEquals(CLAVES[i], !CAJAS_ANTES[i], cajas[i]);
        assertEquals(0, juego.mosncartas);
        assertEquals(1, juego.tmospar);
        // Digits are normalised to 5, so only the suit prefix counts: with this deck choice,
        // diamonds are named "dia" and clubs "clu".
        assertEquals("dia5", nombreCarta(juego, 1).replaceAll("[0-9]+", "5"));
        // The name must also be a real drawable, since getIdentifier returns 0 when nothing
        // matches.
        assertNotEquals(0, juego.getResources().getIdentifier(nombreCarta(juego, 1), "drawable", juego.getPackageName()));
        assertEquals("clu5", nombreCarta(juego, 4).replaceAll("[0-9]+", "5"));
        // Score labels read "name: score" from 0, and the second label uses the shortened name.
        assertEquals("Ana: 0", juego.Tjug[0].getText().toString());
        assertEquals("Bartolomeo Gar: 0", juego.Tjug[1].getText().toString());
    }

    @Test
    public void pickerDeVelocidadCancelaORestableceMil() {
        opciones1 o = (opciones1) InicioTest.abre(R.id.bOpciones, opciones1.class);
        o.findViewById(R.id.textVel).performClick();
        // Cancelling keeps the previous speed, which is 1000 ms in a fresh test.
        picker(300, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("1000 " + o.getString(R.string.ms), texto(o, R.id.textVel));
        o.findViewById(R.id.textVel).performClick();
        // After 300 is confirmed, the neutral button resets the speed to 1000 whatever the picker
        // shows.
        picker(300, AlertDialog.BUTTON_POSITIVE);
        o.findViewById(R.id.textVel).performClick();
        picker(-1, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("1000 " + o.getString(R.string.ms), texto(o, R.id.textVel));
        deja(o);
        // Pause stores the reset value, not 300.
        assertEquals(1000, gin(o).getInt("vel", 0));
    }

    @Test
    public void tamanoPersonalizadoSoloSiSeConfirma() {
        opciones1 o = (opciones1) InicioTest.abre(R.id.bOpciones, opciones1.class);
        // Auto is checked by default.
        assertEquals(R.id.radio0, marcada(o, R.id.radioGroup1));
        o.findViewById(R.id.radio2).performClick();
        // Cancelling the size picker moves the check back to Auto and leaves the label without a
        // percentage.
        picker(60, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(R.id.radio0, marcada(o, R.id.radioGroup1));
        assertEquals(o.getString(R.string.tamano_personalizado), texto(o, R.id.radio2));
        // The picker is still open when the screen goes: the size stays Auto.
        o.findViewById(R.id.radio2).performClick();
        // TCarta is then stored as the string "Auto".
        deja(o);
        assertEquals(R.id.radio0, marcada(o, R.id.radioGroup1));
        assertEquals("Auto", gin(o).getString("TCarta", ""));
        o.findViewById(R.id.radio2).performClick();
        // The neutral button sets 100, stored as the string "100".
        picker(-1, AlertDialog.BUTTON_NEUTRAL);
        deja(o);
        assertEquals("100", gin(o).getString("TCarta", ""));
    }

    @Test
    public void tmosparSinGuardarSaleDelAntiguoMospar() {
        // Writes the older boolean "mospar" through an activity that was never started, before any
        // "tmospar" exists.
        gin(Robolectric.buildActivity(inicio.class).get()).edit().putBoolean("mospar", false).commit();
        opciones1 o = (opciones1) InicioTest.abre(R.id.bOpciones, opciones1.class);
        // mospar false shows as radio40, and the game reads tmospar 0.
        assertEquals(R.id.radio40, marcada(o, R.id.radioGroup4));
        assertEquals(0, ((Activity1) InicioTest.abre(R.id.bNueva, Activity1.class)).tmospar);
        gin(o).edit().putBoolean("mospar", true).commit();
        // Opening the screen writes nothing, so tmospar is still unsaved and mospar true shows as
        // radio42.
        assertEquals(R.id.radio42, marcada(InicioTest.abre(R.id.bOpciones, opciones1.class), R.id.radioGroup4));
        gin(o).edit().remove("mospar").commit();
        // With neither key present, radio42 is shown as well.
        assertEquals(R.id.radio42, marcada(InicioTest.abre(R.id.bOpciones, opciones1.class), R.id.radioGroup4));
    }

    @Test
    public void gdprSeHabilitaYAbreElFormulario() {
        opciones1 o = (opciones1) InicioTest.abre(R.id.bOpciones, opciones1.class);
        TextView gdpr = o.findViewById(R.id.textGDPR);
        // The consent entry is enabled, and a click opens a dialog titled "Consentimiento".
        assertTrue(gdpr.isEnabled());
        gdpr.performClick();
        idle();
        AlertDialog forma = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(forma.isShowing());
        assertEquals("Consentimiento", shadowOf(forma).getTitle().toString());
    }

    @Test
    public void coloresDesdeLaVistaPreviaVuelvenALasOpcionesYAlJuego() {
        opciones1 o = (opciones1) InicioTest.abre(R.id.bOpciones, opciones1.class);
        ImageView vista = o.findViewById(R.id.imagecarta);
        // The preview starts with the default back borig and the filigree layer drawn over it.
        assertEquals("drawable/borig+bdib", dorso(((BitmapDrawable) vista.getDrawable()).getBitmap()));
        vista.performClick();
        ShadowActivity.IntentForResult ir = shadowOf(o).getNextStartedActivityForResult();
        // The preview starts colores1 for result with request 900.
        assertEquals(900, ir.requestCode);
        assertEquals(colores1.class.getName(), ir.intent.getComponent().getClassName());
        ActivityController<colores1> cc = Robolectric.buildActivity(colores1.class, ir.intent).setup();
        colores1 c = cc.get();
        c.findViewById(3).performClick();     // table colour 3
        c.findViewById(101).performClick();   // card back 1
        c.findViewById(1001).performClick();  // black score marker
        c.SWSelector.performClick();          // no filigree
        // Pausing colores1 writes its four choices: ids 3, 101 and 1001 become ctapete 3, cdorso 1
        // and cmarcador 1, and the switch sets nofiligrana.
        cc.pause();
        SharedPreferences p = gin(c);
        assertEquals(3, p.getInt("ctapete", 0));
        assertEquals(1, p.getInt("cdorso", 0));
        assertEquals(1, p.getInt("cmarcador", 0));
        assertTrue(p.getBoolean("nofiligrana", false));
        // Even a cancelled result makes the options screen redraw the preview from the stored
        // colours: table 3 shows as rgb(55,100,67) and back 1 as brojo, now without "+bdib".
        shadowOf(o).receiveResult(ir.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Color.rgb(55, 100, 67), ((ColorDrawable) vista.getBackground()).getColor());
        assertEquals("drawable/brojo", dorso(((BitmapDrawable) vista.getDrawable()).getBitmap()));

        // A new colores1 restores the switch and draws its sample text in the marker colour, black
        // for cmarcador 1.
        colores1 c2 = Robolectric.buildActivity(colores1.class, ir.intent).setup().get();
        assertTrue(c2.SWSelector.isChecked());
        assertEquals(Color.rgb(0, 0, 0), c2.TVEjemplo.getCurrentTextColor());

        // The game reads the same keys: the table background, the back bitmap rback and the
        // message colour.
        Activity1 juego = (Activity1) InicioTest.abre(R.id.bNueva, Activity1.class);
        assertEquals(Color.rgb(55, 100, 67), ((ColorDrawable) juego.findViewById(R.id.LayoutP).getBackground()).getColor());
        assertEquals("drawable/brojo", dorso(juego.rback));
        assertEquals(Color.rgb(0, 0, 0), ((TextView) juego.findViewById(R.id.Mens)).getCurrentTextColor());
    }

    @Test
    public void reglasSeGuardanYLasLeeLaNuevaPartidaNoLaReanudada() {
        personalizar r = (personalizar) InicioTest.abre(R.id.bPersonalizar, personalizar.class);
        ((RadioGroup) r.findViewById(R.id.pradioGroup1)).check(R.id.pradio11);
        ((RadioGroup) r.findViewById(R.id.pradioGroup2)).check(R.id.pradio22);
        ((CheckBox) r.findViewById(R.id.cB_pganador)).setChecked(false);
        ((CheckBox) r.findViewById(R.id.cB_p11cartas)).setChecked(true);
        // pradio11 and pradio22 give 25 gin and 25 undercut points, as the new match below shows.
        deja(r);
        r = (personalizar) InicioTest.abre(R.id.bPersonalizar, personalizar.class);
        assertFalse(((CheckBox) r.findViewById(R.id.cB_pganador)).isChecked());
        assertTrue(((CheckBox) r.findViewById(R.id.cB_p11cartas)).isChecked());

        Activity1 nueva = (Activity1) InicioTest.abre(R.id.bNueva, Activity1.class);
        assertEquals(25, nueva.pgin);
        assertEquals(25, nueva.pundercut);
        assertFalse(nueva.pganador);
        assertTrue(nueva.p11cartas);
        PartidaTest.espera();   // the CPU may start
        nueva.onBackPressed();   // save the match
        // Confirming the dialog saves the match and finishes the game screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        r = (personalizar) InicioTest.abre(R.id.bPersonalizar, personalizar.class);
        ((RadioGroup) r.findViewById(R.id.pradioGroup1)).check(R.id.pradio10);
        ((RadioGroup) r.findViewById(R.id.pradioGroup2)).check(R.id.pradio20);
        // The rules change to pradio10 and pradio20 before the saved match is continued.
        deja(r);
        Activity1 reanudada = (Activity1) InicioTest.abre(R.id.bContinuar, Activity1.class);
        // The resumed match keeps the 25 and 25 it was saved with, while a new one takes the 20
        // just chosen.
        assertEquals(25, reanudada.pgin);
        assertEquals(25, reanudada.pundercut);
        assertEquals(20, ((Activity1) InicioTest.abre(R.id.bNueva, Activity1.class)).pgin);
    }

    @Test
    public void reglasCadaBotonDaSuValorYCadaValorSuBoton() {
        // Pairs of radio id and stored value: gin has two choices, undercut three.
        int[] gin = {R.id.pradio10, 20, R.id.pradio11, 25};
        int[] under = {R.id.pradio20, 10, R.id.pradio21, 20, R.id.pradio22, 25};
        // k walks the pairs, and gin is only set while k is below its length, so the third
        // undercut pass leaves gin as it was.
        for (int k = 0; k < under.length; k += 2) {
            personalizar r = (personalizar) InicioTest.abre(R.id.bPersonalizar, personalizar.class);
            ((RadioGroup) r.findViewById(R.id.pradioGroup2)).check(under[k]);
            if (k < gin.length) ((RadioGroup) r.findViewById(R.id.pradioGroup1)).check(gin[k]);
            deja(r);
            // With k=2, for example, pradio21 and pradio11 are checked and 20 and 25 must be
            // stored.
            assertEquals(under[k + 1], gin(r).getInt("Pundercut", 0));
            if (k < gin.length) assertEquals(gin[k + 1], gin(r).getInt("Pgin", 0));
            r = (personalizar) InicioTest.abre(R.id.bPersonalizar, personalizar.class);
            // Reopening must check the same radios, so the mapping holds in both directions.
            assertEquals(under[k], marcada(r, R.id.pradioGroup2));
            if (k < gin.length) assertEquals(gin[k], marcada(r, R.id.pradioGroup1));
        }
    }

    @Test
    public void ayudaCincoPaginasElPuntoSigueALaPaginaYLaDemoVuelveAlMenu() {
        Ayuda a = (Ayuda) InicioTest.abre(R.id.bAyuda, Ayuda.class);
        ViewPager pager = a.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        int[] titulos = {R.string.ayuda1_titulo, R.string.ayuda2_titulo, R.string.ayuda3_titulo, R.string.ayuda4_titulo, R.string.ayuda5_titulo};
        for (int i = 0; i < 5; i++) {
            // Jumping without animation lets the page and its dots settle after a single idle.
            pager.setCurrentItem(i, false);
            idle();
            // Takes the fragment for page i; the first child of its root's first child holds the
            // title.
            View pagina = ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
            assertEquals(a.getString(titulos[i]), ((TextView) ((ViewGroup) ((ViewGroup) pagina).getChildAt(0)).getChildAt(0)).getText().toString());
            for (int d = 0; d < 5; d++) {
                // Dots ind0 to ind4 are found by name, and only the current page's dot uses sel.
                ImageView punto = a.findViewById(a.getResources().getIdentifier("ind" + d, "id", a.getPackageName()));
                assertEquals(d == i ? R.drawable.sel : R.drawable.nosel, shadowOf(punto.getDrawable()).getCreatedFromResId());
            }
        }
        a.findViewById(R.id.bDemo).performClick();
        assertTrue(a.isFinishing());
        // Demo finishes help with result 999 and a result Intent that asks for the demo.
        assertEquals(999, shadowOf(a).getResultCode());
        Intent demo = shadowOf(a).getResultIntent();

        inicio menu = Robolectric.buildActivity(inicio.class).setup().get();
        menu.findViewById(R.id.bAyuda).performClick();
        // Hands that result to a fresh menu, which starts the game with Demo set.
        shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivity(), 999, demo);
        Intent i = shadowOf(menu).getNextStartedActivity();
        assertEquals(Activity1.class.getName(), i.getComponent().getClassName());
        Activity1 juego = Robolectric.buildActivity(Activity1.class, i).setup().get();
        idle();
        // demostracion follows the Demo extra.
        assertTrue(juego.demostracion);
    }
}
