/*
 * Shows a five-page swipeable help screen with a row of dot indicators under the pager, and lets
 * the last page close it with a demo request. onCreate attaches a FragmentStatePagerAdapter that
 * asks AyudaFragment for each page, then sizes and places the dots from the visible window size. A
 * page-change listener keeps the dot for the current page marked as selected.
 */
package com.selbeno.gin_on;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class Ayuda extends FragmentActivity {
    /**
     * Page count shared by the adapter, the dot loop and the page listener; the layout must define
     * ids ind0 up to ind(NUM_PAGES - 1), since the dots are found by building those names.
     */
    int NUM_PAGES = 5;
    /**
     * Width and Height return the right and bottom edges of the visible display frame, used as the
     * usable window size.
     */
    int Width(){
        Rect r = new Rect();
        this.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(r);
        return r.right;
    }

    int Height(){
        Rect r = new Rect();
        this.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    /**
     * Sends result code 999 with a true demo extra back to the starting activity, then finishes.
     */
    public void onAyudaDemo() {

        Intent data = new Intent();
        data.putExtra("demo", true);
        setResult(999, data);
        finish();

    }



    private ViewPager mPager;

    private PagerAdapter mPagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_slide);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        RelativeLayout relativeLayout = findViewById(R.id.ind);
        // Dot side is one fiftieth of the shorter window side; for a 1080 by 1920 frame it is 21
        // pixels, giving top and bottom padding of 25 and 37 after truncation.
        int size = Math.min(Width(),Height()) / 50;

        relativeLayout.setPadding(0, (int)(size*1.2), 0, (int)(size*1.8));
        for ( int i = 0; i < NUM_PAGES; i++){


            ImageView indicator =  findViewById(getResources().getIdentifier(
                    "ind" + i,
                    "id", getPackageName()));

            indicator.getLayoutParams().width = size;

            indicator.getLayoutParams().height = size;

            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) indicator.getLayoutParams();

            if (i == 0) {

                indicator
                        .setImageResource(R.drawable.sel);

            } else {

                indicator
                        .setImageResource(R.drawable.nosel);

            }

            // Centra la fila de indicadores, separados por un hueco del mismo tamaño
            int pad = (Ayuda.this.Width() - size * NUM_PAGES - (NUM_PAGES - 1 ) * size) / 2;

            // Each dot starts two sizes after the previous one, leaving a one-dot gap; with width
            // 1080 and size 21, pad is 445 and the dots start at 445, 487, 529, 571 and 613.
            layoutParams.setMargins(pad + (size * 2 * i), 0, 0, 0);

            indicator.setLayoutParams(layoutParams);


            indicator.setVisibility(View.VISIBLE);

        }

        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Every dot is reset, so the previously selected one returns to the unselected
                // image.
                for ( int i = 0; i < NUM_PAGES; i++){



                    if (i == position) {

                        ImageView iv = findViewById(getResources().getIdentifier("ind" + i,
                                "id", getPackageName()));

                        iv.setImageResource(R.drawable.sel);

                    } else {

                        ImageView iv = findViewById(getResources().getIdentifier("ind" + i,
                                "id", getPackageName()));

                        iv.setImageResource(R.drawable.nosel);

                    }

                }

            }

        });

    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return AyudaFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }

}
