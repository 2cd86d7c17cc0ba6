/*
 * Inflates one of three page layouts for each pager position. It gives the activity's click
 * listener to whichever of the four image ids that page contains. Each page view is added to and
 * removed from the container directly, and the view itself is the pager's key object.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradalia.camerafi.AppInfoActivity;
import com.dradalia.camerafi.R;

/**
 * The three app info pages, app_info_1 to app_info_3; their images share the activity's click
 * listener.
 */
public class AppInfoPagerAdapter extends PagerAdapter {
	private static final int[] pages = { R.layout.app_info_1, R.layout.app_info_2, R.layout.app_info_3 };
	/**
	 * A page need not contain every image; ids missing from a page come back null and are skipped
	 * below.
	 */
	private static final int[] images = { R.id.imageViewStart, R.id.imageViewAudioFi, R.id.imageViewGScope, R.id.imageViewBuySdk };

	final AppInfoActivity activity;
	private final LayoutInflater inflater;

	public AppInfoPagerAdapter(AppInfoActivity activity, Context context) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The page is inflated without being attached to the container and then added explicitly,
		// since instantiateItem must put the page into the container itself.
		View page = inflater.inflate(pages[position], container, false);
		for (int id : images) {
			View image = page.findViewById(id);
			if (image != null) {
				image.setOnClickListener(AppInfoActivity.getClickListener(activity));
			}
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matches by identity because instantiateItem returns the page view itself as its key.
		return view == object;
	}
}
