/*
 * Supplies the shop's banner pager with one ImageView per drawable, created when a page is needed
 * and removed when it is destroyed. Each banner is stretched to fill its view (FIT_XY), ignoring
 * its aspect ratio.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradalia.camerafi.R;

/**
 * The shop's banner pages: one image each.
 */
public class BannerPagerAdapter extends PagerAdapter {
    private static final int[] banners = {R.drawable.shop_banner_1, R.drawable.shop_banner_2, R.drawable.shop_banner_3};

    private final Context context;

    public BannerPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The page count is the length of the banners array, so adding a drawable there adds a
        // page.
        return banners.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(banners[position]);
        container.addView(imageView);
        // The view itself is returned as the key, and isViewFromObject matches it by identity.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
