/*
 * Loads four game options from the private "Gin" preferences, shows them in two radio groups and
 * two checkboxes, and saves the controls' state back when the screen pauses. onCreate must run
 * before onPause, because a radio group with nothing checked keeps the value onCreate loaded.
 */
package com.selbeno.gin_on;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioGroup;

public class personalizar extends Activity {
    /**
     * Hold the loaded values until onPause; Pgin is stored as 20 or 25, and Pundercut as 10, 20 or
     * 25.
     */
    int pgin;
    int pundercut;
    boolean pganador;
    boolean p11cartas;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personalizar);
        SharedPreferences opciones = getSharedPreferences("Gin", Context.MODE_PRIVATE);
        pgin = opciones.getInt("Pgin", 20);
        pundercut = opciones.getInt("Pundercut", 10);
        pganador = opciones.getBoolean("Pganador", true);
        p11cartas = opciones.getBoolean("P11cartas", false);
        // Any stored Pgin other than 25, including the default 20, selects pradio10.
        if (pgin == 25) ((RadioGroup)findViewById(R.id.pradioGroup1)).check(R.id.pradio11);
        else ((RadioGroup)findViewById(R.id.pradioGroup1)).check(R.id.pradio10);
        // Pundercut 20 and 25 each have a button; 10 or any other value selects pradio20.
        if (pundercut == 20) ((RadioGroup)findViewById(R.id.pradioGroup2)).check(R.id.pradio21);
        else if (pundercut == 25) ((RadioGroup)findViewById(R.id.pradioGroup2)).check(R.id.pradio22);
        else ((RadioGroup)findViewById(R.id.pradioGroup2)).check(R.id.pradio20);
        ((CheckBox)findViewById(R.id.cB_pganador)).setChecked(pganador);
        ((CheckBox)findViewById(R.id.cB_p11cartas)).setChecked(p11cartas);
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        SharedPreferences opciones = getSharedPreferences("Gin", Context.MODE_PRIVATE);
        SharedPreferences.Editor edita = opciones.edit();
        
        if (((RadioGroup)findViewById(R.id.pradioGroup1)).getCheckedRadioButtonId() == R.id.pradio10) pgin = 20;
        else if (((RadioGroup)findViewById(R.id.pradioGroup1)).getCheckedRadioButtonId() == R.id.pradio11) pgin = 25;
        
        // Inverse of the mapping in onCreate: pradio20 gives 10, pradio21 gives 20, pradio22 gives
        // 25.
        if (((RadioGroup)findViewById(R.id.pradioGroup2)).getCheckedRadioButtonId() == R.id.pradio20) pundercut = 10;
        else if (((RadioGroup)findViewById(R.id.pradioGroup2)).getCheckedRadioButtonId() == R.id.pradio21) pundercut = 20;
        else if (((RadioGroup)findViewById(R.id.pradioGroup2)).getCheckedRadioButtonId() == R.id.pradio22) pundercut = 25;
        
        pganador = ((CheckBox)findViewById(R.id.cB_pganador)).isChecked();
        p11cartas = ((CheckBox)findViewById(R.id.cB_p11cartas)).isChecked();
        
        edita.putInt("Pgin", pgin);
        edita.putInt("Pundercut", pundercut);
        edita.putBoolean("Pganador", pganador);
        edita.putBoolean("P11cartas", p11cartas);
        // commit writes synchronously, so the values are stored before onPause returns.
        edita.commit();
    }

}
