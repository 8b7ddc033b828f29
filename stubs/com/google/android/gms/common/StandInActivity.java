// Stand-in for the Play services screens: sign-in, leaderboards and achievements.
package com.google.android.gms.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

/**
 * One in-app screen for every Intent the stand-ins hand out. The extra SCREEN says which one.
 * For SIGN_IN it signs the local player in, sets RESULT_OK and finishes at once. For any other
 * screen it shows the extra TEXT (what the stand-in holds) in a TextView built in code.
 */
public class StandInActivity extends Activity {

    public static final String SCREEN = "screen";
    public static final String TEXT = "text";
    public static final String SIGN_IN = "sign_in";
    public static final String LEADERBOARD = "leaderboard";
    public static final String ALL_LEADERBOARDS = "all_leaderboards";
    public static final String ACHIEVEMENTS = "achievements";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SIGN_IN.equals(getIntent().getStringExtra(SCREEN))) {
            GoogleSignIn.signInLocalPlayer();
            setResult(RESULT_OK);
            finish();
            return;
        }
        TextView text = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(getIntent().getStringExtra(TEXT));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
