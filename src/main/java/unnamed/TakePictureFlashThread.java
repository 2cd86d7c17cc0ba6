/*
 * Background thread that flashes the picture-complete image: it posts a show step to the UI
 * thread, sleeps 100 ms, then posts a hide step, so the sleep never blocks the UI. The image view
 * is looked up in the constructor, so the activity's layout must already contain it when the
 * thread is created.
 */
package unnamed;

import android.widget.ImageView;

import com.dradalia.camerafi.MainActivity;
import com.dradalia.camerafi.R;
import com.dradalia.camerafi.TraceLog;

public class TakePictureFlashThread extends Thread
{
    final MainActivity activity;
    ImageView completeImage;

    public TakePictureFlashThread(MainActivity activity)
    {
        super();
        this.activity = activity;
        completeImage = (ImageView) activity.findViewById(R.id.imageViewTakePictureComplete);
    }

    @Override
    public void run()
    {
        super.run();
        TraceLog.s("TakePictureCompleteThread " + TraceLog.getMethodName());

        try
        {
            activity.runOnUiThread(  new FlashShowRunnable(this));

            Thread.sleep(100);

            activity.runOnUiThread(  new FlashHideRunnable(this));

        }
        catch (Exception e)
        {
            TraceLog.l("TakePictureCompleteThread " + TraceLog.getMethodName(), e.getMessage());
        }
        TraceLog.e("TakePictureCompleteThread " + TraceLog.getMethodName());

    }
}
