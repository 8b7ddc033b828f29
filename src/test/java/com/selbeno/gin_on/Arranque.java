package com.selbeno.gin_on;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * The start, not a test: Robolectric builds the launcher through its lifecycle and writes what it
 * shows to target/inicio.png. Run it with
 * mvn -B test -Dtest=Arranque -Dsurefire.failIfNoSpecifiedTests=false
 * The pom draws it with Robolectric's native graphics where the pinned runtime has them (x86_64).
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {
    @Test
    public void arranca() throws Exception {
        inicio menu = Robolectric.buildActivity(inicio.class).setup().get();
        View raiz = menu.getWindow().getDecorView();
        Bitmap imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagen));
        try (FileOutputStream f = new FileOutputStream("target/inicio.png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("Pantalla del menú: target/inicio.png (" + raiz.getWidth() + "x" + raiz.getHeight() + ")");
    }
}
