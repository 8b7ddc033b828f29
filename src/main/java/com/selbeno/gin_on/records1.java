/*
 * Shows the player's statistics against the computer, for games and for hands, and links each
 * figure to an online leaderboard through the Play Games client. onCreate scales buttons, titles
 * and labels from the real screen size and wires every click; onResume calls actualizacpu to
 * refill the numbers from counters inherited from recordutils. Sign-in starts with
 * startSignInIntent under request code 1999, and onActivityResult calls Connected on success,
 * which swaps the sign-in button for the achievements, leaderboards and sign-out buttons.
 * desconectabotones does the reverse whenever a click finds no signed-in account. mtoast and mT
 * are shared by the toast calls, onResume and onPause.
 */
package com.selbeno.gin_on;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;

public class records1 extends recordutils {
    int defrec = 0;
    /**
     * Set once the user taps the sign-in button; onCreate shows the sign-in prompt only while this
     * is false and no account is signed in.
     */
    private boolean mSignInClicked = false;
    /**
     * True between onResume and onPause, so toasts appear only while the screen is in front; mT
     * keeps the last toast so onPause can cancel it.
     */
    boolean mtoast = true;
    Toast mT = null;
    /**
     * Devuelve el ancho de pantalla
     */
    public int Width()
    {
        // getRealMetrics reports the whole display, system bars included, so the sizes below
        // depend on the screen rather than on the window.
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(mDisplayMetrics);
        return(mDisplayMetrics.widthPixels);
    }
    
    /**
     * Devuelve el alto de pantalla
     */
    public int Height()
    {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(mDisplayMetrics);
        return(mDisplayMetrics.heightPixels);
    }
    
    @Override
    public void actualizacpu() {
        // The parent's version runs first; the inherited counters are read only after it returns.
        super.actualizacpu();
        int pargant; int mangant;
        // The percentage is rounded: 7 games won out of 9 gives 700/9 = 77.8, shown as 78. With no
        // games the value is -1, which avoids dividing by zero and leaves out the suffix.
        if (npar > 0) pargant = (int)Math.round(pargan * 100. / npar);
        else pargant = -1;
        if (nman > 0) mangant = (int)Math.round(mangan * 100. / nman);
        else mangant = -1;

        // The suffix stays empty for the -1 case, so only the raw count is shown.
        String ppar = ""; String pman = "";
        if (pargant != -1) ppar = " (" + pargant + "%)";
        if (mangant != -1) pman = " (" + mangant + "%)";
        ((TextView)findViewById(R.id.TV_JugadasP)).setText(Integer.toString(npar));
        ((TextView)findViewById(R.id.TV_GanadasP)).setText(Integer.toString(pargan) + ppar);
        ((TextView)findViewById(R.id.TV_PerdidasP)).setText(Integer.toString(parper));
        ((TextView)findViewById(R.id.TV_JugadasM)).setText(Integer.toString(nman));
        ((TextView)findViewById(R.id.TV_GanadasM)).setText(Integer.toString(mangan) + pman);
        ((TextView)findViewById(R.id.TV_PerdidasM)).setText(Integer.toString(manper));
        // The pair -1 and 500 counts as "no result yet" and clears the field; otherwise both
        // values are shown as "mejparjug-mejparord", for example "100-45".
        if (mejparjug==-1 && mejparord==500) ((TextView)findViewById(R.id.TV_MejorP)).setText("");
        else ((TextView)findViewById(R.id.TV_MejorP)).setText(mejparjug + "-" + mejparord);
        // Here the empty pair is 500 and -1, in the reverse order from the best-game check above.
        if (perparjug==500 && perparord==-1) ((TextView)findViewById(R.id.TV_PeorP)).setText("");
        else ((TextView)findViewById(R.id.TV_PeorP)).setText(perparjug + "-" + perparord);
        // -1000 counts as "no hand recorded" for both mejman and perman.
        if (mejman==-1000) ((TextView)findViewById(R.id.TV_MejorM)).setText("");
        else ((TextView)findViewById(R.id.TV_MejorM)).setText(Integer.toString(mejman));
        if (perman==-1000) ((TextView)findViewById(R.id.TV_PeorM)).setText("");
        else ((TextView)findViewById(R.id.TV_PeorM)).setText(Integer.toString(perman));
    }
    
    @Override
    public void Connected() {
        super.Connected();
        // Shows the tap-for-leaderboards hint only while the screen is resumed.
        if (mtoast) {
           	mT = Toast.makeText(getApplicationContext(), getString(R.string.pulsa), Toast.LENGTH_SHORT);
        	mT.show();
        }
        (findViewById(R.id.sign_in_button)).setVisibility(View.GONE);
        (findViewById(R.id.logros)).setVisibility(View.VISIBLE);
        (findViewById(R.id.records)).setVisibility(View.VISIBLE);
        (findViewById(R.id.desconectar)).setVisibility(View.VISIBLE);
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so views can already be found if the parent's
        // onCreate looks any up.
        setContentView(R.layout.records);
        super.onCreate(savedInstanceState);
        // With no account and no sign-in tap yet, this shows the sign-in button and, while the
        // screen is in front, a hint to connect.
        if (!isSignedIn() && !mSignInClicked) {
        	if (mtoast) {
        		mT = Toast.makeText(this, getString(R.string.conectate), Toast.LENGTH_SHORT);
        		mT.show();
        	}
        	findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
        }
    
        double tt0; double ttt; int ttb;
        
       	// Sizes come from the shorter side. For example, in portrait at 1080x1920, ttb = 1080/2.2,
       	// which is 490 px of button width, tt0 = 43.2 and ttt = 40. The ratio 1.78 is not below
       	// 1.45, so text is not shrunk. Buttons then become 103 px high with 43 px text.
       	if (Width() < Height()) {
       		ttb = (int)(Width()/2.2);
       		tt0 = 1. * Width()/ 25.;
       		ttt = 1. * Width()/ 27.;
       		if (1. * Height() / Width() < 1.45) ttt=ttt*.92;
       	} else {
       		ttb = (int)(Height()/2.2);
       		tt0 = 1. * Height()/ 25.;
       		ttt = 1. * Height()/ 25.;
       		if (1. * Width() / Height() < 1.45) { ttt=ttt*.72; tt0=tt0*.82;}
       		else {ttt=ttt*.92; tt0=tt0*.92;}
       	}
       	
       	((Button)findViewById(R.id.records)).getLayoutParams().width = ttb;
        ((Button)findViewById(R.id.logros)).getLayoutParams().width = ttb;
        ((Button)findViewById(R.id.desconectar)).getLayoutParams().width = ttb;
       	((Button)findViewById(R.id.records)).getLayoutParams().height = (int)(tt0*2.4);
        ((Button)findViewById(R.id.logros)).getLayoutParams().height = (int)(tt0*2.4);
        ((Button)findViewById(R.id.desconectar)).getLayoutParams().height = (int)(tt0*2.4);
        ((Button)findViewById(R.id.records)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)tt0);
        ((Button)findViewById(R.id.logros)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)tt0);
        ((Button)findViewById(R.id.desconectar)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)tt0);
        ((RelativeLayout.LayoutParams)findViewById(R.id.logros).getLayoutParams()).setMargins(0,(int)tt0,0,(int)(tt0/4));
        ((RelativeLayout.LayoutParams)findViewById(R.id.records).getLayoutParams()).setMargins(0,(int)(tt0/4),0,(int)(tt0/4));
        ((RelativeLayout.LayoutParams)findViewById(R.id.desconectar).getLayoutParams()).setMargins(0,(int)(tt0/4),0,(int)tt0);

        //titulos
        ((TextView)findViewById(getResources().getIdentifier("TIT_1", "id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(1.3*ttt));
        ((TextView)findViewById(getResources().getIdentifier("TIT_2", "id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(1.3*ttt));
        // On squarer screens the second title gets half the top padding, so the rows still fit.
        if (1. * Height() / Width() < 1.45) (findViewById(R.id.TIT_2)).setPadding(0,(int)(.5*ttt),0,(int)(.35*ttt));
        else (findViewById(R.id.TIT_2)).setPadding(0,(int)ttt,0,(int)(.35*ttt));
        // The first title gets full top padding in portrait and on near-square landscape, but only
        // half on wide landscape.
        if (Width() < Height()) (findViewById(R.id.TIT_1)).setPadding(0,(int)ttt,0,(int)(.35*ttt));
        else {
        	if (1. * Width() / Height() < 1.45) (findViewById(R.id.TIT_1)).setPadding(0,(int)(ttt),0,(int)(.35*ttt));
        	else (findViewById(R.id.TIT_1)).setPadding(0,(int)(.5*ttt),0,(int)(.35*ttt));
        }
        // Labels TV_1 to TV_10 are looked up by name, so the layout must define all ten ids; each
        // gets text of size ttt and side padding of ttt/1.5.
        for (int i=1;i<=10;i++) {
            ((TextView)findViewById(getResources().getIdentifier("TV_" + i, "id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)ttt);
            (findViewById(getResources().getIdentifier("TV_" + i, "id", getPackageName()))).setPadding((int)(ttt/1.5),0,(int)(ttt/1.5),0);

        }
        ((TextView)findViewById(R.id.TV_JugadasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)ttt);
        ((TextView)findViewById(R.id.TV_GanadasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)ttt);
        ((TextView)findViewById(R.id.TV_PerdidasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)ttt);
        ((TextView)findViewById(R.id.TV_JugadasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)ttt);
        ((TextView)findViewById(R.id.TV_GanadasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)ttt);
        ((TextView)findViewById(R.id.TV_PerdidasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)ttt);
        ((TextView)findViewById(R.id.TV_MejorP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)ttt);        
        ((TextView)findViewById(R.id.TV_PeorP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)ttt);        
        ((TextView)findViewById(R.id.TV_MejorM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)ttt);        
        ((TextView)findViewById(R.id.TV_PeorM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)ttt);        
        ((TextView)findViewById(R.id.TV_JugadasP)).setOnClickListener(new View.OnClickListener() {
            // Every statistic uses the same pattern: if an account is signed in, the leaderboard
            // named by its string resource opens; otherwise the account buttons are reset.
            public void onClick(View v) {
                try {
                    if (isSignedIn()) {
			// getLeaderboardIntent runs asynchronously, and the screen opens only on success. No
			// failure listener is attached, so a failed request does nothing visible.
			Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(
                        		getString(R.string.leaderboard_partidas_jugadas_cpu))
                        		.addOnSuccessListener(new OnSuccessListener<Intent>() {
                            		@Override
                            		public void onSuccess(Intent intent) {
                                	    // Request code 0 goes to the last branch of
                                	    // onActivityResult, which resets the buttons if the
                                	    // account was lost while the leaderboard was open.
                                	    startActivityForResult(intent, 0);
                            		}
                        	}); 
                     } else 
                      desconectabotones(); 
                } catch (SecurityException e) {
                    desconectabotones();
                }
            }
        });

        ((TextView)findViewById(R.id.TV_GanadasP)).setOnClickListener(new View.OnClickListener() {
            // Opens the leaderboard for games won, in the same way as the games-played label.
            public void onClick(View v) {
                try {
                    if (isSignedIn()) {
			Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(
                        		getString(R.string.leaderboard_partidas_ganadas_cpu))
                        		.addOnSuccessListener(new OnSuccessListener<Intent>() {
                            		@Override
                            		public void onSuccess(Intent intent) {
                                	    startActivityForResult(intent, 0);
                            		}
                        	}); 
                     } else 
                      desconectabotones(); 
                } catch (SecurityException e) {
                    desconectabotones();
                }
            }
        });
 
        ((TextView)findViewById(R.id.TV_PerdidasP)).setOnClickListener(new View.OnClickListener() {
            // Opens the leaderboard for games lost.
            public void onClick(View v) {
                try {
                    if (isSignedIn()) {
			Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(
                        		getString(R.string.leaderboard_partidas_perdidas_cpu))
                        		.addOnSuccessListener(new OnSuccessListener<Intent>() {
                            		@Override
                            		public void onSuccess(Intent intent) {
                                	    startActivityForResult(intent, 0);
                            		}
                        	}); 
                     } else 
                      desconectabotones(); 
                } catch (SecurityException e) {
                    desconectabotones();
                }
            }
        });
 
        ((TextView)findViewById(R.id.TV_JugadasM)).setOnClickListener(new View.OnClickListener() {
            // The next three listeners open the hands-played, hands-won and hands-lost
            // leaderboards.
            public void onClick(View v) {
                try {
                    if (isSignedIn()) {
			Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(
                        		getString(R.string.leaderboard_manos_jugadas_cpu))
                        		.addOnSuccessListener(new OnSuccessListener<Intent>() {
                            		@Override
                            		public void onSuccess(Intent intent) {
                                	    startActivityForResult(intent, 0);
                            		}
                        	}); 
                     } else 
                      desconectabotones(); 
                } catch (SecurityException e) {
                    desconectabotones();
                }
            }
        });

        ((TextView)findViewById(R.id.TV_GanadasM)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (isSignedIn()) {
			Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(
                        		getString(R.string.leaderboard_manos_ganadas_cpu))
                        		.addOnSuccessListener(new OnSuccessListener<Intent>() {
                            		@Override
                            		public void onSuccess(Intent intent) {
                                	    startActivityForResult(intent, 0);
                            		}
                        	});
                     } else 
                      desconectabotones(); 
                } catch (SecurityException e) {
                    desconectabotones();
                }
            }
        });
 
        ((TextView)findViewById(R.id.TV_PerdidasM)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (isSignedIn()) {
			Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(
                        		getString(R.string.leaderboard_manos_perdidas_cpu))
                        		.addOnSuccessListener(new OnSuccessListener<Intent>() {
                            		@Override
                            		public void onSuccess(Intent intent) {
                                	    startActivityForResult(intent, 0);
                            		}
                        	}); 
                     } else 
                      desconectabotones(); 
                } catch (SecurityException e) {
                    desconectabotones();
                }
            }
        });
         
        ((TextView)findViewById(R.id.TV_MejorP)).setOnClickListener(new View.OnClickListener() {
            // Opens the best-game leaderboard. These listeners are set even when TV_MejorP is
            // empty because no result is recorded yet.
            public void onClick(View v) {
                try {
                    if (isSignedIn()) {
                	Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(
                        		getString(R.string.leaderboard_mejor_partida_cpu))
                        		.addOnSuccessListener(new OnSuccessListener<Intent>() {
                            		@Override
                            		public void onSuccess(Intent intent) {
                                	    startActivityForResult(intent, 0);
                            		}
                        	}); 
                     } else 
                      desconectabotones(); 
                } catch (SecurityException e) {
                    desconectabotones();
                }
            }
        });

	((TextView)findViewById(R.id.TV_PeorP)).setOnClickListener(new View.OnClickListener() {
            // Opens the worst-game leaderboard.
            public void onClick(View v) {
                try {
                    if (isSignedIn()) {
                	Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(
                        		getString(R.string.leaderboard_peor_partida_cpu))
                        		.addOnSuccessListener(new OnSuccessListener<Intent>() {
                            		@Override
                            		public void onSuccess(Intent intent) {
                                	    startActivityForResult(intent, 0);
                            		}
                        	}); 
                     } else 
                      desconectabotones(); 
                } catch (SecurityException e) {
                    desconectabotones();
                }
            }
        });

 	((TextView)findViewById(R.id.TV_MejorM)).setOnClickListener(new View.OnClickListener() {
            // The two hand records open the best-hand and worst-hand leaderboards.
            public void onClick(View v) {
                try {
                    if (isSignedIn()) {
                		Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(
                				getString(R.string.leaderboard_mejor_mano_cpu))
                			.addOnSuccessListener(new OnSuccessListener<Intent>() {
                				@Override
                				public void onSuccess(Intent intent) {
			                    	startActivityForResult(intent, 0);
                                }
                            }); 
                     } else 
                      desconectabotones(); 
                } catch (SecurityException e) {
                    desconectabotones();
                }
            }
        });

        ((TextView)findViewById(R.id.TV_PeorM)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (isSignedIn()) {
                	Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(
                        		getString(R.string.leaderboard_peor_mano_cpu))
                        		.addOnSuccessListener(new OnSuccessListener<Intent>() {
                            		@Override
                            		public void onSuccess(Intent intent) {
                                	    startActivityForResult(intent, 0);
                            		}
                        	}); 
                     } else 
                      desconectabotones(); 
                } catch (SecurityException e) {
                    desconectabotones();
                }
            }
        });

        ((SignInButton)findViewById(R.id.sign_in_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inherited initcpu is cleared and the tap recorded before the account chooser
                // opens; its result comes back to onActivityResult with code 1999.
                initcpu = 0;
                mSignInClicked = true;
                startSignInIntent();
            }
        });

        ((Button)findViewById(R.id.logros)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (isSignedIn()) {
                        // Opens the achievements screen under request code 1001. Like 1002 below,
                        // it goes to the last branch of onActivityResult, which checks the sign-in
                        // state again on return.
                        Games.getAchievementsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                        .getAchievementsIntent()
                                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                                @Override
                                                public void onSuccess(Intent intent) {
                                                    startActivityForResult(intent, 1001);
                                                }
                                       }); 
                    } else {
                       desconectabotones();
                    }
                } catch (SecurityException e) {
                    desconectabotones();
                }
            }
        });

        ((Button)findViewById(R.id.records)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (isSignedIn()) {
                    	// Opens the list of all leaderboards under request code 1002.
                    	Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getAllLeaderboardsIntent()
                                 .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                     @Override
                                     public void onSuccess(Intent intent) {
                                    	    startActivityForResult(intent, 1002);
                                     }
                    	}); 
                    } else {
                       desconectabotones();
                    }
                } catch (SecurityException e) {
                    desconectabotones();
                }
            }
        });

        ((Button)findViewById(R.id.desconectar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (isSignedIn()) {
                        // signOut is called only when an account is signed in, but the buttons are
                        // reset either way, so the screen always returns to the signed-out layout.
                        signOut();}
                    desconectabotones();
                } catch (SecurityException e) {
                    desconectabotones();
                }
            }
        });
    }


    @Override
    protected void desconectabotones() {
        // The inverse of Connected: hides the three account buttons and shows the sign-in button
        // again.
        super.desconectabotones();      
        (findViewById(R.id.logros)).setVisibility(View.GONE);
	    (findViewById(R.id.records)).setVisibility(View.GONE);
        (findViewById(R.id.desconectar)).setVisibility(View.GONE);
        (findViewById(R.id.sign_in_button)).setVisibility(View.VISIBLE);
    }  
    
    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
        // 1999 is the code startSignInIntent uses, so only the sign-in result is parsed here.
        if (request == 1999) {
             GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
             if (result.isSuccess()) {
               result.getSignInAccount();
               // Connected runs only if isSignedIn also agrees that the account is signed in;
               // otherwise the buttons stay as they are.
               if (isSignedIn()) Connected();
             } else {
               // The status message can be null or empty, so a generic error string is used
               // instead and shown in a dialog with a single OK button.
               String mens = result.getStatus().getStatusMessage();
               if (mens == null || mens.isEmpty()) {mens = getString(R.string.signin_other_error);}
               new AlertDialog.Builder(this).setMessage(mens)
                    .setNeutralButton(android.R.string.ok, null).show();
             }
        } else {if (!isSignedIn()) {desconectabotones();}}
    }

    private void startSignInIntent() {
	    // DEFAULT_GAMES_SIGN_IN requests the standard sign-in options for the games API.
	    GoogleSignInClient signInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();
	    startActivityForResult(intent, 1999);
    }

    @Override
    public void onResume() {
    	super.onResume();
    	// Toasts are allowed again, and the figures are refilled on each resume, so a return from
    	// a game shows the new totals.
    	mtoast = true;
      actualizacpu(); 
    }
    
    @Override 
    public void onPause() {
        super.onPause();
    	// Any pending toast is cancelled and dropped, so it does not stay over the next screen;
    	// mtoast stops Connected from showing a new one while paused.
    	mtoast = false;
    	if (mT!=null) mT.cancel();
    	mT = null;
    }	

}
