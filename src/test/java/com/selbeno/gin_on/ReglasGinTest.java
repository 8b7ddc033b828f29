/*
 * Deals fixed hands onto the game screen through the PartidaTest helpers, drives it with button
 * and card taps, and checks the match's public fields to prove the rules: the knock limit of 10
 * unmatched points, which groups count as melds, how gin and undercut are scored, and how the CPU
 * draws and discards. The CPU's choices rest on the order of the dealt stock and discards, so each
 * hand string fixes the outcome.
 */
package com.selbeno.gin_on;

import static com.selbeno.gin_on.PartidaTest.SIN_JUEGO;
import static com.selbeno.gin_on.PartidaTest.carta;
import static com.selbeno.gin_on.PartidaTest.elige;
import static com.selbeno.gin_on.PartidaTest.limpia;
import static com.selbeno.gin_on.PartidaTest.mano;
import static com.selbeno.gin_on.PartidaTest.mens;
import static com.selbeno.gin_on.PartidaTest.nueva;
import static com.selbeno.gin_on.PartidaTest.reparte;
import static com.selbeno.gin_on.PartidaTest.toca;
import static com.selbeno.gin_on.PartidaTest.tocaCarta;
import static com.selbeno.gin_on.PartidaTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules a match rests on, played on the game screen as the main menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class ReglasGinTest {

    /** The human passes, draws from the stock with the knock armed and throws the drawn card. */
    static Activity1 cierraCon(String mano) {
        Activity1 a = reparte(nueva(false), mano, SIN_JUEGO, "13h 13s");
        // Pass, knock, 1001, then 1002 must run in this order; the knock has to be armed before
        // the draw for the throw to close the hand.
        toca(a, R.id.buttonPasar);
        toca(a, R.id.buttonCerrar);
        toca(a, 1001);
        toca(a, 1002);
        return a;
    }

    @Test
    public void seCierraCon10SueltosYNoCon11() {
        // After the runs 1d-4d and 5h-8h, the 2c 8s leave 10 points and close, while 2c 9s leave
        // 11, so the hand stays open and asks for a card.
        assertTrue(cierraCon("1d 2d 3d 4d 5h 6h 7h 8h 2c 8s").cerrado);
        Activity1 a = cierraCon("1d 2d 3d 4d 5h 6h 7h 8h 2c 9s");
        assertFalse(a.cerrado);
        assertEquals(a.getString(R.string.cogecarta), mens(a));
    }

    @Test
    public void unaCombinacionEsUnTrioOUnaEscaleraDelMismoPalo() {
        Activity1 a = cierraCon("1d 2d 3d 5d 5h 6h 7h 9c 9s 9h");
        String[] avisos = {"combnovalida1", "combnovalida", "combnovalida", "combnovalida2"};
        int[][] grupos = {{0, 1}, {0, 1, 3}, {3, 4, 5}, {7, 8, 9}};
        // Each group is paired with the warning at the same index; a rejected group leaves its
        // first card unlaid.
        for (int k = 0; k < grupos.length; k++) {
            limpia(a);
            ShadowToast.reset();
            elige(a, 0, grupos[k]);
            toca(a, R.id.buttonOK);
            int aviso = a.getResources().getIdentifier(avisos[k], "string", a.getPackageName());
            assertEquals(a.getString(aviso), toast());
            assertFalse(a.puesta[0][grupos[k][0]].bol);
        }
        limpia(a);
        elige(a, 0, 0, 1, 2);
        elige(a, 1, 4, 5, 6);
        elige(a, 2, 7, 8, 9);
        a.findViewById(R.id.buttonOK).performClick();
        assertTrue(a.puesta[0][0].bol && a.puesta[0][4].bol && a.puesta[0][7].bol);
        assertFalse(a.puesta[0][3].bol);
        // Knock with the 5d: the CPU keeps all 64 of its points.
        assertEquals(64 - 5, a.puntuacion[0].punts[0]);
    }

    /** Marks the first n cards of a hand as laid, in meld 1. */
    static void pon(Activity1 a, int jug, int n) {
        for (int i = 0; i < n; i++) {
            a.puesta[jug][i].bol = true;
            a.puesta[jug][i].comb = 1;
        }
    }

    @Test
    public void elGinYElUndercutSePuntuan() {
        Activity1 a = reparte(nueva(false), "1d 2d 3d 5h 6h 7h 9c 9s 5c 3s",
                "4s 4c 4h 10h 11d 2s 6c 7s 3c 5d", "13h");
        a.pgin = 25;
        a.pundercut = 20;
        // Gin: 25 and the CPU's cards not laid (all but its three fours).
        a.jugcerr = 0;
        a.menos[0] = true;
        pon(a, 0, 10);
        pon(a, 1, 3);
        a.sumpuns(1);
        // The 43 is the CPU's seven unlaid cards, 10h 11d 2s 6c 7s 3c 5d, with the 11d counted as
        // 10.
        assertEquals(25 + 43, a.puntuacion[0].punts[0]);
        assertEquals(0, a.puntuacion[1].punts[0]);
        assertEquals(1, a.jugemp);
        // Undercut: the human knocks with 5c 3s (8), the CPU keeps only its 5d.
        a.sumo = false;
        a.menos[0] = false;
        // Unlaying 5c 3s leaves the human 8 points, and laying the CPU's first nine cards leaves
        // only its 5d, so the CPU scores the undercut 20 + 8 - 5.
        a.puesta[0][8].bol = a.puesta[0][9].bol = false;
        pon(a, 1, 9);
        a.sumpuns(1);
        // The human's score stays 68 in the second hand's column, so punts carries a running
        // total.
        assertEquals(68, a.puntuacion[0].punts[1]);
        assertEquals(20 + 8 - 5, a.puntuacion[1].punts[1]);
        assertEquals(0, a.jugemp);
    }

    @Test
    public void laCpuCogeElDescarteQueLeSirveYEchaLaCartaMasSuelta() {
        Activity1 a = reparte(nueva(false), "1d 2d 3d 5h 6h 7h 9c 9s 12s 4h",
                "4s 4c 8s 8c 10h 11h 2s 6d 6c 13d", "9h 13s 6h");
        toca(a, 1002);
        // The thrown 4h (index 9) completes the CPU's 4s 4c, so the CPU takes it and throws its
        // loose 13d.
        tocaCarta(a, 9);
        assertEquals("4s 4c 8s 8c 10h 11h 2s 6d 6c 4h", mano(a, 1));
        assertEquals("13d", carta(a.cardes));
        assertEquals(21, a.ncarta);

        toca(a, 1001);
        toca(a, 1002);
        // On the next turn the CPU takes the 6h for a trio with 6d 6c and throws the 2s, the card
        // that fits no meld; ncarta goes from 21 to 23.
        assertEquals("4s 4c 8s 8c 10h 11h 6h 6d 6c 4h", mano(a, 1));
        assertEquals("2s", carta(a.cardes));
        assertEquals(23, a.ncarta);
    }
}
