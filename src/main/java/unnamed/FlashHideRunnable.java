/*
 * UI-thread step that hides the flash thread's completion image, ending the white flash that
 * FlashShowRunnable starts.
 */
package unnamed;

import android.view.View;

class FlashHideRunnable implements  Runnable
{
    final TakePictureFlashThread owner;
    FlashHideRunnable(TakePictureFlashThread flashThread)
    {
        owner = flashThread;
    }
    @Override
    public void run()
    {
        owner.completeImage.setVisibility(View.INVISIBLE);
    }
}
