/*
 * Runnable that sets MainActivity's static exit-pending flag back to false each time it runs.
 */
package unnamed;

import com.dradalia.camerafi.MainActivity;

public class ClearFlagRunnable implements Runnable {
    final MainActivity activity;
    public ClearFlagRunnable(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        MainActivity.setExitPending(false);
    }
}
