/*
 * Shows the main menu and sends each of its six buttons to a screen. It starts the game screen
 * fresh, from the saved match, or as a demo. onClick dispatches by view id, and partida packs the
 * visible window frame and the match settings into the Intent for request 100. onActivityResult
 * keeps the counter the game hands back under result code 100. When help returns 999 with a demo
 * flag, it starts the game again as a demo, and anuncioi is the only state carried between
 * launches.
 */
package com.selbeno.gin_on;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * Main menu and launcher: a new match against the CPU, the saved match, options, rules,
 * statistics and help.
 */
public class inicio extends Activity implements View.OnClickListener {
    /**
     * Sent to each game launch as "Anuncioi" and replaced by the value the game returns; it starts
     * at 0 and lives only as long as this activity instance.
     */
    int anuncioi = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inicio);
        int[] botones = {R.id.bNueva, R.id.bContinuar, R.id.bOpciones, R.id.bPersonalizar, R.id.bRecords, R.id.bAyuda};
        // Makes this activity the listener for every button, so onClick tells them apart by view
        // id.
        for (int b : botones) findViewById(b).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The branches are tried in order, and Continue is split in two: a missing or zero
        // "ncartas" in prefs "Gin" shows the nocarga toast and nothing is started.
        if (id == R.id.bNueva) partida(false, false);
        // Activity1 reads the saved match's players before it can tell that there is none.
        else if (id == R.id.bContinuar && getSharedPreferences("Gin", 0).getInt("ncartas", 0) == 0)
            Toast.makeText(this, R.string.nocarga, Toast.LENGTH_SHORT).show();
        else if (id == R.id.bContinuar) partida(true, false);
        else if (id == R.id.bOpciones) startActivity(new Intent(this, opciones1.class));
        else if (id == R.id.bPersonalizar) startActivity(new Intent(this, personalizar.class));
        else if (id == R.id.bRecords) startActivity(new Intent(this, records1.class));
        else if (id == R.id.bAyuda) startActivityForResult(new Intent(this, Ayuda.class), 101);
    }

    // Activity1 needs its extras: the visible frame, the interstitial state, one deck, two players.
    void partida(boolean cargar, boolean demo) {
        Rect r = new Rect();
        // The frame's top is passed as the status bar height, and its bottom and right as the
        // usable height and width.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        Intent i = new Intent(this, Activity1.class);
        i.putExtra("Height", r.bottom);
        i.putExtra("Width", r.right);
        i.putExtra("StatusBar", r.top);
        i.putExtra("Anuncioi", anuncioi);
        i.putExtra("Anunciof", false);
        i.putExtra("Cargar", cargar);
        i.putExtra("Demo", demo);
        i.putExtra("Njugs", 2);
        i.putExtra("Nbars", 1);
        i.putExtra("Descu", true);
        // Request 100; the game's answer comes back through onActivityResult.
        startActivityForResult(i, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen that finishes without a data Intent changes nothing here.
        if (data == null) return;
        // Result code 100 keeps the old anuncioi if the extra is missing; code 999 with demo=true
        // starts a new demo match that does not load the saved one.
        if (resultCode == 100) anuncioi = data.getIntExtra("Anuncioi", anuncioi);
        else if (resultCode == 999 && data.getBooleanExtra("demo", false)) partida(false, true);
    }
}
