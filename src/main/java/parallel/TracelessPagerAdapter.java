/*
 * Pager adapter for the traceless setting pages. Each page is inflated from layoutId, its video
 * view is handed to the subclass through bindPage, and its title and description are filled from
 * PageConfig arrays indexed by page position. The page count comes from videoRes, and each page is
 * tagged with its position so getItemPosition can force the current page to be rebuilt.
 */
package parallel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hihonor.android.widget.HwTextView;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.setting.desktop.TracelessSettingActivity;
import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

import java.util.HashMap;

public abstract class TracelessPagerAdapter extends HwPagerAdapter {
    public final Context context;
    /**
     * Video view of each instantiated page, keyed by position. An entry is overwritten when the
     * same position is instantiated again.
     */
    public final HashMap<Integer, View> views = new HashMap<>();
    /**
     * Video view of the most recently instantiated page. It is set before bindPage runs, so the
     * subclass sees this page's view.
     */
    public View videoView;
    public final PageConfig config;
    public int layoutId = R.layout.setting_traceless_pager_view;
    /**
     * Position whose page getItemPosition reports for recreation.
     */
    public int currentPosition = 0;
    public TracelessPagerAdapter(TracelessSettingActivity context, PageConfig config) {
        this.config = config;
        this.context = context;
    }

    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context activity = context;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent; the view is added to the container further down.
        View view = inflater.inflate(layoutId, null);
        videoView = view.findViewById(R.id.video_view);
        bindPage(position);

        // Handle video title
        HwTextView videoTitle = view.findViewById(R.id.video_title);
        PageConfig config = this.config;
        int[] titleIds = config.titleRes;
        if (videoTitle != null) {
            if (titleIds != null && position >= 0 && position < titleIds.length) {
                int titleId = titleIds[position];
                if (titleId != 0) {
                    // The string resource is used as a format, with the app name as its argument.
                    // An id of 0, or a position beyond titleRes, hides the title; for example, a
                    // titleRes of length 2 hides it on page 2.
                    String title = String.format(activity.getString(titleId), activity.getString(R.string.app_name));
                    videoTitle.setText(title);
                } else {
                    videoTitle.setVisibility(View.GONE);
                }
            } else {
                videoTitle.setVisibility(View.GONE);
            }
        }

        // Handle video description
        HwTextView videoDescription = view.findViewById(R.id.video_description);
        int[] descriptionIds = config.descriptionRes;
        if (videoDescription != null) {
            if (descriptionIds != null && position >= 0 && position < descriptionIds.length) {
                int descriptionId = descriptionIds[position];
                if (descriptionId != 0) {
                    String description = String.format(activity.getString(descriptionId), activity.getString(R.string.app_name));
                    videoDescription.setText(description);
                } else {
                    videoDescription.setVisibility(View.GONE);
                }
            } else {
                videoDescription.setVisibility(View.GONE);
            }
        }

        // getItemPosition compares this position tag with currentPosition.
        view.setTag(position);
        if (container != null) {
            container.addView(view);
        }

        views.put(position, videoView);
        return view;
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof View) {
            // The page is removed only when the container is an HwViewPager.
            if (container instanceof HwViewPager) {
                ((HwViewPager) container).removeView(((View) object));
            }
        }
    }

    @Override
    public int getCount() {
        int[] ids = config.videoRes;
        // A null videoRes yields zero pages. titleRes and descriptionRes may be shorter; missing
        // entries hide the text.
        return ids == null ? 0 : ids.length;
    }

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }

    /**
     * Returns -2 (recreate) for the page tagged with the current position, -1 (unchanged) otherwise.
     */
    @Override
    public final int getItemPosition(@NonNull Object object) {
        if (object instanceof View) {
            Object tag = ((View) object).getTag();
            if (tag instanceof Integer && currentPosition == (Integer) tag) {
                return -2;
            }
        }
        return -1;
    }
    
    public abstract void bindPage(int position);
    
    /**
     * Parallel arrays indexed by page position; names is not read by this adapter.
     */
    public static final class PageConfig {
        public String[] names;
        public int[] videoRes;
        public int[] titleRes;
        public int[] descriptionRes;
    }
}
