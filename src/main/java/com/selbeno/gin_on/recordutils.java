/*
 * Keeps a player's statistics against the CPU and reconciles them across the "Escoba"
 * SharedPreferences, Play Games leaderboards and achievements, and a score server reached by HTTP
 * POST; the statistics are matches and hands played, won and lost, plus best and worst match and
 * hand. The counters are static fields in three sets: running totals, p-prefixed values still owed
 * to the leaderboards, and sp-prefixed amounts owed to the server, all written and read under keys
 * built from player id and game mode. After sign-in, Connected fetches the current player and
 * starts getSQL. A server row replaces the totals and marks the sync done; otherwise a ten-step
 * chain indexed by initcpu reads each leaderboard in turn, adds pending values, submits and moves
 * on. Failed reads retry up to maxreint times, then a timer resumes the step, and when the chain
 * ends guardrecords posts the totals to the server.
 */
package com.selbeno.gin_on;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An Activity whose state lives mostly in static fields, so every instance and any subclass share
 * the same counters, player id and timer. Lifecycle callbacks drive the sync: onStart and onCreate
 * load the local records, onResume reconnects, and onPause cancels the retry timer and saves.
 */
public class recordutils extends Activity {

    /**
     * The single retry timer. Null means no retry is scheduled; tim checks that before creating
     * one, and onPause and MyTimerTask3 cancel it and set it back to null.
     */
    static Timer timer3;
    /**
     * Play Games id of the signed-in player, or empty while it is unknown. Connected clears it and
     * the getCurrentPlayer callback fills it. guardrecords writes a per-player copy only when it
     * is non-empty, and every processResult step compares the first leaderboard entry against it.
     */
    static String cplayer = "";
    /**
     * Display name of the same player, sent as playername in every server request.
     */
    static String cplayern = "";
    // Score server base address; the system property "servidor" points it elsewhere.
    static String servidor = System.getProperty("servidor", "https://www.scores.example/php/");
    static InterstitialAd interstitial,interstitial2,interstitial4;
    static boolean isloading=false, isloading2=false,isloading4=false;
    /**
     * Game statistics shared by all instances. Unprefixed names are running totals: matches and
     * hands played, won and lost, the best and worst match as player and CPU points, and the best
     * and worst hand. p-prefixed copies hold values not yet submitted to the leaderboards;
     * sp-prefixed copies hold amounts that actpendSQL merges into server totals and a successful
     * server write clears. initcpu is the current leaderboard step (0 to numrec), leido the first
     * step that found data or -1, anpar and anman the last board counts, and ppcpu and pmcpu gate
     * submissions.
     */
    static int initcpu,leido=-1,pmcpu,nman,pnman,mangan,spmangan,manper,spmanper,pmangan,pmanper,mejman,spmejman,pmejman,mejparjug,spmejparjug,pmejparjug,mejparord,spmejparord,pmejparord,perman,spperman,pperman,perparjug,spperparjug,pperparjug,perparord,spperparord,pperparord,pargan,sppargan,ppargan,parper,spparper,pparper,npar,pnpar,spnpar,spnman,anman,anpar,ppcpu;// var. juego
    /**
     * Attempts made so far for the current leaderboard read, compared with maxreint. It is reset
     * to 0 on each actualizacpu call, in Connected and by the timer task.
     */
    int reintentos; //reintentos
    /**
     * Default for count keys with nothing stored, and the value the server replies reset the sp
     * counts to. The no-data path of each list loader compares a local total with it to tell
     * whether anything has been recorded.
     */
    int defrec=0; //record por defecto
    /**
     * Number of leaderboard steps. initcpu reaching it means the chain is finished, and getSQL
     * sets initcpu to it when the server already holds the data.
     */
    static int numrec=10; //número total de registros
    /**
     * Step at which actualizacpu recomputes the match and hand totals and their pending deltas.
     * With 6, the six count steps (matches and hands played, won, lost) are complete by then.
     */
    static int minrec=6; //número de registros tras el que se recalculan los totales
    static int onumrec=6;
    /**
     * Progress counter that getSQL sets to 10. tim adds it to initcpu to tell whether the chain
     * has advanced since the last failure.
     */
    int initonl=0;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Read by each processResult retry branch; when true, a null score list is reloaded whatever
     * the retry count.
     */
    boolean online=false;
    /**
     * Task last scheduled on timer3.
     */
    MyTimerTask3 myTimerTask3;
    /**
     * setenta and scopa choose the mode suffix ("Set", "Sc") appended to preference keys, so each
     * combination of modes keeps separate records.
     */
    boolean setenta=false;
    boolean scopa=false;
    /**
     * Collection argument for every player-centred load. It starts at 3 and, being static, drops
     * to 0 once any load fails with a message starting 26703; nothing in this class sets it back.
     */
    static int collection=3;
    int pungana=21;
    /**
     * Number of attempts a leaderboard read gets before the timer takes over.
     */
    public static int maxreint=3;
    /**
     * True from Connected until the next onPause; onResume and signInSilently test it so they do
     * not connect twice.
     */
    boolean conectado=false;
    /**
     * Set once getSQL has applied a server row. It stops actualizacpu's end-of-chain logic, makes
     * guardrecords update instead of insert, and keeps getSQL.onPostExecute from starting the
     * leaderboard chain.
     */
    boolean sqldat=false;
    /**
     * Options whose scopes Connected checks the account against. onCreate sets it, so Connected
     * depends on onCreate having run first.
     */
    GoogleSignInOptions signInOptions;
    /**
     * Period of the retry timer in milliseconds; tim sets it to 10000 or 61000.
     */
    int delay=10000;
    /**
     * Value of initonl+initcpu the last time tim ran, or -1 before its first run.
     */
    int antinit=-1;

    /**
     * Persists the counters and, at the end of the chain, pushes them to the server. It requests
     * only when finish is true, initcpu equals numrec and an account is signed in. actSQL updates
     * the row getSQL found (sqldat); guardSQL inserts one otherwise. Only the leido==0 branch of
     * actualizacpu passes true; every other call in this class passes false and just saves.
     */
    public void guardrecords (boolean finish){
        // The empty-player copy is written first, so a later launch that loads with player "" sees
        // the newest values.
        cguardrecords("");
        if (!cplayer.equals("")) {
            cguardrecords(cplayer);
            if (initcpu==numrec&&finish&&isSignedIn()){
                if (sqldat){
                    new actSQL().execute(cplayer);
                }
                else {
                    new guardSQL().execute(cplayer);
                }
            }
        }
    }

    /**
     * Writes all 36 counters for one player and mode into the "Escoba" preferences: twelve totals,
     * twelve p values and twelve sp values. Keys are player + mode + a fixed suffix; with player
     * "abc", scopa on and setenta off, the played count goes to "abcScRecords_Npartidas". Sentinel
     * values are stored as they stand, and commit() writes synchronously rather than in the
     * background.
     */
    public void cguardrecords (String player){
        // The suffix is "" for the base game, then "Sc", "Set", or "ScSet" when both flags are on.
        // It must match the suffix cargarecords builds, or saved values would not be found.
        String modo = "";
        if (scopa) {modo+="Sc";} ;
        if (setenta) { modo+="Set";}

        final SharedPreferences.Editor editor=getSharedPreferences("Escoba",0).edit();

        editor.putInt(player+modo+"Records_Npartidas", npar);
        editor.putInt(player+modo+"Records_Pganadas", pargan);
        editor.putInt(player+modo+"Records_Pperdidas", parper);
        editor.putInt(player+modo+"Records_Nmanos", nman);
        editor.putInt(player+modo+"Records_Mganadas", mangan);
        editor.putInt(player+modo+"Records_Mperdidas", manper);
        editor.putInt(player+modo+"Records_Mmano", mejman);
        editor.putInt(player+modo+"Records_Mpartidajug", mejparjug);
        editor.putInt(player+modo+"Records_Mpartidaord", mejparord);
        editor.putInt(player+modo+"Records_pmano", perman);
        editor.putInt(player+modo+"Records_ppartidajug", perparjug);
        editor.putInt(player+modo+"Records_ppartidaord", perparord);
        // P keys hold the values still owed to the leaderboards; actpend and the processResult
        // steps reset them to their sentinels before they are saved again here.
        editor.putInt(player+modo+"RecordsP_Npartidas", pnpar);
        editor.putInt(player+modo+"RecordsP_Pganadas", ppargan);
        editor.putInt(player+modo+"RecordsP_Pperdidas", pparper);
        editor.putInt(player+modo+"RecordsP_Nmanos", pnman);
        editor.putInt(player+modo+"RecordsP_Mganadas", pmangan);
        editor.putInt(player+modo+"RecordsP_Mperdidas", pmanper);
        editor.putInt(player+modo+"RecordsP_Mmano", pmejman);
        editor.putInt(player+modo+"RecordsP_Mpartidajug", pmejparjug);
        editor.putInt(player+modo+"RecordsP_Mpartidaord", pmejparord);
        editor.putInt(player+modo+"RecordsP_pmano", pperman);
        editor.putInt(player+modo+"RecordsP_ppartidajug", pperparjug);
        editor.putInt(player+modo+"RecordsP_ppartidaord", pperparord);
        // S keys hold the amounts owed to the server, restored to defaults once actSQL or guardSQL
        // gets the reply "1".
        editor.putInt(player+modo+"RecordsS_Npartidas", spnpar);
        editor.putInt(player+modo+"RecordsS_Pganadas", sppargan);
        editor.putInt(player+modo+"RecordsS_Pperdidas", spparper);
        editor.putInt(player+modo+"RecordsS_Nmanos", spnman);
        editor.putInt(player+modo+"RecordsS_Mganadas", spmangan);
        editor.putInt(player+modo+"RecordsS_Mperdidas", spmanper);
        editor.putInt(player+modo+"RecordsS_Mmano", spmejman);
        editor.putInt(player+modo+"RecordsS_Mpartidajug", spmejparjug);
        editor.putInt(player+modo+"RecordsS_Mpartidaord", spmejparord);
        editor.putInt(player+modo+"RecordsS_pmano", spperman);
        editor.putInt(player+modo+"RecordsS_ppartidajug", spperparjug);
        editor.putInt(player+modo+"RecordsS_ppartidaord", spperparord);
        editor.commit();

    }


    /**
     * Reads the counters for one player and mode back from settings. Totals use defrec for counts
     * and sentinels for best and worst values: -1000 for hands, -1 and 500 for matches, which any
     * real result beats in later comparisons. The P and S sets are read only in the case tested
     * below; otherwise they keep their values in memory. With onlinerec true, loading a new player
     * while the chain is unfinished calls actualizacpu.
     */
    public void cargarecords (final SharedPreferences settings, final String player, boolean onlinerec) {

        String modo = "";
        if (scopa) {modo+="Sc";} ;
        if (setenta) { modo+="Set";}

        // Count keys default to defrec, so a player with no stored record starts at 0 everywhere.
        npar=settings.getInt(player+modo+"Records_Npartidas", defrec);
        nman=settings.getInt(player+modo+"Records_Nmanos", defrec);
        pargan=settings.getInt(player+modo+"Records_Pganadas", defrec);
        parper=settings.getInt(player+modo+"Records_Pperdidas", defrec);
        mangan=settings.getInt(player+modo+"Records_Mganadas", defrec);
        manper=settings.getInt(player+modo+"Records_Mperdidas", defrec);
        // Sentinel defaults: mejman and perman -1000, best match (-1, 500) and worst match (500,
        // -1). actpend and the processResult steps test for exactly these values to decide whether
        // something is pending, so the two must stay in step.
        mejman=settings.getInt(player+modo+"Records_Mmano",-1000);
        mejparjug=settings.getInt(player+modo+"Records_Mpartidajug",-1);
        mejparord=settings.getInt(player+modo+"Records_Mpartidaord",500);
        perman=settings.getInt(player+modo+"Records_pmano",-1000);
        perparjug=settings.getInt(player+modo+"Records_ppartidajug",500);
        perparord=settings.getInt(player+modo+"Records_ppartidaord",-1);

        // Id saved by the last successful getCurrentPlayer. The test below reads P and S only for
        // the anonymous profile, or for a player who differs from a non-empty stored id. Loading
        // the stored player keeps the P and S values already in memory, so pending amounts loaded
        // from the anonymous profile carry over to the player.
        final String cpPlayer = settings.getString("cplayer", "");
// Carga también los registros pendientes (P) y los del servidor (S)
        if (player.equals("")|| player.equals(cpPlayer)==false && cpPlayer.equals("")==false) {
            Depuracion("CargaP:"+player+"/"+cpPlayer+" "+player.equals(""),false);
            // Each P value defaults to the total just loaded, so with no P keys yet the whole
            // total counts as pending. For example, 12 local matches and no P key make pnpar 12.
            pnpar=settings.getInt(player+modo+"RecordsP_Npartidas", npar);
            pnman=settings.getInt(player+modo+"RecordsP_Nmanos", nman);
            ppargan=settings.getInt(player+modo+"RecordsP_Pganadas", pargan);
            pparper=settings.getInt(player+modo+"RecordsP_Pperdidas", parper);
            pmangan=settings.getInt(player+modo+"RecordsP_Mganadas", mangan);
            pmanper=settings.getInt(player+modo+"RecordsP_Mperdidas", manper);
            pmejman=settings.getInt(player+modo+"RecordsP_Mmano",mejman);
            pmejparjug=settings.getInt(player+modo+"RecordsP_Mpartidajug",mejparjug);
            pmejparord=settings.getInt(player+modo+"RecordsP_Mpartidaord",mejparord);
            pperman=settings.getInt(player+modo+"RecordsP_pmano",perman);
            pperparjug=settings.getInt(player+modo+"RecordsP_ppartidajug",perparjug);
            pperparord=settings.getInt(player+modo+"RecordsP_ppartidaord",perparord);

            // S values default to empty (defrec and the same sentinels as the totals), so nothing
            // is owed to the server unless it was stored.
            spnpar=settings.getInt(player+modo+"RecordsS_Npartidas", defrec);
            spnman=settings.getInt(player+modo+"RecordsS_Nmanos", defrec);
            sppargan=settings.getInt(player+modo+"RecordsS_Pganadas", defrec);
            spparper=settings.getInt(player+modo+"RecordsS_Pperdidas", defrec);
            spmangan=settings.getInt(player+modo+"RecordsS_Mganadas", defrec);
            spmanper=settings.getInt(player+modo+"RecordsS_Mperdidas", defrec);
            spmejman=settings.getInt(player+modo+"RecordsS_Mmano",-1000);
            spmejparjug=settings.getInt(player+modo+"RecordsS_Mpartidajug",-1);
            spmejparord=settings.getInt(player+modo+"RecordsS_Mpartidaord",500);
            spperman=settings.getInt(player+modo+"RecordsS_pmano",-1000);
            spperparjug=settings.getInt(player+modo+"RecordsS_ppartidajug",500);
            spperparord=settings.getInt(player+modo+"RecordsS_ppartidaord",-1);

        }

        // For a player other than the stored one, with the chain unfinished and onlinerec set,
        // actualizacpu is run at once. Connected passes true; the leido==-1 branch of actualizacpu
        // passes false, so the two cannot call each other in a loop.
        if (!player.equals("")&&!player.equals(cpPlayer)&&initcpu!=numrec&&onlinerec) actualizacpu();
    }

    /**
     * Any cached last signed-in account counts as signed in; scopes are not checked here.
     */
    protected boolean isSignedIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        return (account != null);
    }

    /**
     * Sets up a Play Games session after sign-in. It loads the anonymous profile if no step has
     * run, resets sqldat, places pop-ups and asks for the current player. That answer arrives
     * later; it loads the player's records, stores the id and starts getSQL. Meanwhile, with
     * initcpu at 0 the pending flags are computed; otherwise recactl resumes the step the chain
     * had reached.
     */
    public void Connected() {
        SharedPreferences settings = getSharedPreferences("Escoba", 0);
        if (initcpu==0) cargarecords(settings,"",true);

// Cargas desde Google
        conectado=true;
        // Cleared so that a fresh server row can be applied by getSQL.
        sqldat=false;
        GamesClient gamesClient = Games.getGamesClient(this, GoogleSignIn.getLastSignedInAccount(this));
        // set the view to use for pop-ups
        gamesClient.setViewForPopups(findViewById(android.R.id.content));
        // set the gravity for pop-ups
        gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        // Cleared before the asynchronous lookup, so code that runs before onSuccess sees no
        // player. guardrecords writes only the anonymous copy, and actSQL and guardSQL return an
        // error without posting.
        cplayer="";
        cplayern="";
        GoogleSignInAccount account=GoogleSignIn.getLastSignedInAccount(this);
        // The player is requested only when the account already grants the scopes of
        // signInOptions. Without them cplayer stays empty and getSQL is not started from here.
        if (GoogleSignIn.hasPermissions(
                account,
                signInOptions.getScopeArray())) {
            // Already signed in.
            Games.getPlayersClient(this, account);

            // getCurrentPlayer completes asynchronously; onSuccess runs on the main thread after
            // Connected has returned.
            Games.getPlayersClient(this,account)
                    .getCurrentPlayer()
                    .addOnSuccessListener(new OnSuccessListener<Player>() {
                        @Override
                        public void onSuccess(Player player) {
                            cplayer=player.getPlayerId();
                            cplayern=player.getDisplayName();

                            // Records are loaded and the server queried only before the chain
                            // starts (0) or after it ends (numrec). Mid-chain, the running steps
                            // keep their own state.
                            if (initcpu==0||initcpu==numrec){ //datos en perfil local, leer SQL
                                cargarecords(settings,cplayer,true);
                                SharedPreferences.Editor editor = settings.edit();
                                // Stored so the next cargarecords can tell whether a player id is
                                // new.
                                editor.putString("cplayer", cplayer);
                                editor.commit();

                                // Looks up the server row for this player. Its callbacks either
                                // apply the row or, when none is found and initcpu is still 0,
                                // start the chain at lPJ_CPU.
                                new getSQL(recordutils.this).execute(cplayer);
                            }
                        }

                    });
        }

        // Fresh start: initonl and leido are reset, and pending flags are computed for the match
        // steps (0 to 2) and the hand steps (3 to 5).
        if (initcpu==0) {
            // determina cuáles son los registros personales que es necesario actualizar
            initcpu=0;
            initonl=0;
            leido=-1;
            // ppcpu is non-zero when any match count is pending; pnpar joins the sum only when
            // positive. For example, pnpar 0, ppargan 2 and pparper 1 give 3, so steps 0 to 2
            // submit; all zeros give 0 and those steps only read.
            if (pnpar>0) ppcpu=pnpar+ppargan+pparper;
            else ppcpu=ppargan+pparper;
            // pmcpu is built the same way for hands and gates submissions in steps 3 to 5.
            if (pnman>0) pmcpu=pnman+pmangan+pmanper;
            else pmcpu=pmangan+pmanper;
            reintentos=0; //inicializa el nº de reintentos
        }
        else {
            // A connection made mid-chain reloads the leaderboard for the current step. At numrec,
            // recactl matches no step and does nothing.
            recactl();
        }
    }

    /**
     * Step 0 list read: loads the played-matches board centred on the player, with one result, the
     * current collection and a forced reload, and passes the result to processResultPJ_CPU. Each
     * l*_CPU loader repeats this pattern for its own board and step.
     */
    private void lPJ_CPU(){
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .loadPlayerCenteredScores(getString(R.string.leaderboard_partidas_jugadas_cpu),2,collection,1,true)
                    .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                                @Override
                                public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardMetadataAnnotatedData) {
                                    // List path: b1 true and b2 false. A null list here is
                                    // reloaded by processResultPJ_CPU.
                                    processResultPJ_CPU(leaderboardMetadataAnnotatedData,null,true,false);
                                }
                            }
                    ).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // A failure whose message starts with 26703 switches collection to 0
                            // and reloads at once, without using a retry.
                            if (e.getMessage().startsWith(Integer.toString(26703))) {
                                Depuracion("no_friends:"+initcpu,false);
                                collection=0;
                                if (isSignedIn()) lPJ_CPU();
                            }
                            else {
                                // Any other failure uses a retry. With maxreint 3, the first and
                                // second failures reload. A third failure starting with 26504
                                // treats the board as empty, but only while npar still equals
                                // defrec; any other third failure, or a failure while signed out,
                                // goes to tim.
                                reintentos++;
                                if (e.getMessage().startsWith(Integer.toString(26504))&&reintentos==maxreint) {
                                    Depuracion("no_data:"+isSignedIn(),false);
                                    // With both flags false, processResultPJ_CPU skips its reading
                                    // branches and the step finishes on local totals alone.
                                    if(isSignedIn()&&npar==defrec) processResultPJ_CPU(null,null,false,false);
                                }
                                else if(isSignedIn()&&reintentos<maxreint) lPJ_CPU();
                                else tim();
                            }
                        }
                    }
            );
    }

    /**
     * Step 0 fallback read: loads only the current player's own score. It is used when the centred
     * list starts with someone else, and by the timer through recact. A null result or a failure
     * uses a retry, and at maxreint control goes to tim. Each i*_CPU reader mirrors this for its
     * own step.
     */
    private void iPJ_CPU(){
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_partidas_jugadas_cpu), 2, 0)
                .addOnSuccessListener(
                        this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                            @Override
                            public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardMetadataAnnotatedData) {
                                // A non-null result goes to the single-score branch (b2) of
                                // processResultPJ_CPU.
                                if (leaderboardMetadataAnnotatedData!=null) {
                                    processResultPJ_CPU(null,leaderboardMetadataAnnotatedData,false,true);
                                }
                                else{
                                    // A null result counts as a failed attempt.
                                    reintentos++;
                                    if(isSignedIn()&&reintentos<maxreint) iPJ_CPU();
                                    else tim();
                                }
                            }
                        }
                ).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if(isSignedIn()&&reintentos<maxreint) iPJ_CPU();
                        else tim();
                    }

                }
        );
    }

    /**
     * Only resets the retry count; getSQL calls it right after actualizacpu.
     */
    public void actualizaonl() {
        reintentos=0; //inicializa el nº de reintentos
    }

    /**
     * Decides what follows a leaderboard step. It acts only at the end of the chain (initcpu equal
     * to numrec, no server row) and at step minrec when leido is 0; otherwise it just resets
     * reintentos. Each processResult step calls it right after initcpu++ and before starting the
     * next load.
     */
    public void actualizacpu() {
        Boolean test=false;
        reintentos=0; //inicializa el nº de reintentos
        Depuracion("C:"+initcpu,test);
        // End of chain, branching on leido. Above 0, data first appeared at a later step, so the
        // chain restarts from step 0 with leido 0. At 0, data was read from step 0 on, so pending
        // values are submitted and the records posted. At -1, no board held any data.
        if (initcpu==numrec&&!sqldat) {
            Depuracion("init10:"+leido,test);
            if (leido>0) { // existen datos
                // Restarting with leido 0 makes each count step rebuild its total as pending value
                // plus board score, rather than keep the total it had.
                initcpu=0;
                initonl=0;
                reintentos=0;
                leido=0;
                try {
                    // The leaderboard client can throw SecurityException; that case is handled by
                    // signing out.
                    lPJ_CPU();
                }
                catch (SecurityException se) {
                    desconectabotones();
                }
            }
            else if (leido==0) {
                // Submits every value still pending, then saves with finish true so guardrecords
                // posts the totals to the server.
                actpend();
                guardrecords(true);
            }
            else if (leido==-1) { // no existen datos
                // No board held data, so the player's saved records are reloaded without calling
                // actualizacpu again.
                cargarecords(getSharedPreferences("Escoba", 0),cplayer,false);
            }
        }
        else if (initcpu==minrec&&leido==0) { //ha terminado de actualizar con los nuevos datos
            // After step 5, on a pass with data, totals become won plus lost, and the pending
            // deltas become the part not yet on the played boards. Example: anpar 40, pargan 25,
            // parper 18 give npar 43 and pnpar 3, so actpend submits 43 to the played-matches
            // board.
            pnpar=pargan+parper-anpar;
            npar=pargan+parper;
            pnman=mangan+manper-anman;
            nman=mangan+manper;
            // Unlocks the achievement for a winning record over at least 100 matches: 60 won and
            // 45 lost qualify; 50 won and 50 lost do not.
            if (pargan>parper&&npar>=100) {
                if (isSignedIn()){
                    Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                            .unlockImmediate(getString(R.string.achievement_ganar_cpu_en_partidas));
                }
            }
            // Submits the recomputed pending values and saves without posting to the server.
            actpend();
            guardrecords(false);
        }
    }

    /**
     * Submits every value still marked pending and resets each marker so it is not sent twice.
     * Counts are pending when their p value is positive, and the total, not the delta, is
     * submitted. Best and worst values are pending when they differ from their sentinel, and the p
     * value itself is submitted. Nothing happens while signed out, so the markers survive for a
     * later call.
     */
    protected void actpend(){
        if (isSignedIn()) {
            if (pnpar > 0) {
                Games.getLeaderboardsClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this))
                        .submitScore(getString(R.string.leaderboard_partidas_jugadas_cpu), npar);
                pnpar = 0;
            }
            if (ppargan > 0) {
                Games.getLeaderboardsClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this))
                        .submitScore(getString(R.string.leaderboard_partidas_ganadas_cpu), pargan);
                ppargan = 0;
            }
            if (pparper > 0) {
                Games.getLeaderboardsClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this))
                        .submitScore(getString(R.string.leaderboard_partidas_perdidas_cpu), parper);
                pparper = 0;
            }
            if (pnman > 0) {
                Games.getLeaderboardsClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this))
                        .submitScore(getString(R.string.leaderboard_manos_jugadas_cpu), nman);
                pnman = 0;
            }
            if (pmangan > 0) {
                Games.getLeaderboardsClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this))
                        .submitScore(getString(R.string.leaderboard_manos_ganadas_cpu), mangan);
                pmangan = 0;
            }
            if (pmanper > 0) {
                Games.getLeaderboardsClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this))
                        .submitScore(getString(R.string.leaderboard_manos_perdidas_cpu), manper);
                pmanper = 0;
            }
            // The best match packs both scores into one number as (player - cpu) * 1000 + player.
            // A 21 to 5 win gives 16021, so wider margins rank higher and the player's points
            // break ties. processResultMejP_CPU and getSQL unpack it the same way.
            if (pmejparjug != -1 && pmejparord != 500) {
                Games.getLeaderboardsClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this))
                        .submitScore(getString(R.string.leaderboard_mejor_partida_cpu), (pmejparjug - pmejparord) * 1000 + pmejparjug);
                pmejparjug = -1;
                pmejparord = 500;
            }
            // Hand values are single numbers, pending whenever they are not -1000.
            if (pmejman != -1000) {
                Games.getLeaderboardsClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this))
                        .submitScore(getString(R.string.leaderboard_mejor_mano_cpu), pmejman);
                pmejman = -1000;
            }
            // The worst match mirrors this as (cpu - player) * 1000 + cpu; a 5 to 21 loss gives
            // 16021.
            if (pperparjug != 500 && pperparord != -1) {
                Games.getLeaderboardsClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this))
                        .submitScore(getString(R.string.leaderboard_peor_partida_cpu), (pperparord - pperparjug) * 1000 + pperparord);
                pperparjug = 500;
                pperparord = -1;
            }
            if (pperman != -1000) {
                Games.getLeaderboardsClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this))
                        .submitScore(getString(R.string.leaderboard_peor_mano_cpu), pperman);
                pperman = -1000;
            }
        }
    }

    /**
     * Merges the sp amounts into the totals just read from the server. Positive counts are added:
     * npar 40 from the server and spnpar 3 give 43. A best or worst match replaces the total only
     * with a larger margin, or an equal margin and more points; a best or worst hand only when
     * larger. If anything changed, actSQL writes the merged totals back, and its "1" reply clears
     * the sp values.
     */
    protected void actpendSQL(){
        boolean upd=false;
        if (spnpar>0) {
            npar += spnpar;
            upd=true;
        }
        if (sppargan>0) {
            pargan += sppargan;
            upd=true;
        }
        if (spparper>0) {
            parper += spparper;
            upd=true;
        }
        if (spnman>0) {
            nman += spnman;
            upd=true;
        }
        if (spmangan>0) {
            mangan += spmangan;
            upd=true;
        }
        if (spmanper>0) {
            manper += spmanper;
            upd=true;
        }
        // Example: server best 21 to 10 (margin 11) and sp best 21 to 8 (margin 13); 13 > 11, so
        // 21 to 8 is taken. The sp pair -1/500 is skipped, and as a total that pair has margin
        // -501, which any real match beats.
        if (spmejparjug!=-1&&spmejparord!=500&&(spmejparjug-spmejparord>mejparjug-mejparord||spmejparjug-spmejparord==mejparjug-mejparord&&spmejparjug>mejparjug)) {
            mejparjug = spmejparjug;
            mejparord = spmejparord;
            upd=true;
        }
        // Same comparison for the worst match, with CPU and player swapped; the pair 500/-1 marks
        // nothing pending.
        if (spperparjug!=500&&spperparord!=-1&&(spperparord-spperparjug>perparord-perparjug||spperparord-spperparjug==perparord-perparjug&&spperparord>perparord)) {
            perparjug=spperparjug;
            perparord=spperparord;
            upd=true;
        }
        // For both mejman and perman, the larger hand value replaces the total.
        if (spmejman!=-1000&&spmejman>mejman) {
            mejman = spmejman;
            upd=true;
        }
        if (spperman!=-1000&&spperman>perman) {
            perman=spperman;
            upd=true;
        }

        if (upd) new actSQL().execute(cplayer);
    }

    /**
     * Response to a SecurityException from the Games clients: signs the account out if one is
     * signed in, so isSignedIn turns false and later steps stop calling the services.
     */
    protected void desconectabotones(){
        if (isSignedIn()) {
            signOut();
        }
    }

    /**
     * Signs out of the default games sign-in client. The completion listener is empty, so nothing
     * here waits on the result.
     */
    protected void signOut() {
        GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut().addOnCompleteListener(
                this,
                new OnCompleteListener<Void>() {

                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });

    }

    /**
     * Step 4 list read for hands won. It uses the same retry scheme as lPJ_CPU, with the no-data
     * path taken only while mangan still equals defrec.
     */
    private void lMG_CPU(){
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_manos_ganadas_cpu),2,collection,1,true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                        public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardMetadataAnnotatedData) {
                        processResultMG_CPU(leaderboardMetadataAnnotatedData,null,true,false);
                        }
                    }
            ).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e.getMessage().startsWith(Integer.toString(26703))) {
                        Depuracion("no_friends:"+initcpu,false);
                        collection=0;
                        if (isSignedIn()) lMG_CPU();
                    }
                    else {
                        reintentos++;
                        if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                            Depuracion("no_data:"+isSignedIn(),false);
                            if (isSignedIn() && mangan == defrec) processResultMG_CPU(null, null, false, false);
                        }
                        else if (isSignedIn()&&reintentos<maxreint) lMG_CPU();
                        else tim();
                    }
                }
            }
    );
    }

    /**
     * Step 4 single read of the player's own hands-won score.
     */
    private void iMG_CPU(){
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_manos_ganadas_cpu),2,0)
                .addOnSuccessListener(
                this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardMetadataAnnotatedData) {
                        if (leaderboardMetadataAnnotatedData!=null) {
                                processResultMG_CPU(null,leaderboardMetadataAnnotatedData,false,true);
                        }
                        else{
                            reintentos++;
                            if(isSignedIn()&&reintentos<maxreint) iMG_CPU();
                            else tim();
                        }
                    }
                }
        ).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if(isSignedIn()&&reintentos<maxreint) iMG_CPU();
                        else tim();
                    }

                }
            );
    }

    /**
     * Step 3, hands played. The initcpu guard drops callbacks meant for another step. A null list
     * on the list path is reloaded. Otherwise anman takes the board score, staying 0 when nothing
     * came back, and nman becomes anman plus pending pnman. The total is submitted when hand data
     * is pending and either data was read this pass or the board gave 0; then the step advances
     * and loads step 4.
     */
    private void processResultMJ_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> lS,AnnotatedData<LeaderboardScore> rD, boolean b1, boolean b2) {
        try {
            if (initcpu==3) {
                if (lS==null&&b1){
                    if (b2) {
                        reintentos++;
                        if (isSignedIn()&&(reintentos<maxreint||online)) iMJ_CPU();
                        else tim();
                    }
                    else {
                        reintentos++;
                        if (isSignedIn()&&(reintentos<maxreint||online)) lMJ_CPU();
                        else tim();
                    }
                }
                else {
                    // Reset before reading, so a call with no data leaves anman 0 and makes nman
                    // equal pnman.
                    anman=0;
                    if (b1) {
                        if (lS.get().getScores().getCount() > 0) {
                            // A centred list whose first entry belongs to another player says
                            // nothing about this one, so the step switches to the single-score
                            // read. Returning here leaves initcpu unchanged, so that read is
                            // accepted.
                            if (lS.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)==false) {
                                if (isSignedIn()) iMJ_CPU();
                                return;
                            }
                            anman = (int) lS.get().getScores().get(0).getRawScore();
                            // leido records the first step that found data; later steps leave it
                            // alone.
                            if (leido == -1) leido = initcpu;
                        }
                    }
                    else if (b2){
                        // rD.get() is null when the player has no score on this board; anman then
                        // stays 0.
                        if (rD.get()!=null)
                            anman=(int)rD.get().getRawScore();
                        if (leido==-1) leido=initcpu;
                    }
                    nman = anman + pnman;
                    if (pmcpu>0&&(leido!=-1||nman==pnman)) {
                        if (isSignedIn()){
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_manos_jugadas_cpu), nman);
                            // anman keeps the submitted total, which actualizacpu uses for pnman
                            // at step minrec.
                            if (nman > anman) anman = nman;
                            // pnman is cleared only after a submit made while signed in, so it
                            // stays pending otherwise; the save makes the clearing persistent.
                            if (pnman > 0) {
                                pnman = 0;
                                guardrecords(false);
                            }
                        }
                    }
                    // The increment comes before actualizacpu so it sees the new step: at minrec
                    // it recomputes totals, at numrec it finishes. The load for the next step
                    // follows.
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn()) lMG_CPU();
                }
            }
        }
        catch (SecurityException se) {
            desconectabotones();
        }
        finally {
            // Releases the score buffer after use, also on the foreign-player path's early
            // return; a read that brought no result has nothing to release.
            if (b1 && lS != null) lS.get().release();
        }
    }

    /**
     * Step 5 list read for hands lost; the no-data path requires manper to equal defrec.
     */
    private void lMP_CPU(){
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_manos_perdidas_cpu),2,collection,1,true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                            @Override
                            public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardMetadataAnnotatedData) {
                                processResultMP_CPU(leaderboardMetadataAnnotatedData,null,true,false);
                            }
                        }
                ).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion("no_friends:"+initcpu,false);
                            collection=0;
                            if (isSignedIn()) lMP_CPU();
                        }
                        else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504))&&reintentos==maxreint) {
                                Depuracion("no_data:"+isSignedIn(),false);
                                if(isSignedIn()&&manper==defrec) processResultMP_CPU(null,null,false,false);
                            }
                            else if(isSignedIn()&&reintentos<maxreint) lMP_CPU();
                            else tim();
                        }
                    }
                }
        );
    }

    /**
     * Step 5 single read of the player's own hands-lost score.
     */
    private void iMP_CPU(){
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_manos_perdidas_cpu),2,0)
                .addOnSuccessListener(
                        this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                            @Override
                            public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardMetadataAnnotatedData) {
                                if (leaderboardMetadataAnnotatedData!=null) {
                                    processResultMP_CPU(null,leaderboardMetadataAnnotatedData,false,true);
                                }
                                else{
                                    reintentos++;
                                    if(isSignedIn()&&reintentos<maxreint) iMP_CPU();
                                    else tim();
                                }
                            }
                        }
                ).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if(isSignedIn()&&reintentos<maxreint) iMP_CPU();
                        else tim();
                    }

                }
        );
    }

    /**
     * Step 4, hands won. Once data has been read this pass (leido not -1), the total restarts from
     * pending pmangan, and a board score is added to pmangan. A foreign first entry restores the
     * old total and switches to iMG_CPU. The total is submitted when hand data is pending and
     * either data was read or mangan equals pmangan. A positive total with data read unlocks the
     * hand-win achievement, then the chain continues with lMP_CPU.
     */
    private void processResultMG_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> lS,AnnotatedData<LeaderboardScore> rD, boolean b1, boolean b2) {
        try {
            if (initcpu == 4) {
                if (lS == null && b1) {
                    if (b2) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) iMG_CPU();
                        else tim();
                    } else {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) lMG_CPU();
                        else tim();
                    }
                }
                else {
                    // Saved so the foreign-entry path can undo the reset below.
                    int mangan_test = mangan;
                    if (leido!=-1) mangan=pmangan;
                    if (b1) {
                        if (lS.get().getScores().getCount() > 0) {
                            if (lS.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)==false) {
                                mangan=mangan_test;
                                if (isSignedIn()) iMG_CPU();
                                return;
                            }
                            // Example: 7 pending plus a board score of 30 gives mangan 37.
                            // getRawScore returns a long, which is cast to int here.
                            mangan = (int) (pmangan + lS.get().getScores().get(0).getRawScore());
                            if (leido == -1) leido = initcpu;
                        }
                    }
                    else if (b2) {
                        if (rD.get() != null)
                            mangan = (int) (pmangan + rD.get().getRawScore());
                        if (leido == -1) leido = initcpu;
                    }
                    // mangan equals pmangan when nothing was read or the board gave 0.
                    if (pmcpu>0&&(leido!=-1||mangan==pmangan)) {
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_manos_ganadas_cpu), mangan);
                            if (pmangan > 0) {
                                pmangan = 0;
                                guardrecords(false);
                            }
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if (mangan > 0 && isSignedIn() && leido!=-1) {
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .unlockImmediate(getString(R.string.achievement_ganar_mano_cpu));
                    }
                    if (isSignedIn()) lMP_CPU();
                }
            }
        }
        catch (SecurityException se) {
            desconectabotones();
        }
        finally {
            if (b1 && lS != null) lS.get().release();
        }
    }

    /**
     * Step 6 list read for best match; the no-data path requires the totals to hold the sentinel
     * pair (-1, 500).
     */
    private void lMejP_CPU(){
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_mejor_partida_cpu),2,collection,1,true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                        public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardMetadataAnnotatedData) {
                        processResultMejP_CPU(leaderboardMetadataAnnotatedData,null,true,false);
                        }
                    }
            ).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e.getMessage().startsWith(Integer.toString(26703))) {
                        Depuracion("no_friends:"+initcpu,false);
                        collection=0;
                        if (isSignedIn()) lMejP_CPU();
                    }
                    else {
                        reintentos++;
                        if (e.getMessage().startsWith(Integer.toString(26504))&&reintentos==maxreint) {
                            Depuracion("no_data:"+isSignedIn(),false);
                            if(isSignedIn()&&mejparjug==-1&&mejparord==500) processResultMejP_CPU(null,null,false,false);
                        }
                        else if(isSignedIn()&&reintentos<maxreint) lMejP_CPU();
                        else tim();
                    }
                }
            }
    );
    }

    /**
     * Step 6 single read of the player's own best-match score.
     */
    private void iMejP_CPU(){
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_mejor_partida_cpu),2,0)
                .addOnSuccessListener(
                        this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                            @Override
                            public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardMetadataAnnotatedData) {
                                if (leaderboardMetadataAnnotatedData != null) {
                                        processResultMejP_CPU(null,leaderboardMetadataAnnotatedData,false,true);
                                }
                                else{
                                    reintentos++;
                                    if(isSignedIn()&&reintentos<maxreint) iMejP_CPU();
                                    else tim();
                                }
                            }
                        }
                ).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if(isSignedIn()&&reintentos<maxreint) iMejP_CPU();
                        else tim();
                    }

                }
        );
    }

    /**
     * Step 5, hands lost. It works like step 4 with manper and pmanper, has no achievement, and
     * continues with lMejP_CPU. Its initcpu++ brings the chain to minrec, where actualizacpu
     * recomputes totals.
     */
    private void processResultMP_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> lS,AnnotatedData<LeaderboardScore> rD, boolean b1, boolean b2) {
        try {
            if (initcpu == 5) {
                if (lS == null && b1) {
                    if (b2) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) iMP_CPU();
                        else tim();
                    } else {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) lMP_CPU();
                        else tim();
                    }
                }
                else {
                    int manper_test = manper;
                    // With data already read, the total restarts from pending pmanper, and the
                    // board score is added below.
                    if (leido!=-1) manper=pmanper;
                    if (b1) {
                        if (lS.get().getScores().getCount() > 0) {
                            if (lS.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)==false) {
                                manper=manper_test;
                                if (isSignedIn()) iMP_CPU();
                                return;
                            }
                            manper = (int) (pmanper + lS.get().getScores().get(0).getRawScore());
                            if (leido == -1) leido = initcpu;
                        }
                    }
                    else if (b2) {
                        if (rD.get() != null)
                            manper = (int) (pmanper + rD.get().getRawScore());
                        if (leido == -1) leido = initcpu;
                    }
                    // Submission is gated by pmcpu, like the other hand steps.
                    if (pmcpu>0&&(leido!=-1||manper==pmanper)) {
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_manos_perdidas_cpu), manper);
                            if (pmanper > 0) {
                                pmanper = 0;
                                guardrecords(false);
                            }
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn()) lMejP_CPU();
                }
            }
        }
        catch (SecurityException se) {
            desconectabotones();
        }
        finally {
            if (b1 && lS != null) lS.get().release();
        }
    }

    /**
     * Step 1 list read for matches won; the no-data path requires pargan to equal defrec.
     */
    private void lPG_CPU(){
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_partidas_ganadas_cpu), 2, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                            public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardMetadataAnnotatedData) {
                        processResultPG_CPU(leaderboardMetadataAnnotatedData, null, true, false);
                    }
                }
        ).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e.getMessage().startsWith(Integer.toString(26703))) {
                    Depuracion("no_friends:" + initcpu, false);
                    collection = 0;
                    if (isSignedIn()) lPG_CPU();
                } else {
                    reintentos++;
                    if (e.getMessage().startsWith(Integer.toString(26504))&&reintentos==maxreint) {
                        Depuracion("no_data:" + isSignedIn(), false);
                        if(isSignedIn()&&pargan==defrec) processResultPG_CPU(null,null,false,false);
                    }
                    else if (isSignedIn() && reintentos < maxreint) lPG_CPU();
                    else tim();
                }
            }
        });
    }

    /**
     * Step 1 single read of the player's own matches-won score.
     */
    private void iPG_CPU(){
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_partidas_ganadas_cpu), 2, 0).addOnSuccessListener(
                    this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                        @Override
                        public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardMetadataAnnotatedData) {
                            if (leaderboardMetadataAnnotatedData!=null) {
                                processResultPG_CPU(null, leaderboardMetadataAnnotatedData, false, true);
                            }
                            else{
                                reintentos++;
                                if(isSignedIn()&&reintentos<maxreint) iPG_CPU();
                                else tim();
                            }
                        }
                    }
            ).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if(isSignedIn()&&reintentos<maxreint) iPG_CPU();
                        else tim();
                    }

                }
        );
    }

    /**
     * Step 0, matches played, where the chain begins. It works like step 3 with anpar, npar, pnpar
     * and ppcpu, and continues with lPG_CPU. It is started from getSQL.onPostExecute when the
     * server has no row, from actualizacpu on a restart, and by recact or recactl while the chain
     * is at step 0.
     */
    private void processResultPJ_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> lS,AnnotatedData<LeaderboardScore> rD, boolean b1, boolean b2) {
        try {
            if (initcpu == 0) {
                if (lS == null&&b1) {
                    if (b2) {
                        reintentos++;
                        if (isSignedIn()&&(reintentos<maxreint||online)) iPJ_CPU();
                        else tim();
                    }
                    else {
                        reintentos++;
                        if (isSignedIn()&&(reintentos<maxreint||online)) lPJ_CPU();
                        else tim();
                    }
                }
                else {
                    // Reset before reading, so a pass without data leaves 0, which makes npar
                    // equal pnpar and allows the submission.
                    anpar = 0;
                    if (b1) {
                        if (lS.get().getScores().getCount() > 0) {
                            if (lS.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)==false) {
                                if (isSignedIn()) iPJ_CPU();
                                return;
                            }
                            anpar = (int) lS.get().getScores().get(0).getRawScore();
                            if (leido == -1) leido = initcpu;
                        }
                    }
                    else if (b2) {
                        if (rD.get()!=null)
                            anpar=(int)rD.get().getRawScore();
                        if (leido==-1) leido=initcpu;
                    }

                    // Example: board 40 plus pending 3 gives npar 43.
                    npar = anpar + pnpar;
                    // ppcpu gates on pending match data from Connected; npar equals pnpar when the
                    // board gave nothing.
                    if (ppcpu>0&&(leido!=-1||npar==pnpar)) {
                        if (isSignedIn()){
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                            .submitScore(getString(R.string.leaderboard_partidas_jugadas_cpu), npar);
                            // anpar ends up as the highest count known on the board; actualizacpu
                            // uses it for pnpar at step minrec.
                            if (npar > anpar) anpar = npar;
                            if (pnpar > 0) {
                                pnpar = 0;
                                guardrecords(false);
                            }
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn()) lPG_CPU();
                }
            }
        }
        catch (SecurityException se) {
            desconectabotones();
        }
        finally {
            // The list buffer is released however the method leaves, including the foreign-entry
            // return.
            if (b1 && lS != null) lS.get().release();
        }
    }

    /**
     * Step 2 list read for matches lost; the no-data path requires parper to equal defrec.
     */
    private void lPP_CPU(){
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_partidas_perdidas_cpu),2,collection,1,true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                            public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardMetadataAnnotatedData) {
                        processResultPP_CPU(leaderboardMetadataAnnotatedData, null, true, false);
                    }
                }
        ).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e.getMessage().startsWith(Integer.toString(26703))) {
                    Depuracion("no_friends:" + initcpu, false);
                    collection = 0;
                    if (isSignedIn()) lPP_CPU();
                }
                else {
                    reintentos++;
                    if (e.getMessage().startsWith(Integer.toString(26504))&&reintentos==maxreint) {
                        Depuracion("no_data:" + isSignedIn(),false);
                        if(isSignedIn()&&parper==defrec) processResultPP_CPU(null,null,false,false);
                    }
                    else if (isSignedIn() && reintentos < maxreint) lPP_CPU();
                    else tim();
                }
            }
        });
    }

    /**
     * Step 2 single read of the player's own matches-lost score.
     */
    private void iPP_CPU(){
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_partidas_perdidas_cpu), 2, 0).addOnSuccessListener(
                    this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                        @Override
                        public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardMetadataAnnotatedData) {
                            if (leaderboardMetadataAnnotatedData!=null) {
                                processResultPP_CPU(null,leaderboardMetadataAnnotatedData,false,true);
                            }
                            else{
                                reintentos++;
                                if(isSignedIn()&&reintentos<maxreint) iPP_CPU();
                                else tim();
                            }
                        }
                    }
            ).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            reintentos++;
                            if(isSignedIn()&&reintentos<maxreint) iPP_CPU();
                            else tim();
                        }

                    }
            );
        }

    /**
     * Step 1, matches won, built like step 4: the total is ppargan plus the board score,
     * submission is gated by ppcpu, then come the achievements and lPP_CPU.
     */
    private void processResultPG_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> lS,AnnotatedData<LeaderboardScore> rD, boolean b1, boolean b2) {
        try {
            if (initcpu == 1) {
                if (lS == null&&b1) {
                    if (b2) {
                        reintentos++;
                        if (isSignedIn()&&(reintentos<maxreint||online)) iPG_CPU();
                        else tim();
                    }
                    else {
                        reintentos++;
                        if (isSignedIn()&&(reintentos<maxreint||online)) lPG_CPU();
                        else tim();
                    }
                }
                else {
                    int pargan_test = pargan;
                    // With data already read, pargan restarts from pending ppargan, so the result
                    // is pending plus board.
                    if (leido!=-1) pargan=ppargan;
                    if (b1) {
                        if (lS.get().getScores().getCount() > 0) {
                            if (lS.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)==false) {
                                pargan=pargan_test;
                                if (isSignedIn()) iPG_CPU();
                                return;
                            }
                            // Example: ppargan 2 and a board score of 25 give pargan 27.
                            pargan = (int) (ppargan + lS.get().getScores().get(0).getRawScore());
                            if (leido == -1) leido = initcpu;
                        }
                    }
                    else if (b2) {
                        if (rD.get() != null)
                            pargan = (int) (ppargan + rD.get().getRawScore());
                        if (leido == -1) leido = initcpu;
                    }
                    // pargan equals ppargan when nothing was read or the board gave 0.
                    if (ppcpu>0&&(leido!=-1||pargan==ppargan)) {
                        if (isSignedIn()) {
                                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                        .submitScore(getString(R.string.leaderboard_partidas_ganadas_cpu), pargan);
                            if (ppargan > 0) {
                                ppargan = 0;
                                guardrecords(false);
                            }
                        }
                    }
                    initcpu++;
                    actualizacpu();

                    // Once data has been read, any win unlocks the first-win achievement, and the
                    // progress of the incremental achievement is set to pargan.
                    if (pargan > 0 && isSignedIn()&& leido!=-1) {
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .unlockImmediate(getString(R.string.achievement_ganar_partida_contra_cpu));
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .setStepsImmediate(getString(R.string.achievement_ganar_100_partidas_cpu), pargan); //actualiza el avance en la consecución del logro
                    }
                    if (isSignedIn()) lPP_CPU();
                }
            }
        }
        catch (SecurityException se) {
            desconectabotones();
        }
        finally {
            if (b1 && lS != null) lS.get().release();
        }
    }

    /**
     * Step 3 list read for hands played; the no-data path requires nman to equal defrec.
     */
    private void lMJ_CPU(){
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_manos_jugadas_cpu),2,collection,1,true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                            public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardMetadataAnnotatedData) {
                        processResultMJ_CPU(leaderboardMetadataAnnotatedData, null, true, false);
                    }
                }
        ).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e.getMessage().startsWith(Integer.toString(26703))) {
                    Depuracion("no_friends:" + initcpu, false);
                    collection = 0;
                    if (isSignedIn()) lMJ_CPU();
                }
                else {
                    reintentos++;
                    if (e.getMessage().startsWith(Integer.toString(26504))&&reintentos==maxreint) {
                        Depuracion("no_data:" + isSignedIn(), false);
                        if (isSignedIn()&&nman==defrec) processResultMJ_CPU(null,null,false,false);
                    }
                    else if (isSignedIn() && reintentos < maxreint) lMJ_CPU();
                    else tim();
                }
            }
        });
    }

    /**
     * Step 3 single read of the player's own hands-played score.
     */
    private void iMJ_CPU(){
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_manos_jugadas_cpu),2,0).addOnSuccessListener(
                this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardMetadataAnnotatedData) {
                        if (leaderboardMetadataAnnotatedData!=null) {
                            processResultMJ_CPU(null,leaderboardMetadataAnnotatedData,false,true);
                            }
                        else{
                                reintentos++;
                            if(isSignedIn()&&reintentos<maxreint) iMJ_CPU();
                            else tim();
                        }
                    }
                }
        ).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reintentos++;
                if(isSignedIn()&&reintentos<maxreint) iMJ_CPU();
                else tim();
            }

        }
    );
}

/**
 * Step 2, matches lost: the same as step 1 with parper and pparper, without achievements,
 * continuing with lMJ_CPU.
 */
private void processResultPP_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> lS,AnnotatedData<LeaderboardScore> rD, boolean b1, boolean b2) {
    try {
        if (initcpu == 2) {
            if (lS==null&&b1) {
                if (b2) {
                    reintentos++;
                    if (isSignedIn()&&(reintentos<maxreint||online)) iPP_CPU();
                    else tim();
                }
                else {
                    reintentos++;
                    if (isSignedIn()&&(reintentos<maxreint||online)) lPP_CPU();
                    else tim();
                }
            }
            else {
                int parper_test=parper;
                // Same restart from the pending value as step 1, here for matches lost.
                if (leido!=-1) parper=pparper;
                if (b1) {
                    if (lS.get().getScores().getCount() > 0) {
                        if (lS.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)==false) {
                            parper=parper_test;
                            if (isSignedIn()) iPP_CPU();
                            return;
                        }
                        parper = (int) (pparper + lS.get().getScores().get(0).getRawScore());
                        if (leido == -1) leido = initcpu;
                    }
                }
                else if (b2) {
                    if (rD.get() != null)
                        parper = (int) (pparper + rD.get().getRawScore());
                    if (leido == -1) leido = initcpu;
                }
                // Submission gated by ppcpu, with the same read-or-empty rule as step 1.
                if (ppcpu>0&&(leido!=-1||parper==pparper)) {
                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .submitScore(getString(R.string.leaderboard_partidas_perdidas_cpu), parper);
                        if (pparper > 0) {
                            pparper = 0;
                            guardrecords(false);
                        }
                    }
                }
                initcpu++;
                actualizacpu();
                if (isSignedIn()) lMJ_CPU();
            }
        }
    }
    catch (SecurityException se) {
        desconectabotones();
    }
    finally {
        if (b1 && lS != null) lS.get().release();
    }
}

    /**
     * Step 7 list read for best hand; the no-data path requires mejman to be -1000.
     */
    private void lMejM_CPU(){
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_mejor_mano_cpu),2,collection,1,true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                            public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardMetadataAnnotatedData) {
                        processResultMejM_CPU(leaderboardMetadataAnnotatedData, null, true, false);
                    }
                }
        ).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e.getMessage().startsWith(Integer.toString(26703))) {
                    Depuracion("no_friends:" + initcpu, false);
                    collection = 0;
                    if (isSignedIn()) lMejM_CPU();
                }
                else {
                    reintentos++;
                    if (e.getMessage().startsWith(Integer.toString(26504))&&reintentos==maxreint) {
                        Depuracion("no_data:" + isSignedIn(), false);
                        if (isSignedIn() && mejman == -1000) processResultMejM_CPU(null, null, false, false);
                    }
                    else if (isSignedIn() && reintentos < maxreint) lMejM_CPU();
                    else tim();
                }
            }
        });
    }

    /**
     * Step 7 single read of the player's own best-hand score.
     */
    private void iMejM_CPU(){
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_mejor_mano_cpu),2,0).addOnSuccessListener(
                this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardMetadataAnnotatedData) {
                        if (leaderboardMetadataAnnotatedData!=null) {
                            processResultMejM_CPU(null,leaderboardMetadataAnnotatedData,false,true);
                            }
                        else{
                            reintentos++;
                            if(isSignedIn()&&reintentos<maxreint) iMejM_CPU();
                            else tim();
                        }
                    }
                }
        ).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reintentos++;
                if(isSignedIn()&&reintentos<maxreint) iMejM_CPU();
                else tim();
            }

        }
    );
}

    /**
     * Step 6, best match. The board value is unpacked into player and CPU points and kept only if
     * it beats the pending pair. The pending pair is then submitted if set, and after that come
     * the achievements for leaving the CPU at 0 and for winning by 50, 75 or 100 points. The chain
     * continues with lMejM_CPU.
     */
    private void processResultMejP_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> lS,AnnotatedData<LeaderboardScore> rD, boolean b1, boolean b2) {
        try {
            if (initcpu == 6) {
                if (lS == null && b1) {
                    if (b2) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) iMejP_CPU();
                        else tim();
                    } else {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) lMejP_CPU();
                        else tim();
                    }
                } else {
                    // Saved copies let the foreign-entry path undo the reset to the pending pair
                    // just below.
                    int mejparjug_test=mejparjug;
                    int mejparord_test=mejparord;
                    if (leido!=-1) {
                        mejparjug=pmejparjug;
                        mejparord=pmejparord;
                    }
                    int ordleido = 500; // puntos de la CPU leídos del marcador
                    if (b1) {
                        if (lS.get().getScores().getCount() > 0) {
                            if (lS.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)==false) {
                                mejparjug=mejparjug_test;
                                mejparord=mejparord_test;
                                if (isSignedIn()) iMejP_CPU();
                                return;
                            }
                            // puntuación codificada como (jug - ord) * 1000 + jug
                            long raw = lS.get().getScores().get(0).getRawScore();
                            // Unpacking example: 16021 gives jug 16021 - 16000 = 21 and ordleido
                            // 21 - 16000 / 1000 = 5. Java division truncates toward zero, so a
                            // negative margin leaves a negative remainder: 5 to 21 was packed as
                            // -15995, which gives jug -995 and ordleido -980.
                            int jug = (int) (raw - raw / 1000 * 1000);
                            ordleido = (int) (jug - (raw - jug) / 1000);
                            // Correction for negative packed values: -995 + 1000 = 5 and -980 +
                            // 1001 = 21, recovering 5 to 21.
                            if (jug < 0) {
                                jug += 1000;
                                ordleido += 1001;
                            }
                            // The board pair is kept when its margin beats the pending pair's, or
                            // ties it with more player points. With no pending pair the margin is
                            // -501, so any board value wins.
                            if (jug - ordleido > pmejparjug - pmejparord || jug - ordleido == pmejparjug - pmejparord && jug > pmejparjug) {
                                mejparjug = jug;
                                mejparord = ordleido;
                            }
                            if (leido == -1) leido = initcpu;
                        }
                    } else if (b2) {
                        // The single-score result is unpacked the same way; a null score leaves
                        // the totals as set above.
                        if (rD.get() != null) {
                            long raw = rD.get().getRawScore();
                            int jug = (int) (raw - raw / 1000 * 1000);
                            ordleido = (int) (jug - (raw - jug) / 1000);
                            if (jug < 0) {
                                jug += 1000;
                                ordleido += 1001;
                            }
                            if (jug - ordleido > pmejparjug - pmejparord || jug - ordleido == pmejparjug - pmejparord && jug > pmejparjug) {
                                mejparjug = jug;
                                mejparord = ordleido;
                            }
                        }
                        if (leido == -1) leido = initcpu;
                    }
                    // The pending pair is submitted, packed, when it is set and either data has
                    // been read or the totals still equal it.
                    if (pmejparjug != -1 && pmejparord != 500&&(leido!=-1||mejparjug==pmejparjug&&mejparord==pmejparord)) {
                        if (isSignedIn()){
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_mejor_partida_cpu), (pmejparjug - pmejparord) * 1000 + pmejparjug);
                            // Reset to the sentinel pair so actpend does not submit it again; the
                            // save persists that.
                            pmejparjug = -1;
                            pmejparord = 500;
                            guardrecords(false);
                        }
                    }
                    // Achievements count only once some board data has been read in this pass.
                    if (leido!=-1){
                        // Unlocks when pmejparord, as it stands now, is 0 or the board's best
                        // match had CPU 0; ordleido stays 500 when nothing was unpacked.
                        if ((pmejparord==0||ordleido==0)&& isSignedIn()) {
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .unlockImmediate(getString(R.string.achievement_dejar_cpu_a_0_en_una_partida));
                        }

                        // Margins are cumulative thresholds: an 80-point win unlocks the 50 and 75
                        // achievements but not the 100 one.
                        if (mejparjug-mejparord>=50&& isSignedIn()) Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_50_o_ms));
                        if (mejparjug-mejparord>=75&& isSignedIn()) Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_75_o_ms));
                        if (mejparjug-mejparord>=100&& isSignedIn()) Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_100_o_ms));

                    }

                    // After this increment actualizacpu runs at step 7, which lies past minrec and
                    // short of numrec, so it only resets reintentos.
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn()) lMejM_CPU();
                }
            }
        }
        catch (SecurityException se) {
            desconectabotones();
        }
        finally {
            if (b1 && lS != null) lS.get().release();
        }
    }

    /**
     * Step 8 list read for worst match; the no-data path requires the sentinel pair (500, -1).
     */
    private void lPerP_CPU(){
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .loadPlayerCenteredScores(getString(R.string.leaderboard_peor_partida_cpu),2,collection,1,true)
                        .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                                    @Override
                                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardMetadataAnnotatedData) {
                                        processResultPerP_CPU(leaderboardMetadataAnnotatedData,null,true,false);
                                    }
                                }
                        ).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion("no_friends:" + initcpu, false);
                            collection = 0;
                            if (isSignedIn()) lPerP_CPU();
                        }
                        else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504))&&reintentos==maxreint) {
                                Depuracion("no_data:" + isSignedIn(), false);
                                if (isSignedIn()&&perparjug==500&&perparord==-1) processResultPerP_CPU(null,null,false,false);
                            }
                            else if(isSignedIn()&&reintentos<maxreint) lPerP_CPU();
                            else tim();
                        }
                    }
                });
    }

    /**
     * Step 8 single read of the player's own worst-match score.
     */
    private void iPerP_CPU(){
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_peor_partida_cpu),2,0)
                .addOnSuccessListener(
                        this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                            @Override
                            public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardMetadataAnnotatedData) {
                                if (leaderboardMetadataAnnotatedData != null) {
                                    processResultPerP_CPU(null,leaderboardMetadataAnnotatedData,false,true);
                                } else {
                                    reintentos++;
                                    if (isSignedIn() && reintentos < maxreint) iPerP_CPU();
                                    else tim();
                                }
                            }
                        }
                ).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reintentos++;
                if (isSignedIn() && reintentos < maxreint) iPerP_CPU();
                else tim();
            }

        }
        );
    }

    /**
     * Step 7, best hand. Once data has been read it starts from pmejman, takes the board score if
     * larger than pmejman, submits pmejman if pending, and continues with lPerP_CPU.
     */
    private void processResultMejM_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> lS,AnnotatedData<LeaderboardScore> rD, boolean b1, boolean b2) {
        try {
            if (initcpu == 7) {
                if (lS == null && b1) {
                    if (b2) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) iMejM_CPU();
                        else tim();
                    } else {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) lMejM_CPU();
                        else tim();
                    }
                } else {
                    int mejman_test=mejman;
                    // Saved value restores mejman on the foreign-entry path.
                    if (leido!=-1) mejman=pmejman;
                    if (b1) {
                        if (lS.get().getScores().getCount() > 0) {
                            if (lS.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)==false) {
                                mejman=mejman_test;
                                if (isSignedIn()) iMejM_CPU();
                                return;
                            }
                            int mm_test=(int) lS.get().getScores().get(0).getRawScore();
                            // Example, with leido already set: pmejman 12 and a board score of 15
                            // give 15; a board score of 9 leaves 12.
                            if (mm_test>pmejman) mejman = mm_test;

                            if (leido == -1) leido = initcpu;
                        }
                    } else if (b2) {
                        if (rD.get() != null) {
                            int mm_test=(int) rD.get().getRawScore();
                            if (mm_test>pmejman) mejman = mm_test;
                        }
                        if (leido == -1) leido = initcpu;
                    }
                    // Submission needs a pending value and either data read or a total equal to
                    // it; pmejman then returns to -1000 and is saved.
                    if (pmejman != -1000&&(leido!=-1||mejman==pmejman)) {
                        if (isSignedIn()){
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .submitScore(getString(R.string.leaderboard_mejor_mano_cpu), pmejman);
                        pmejman = -1000;
                            guardrecords(false);
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn()) lPerP_CPU();
                }
            }
        }
        catch (SecurityException se) {
            desconectabotones();
        }
        finally {
            if (b1 && lS != null) lS.get().release();
        }
    }

    /**
     * Step 9 list read for worst hand; the no-data path requires perman to be -1000.
     */
    private void lPerM_CPU(){
        Games.getLeaderboardsClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_peor_mano_cpu),2,collection,1,true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                            @Override
                            public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardMetadataAnnotatedData) {
                                processResultPerM_CPU(leaderboardMetadataAnnotatedData,null,true,false);
                            }
                        }
                ).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion("no_friends:" + initcpu, false);
                            collection = 0;
                            if (isSignedIn()) lPerM_CPU();
                        }
                        else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504))&&reintentos==maxreint) {
                                Depuracion("no_data:" + isSignedIn(), false);
                                if (isSignedIn() && perman == -1000) processResultPerM_CPU(null,null,false,false);
                            }
                            else if (isSignedIn() && reintentos < maxreint) lPerM_CPU();
                            else tim();
                        }
                    }
            });
    }

    /**
     * Step 9 single read of the player's own worst-hand score.
     */
    private void iPerM_CPU(){
        Games.getLeaderboardsClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_peor_mano_cpu),2,0).addOnSuccessListener(
                recordutils.this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardMetadataAnnotatedData) {
                        if (leaderboardMetadataAnnotatedData!=null) {
                            processResultPerM_CPU(null,leaderboardMetadataAnnotatedData,false,true);
                        }
                        else{
                            reintentos++;
                            if(isSignedIn()&&reintentos<maxreint) iPerM_CPU();
                            else tim();
                        }
                    }
                }
        ).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reintentos++;
                if(isSignedIn()&&reintentos<maxreint) iPerM_CPU();
                else tim();
            }

        }
    );
}

    /**
     * Step 8, worst match: the mirror of step 6 with (ord - jug) * 1000 + ord packing and no
     * achievements, continuing with lPerM_CPU.
     */
    private void processResultPerP_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> lS,AnnotatedData<LeaderboardScore> rD, boolean b1, boolean b2) {
        try {
            if (initcpu == 8) {
                if (lS == null && b1) {
                    if (b2) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) iPerP_CPU();
                        else tim();
                    } else {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) lPerP_CPU();
                        else tim();
                    }
                } else {
                    // Saved pair restores the totals on the foreign-entry path.
                    int perparjug_test=perparjug;
                    int perparord_test=perparord;
                    if (leido!=-1) {
                        perparjug=pperparjug;
                        perparord=pperparord;
                    }
                    if (b1) {
                        if (lS.get().getScores().getCount() > 0) {
                            if (lS.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)==false) {
                                perparjug=perparjug_test;
                                perparord=perparord_test;
                                if (isSignedIn()) iPerP_CPU();
                                return;
                            }
                            // puntuación codificada como (ord - jug) * 1000 + ord
                            long raw = lS.get().getScores().get(0).getRawScore();
                            // Example: CPU 21 and player 5 was packed as 16021, giving ord 21 and
                            // jug 21 - 16 = 5. Negative packed values are corrected below, as in
                            // step 6.
                            int ord = (int) (raw - raw / 1000 * 1000);
                            int jug = (int) (ord - (raw - ord) / 1000);
                            // -995 + 1000 and -980 + 1001 turn a packed -15995 back into CPU 5 and
                            // player 21.
                            if (ord < 0) {
                                ord += 1000;
                                jug += 1001;
                            }
                            // The worst match is kept by the larger CPU margin, with ties going to
                            // more CPU points.
                            if (ord - jug > pperparord - pperparjug || ord - jug == pperparord - pperparjug && ord > pperparord) {
                                perparjug = jug;
                                perparord = ord;
                            }
                            if (leido == -1) leido = initcpu;
                        }
                    } else if (b2) {
                        if (rD.get() != null) {
                            long raw = rD.get().getRawScore();
                            int ord = (int) (raw - raw / 1000 * 1000);
                            int jug = (int) (ord - (raw - ord) / 1000);
                            if (ord < 0) {
                                ord += 1000;
                                jug += 1001;
                            }
                            if (ord - jug > pperparord - pperparjug || ord - jug == pperparord - pperparjug && ord > pperparord) {
                                perparjug = jug;
                                perparord = ord;
                            }
                        }
                        if (leido == -1) leido = initcpu;
                    }
                    // The pending pair is submitted packed, then reset to (500, -1) and saved.
                    if (pperparjug != 500 && pperparord != -1&&(leido!=-1||perparjug==pperparjug&&perparord==pperparord)) {
                        if (isSignedIn()){
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .submitScore(getString(R.string.leaderboard_peor_partida_cpu),(pperparord-pperparjug)*1000+pperparord);
                        pperparjug = 500;
                        pperparord = -1;
                            guardrecords(false);
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn()) lPerM_CPU();
                }
            }
        }
        catch (SecurityException se) {
            desconectabotones();
        }
        finally {
            if (b1 && lS != null) lS.get().release();
        }
    }

    /**
     * Step 9, worst hand, the last step. It is the same as step 7 with perman and pperman and
     * starts no further load. Its initcpu++ reaches numrec, so actualizacpu finishes or restarts
     * the chain.
     */
    private void processResultPerM_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> lS,AnnotatedData<LeaderboardScore> rD, boolean b1, boolean b2) {
        try {
            if (initcpu == 9) {
                if (lS == null && b1) {
                    if (b2) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) iPerM_CPU();
                        else tim();
                    } else {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) lPerM_CPU();
                        else tim();
                    }
                } else {
                    int perman_test=perman;
                    // Once data has been read, perman restarts from pending pperman; the saved
                    // copy undoes this for a foreign entry.
                    if (leido!=-1) perman=pperman;
                    if (b1) {
                        if (lS.get().getScores().getCount() > 0) {
                            if (lS.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)==false) {
                                perman=perman_test;
                                if (isSignedIn()) iPerM_CPU();
                                return;
                            }
                            // The board score replaces the total only when larger than pperman.
                            int mm_test=(int) lS.get().getScores().get(0).getRawScore();
                            if (mm_test>pperman) perman = mm_test;

                            if (leido == -1) leido = initcpu;
                        }
                    } else if (b2) {
                        if (rD.get() != null) {
                            int mm_test=(int) rD.get().getRawScore();
                            if (mm_test>pperman) perman = mm_test;
                        }
                        if (leido == -1) leido = initcpu;
                    }
                    // Submits pperman when it is pending and either data was read or the total
                    // equals it, then resets it to -1000.
                    if (pperman != -1000&&(leido!=-1||perman==pperman)) {
                        if (isSignedIn()){
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .submitScore(getString(R.string.leaderboard_peor_mano_cpu), pperman);
                        pperman = -1000;
                            guardrecords(false);
                        }
                    }
                    // After this increment initcpu equals numrec.
                    initcpu++;
                    actualizacpu();
                }
            }
        }
        catch (SecurityException se) {
            desconectabotones();
        }
        finally {
            if (b1 && lS != null) lS.get().release();
        }
    }

    /**
     * Builds the sign-in client and connects at once if an account is already cached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signInOptions =
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;

        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        if (isSignedIn()) {
            Connected();
        }

    }

    /**
     * Tries a silent sign-in, but only when the cached account lacks the default games scopes. On
     * success it connects, unless already connected.
     */
    protected void signInSilently() {
        GoogleSignInOptions signInOptions =
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        if (!GoogleSignIn.hasPermissions(
                GoogleSignIn.getLastSignedInAccount(this),
                signInOptions.getScopeArray())) {
            GoogleSignInClient signInClient = GoogleSignIn.getClient(this, signInOptions);
            signInClient.silentSignIn().addOnCompleteListener(this,
                    new OnCompleteListener<GoogleSignInAccount>() {

                        @Override
                        public void onComplete(Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful()) {
                                // The signed in account is stored in the task's result.
                                GoogleSignInAccount signedInAccount = task.getResult();
                                // conectado stays true until onPause, so a completed silent
                                // sign-in never runs Connected a second time.
                                if (isSignedIn()&&conectado==false) Connected();
                            }
                        }
                    });
        }
    }

    /**
     * Reconnects after a pause. Without a signed-in account, silent sign-in is tried only if the
     * chain has started (initcpu above 0).
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isSignedIn()) {
            if (conectado==false) Connected();
        }
        else if (initcpu>0) signInSilently();
    }

    /**
     * Stops any pending retry and saves without posting; clearing conectado makes onResume
     * reconnect.
     */
    @Override
    public void onPause() {
        super.onPause();

        if(timer3 !=null) {
            timer3.cancel();
            timer3 = null;
        }
        guardrecords(false);
        conectado=false;
    }

    /**
     * Loads the anonymous profile only before any step has run, because a later load would
     * overwrite totals the chain has built.
     */
    @Override
    public void onStart() {
        super.onStart();

        final SharedPreferences settings = getSharedPreferences("Escoba", 0);
        if (initcpu==0) cargarecords(settings,"",true);
    }

    /**
     * Schedules one retry of the current step through MyTimerTask3 unless a timer already exists.
     * The delay backs off when no progress has been made: initonl+initcpu equal to its value at
     * the last call gives 61000 ms, otherwise 10000 ms. Example: a first failure at step 3 waits
     * 10 s, another at step 3 waits 61 s, and one at step 4 waits 10 s again.
     */
    private void tim (){
        if (timer3==null) {
            if (initonl+initcpu==antinit) delay=61000;
            else delay=10000;
            antinit=initonl+initcpu;
            Depuracion("itim:"+initcpu+" "+initonl+" "+antinit+" "+delay, false);
            timer3 = new Timer();
            myTimerTask3 = new MyTimerTask3();
            // The task first runs after delay and then every delay ms until cancelled;
            // MyTimerTask3 cancels after its first run.
            timer3.schedule(myTimerTask3, delay, delay);
        }
        else Depuracion("timer3_nonull",false);
    }

    /**
     * Diagnostic hook: callers pass a tag string and a flag. The body here is empty, so the calls
     * produce no output.
     */
    protected void Depuracion(String text, Boolean statu)
    {
    }


    /**
     * Fires on the Timer thread and does its work on the main thread, where onPause clears the
     * timer too. It resets the retry budget and retries the current step with the single-player
     * read. Then it cancels itself, so the period only matters if recact throws.
     */
    class MyTimerTask3 extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The null check covers a run that was posted just before onPause cleared the
                    // timer.
                    if (timer3!=null) {
                        reintentos = 0;
                        recact();
                        timer3.cancel();
                        timer3 = null;
                    }
                }
            });
        }
    }

    /**
     * Retries the current step with the single-score read; the timer task calls it. It does
     * nothing at numrec or while signed out.
     */
    private void recact() {
        if (isSignedIn()) {
            if (initcpu == 0) iPJ_CPU();
            else if (initcpu == 1) iPG_CPU();
            else if (initcpu == 2) iPP_CPU();
            else if (initcpu == 3) iMJ_CPU();
            else if (initcpu == 4) iMG_CPU();
            else if (initcpu == 5) iMP_CPU();
            else if (initcpu == 6) iMejP_CPU();
            else if (initcpu == 7) iMejM_CPU();
            else if (initcpu == 8) iPerP_CPU();
            else if (initcpu == 9) iPerM_CPU();
        }
    }

    /**
     * Reloads the current step with the centred list read; Connected uses it to resume the chain
     * mid-way.
     */
    private void recactl() {
        if (isSignedIn()) {
            if (initcpu == 0) lPJ_CPU();
            else if (initcpu == 1) lPG_CPU();
            else if (initcpu == 2) lPP_CPU();
            else if (initcpu == 3) lMJ_CPU();
            else if (initcpu == 4) lMG_CPU();
            else if (initcpu == 5) lMP_CPU();
            else if (initcpu == 6) lMejP_CPU();
            else if (initcpu == 7) lMejM_CPU();
            else if (initcpu == 8) lPerP_CPU();
            else if (initcpu == 9) lPerM_CPU();
        }
    }

    /**
     * Posts the totals to GR_UPD.php as a form body and returns the first reply line, or a string
     * starting "Exception2: " on any error. A reply of exactly "1" counts as success and clears
     * the sp values; any other reply leaves them stored for the next merge.
     */
    class actSQL extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... args) {
            HttpURLConnection postConnection = null;
            try{
                // servidor is read once, when the class is loaded, so the system property must be
                // set before then.
                URL postURL = new URL(servidor + "GR_UPD.php");

                String player = args[0];

                // Without a player id there is nothing to address, so the task returns an error
                // string and onPostExecute leaves the sp values untouched.
                if (player.equals("")) {
                    Depuracion("Error_cplayer_upd",false);
                    return "Error_cplayer_upd";
                }

                // Fields are URL-encoded name=value pairs joined by '&'; with output enabled,
                // HttpURLConnection sends them as a POST body.
                String postData = URLEncoder.encode("username", "UTF-8")+ "=" + URLEncoder.encode(player, "UTF-8");
                postData+= "&" +URLEncoder.encode("playername", "UTF-8")+ "=" + URLEncoder.encode(cplayern, "UTF-8");
                // VC is the constant 48, sent with each insert and update.
                postData+= "&" +URLEncoder.encode("VC", "UTF-8")+ "=" + URLEncoder.encode(Integer.toString(48), "UTF-8");
                postData+= "&" +URLEncoder.encode("PJ_CPU", "UTF-8")+ "=" + URLEncoder.encode(Long.toString(npar), "UTF-8");
                postData+= "&" +URLEncoder.encode("PG_CPU", "UTF-8")+ "=" + URLEncoder.encode(Long.toString(pargan), "UTF-8");
                postData+= "&" +URLEncoder.encode("PP_CPU", "UTF-8")+ "=" + URLEncoder.encode(Long.toString(parper), "UTF-8");
                // Best and worst match are packed as in actpend, so the server stores the same
                // encodings the leaderboards use.
                postData+= "&" +URLEncoder.encode("MejP_CPU", "UTF-8")+ "=" + URLEncoder.encode(Long.toString((mejparjug-mejparord)*1000+mejparjug), "UTF-8");
                postData+= "&" +URLEncoder.encode("PerP_CPU", "UTF-8")+ "=" + URLEncoder.encode(Long.toString((perparord-perparjug)*1000+perparord), "UTF-8");
                postData+= "&" +URLEncoder.encode("MJ_CPU", "UTF-8")+ "=" + URLEncoder.encode(Long.toString(nman), "UTF-8");
                postData+= "&" +URLEncoder.encode("MG_CPU", "UTF-8")+ "=" + URLEncoder.encode(Long.toString(mangan), "UTF-8");
                postData+= "&" +URLEncoder.encode("MP_CPU", "UTF-8")+ "=" + URLEncoder.encode(Long.toString(manper), "UTF-8");
                postData+= "&" +URLEncoder.encode("MejM_CPU", "UTF-8")+ "=" + URLEncoder.encode(Long.toString(mejman), "UTF-8");
                postData+= "&" +URLEncoder.encode("PerM_CPU", "UTF-8")+ "=" + URLEncoder.encode(Long.toString(perman), "UTF-8");

                postConnection = (HttpURLConnection)postURL.openConnection();
                postConnection.setDoOutput(true);

                OutputStreamWriter os = new OutputStreamWriter(postConnection.getOutputStream());
                os.write(postData);
                os.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(postConnection.getInputStream()));
                StringBuilder result = new StringBuilder();

                String line;

                // Only the first reply line is read; an empty reply gives "", which is not "1".
                line = reader.readLine();
                if (line != null) {

                    result.append(line);
                }

                reader.close();
                return result.toString();

            }
            catch(Exception e){

                // Every failure, including an HTTP error status that makes getInputStream throw,
                // becomes a string, so onPostExecute always receives a non-null value.
                Depuracion("Exception2(actSQL_rec): " + e.getMessage(),false);
                return new String("Exception2: " + e.getMessage());
            }
            finally {
                if(postConnection != null)
                    postConnection.disconnect();
            }

        }


        /**
         * Runs on the main thread. On "1" the server holds the totals, so the sp values return to
         * their empty defaults. At the end of the chain, pending leaderboard values are submitted
         * too, and everything is saved without posting again.
         */
        @Override
        protected void onPostExecute(String result) {
            Depuracion("actSQL_rec:" + result, false);
            if (result.equals("1")) {
                spnpar=defrec;
                sppargan=defrec;
                spparper=defrec;
                spnman=defrec;
                spmangan=defrec;
                spmanper=defrec;
                spmejman=-1000;
                spmejparjug=-1;
                spmejparord=500;
                spperman=-1000;
                spperparjug=500;
                spperparord=-1;
                if (initcpu==numrec)actpend();
                guardrecords(false);
            }
        }


    }

    /**
     * Insert counterpart of actSQL, used when no server row was found. It posts the same fields to
     * GR_INS.php and handles the reply the same way, except that it does not call actpend.
     */
    class guardSQL extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(String... args) {
                HttpURLConnection postConnection = null;
                try {

                    URL postURL = new URL(servidor + "GR_INS.php");

                    String player = args[0];

                    if (player.equals("")) {
                        Depuracion("Error_cplayer", false);
                        return "Error_cplayer";
                    }
                    else {Depuracion("sql_guard",false);
                        String postData = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(player, "UTF-8");
                        postData += "&" + URLEncoder.encode("playername", "UTF-8") + "=" + URLEncoder.encode(cplayern, "UTF-8");
                        postData += "&" + URLEncoder.encode("VC", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(48), "UTF-8");
                        postData += "&" + URLEncoder.encode("PJ_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(npar), "UTF-8");
                        postData += "&" + URLEncoder.encode("PG_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(pargan), "UTF-8");
                        postData += "&" + URLEncoder.encode("PP_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(parper), "UTF-8");
                        postData += "&" + URLEncoder.encode("MejP_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString((mejparjug - mejparord) * 1000 + mejparjug), "UTF-8");
                        postData += "&" + URLEncoder.encode("PerP_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString((perparord - perparjug) * 1000 + perparord), "UTF-8");
                        postData += "&" + URLEncoder.encode("MJ_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(nman), "UTF-8");
                        postData += "&" + URLEncoder.encode("MG_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mangan), "UTF-8");
                        postData += "&" + URLEncoder.encode("MP_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(manper), "UTF-8");
                        postData += "&" + URLEncoder.encode("MejM_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mejman), "UTF-8");
                        postData += "&" + URLEncoder.encode("PerM_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(perman), "UTF-8");

                        postConnection = (HttpURLConnection) postURL.openConnection();
                        postConnection.setDoOutput(true);

                        OutputStreamWriter os = new OutputStreamWriter(postConnection.getOutputStream());
                        os.write(postData);
                        os.flush();

                        BufferedReader reader = new BufferedReader(new InputStreamReader(postConnection.getInputStream()));
                        StringBuilder result = new StringBuilder();

                        String line;

                        line = reader.readLine();
                        if (line != null) {
                            result.append(line);
                        }
                        reader.close();
                        return result.toString();
                    }

                } catch (Exception e) {
                    // Unlike in actSQL, the failure is not passed to Depuracion; onPostExecute
                    // ignores it because it is not "1".
                    return new String("Exception2: " + e.getMessage());
                } finally {
                    if (postConnection != null)
                        postConnection.disconnect();
                }

            }

            @Override
            protected void onPostExecute(String result) {
                Depuracion("PG_sql_g2:" + result, false);
                if (result.equals("1")) {
                    Depuracion("PG_sql_g_ok:" + result, false);
                    spnpar=defrec;
                    sppargan=defrec;
                    spparper=defrec;
                    spnman=defrec;
                    spmangan=defrec;
                    spmanper=defrec;
                    spmejman=-1000;
                    spmejparjug=-1;
                    spmejparord=500;
                    spperman=-1000;
                    spperparjug=500;
                    spperparord=-1;
                    guardrecords(false);
                }
            }


    }

    /**
     * Fetches the player's server row from GR_GET.php and parses the first reply line as JSON with
     * ten values. If it parses, the totals are replaced, sqldat and the step counters mark the
     * sync as done, sp amounts are merged back in, and achievements are unlocked. With no row or a
     * failed request, onPostExecute starts the leaderboard chain instead, provided it has not
     * begun.
     */
    class getSQL extends AsyncTask<String, Void, String> {
        /**
         * Context for the achievements client calls; Connected passes the activity itself.
         */
        private Context context;

        public getSQL(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... args) {
            HttpURLConnection postConnection = null;
            try {
                String player = args[0];

                // Unlike the write tasks, this one does not reject an empty player id.
                String postData = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(player, "UTF-8");
                postData += "&" + URLEncoder.encode("playername", "UTF-8") + "=" + URLEncoder.encode(cplayern, "UTF-8");
                Depuracion("PG_sql_get_1:" + postData, false);

                URL postURL = new URL(servidor + "GR_GET.php");
                postConnection = (HttpURLConnection) postURL.openConnection();
                postConnection.setDoOutput(true);

                OutputStreamWriter os = new OutputStreamWriter(postConnection.getOutputStream());
                os.write(postData);
                os.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(postConnection.getInputStream()));
                StringBuilder result = new StringBuilder();
                Depuracion("PG_sql_w", false);

                String line;

                // A reply with no line returns null and leaves sqldat false, which lets
                // onPostExecute start the chain.
                line = reader.readLine();
                if (line != null) {
                    Depuracion("PG_sql_line:" + line, false);
                    result.append(line);
                    // The totals and the sync state are shared with the main thread, so the row is
                    // applied there, before onPostExecute runs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A row already applied is not applied a second time.
                                if (!sqldat) {
                                    // A missing key or a non-numeric value throws JSONException
                                    // before sqldat is set; fields assigned before that point keep
                                    // their new values.
                                    JSONObject json = new JSONObject(result.toString());
                                    npar = json.getInt("PJ_CPU");
                                    pargan = json.getInt("PG_CPU");
                                    parper = json.getInt("PP_CPU");
                                    // mejor partida codificada como (jug - ord) * 1000 + jug
                                    int mejp = json.getInt("MejP_CPU");
                                    // Same unpacking as step 6: 16021 gives 21 and 5, and negative
                                    // packed values are corrected just below.
                                    mejparjug = mejp - mejp / 1000 * 1000;
                                    mejparord = mejparjug - (mejp - mejparjug) / 1000;
                                    if (mejparjug < 0) {
                                        mejparjug += 1000;
                                        mejparord += 1001;
                                    }
                                    // peor partida codificada como (ord - jug) * 1000 + ord
                                    int perp = json.getInt("PerP_CPU");
                                    // Worst-match unpacking, the mirror of step 8.
                                    perparord = perp - perp / 1000 * 1000;
                                    perparjug = perparord - (perp - perparord) / 1000;
                                    if (perparord < 0) {
                                        perparord += 1000;
                                        perparjug += 1001;
                                    }
                                    nman = json.getInt("MJ_CPU");
                                    mangan = json.getInt("MG_CPU");
                                    manper = json.getInt("MP_CPU");
                                    mejman = json.getInt("MejM_CPU");
                                    perman = json.getInt("PerM_CPU");
                                    sqldat = true;
                                    // The chain counts as finished, so actualizacpu does nothing,
                                    // and guardrecords with finish true would choose actSQL
                                    // because sqldat is set.
                                    initcpu = numrec;
                                    initonl = 10;
                                    // Adds the locally stored sp amounts on top of the server
                                    // totals and writes them back if any changed.
                                    actpendSQL();
                                    // Achievements are derived from the merged totals with the
                                    // same thresholds the leaderboard steps use.
                                    if (isSignedIn()) {
                                        if (pargan > 0) {
                                            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                                    .unlockImmediate(getString(R.string.achievement_ganar_partida_contra_cpu));
                                            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                                    .setStepsImmediate(getString(R.string.achievement_ganar_100_partidas_cpu), pargan);
                                        }
                                        if (pargan > parper && npar >= 100) {
                                            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                                    .unlockImmediate(getString(R.string.achievement_ganar_cpu_en_partidas));
                                        }
                                        if (mangan > 0) {
                                            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                                    .unlockImmediate(getString(R.string.achievement_ganar_mano_cpu));
                                        }
                                        // Unlocked when the best match left the CPU at 0; the
                                        // sentinel 500 never matches.
                                        if (mejparord == 0) {
                                            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                                    .unlockImmediate(getString(R.string.achievement_dejar_cpu_a_0_en_una_partida));
                                        }
                                        if (mejparjug - mejparord >= 50) {
                                            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                                    .unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_50_o_ms));
                                        }
                                        if (mejparjug - mejparord >= 75) {
                                            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                                    .unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_75_o_ms));
                                        }
                                        if (mejparjug - mejparord >= 100) {
                                            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                                    .unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_100_o_ms));
                                        }
                                    }
                                    // actualizacpu starts Play Games calls and touches state shared with the
                                    // UI callbacks, so it runs on the main thread. With initcpu at numrec
                                    // and sqldat set it does nothing.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            actualizacpu();
                                            actualizaonl();
                                        }
                                    });
                                }
                            }
                            catch (JSONException e) {
                                // A malformed reply leaves sqldat false, so onPostExecute starts
                                // the leaderboard chain if it has not begun.
                                sqldat = false;
                            }
                        }
                    });
                    // Returns the raw line; the JSON itself is handled by the runnable posted
                    // above.
                    reader.close();
                    return result.toString();
                }
                reader.close();
                return null;
            }
            catch (Exception e) {
                // A network failure also leaves sqldat false, so the sync falls back to the
                // leaderboards.
                sqldat = false;
                return new String("Exception2: " + e.getMessage());
            }
            finally {
                if (postConnection != null)
                    postConnection.disconnect();
            }
        }

        /**
         * Runs on the main thread after any row has been applied. sqldat false with initcpu 0
         * means neither the server nor an earlier pass supplied data, so step 0 is loaded.
         */
        @Override
        protected void onPostExecute(String result) {
            if (!sqldat && initcpu == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Depuracion("get_nodata", false);
                            // A SecurityException from the Games client leads to sign-out, as in
                            // the other steps.
                            lPJ_CPU();
                        }
                        catch (SecurityException se) {
                            desconectabotones();
                        }
                    }
                });
            }
        }
    }
}
