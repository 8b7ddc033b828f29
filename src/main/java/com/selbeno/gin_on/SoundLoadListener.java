package com.selbeno.gin_on;

import android.media.SoundPool;

/**
 * OnLoadCompleteListener para cargar los sonidos
 */

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

    final Activity1 activity;

    SoundLoadListener(Activity1 activity){
        this.activity = activity;
    }

    //Cuando termina de cargar el desbloquea el sonido para empezar reproducirlos
    @Override
    public void onLoadComplete( SoundPool soundPool, int sampleId, int status) {
        // Any completed load sets the flag, whatever the status or sample id, so one finished
        // sound unlocks playback for all.
        this.activity.soundLoaded = true;
    }
}
