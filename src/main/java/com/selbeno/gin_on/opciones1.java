/*
 * Shows and edits game settings kept in the private "Gin" preferences. onCreate reads each stored
 * value into radio groups, check boxes and name fields, and onPause reads the widgets back and
 * writes the widget-backed values with commit. Playing speed and custom card size are edited
 * through number-picker dialogs, and their results stay in the fields vel and Tcarta until onPause
 * saves them. A card-back preview is composed from drawables sized to one eighth of the larger
 * visible side. Tapping it opens colores1, after which the background, back and watermark settings
 * are reread and the preview redrawn. A consent option is enabled once the consent status says
 * consent may be needed, and tapping it loads and shows the consent form.
 */
package com.selbeno.gin_on;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class opciones1 extends Activity {
/**
 * Returns the right edge of the decor view's visible display frame, which serves as the screen
 * width when the frame starts at x = 0; it is used only to size the card preview.
 */
int Width()
{
   Rect rectangle = new Rect();
   Window window = getWindow();
   window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
   return rectangle.right;
}
/**
 * Same as Width() but takes the frame's bottom edge as the height.
 */
int Height()
{
   Rect rectangle = new Rect();
   Window window = getWindow();
   window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
   return rectangle.bottom;
}
// Funciones de dibujo
public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) { //superpone dos Bitmaps
  // Draws bmp1 and then bmp2 on top, each stretched independently to exactly anchoc x altoc, so
  // both fields must already hold positive sizes because createBitmap rejects zero; the result
  // uses bmp1's pixel config, and bitmap filtering smooths the scaling.
  Bitmap bmOverlay = Bitmap.createBitmap(anchoc, altoc, bmp1.getConfig());
  Paint paint = new Paint();
  paint.setFlags(Paint.FILTER_BITMAP_FLAG);
  Matrix matrix1 = new Matrix();
  matrix1.postScale((float)(1.0*anchoc/bmp1.getWidth()),(float)(1.0*altoc/bmp1.getHeight()));
  Matrix matrix2 = new Matrix();
  matrix2.postScale((float)(1.0*anchoc/bmp2.getWidth()),(float)(1.0*altoc/bmp2.getHeight()));
  Canvas canvas = new Canvas(bmOverlay);
  canvas.drawBitmap(bmp1, matrix1, paint);
  canvas.drawBitmap(bmp2, matrix2, paint);
  return bmOverlay; }
/**
 * True while colores1 is open; it blocks repeat taps on the preview from starting colores1 twice
 * and is cleared in onActivityResult.
 */
boolean pausado = false;
/**
 * Reference card height and width; their ratio 225/313 fixes the preview's aspect.
 */
final double oalto = 313.0;
final double oancho = 225.0;
/**
 * Preview card size in pixels, set in onCreate before the first dibcarta() call, which depends on
 * them.
 */
int altoc, anchoc;
int mosncartas;
// VARIABLES: 
int vel, ctapete, seleccion, cdorso, tmospar; 
boolean tapete, mossel, advertencia, ordenar, sonido, baraja4c, animacion;
boolean nofiligrana, solapar;
String Tcarta;
/**
 * One player name per eT_n field; maxjugs is a compile-time constant, so the array has 2 slots
 * even though maxjugs is declared after it.
 */
String[] nombres = new String[maxjugs];
static final int maxjugs = 2;
/**
 * Last dialog built by either picker; onPause dismisses it if it is still showing.
 */
AlertDialog alertDialog = null;
private ConsentInformation consentInformation;
private ConsentForm consentForm;
// ----------------------------------------------------------------
public void loadForm() {
    // Loads the consent form, keeps it in consentForm and shows it at once unless the status is
    // NOT_REQUIRED; consentInformation must already be set by onCreate, and load failures and
    // dismissal results are ignored.
    UserMessagingPlatform.loadConsentForm(
            this, new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {  @Override public void onConsentFormLoadSuccess(ConsentForm consentForm) { opciones1.this.consentForm = consentForm;
			if (consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED) { consentForm.show(opciones1.this, new ConsentForm.OnConsentFormDismissedListener() {  @Override public void onConsentFormDismissed(FormError formError) {  }});}
            } },
            new UserMessagingPlatform.OnConsentFormLoadFailureListener() {  @Override public void onConsentFormLoadFailure(FormError formError) {  }  }  );  }
// ----------------------------------------------------------------------------- 
  @Override public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); setContentView(R.layout.opciones);
// The same preferences name is used by onPause and onActivityResult. The consent request below is
// asynchronous: textGDPR becomes enabled and black only in the success callback when the status is
// not NOT_REQUIRED, and on failure it is left as the layout defines it.
String N = "Gin";
SharedPreferences prefs = getSharedPreferences(
N, Context.MODE_PRIVATE);
// Set tag for under age of consent. Here false means users are not under age of consent. 
ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build(); consentInformation = UserMessagingPlatform.getConsentInformation(this); consentInformation.requestConsentInfoUpdate(this, params, new ConsentInformation.OnConsentInfoUpdateSuccessListener() { @Override public void onConsentInfoUpdateSuccess() {
  // The consent information state was updated; enable the GDPR option when consent may be needed.
  if (consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED) {findViewById(R.id.textGDPR).setEnabled(true);	((TextView)findViewById(R.id.textGDPR)).setTextColor(0xFF000000);} } }, new ConsentInformation.OnConsentInfoUpdateFailureListener() { @Override  public void onConsentInfoUpdateFailure(FormError formError) {
  } });
// --------
vel = prefs.getInt("vel", 1000);
((TextView)findViewById(R.id.textVel)).setText(vel+" "+getString(R.string.ms));
// TCarta holds "Auto", "Original" or a percentage string such as "80"; any other text checks
// radio2, the custom-size option.
Tcarta = prefs.getString("TCarta", "Auto");
if (Tcarta.equals("Auto")) ((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio0); 
else if (Tcarta.equals("Original")) ((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio1); 
else ((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio2); 
baraja4c = prefs.getBoolean("baraja4C", true);
if (baraja4c) { ((RadioGroup)findViewById(R.id.radioGroup2)).check(R.id.radio20);} 
else { ((RadioGroup)findViewById(R.id.radioGroup2)).check(R.id.radio21); }
// Values 0 and 1 pick radio30 and radio31; 2 or any other stored number picks radio32.
mosncartas = prefs.getInt("mosncartas", 1); 
if (mosncartas==0) ((RadioGroup)findViewById(R.id.radioGroup3)).check(R.id.radio30);
else if (mosncartas==1) ((RadioGroup)findViewById(R.id.radioGroup3)).check(R.id.radio31);
else ((RadioGroup)findViewById(R.id.radioGroup3)).check(R.id.radio32);
// -1 marks a missing tmospar key, so the value is then derived from the boolean key mospar.
tmospar = prefs.getInt("tmospar", -1); 
if (tmospar==-1) { // si no-existe
 // The two reads differ only when mospar is absent, because each then returns its own default.
 // That case and a stored true both give 2, and a stored false gives 0, so this fallback never
 // yields 1.
 if (prefs.getBoolean("mospar", true) != prefs.getBoolean("mospar", false)) 
   {tmospar=2;} 
 else if (prefs.getBoolean("mospar", true)) { tmospar=2; } 
  else { tmospar=0; } }
// 0 and 1 map to radio40 and radio41; any other value, including 2, maps to radio42.
if (tmospar==0) ((RadioGroup)findViewById(R.id.radioGroup4)).check(R.id.radio40);
else if (tmospar==1) ((RadioGroup)findViewById(R.id.radioGroup4)).check(R.id.radio41);
else ((RadioGroup)findViewById(R.id.radioGroup4)).check(R.id.radio42);
mossel = prefs.getBoolean("mossel", true);
((CheckBox)findViewById(R.id.cB_Selectores)).setChecked(mossel);
tapete = prefs.getBoolean("tapete", false);
((CheckBox)findViewById(R.id.cB_Tapete)).setChecked(tapete);
advertencia = prefs.getBoolean("advertencia", true);
((CheckBox)findViewById(R.id.cB_Advertencia)).setChecked(advertencia);
ordenar = prefs.getBoolean("ordenar", false);
((CheckBox)findViewById(R.id.cB_Ordenar)).setChecked(ordenar);
sonido = prefs.getBoolean("sonido", true);
((CheckBox)findViewById(R.id.cB_Sonido)).setChecked(sonido);
solapar = prefs.getBoolean("solapar", false);
((CheckBox)findViewById(R.id.cB_Solapar)).setChecked(solapar);
animacion = prefs.getBoolean("animacion", true);
((CheckBox)findViewById(R.id.cB_animacion)).setChecked(animacion);
for (int i=0; i<maxjugs; i++) {
// Reads opcnombres<i>, falling back to opcnombre<i-1> and then to an empty string; for i = 1 the
// fallback key is opcnombre0, and for i = 0 it is opcnombre-1.
nombres[i] = prefs.getString("opcnombres"+i, prefs.getString("opcnombre"+(i-1), ""));
((EditText)findViewById(getResources().getIdentifier("eT_n"+(i+1) , "id", getPackageName()))).setText(nombres[i]); }
// These three settings are only read here and after colores1 returns; onPause does not write them.
ctapete = prefs.getInt("ctapete", 0);
cdorso  = prefs.getInt("cdorso", 0);
nofiligrana = prefs.getBoolean("nofiligrana", false);
// Called after radioGroup1 has been checked, so the custom-size label reflects the loaded Tcarta.
persvis();
// *********************************************** 
altoc = (int)(1.0*Math.max(Width(), Height())/8.0);
anchoc = (int)(1.0*altoc * oancho/oalto);
// The image view is 1.2 * altoc tall and anchoc + 0.5 * altoc wide, 288 x 292 for the example
// above, leaving room for 0.1 * altoc padding (24) around the card on the colored background.
findViewById(R.id.imagecarta).getLayoutParams().height = (int)(1.2*altoc);
findViewById(R.id.imagecarta).getLayoutParams( ).width = (int)(1.0*anchoc+0.5*altoc);
((ImageView)findViewById(R.id.imagecarta)).setPadding((int)(0.1*altoc),(int)(0.1*altoc),(int)(0.1*altoc),(int)(0.1*altoc));
// *********************************************** 
dibcarta();
// Tapping the speed text opens a picker from 0 to 10000 ms that starts at vel; the change stays in
// vel and is stored only by onPause.
findViewById(R.id.textVel).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
RelativeLayout rl = new RelativeLayout(opciones1.this); // Create a new relative Layout. 
final NumberPicker nps = new NumberPicker(opciones1.this); // Create a new NumberPicker instance. 
nps.setMaxValue(10000);	// Set minimum and maximum limit for NumberPicker. 
nps.setMinValue(0); 
nps.setValue(vel); // current set value of Number Picker 
nps.setWrapSelectorWheel(false); // Make non circular picker. 
rl.setGravity(Gravity.CENTER); 
rl.addView(nps); // Add Number Picker to RelativeLayout 
AlertDialog.Builder builder = new AlertDialog.Builder(opciones1.this); builder.setTitle(getString(R.string.pickervel));
builder.setView(rl); 
builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener()
{ public void onClick(DialogInterface dialog, int whichButton) { nps.clearFocus();
 // nps.clearFocus() just before this commits a number typed into the picker's text field, so
 // getValue() returns it rather than the last scrolled value.
 vel = nps.getValue(); ((TextView)findViewById(R.id.textVel)).setText(vel+" "+getString(R.string.ms));}});  
// The neutral button resets vel to 1000 without reading the picker; Cancel leaves vel as it was.
builder.setNeutralButton("1000", new DialogInterface.OnClickListener()
{ public void onClick(DialogInterface dialog, int whichButton) { vel = 1000; ((TextView)findViewById(R.id.textVel)).setText(vel+" "+getString(R.string.ms));}});  
builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener()
{ public void onClick(DialogInterface dialog, int whichButton) { }});   
alertDialog = builder.create();
alertDialog.show();
} } ); // textVel_onClick
// Opens colores1 with request code 900; pausado stays true until onActivityResult, so a second tap
// before then does nothing.
findViewById(R.id.imagecarta).setOnClickListener(new View.OnClickListener() {
  @Override
    public void onClick(View v) { if (!pausado) {
  pausado=true;
 Intent intent = new Intent(opciones1.this, colores1.class);
 startActivityForResult(intent, 900);
}}});
// Choosing Auto or Original only refreshes the radio2 label, which then drops its percentage.
findViewById(R.id.radio0).setOnClickListener(new View.OnClickListener() {
  @Override
  public void onClick(View v) {
    persvis();
}});
findViewById(R.id.radio1).setOnClickListener(new View.OnClickListener() {
  @Override
  public void onClick(View v) {
    persvis();
}});
// Tapping radio2 has already checked it, and the dialog then asks for a size from 10 to 100 %. The
// picker starts at the stored percentage when Tcarta is numeric, and otherwise at 100.
findViewById(R.id.radio2).setOnClickListener(new View.OnClickListener() { @Override
  public void onClick(View v) { final NumberPicker np100; RelativeLayout rl = new RelativeLayout(opciones1.this); // Create a new relative Layout. 
np100 = new NumberPicker(opciones1.this); // Create a new NumberPicker instance. 
np100.setMaxValue(100); np100.setMinValue(10);	// Set minimum and maximum limit for NumberPicker. 
np100.setWrapSelectorWheel(false); // Make non circular picker. 
if (!Tcarta.equals("Auto") && !Tcarta.equals("Original")) { np100.setValue(Integer.parseInt(Tcarta)); } 
else { np100.setValue(100); }
rl.setGravity(Gravity.CENTER); 
rl.addView(np100); // Add Number Picker to RelativeLayout 
AlertDialog.Builder builder = new AlertDialog.Builder(opciones1.this);
builder.setTitle(getString(R.string.pickertam));
builder.setView(rl); 
// Accept stores the picked value as text, so 75 becomes "75"; the neutral button sets "100"
// directly.
builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener()
{ public void onClick(DialogInterface dialog, int whichButton) { np100.clearFocus(); Tcarta=Integer.toString (np100.getValue()); persvis();}});  
builder.setNeutralButton("100%", new DialogInterface.OnClickListener()
{ public void onClick(DialogInterface dialog, int whichButton) { Tcarta="100"; persvis();}});  
// Cancel re-checks radio0 or radio1 when Tcarta still says Auto or Original, undoing the radio2
// selection; if Tcarta is already a percentage, radio2 stays checked with its old value.
builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener()
{ public void onClick(DialogInterface dialog, int whichButton) 
  { if (Tcarta.equals("Auto")) ((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio0); 
    if (Tcarta.equals("Original")) ((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio1); 
    persvis();
  }});
// Dismissing the dialog with back or an outside tap restores the radio group the same way as
// Cancel.
builder.setOnCancelListener(new DialogInterface.OnCancelListener() 
{ public void onCancel(DialogInterface dialog) 
  { if (Tcarta.equals("Auto")) ((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio0); 
    if (Tcarta.equals("Original")) ((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio1); 
    persvis();
  }});  
alertDialog = builder.create();
alertDialog.show();
} } ); // radio2_onClick
// Loads the consent form on each tap, and loadForm decides whether to show it.
findViewById(R.id.textGDPR).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
loadForm(); } } );
  } // ******************************************************************
/**
 * Takes focus off each name field, then labels radio2 with the current percentage only while it is
 * checked, such as the custom-size text followed by ": 80 %"; otherwise radio2 shows the plain
 * text.
 */
protected void persvis() {
  for (int i=0; i<maxjugs; i++)
  findViewById(getResources().getIdentifier("eT_n"+(i+1) , "id", getPackageName())).clearFocus();
if (((RadioGroup)findViewById(R.id.radioGroup1)).getCheckedRadioButtonId()==R.id.radio2)
{	((TextView)findViewById(R.id.radio2)).setText(getString(R.string.tamano_personalizado)+": "+Tcarta+" %"); } 
else { ((TextView)findViewById(R.id.radio2)).setText(getString(R.string.tamano_personalizado)); }
}
@Override public void onPause() { //xEste método se llama antes de la detención de las actividades
super.onPause(); // llama al método de superclase. (Obligatorio) 
// A dialog left open is dismissed without running its buttons, so an unconfirmed picker value is
// lost.
if (alertDialog != null && alertDialog.isShowing()) { alertDialog.dismiss(); } 
String N = "Gin";
SharedPreferences.Editor edit = getSharedPreferences(N, Context.MODE_PRIVATE).edit();
edit.putInt("vel", vel);
// radio0 and radio1 set Tcarta directly. With radio2 checked, Tcarta keeps the picked percentage;
// if it is still Auto or Original because no size was confirmed, the group is put back on the
// matching button so the screen matches what is stored.
if (((RadioGroup)findViewById(R.id.radioGroup1)).getCheckedRadioButtonId()==R.id.radio0) Tcarta="Auto"; 
else if (((RadioGroup)findViewById(R.id.radioGroup1)).getCheckedRadioButtonId()==R.id.radio1) Tcarta="Original"; 
else { if (Tcarta.equals("Auto")) ((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio0); 
           if (Tcarta.equals("Original")) ((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio1); }
edit.putString("TCarta", Tcarta);
// If neither option is checked, the value loaded in onCreate is saved unchanged; the same holds
// for tmospar and mosncartas below.
if (((RadioGroup)findViewById(R.id.radioGroup2)).getCheckedRadioButtonId()==R.id.radio20) baraja4c=true;
else if (((RadioGroup)findViewById(R.id.radioGroup2)).getCheckedRadioButtonId()==R.id.radio21) baraja4c=false;
edit.putBoolean("baraja4C", baraja4c);
if (((RadioGroup)findViewById(R.id.radioGroup4)).getCheckedRadioButtonId()==R.id.radio40) tmospar=0;
else if (((RadioGroup)findViewById(R.id.radioGroup4)).getCheckedRadioButtonId()==R.id.radio41) tmospar=1;
else if (((RadioGroup)findViewById(R.id.radioGroup4)).getCheckedRadioButtonId()==R.id.radio42) tmospar=2;
edit.putInt("tmospar", tmospar);
mossel=((CheckBox)findViewById(R.id.cB_Selectores)).isChecked();
edit.putBoolean("mossel", mossel);
tapete=((CheckBox)findViewById(R.id.cB_Tapete)).isChecked();
edit.putBoolean("tapete", tapete);
advertencia=((CheckBox)findViewById(R.id.cB_Advertencia)).isChecked();
edit.putBoolean("advertencia", advertencia);
ordenar=((CheckBox)findViewById(R.id.cB_Ordenar)).isChecked();
edit.putBoolean("ordenar", ordenar);
if (((RadioGroup)findViewById(R.id.radioGroup3)).getCheckedRadioButtonId()==R.id.radio30) mosncartas=0; 
else if (((RadioGroup)findViewById(R.id.radioGroup3)).getCheckedRadioButtonId()==R.id.radio31) mosncartas=1; 
else if (((RadioGroup)findViewById(R.id.radioGroup3)).getCheckedRadioButtonId()==R.id.radio32) mosncartas=2; 
edit.putInt("mosncartas", mosncartas);
sonido=((CheckBox)findViewById(R.id.cB_Sonido)).isChecked();
edit.putBoolean("sonido", sonido);
solapar=((CheckBox)findViewById(R.id.cB_Solapar)).isChecked();
edit.putBoolean("solapar", solapar);
animacion=((CheckBox)findViewById(R.id.cB_animacion)).isChecked();
// Each name is read from its field and cut to at most 14 characters, so a 20-character entry saves
// only its first 14.
for (int i=0; i<maxjugs; i++) {	nombres[i] = ((EditText)findViewById(getResources().getIdentifier("eT_n"+(i+1) , "id", getPackageName()))).getText().toString(); 
if (nombres[i].length()>14) nombres[i]=nombres[i].substring(0, 14);
edit.putString("opcnombres"+i, nombres[i]);
}
edit.putBoolean("animacion", animacion);
// commit() writes synchronously, so the values are stored before onPause returns.
edit.commit();
}
/**
 * Builds the card-back preview: cdorso 1 to 6 picks a colored back, and any other value picks the
 * default borig. Unless nofiligrana is set, a watermark drawable sized for altoc is laid over the
 * back through overlay(); otherwise the back alone is scaled to anchoc x altoc. ctapete 1 to 5
 * chooses the view's background color, and anything else gives rgb(0, 128, 128).
 */
private void dibcarta() {
int ccdorso=R.drawable.borig;
  if (cdorso==1) ccdorso=R.drawable.brojo;
else if (cdorso==2) ccdorso=R.drawable.bazul;
else if (cdorso==3) ccdorso=R.drawable.bverde;
else if (cdorso==4) ccdorso=R.drawable.bverde2;
else if (cdorso==5) ccdorso=R.drawable.bvioleta;
else if (cdorso==6) ccdorso=R.drawable.bpistacho;
Bitmap bM;
if (!nofiligrana) { // "bdib"
// The watermark resource depends on preview height: up to 100 px uses bdib100, below 150 uses
// bdib150, and larger uses bdib, so altoc 240 picks bdib.
if (altoc<=100) bM = overlay(BitmapFactory.decodeResource(getResources(), ccdorso), BitmapFactory.decodeResource(getResources(), R.drawable.bdib100));
else if (altoc<150) bM = overlay(BitmapFactory.decodeResource(getResources(), ccdorso), BitmapFactory.decodeResource(getResources(), R.drawable.bdib150));
else bM = overlay(BitmapFactory.decodeResource(getResources(), ccdorso), BitmapFactory.decodeResource(getResources(), R.drawable.bdib));
} else {
// Same scaling as overlay(), but with a single layer.
Bitmap bO = BitmapFactory.decodeResource(getResources(), ccdorso); Matrix mO = new Matrix();
mO.postScale((float)(1.0*anchoc/bO.getWidth()),(float)(1.0*altoc/bO.getHeight()));
Paint oPaint = new Paint(); oPaint.setFlags(Paint.FILTER_BITMAP_FLAG);
bM = Bitmap.createBitmap(anchoc, altoc, bO.getConfig());
Canvas cO = new Canvas(bM);
cO.drawBitmap(bO, mO, oPaint);
}
int colores=0;
if (ctapete==1) colores=Color.rgb(190, 190, 190);
else if (ctapete==2) colores=Color.rgb(35, 67, 118);
else if (ctapete==3) colores=Color.rgb(55, 100, 67);
else if (ctapete==4) colores=Color.rgb(90, 28, 49);
else if (ctapete==5) colores=Color.rgb(92, 34, 33);
else colores=Color.rgb(0, 128, 128);
((ImageView)findViewById(R.id.imagecarta)).setImageBitmap(bM);
((ImageView)findViewById(R.id.imagecarta)).setBackgroundColor(colores);
}
/**
 * pausado is cleared for every result, and the result code is not checked, so any return from
 * colores1 reloads and redraws.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
super.onActivityResult(requestCode, resultCode, data);
pausado=false;
  switch(requestCode) {
case (900) :
{ 
String N = "Gin";
SharedPreferences prefs = getSharedPreferences(
N, Context.MODE_PRIVATE);
     // Rereads the background, back and watermark settings from the shared store, then redraws the
     // preview with them.
     ctapete = prefs.getInt("ctapete", 0);
     cdorso = prefs.getInt("cdorso", 0);
     nofiligrana = prefs.getBoolean("nofiligrana", false);
  dibcarta();
  break;
}}}}
