/*
 * UI-thread step that paints the flash thread's completion image white and makes it visible, the
 * first half of the picture flash.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;

class FlashShowRunnable implements  Runnable
{
    final TakePictureFlashThread owner;
    FlashShowRunnable(TakePictureFlashThread flashThread)
    {
        owner = flashThread;
    }
    @Override
    public void run()
    {
        owner.completeImage.setBackgroundColor(Color.WHITE);
        owner.completeImage.setVisibility(View.VISIBLE);

    }
}
