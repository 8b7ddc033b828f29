/*
 * Lets the user pick a background colour, an image variant, whether a second image is laid over
 * it, and a text colour, with a live preview of the result. onCreate reads four values from the
 * "Gin" preferences. It then builds every view by absolute margins inside one RelativeLayout,
 * tracking a running vertical offset mx, and draws the preview through dibejemplo. onClick sorts
 * taps by view id range to update the matching field and the preview, and onPause writes the four
 * values back under the same keys. anchoc and altoc are set in onCreate and size every bitmap that
 * overlay and dibejemplo build, so they must be set before either runs.
 */
package com.selbeno.gin_on;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Each selectable view's id holds both its group and its index: 0-5 for background swatches,
 * 100-106 for image swatches, 1000-1001 for text-colour swatches. onClick decodes these ranges.
 */
public class colores1 extends Activity implements View.OnClickListener {
    TextView TV1,TV2,TV3;
    int altoc,anchoc,cdorso,cmarcador,ctapete,ordrec;
    /**
     * oalto and oancho give the preview's height-to-width ratio, 313/225 or about 1.39. anchoc and
     * altoc are derived from it.
     */
    final double oalto=313;
    final double oancho=225;
    /**
     * The array sizes match the loop counts in onCreate (6, 7 and 2) and the index ranges that
     * colortapete, colordorso and colormarcador handle explicitly.
     */
    ImageView UIEjemplo,UITapete[]=new ImageView[6],UICartas[]=new ImageView[7],UIMarcador[]=new ImageView[2];
    CheckBox SWSelector;
    TextView TVEjemplo;
    boolean nofiligrana;
    // Visible frame size; right and bottom are swapped when the reported and real metrics disagree on orientation
    int Width()
    {
        Rect rectgle= new Rect();
        Window window= this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        int right= rectgle.right;
        int bottom= rectgle.bottom;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        DisplayMetrics realMetrics= new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
        return (displayMetrics.widthPixels > displayMetrics.heightPixels && realMetrics.widthPixels < realMetrics.heightPixels) ||
                (displayMetrics.widthPixels < displayMetrics.heightPixels && realMetrics.widthPixels > realMetrics.heightPixels)?
                bottom:
                right;
    }
    /**
     * Mirrors Width. With no orientation mismatch it returns the frame's bottom edge, otherwise
     * its right edge.
     */
    int Height()
    {
        Rect rectgle= new Rect();
        Window window= this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        int right= rectgle.right;
        int bottom= rectgle.bottom;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        DisplayMetrics realMetrics= new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
        return (displayMetrics.widthPixels > displayMetrics.heightPixels && realMetrics.widthPixels < realMetrics.heightPixels) ||
                (displayMetrics.widthPixels < displayMetrics.heightPixels && realMetrics.widthPixels > realMetrics.heightPixels)?
                right:
                bottom;
    }
    /**
     * Not a measured bar height: it is 11.5% of the longer visible side, so 1920 gives 220.8,
     * truncated to 220.
     */
    public int getStatusBarHeight() {
        return (int)(0.115 * Math.max(Width(),Height()));
    }
    /**
     * Scales each bitmap independently to exactly anchoc by altoc, so sources of different sizes
     * line up, then draws bmp2 over bmp1. The result uses bmp1's pixel config.
     */
    public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(anchoc, altoc, bmp1.getConfig());
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        Matrix m = new Matrix();
        m.postScale((float) (anchoc*1.0 / bmp1.getWidth()), (float)(altoc*1.0/ bmp1.getHeight()));
        Matrix m1 = new Matrix();
        m1.postScale((float) (anchoc*1.0 / bmp2.getWidth()), (float)(altoc*1.0/ bmp2.getHeight()));
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, m, paint);
        canvas.drawBitmap(bmp2, m1, paint);
        return bmOverlay;
    }
    @Override
    public void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colores);
        SharedPreferences preferences = getSharedPreferences("Gin", Context.MODE_PRIVATE);
        ctapete=preferences.getInt("ctapete",0);
        cdorso=preferences.getInt("cdorso",0);
        nofiligrana=preferences.getBoolean("nofiligrana",false);
        cmarcador=preferences.getInt("cmarcador",0);
        int mx=0;
        double vancho=0;
        // The unit spacing is the longer side divided by 36, e.g. 1920/36 = 53, giving a font size
        // of 47.7 px. mx is an int, so each += truncates; 0.02*1920 = 38.4 adds 38.
        int paso=(int)(Math.max(Width(),Height())/36);
        double fontsize=paso*.9;
        mx+=0.02*Height();
        vancho=Math.min(Width(),Height());
        // A landscape screen closer to square than 1.45 (1600x1200 gives 1.33) drops vancho to
        // 70% of the short side; 1920x1080 gives 1.78 and keeps it.
        if (Width()>Height())
          if (1.0*Width()/Height() <1.45)
              vancho*=0.7;

        // Six swatches span 90% of vancho, e.g. 0.9*1080/6 = 162 px each, laid edge to edge.
        int ecol=(int)(1*0.9*vancho/6);

        RelativeLayout relativeLayout=(RelativeLayout)findViewById(R.id.rlcolores);
        relativeLayout.addView(TV1= new TextView(this));
        TV1.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)fontsize);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)TV1.getLayoutParams();
        TV1.setTextColor(getResources().getColor(R.color.boton));
        TV1.setText(getString(R.string.sctapete));
        layoutParams.setMargins((int)(0+Width()*.05),(int)(0+mx),0,0);

        for (int i=0;i<6;i++) {
            UITapete[i]=new ImageView(this);
            relativeLayout.addView(UITapete[i]);
            UITapete[i].setOnClickListener(this);
            // Ids 0-5 double as the stored index that onClick copies into ctapete.
            UITapete[i].setId(i);
            UITapete[i].setBackgroundColor(colortapete(i));
            layoutParams = (RelativeLayout.LayoutParams)UITapete[i].getLayoutParams();
            layoutParams.setMargins((int)(0+Width()*.05+ecol*i),(int)(0+mx+1.6*paso),0,0);
            UITapete[i].getLayoutParams().width = (int)(ecol);
            UITapete[i].getLayoutParams().height = (int)(ecol);
        }
        // mx moves past the label (1.6*paso), the unrounded swatch height and a 2% gap, so the
        // next label sits below the row.
        mx+=1.6*paso;
        mx+=1*0.9*vancho/6+0.02*Height();
        relativeLayout.addView(TV2= new TextView(this));
        TV2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)fontsize);
        layoutParams = (RelativeLayout.LayoutParams)TV2.getLayoutParams();
        TV2.setTextColor(getResources().getColor(R.color.boton));
        TV2.setText(getString(R.string.scdorso));
        layoutParams.setMargins((int)(0+Width()*.05),(int)(0+mx),0,0);
        ecol=(int)(1*0.9*vancho/7);
        for (int i=0;i<7;i++) {
            UICartas[i]=new ImageView(this);
            relativeLayout.addView(UICartas[i]);
            UICartas[i].setOnClickListener(this);
            // Offset by 100 so onClick can tell these from the background swatches. The index is
            // recovered as id-100.
            UICartas[i].setId(100+i);
            UICartas[i].setBackgroundColor(colordorso(i));
            layoutParams = (RelativeLayout.LayoutParams)UICartas[i].getLayoutParams();
            layoutParams.setMargins((int)(0+Width()*.05+ecol*1*i),(int)(0+mx+1.6*paso),0,0);
            UICartas[i].getLayoutParams().width = (int)(ecol);
            UICartas[i].getLayoutParams().height = (int)(ecol);
        }
        mx+=1.6*paso;
        mx+=1*0.9*vancho/7+0.02*Height();
        relativeLayout.addView(SWSelector= new CheckBox (this));
        SWSelector.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)fontsize);
        layoutParams=(RelativeLayout.LayoutParams) SWSelector.getLayoutParams();
        SWSelector.setText(getString(R.string.snofiligrana));
        layoutParams.setMargins((int)(0+Width()*.05),(int)(0+mx),0,0);
        // The checkbox reflects the stored flag. Its own listener, attached at the end of
        // onCreate, keeps its clicks out of onClick's id routing.
        SWSelector.setChecked(nofiligrana);
        mx+=0.04*Height()+1.6*paso;

        relativeLayout.addView(TV3= new TextView(this));
        TV3.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)fontsize);
        layoutParams = (RelativeLayout.LayoutParams)TV3.getLayoutParams();
        TV3.setTextColor(getResources().getColor(R.color.boton));
        TV3.setText(getString(R.string.cmarcador));
        layoutParams.setMargins((int)(0+Width()*.05),(int)(0+mx),0,0);
        mx+=1.6*paso;
        ecol=(int)(1*0.9*vancho/10);
        for (int i=0;i<2;i++) {
            UIMarcador[i]=new ImageView(this);
            relativeLayout.addView(UIMarcador[i]);
            UIMarcador[i].setOnClickListener(this);
            // Offset by 1000; onClick recovers the index as id-1000.
            UIMarcador[i].setId(1000+i);
            UIMarcador[i].setPadding((int)(vancho/200),(int)(vancho/200),(int)(vancho/200),(int)(vancho/200));
            UIMarcador[i].setBackgroundColor(0xFF008080);
            // A 1x1 bitmap filled with the swatch colour is stretched by CENTER_CROP to fill the
            // view. The teal background shows through the vancho/200 padding as a border.
            Rect rect = new Rect(0, 0, 1, 1);
            Bitmap bitmap = Bitmap.createBitmap(rect.width(),rect.height(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(colormarcador(i));
            canvas.drawRect(rect, paint);
            UIMarcador[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            UIMarcador[i].setImageBitmap(bitmap);
            layoutParams = (RelativeLayout.LayoutParams)UIMarcador[i].getLayoutParams();
            // Swatches are spaced 1.25*ecol apart, leaving a quarter-width gap between them.
            layoutParams.setMargins((int)(0+Width()*.05+ecol*1.25*i),(int)(0+mx),0,0);
            UIMarcador[i].getLayoutParams().width = (int)(ecol);
            UIMarcador[i].getLayoutParams().height = (int)(ecol);
        }
        mx+=0.02*Height()+1*0.9*vancho/10;
        UIEjemplo=new ImageView(this);
        UIEjemplo.setBackgroundColor(colortapete(ctapete));
        relativeLayout.addView(UIEjemplo);
        layoutParams = (RelativeLayout.LayoutParams)UIEjemplo.getLayoutParams();
        int wejemplo,hejemplo;
        // When the screen is taller than wide, the preview sits below the controls at 90% width
        // and takes the remaining height. Otherwise it sits to the right of the
        // 0.1*Width+0.9*vancho column and uses 92% of the height left after getStatusBarHeight.
        if (this.Width()<this.Height()) {
            layoutParams.setMargins((int)(Width()*.05),(int)(mx),0,0);
            wejemplo=(int)(Width()*0.9);
            hejemplo=(int)(Height()-getStatusBarHeight()-Height()*0.04-mx);
        }
        else {
            layoutParams.setMargins((int)(Width()*0.1+0.9*vancho),(int)((Height()-getStatusBarHeight())*0.04),0,0);
            wejemplo=(int)(Width()-(Width()*0.1+0.9*vancho)-Width()*0.05);
            hejemplo=(int)((Height()-getStatusBarHeight())*0.92);
        }
        UIEjemplo.getLayoutParams().width =wejemplo;
        UIEjemplo.getLayoutParams().height = hejemplo;
        // The card is 70% of the preview height, converted to a width through 225/313 and capped
        // at half the preview width. altoc is then recomputed from the final width so the ratio
        // holds. For example, hejemplo 1000 gives 503; with wejemplo 900 the cap applies, so
        // anchoc is 450 and altoc is 450/225*313 = 626.
        anchoc=(int)(hejemplo*.7*oancho/oalto);
        if (anchoc>wejemplo*.5)
            anchoc=(int)(wejemplo*.5);
        altoc=(int)(anchoc/oancho*oalto);
        // Equal padding on opposite sides centres the anchoc by altoc bitmap inside the preview,
        // leaving the background colour visible around it.
        UIEjemplo.setPadding((int)((UIEjemplo.getLayoutParams().width-anchoc)/2),
                (int)((UIEjemplo.getLayoutParams().height-altoc)/2),
                (int)((UIEjemplo.getLayoutParams().width-anchoc)/2),
                (int)((UIEjemplo.getLayoutParams().height-altoc)/2));

        // Must follow the anchoc and altoc assignments, because both bitmap paths size their
        // output from them.
        dibejemplo();

        relativeLayout.addView(TVEjemplo= new TextView(this));
        TVEjemplo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)fontsize);
        // The text is drawn over the preview's top-left area in the current text colour, so
        // onClick can recolour it in place.
        TVEjemplo.setTextColor(colormarcador(cmarcador));
        TVEjemplo.setText(getString(R.string.app_name));
        layoutParams = (RelativeLayout.LayoutParams)TVEjemplo.getLayoutParams();
        if (Width()<Height()) {
            layoutParams.setMargins((int)(Width()*.08),(int)(mx+Width()*0.02),0,0);
        }
        else {
            layoutParams.setMargins((int)(Width()*0.1+Height()*.03+0.9*vancho),(int)((Height()-getStatusBarHeight())*0.04+Height()*0.02),0,0);
        }
        // Toggling the checkbox updates the flag and redraws the preview immediately; the flag is
        // saved only in onPause.
        SWSelector.setOnClickListener((new View.OnClickListener() {public void onClick(View view) {
            nofiligrana=SWSelector.isChecked();
            dibejemplo();
        }}));
    }
    /**
     * Any index outside 0-5, such as a stale stored value, falls back to the same colour as index
     * 0.
     */
    int colortapete(int i) {
        if (i==0) return Color.rgb(0,128,128);
        if (i==1) return Color.rgb(190,190,190);
        if (i==2) return Color.rgb(35,67,118);
        if (i==3) return Color.rgb(55,100,67);
        if (i==4) return Color.rgb(90,28,49);
        if (i==5) return Color.rgb(92,34,33);
        return Color.rgb(0,128,128);
    }
    /**
     * Any index outside 0-6 falls back to the colour of index 0.
     */
    int colordorso(int i) {
        if (i==0) return Color.rgb(0,98,255);
        if (i==1) return Color.rgb(212,0,0);
        if (i==2) return Color.rgb(6,0,133);
        if (i==3) return Color.rgb(45,80,22);
        if (i==4) return Color.rgb(0,64,00);
        if (i==5) return Color.rgb(71,32,118);
        if (i==6) return Color.rgb(128,128,00);
        return Color.rgb(0,98,255);
    }
    /**
     * Only 0 and 1 are distinct; any other index yields white, the same as 0.
     */
    int colormarcador(int i) {
        if (i==0) return Color.rgb(255,255,255);
        if (i==1) return Color.rgb(0,0,0);
        return Color.rgb(255,255,255);
    }
    /**
     * Builds the preview bitmap from the drawable selected by cdorso, with or without the second
     * layer depending on nofiligrana, and sets it on UIEjemplo.
     */
    private void dibejemplo() {
        Bitmap bmpo, btfinal;int id;
        // cdorso 0 and any unlisted value both map to borig.
        if (cdorso==1) id=R.drawable.brojo;
        else if (cdorso==2) id=R.drawable.bazul;
        else if (cdorso==3) id=R.drawable.bverde;
        else if (cdorso==4) id=R.drawable.bverde2;
        else if (cdorso==5) id=R.drawable.bvioleta;
        else if (cdorso==6) id=R.drawable.bpistacho;
        else  id=R.drawable.borig;

        // The overlay drawable is chosen by rendered height: bdib100 up to 100 px, bdib150 from
        // 101 to 149, and bdib from 150 up. For example, altoc 626 uses bdib.
        if (!nofiligrana) {
            if (altoc<=100)  btfinal=overlay(BitmapFactory.decodeResource(this.getResources(),id),BitmapFactory.decodeResource(this.getResources(),R.drawable.bdib100));
            else if (altoc<150) btfinal=overlay(BitmapFactory.decodeResource(this.getResources(),id),BitmapFactory.decodeResource(this.getResources(),R.drawable.bdib150));
            else  btfinal=overlay(BitmapFactory.decodeResource(this.getResources(),id),BitmapFactory.decodeResource(this.getResources(),R.drawable.bdib));
        } else {
            // Without the overlay, the base image alone is scaled to anchoc by altoc, in the same
            // way overlay scales its first bitmap.
            bmpo= BitmapFactory.decodeResource(this.getResources(),id);
            Matrix m = new Matrix();
            m.postScale((float) (anchoc*1.0 / bmpo.getWidth()), (float)(altoc*1.0/ bmpo.getHeight()));
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            btfinal = Bitmap.createBitmap(anchoc, altoc, bmpo.getConfig());
            Canvas canvas = new Canvas(btfinal);
            canvas.drawBitmap(bmpo, m, paint);
        }
        UIEjemplo.setImageBitmap(btfinal);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Writes the same four keys that onCreate reads. commit saves synchronously, so the values
        // are stored before the activity goes further into the background.
        SharedPreferences.Editor preferences = getSharedPreferences("Gin", Context.MODE_PRIVATE).edit();
        preferences.putInt("ctapete", ctapete);
        preferences.putInt("cdorso", cdorso);
        preferences.putBoolean("nofiligrana", nofiligrana);
        preferences.putInt("cmarcador", cmarcador);
        preferences.commit();
    }
    @Override
    public void onClick(View v) {
        // The id bands work only because the ids assigned in onCreate stay below 100, between 100
        // and 999, or at 1000 and above. A new swatch group would need its own band here.
        if (v.getId()<100) {
            ctapete=v.getId();
            // A background change only recolours the preview's background, so no bitmap has to be
            // rebuilt.
            UIEjemplo.setBackgroundColor(colortapete(ctapete));
        }
        else
        if (v.getId()<1000)
        {
            cdorso=v.getId()-100;
            // Changing the image selection redraws the preview bitmap, which decodes the drawables
            // again.
            dibejemplo();
        }
        else
        {
            cmarcador=v.getId()-1000;
            TVEjemplo.setTextColor(colormarcador(cmarcador));
        }
    }
}
