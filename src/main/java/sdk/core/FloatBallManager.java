/*
 * Keeps at most one floating ball view at a time. When the session's float_ball switch is on,
 * showFloatBall waits 400 ms and then replaces any existing ball with a new one for the given
 * activity. removeFloatBall takes the view off screen but keeps the object, while detachFloatBall
 * destroys it only for the activity that owns it.
 */
package sdk.core;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import app.sdk.core.manager.SdkManager;
import com.game.sdk.ui.FloatBall;

public class FloatBallManager {

    private FloatBall floatBall;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile FloatBallManager floatBallManager;

    public static FloatBallManager getInstance() {
        if (floatBallManager == null) {
            synchronized (FloatBallManager.class) {
                if (floatBallManager == null) {
                    floatBallManager = new FloatBallManager();
                }
            }
        }
        return floatBallManager;
    }

    public void removeFloatBall(final Activity activity) {
        if (floatBall !=null){
            if (floatBall.getParent()==null){
                return;
            }
            floatBall.removeView();
        }
    }

    public void detachFloatBall(Activity activity){
        if (floatBall!=null){
            // Compares by identity, so a ball created for another activity survives this
            // activity's teardown.
            if (activity==floatBall.getContext()){
                floatBall.destroy();
                floatBall =null;
            }
        }
    }


    public void showFloatBall(final Activity activity) {
        if (SdkManager.getInstance().getConfig().getFloat_ball()) {
            // new Handler() binds to the calling thread's looper, so this must be called on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips creation if the activity began finishing during the 400 ms delay.
                    if (activity.isFinishing()) {
                        return;
                    }
                    // Destroying the old ball first keeps only one on screen when showFloatBall is
                    // called again.
                    if (floatBall != null) {
                        floatBall.setVisibility(View.GONE);
                        floatBall.destroy();
                        floatBall = null;
                    }
                    floatBall = new FloatBall(activity);
                    floatBall.show();
                }
            }, 400);
        }
    }
}
