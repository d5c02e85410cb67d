package parallel;

import android.content.res.Resources;

import com.hihonor.parallelspace.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public final class PictureLoader {

    public static final Resources resources = GlobalContext.getThemedAppContext().getApplicationContext().getResources();

    public static void loadIntoView(String path, HwImageView imageView, int position, SortableFileItem fileBean) {
        boolean isChecked = fileBean.checked;
        int mode = fileBean.state;

        // The placeholder icon shows at once; the thumbnail task swaps in the real picture from
        // the thumbnail pool.
        imageView.setImageDrawable(resources.getDrawable(R.drawable.icon_picture_new));

        // The last task argument is 0 for checked items and 1 for the rest.
        if (isChecked) {
            FileThreadPools.executeThumbnail(
                    new ThumbnailTask(mode, position, fileBean, fileBean.path, imageView, 0));
        } else {
            FileThreadPools.executeThumbnail(
                    new ThumbnailTask(mode, position, fileBean, fileBean.path, imageView, 1));
        }
    }

}
