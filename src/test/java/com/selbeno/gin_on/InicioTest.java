/*
 * Checks that every menu button starts the right activity and that each one comes up without
 * finishing. abre builds a fresh menu, clicks one button and compares the next started Intent's
 * target. It then builds that activity from the same Intent and drains the main looper. The test
 * also reads back the extras that partida puts on a new match and checks Continue when no match is
 * saved.
 */
package com.selbeno.gin_on;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main menu's job: each button opens its screen, and each screen comes up. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    /**
     * Returns the started screen so callers can inspect it further; if the click started nothing,
     * getNextStartedActivity gives null and the next line throws.
     */
    static Activity abre(int boton, Class<? extends Activity> pantalla) {
        inicio menu = Robolectric.buildActivity(inicio.class).setup().get();
        menu.findViewById(boton).performClick();
        Intent i = shadowOf(menu).getNextStartedActivity();
        assertEquals(pantalla.getName(), i.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(pantalla, i).setup().get();
        // Runs the tasks posted during startup, so a screen that finishes itself then is caught by
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        return a;
    }

    @Test
    public void cadaBotonAbreSuPantalla() {
        abre(R.id.bOpciones, opciones1.class);
        abre(R.id.bPersonalizar, personalizar.class);
        abre(R.id.bRecords, records1.class);
        assertNotNull(abre(R.id.bAyuda, Ayuda.class).findViewById(R.id.pager));
        // A new match must ask for two players, one deck, the discard flag and no loading.
        Activity1 juego = (Activity1) abre(R.id.bNueva, Activity1.class);
        Intent i = juego.getIntent();
        assertEquals(2, i.getIntExtra("Njugs", 0));
        assertEquals(1, i.getIntExtra("Nbars", 0));
        assertTrue(i.getBooleanExtra("Descu", false));
        assertFalse(i.getBooleanExtra("Cargar", true));
        // A fresh test has empty preferences, so "ncartas" is missing and Continue may only toast.
        inicio menu = Robolectric.buildActivity(inicio.class).setup().get();
        menu.findViewById(R.id.bContinuar).performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals(menu.getString(R.string.nocarga), ShadowToast.getTextOfLatestToast());
    }
}
