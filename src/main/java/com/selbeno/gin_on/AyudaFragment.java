/*
 * Builds one help page for the pager, choosing its layout from the position stored at creation.
 * newInstance puts the position into the arguments, and onCreateView reads it back to inflate one
 * of five page layouts. Only the page at position 4 gets a click handler, which calls back into
 * the hosting Ayuda activity.
 */
package com.selbeno.gin_on;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class AyudaFragment extends Fragment{

    /**
     * Keeping the position in the arguments bundle rather than a field lets onCreateView read it
     * back later.
     */
    public static AyudaFragment newInstance (int pos) {
        AyudaFragment frag = new AyudaFragment();
        Bundle args = new Bundle();
        args.putInt("position", pos);
        frag.setArguments(args);
        return frag;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Position 0, and any value outside 1 to 4, falls through to the default layout in the
        // last branch.
        if(getArguments().getInt("position") == 1) {
            ViewGroup rootView = (ViewGroup) inflater
                    .inflate(R.layout.fragment2_screen_slide_page, container, false);


            return rootView;


        }

        else if(getArguments().getInt("position") == 2) {
            ViewGroup rootView = (ViewGroup) inflater
                    .inflate(R.layout.fragment3_screen_slide_page, container, false);


            return rootView;


        }

        else if(getArguments().getInt("position") == 3) {
            ViewGroup rootView = (ViewGroup) inflater
                    .inflate(R.layout.fragment4_screen_slide_page, container, false);


            return rootView;


        }
        else if(getArguments().getInt("position") == 4) {
            ViewGroup rootView = (ViewGroup) inflater
                    .inflate(R.layout.fragment5_screen_slide_page, container, false);
            // The last page's demo button hands the demo back to the main menu.
            rootView.findViewById(R.id.bDemo).setOnClickListener(new View.OnClickListener() {
                // The cast means this page must be hosted by Ayuda.
                public void onClick(View v) {
                    ((Ayuda) getActivity()).onAyudaDemo();
                }
            });


            return rootView;


        }
        else {
            ViewGroup rootView = (ViewGroup) inflater
                    .inflate(R.layout.fragment_screen_slide_page, container, false);


            return rootView;


        }

    }
}
