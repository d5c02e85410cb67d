package com.hihonor.parallelspace.filemanager.ui.imageloader;

import com.hihonor.uikit.hwimageview.widget.HwImageView;

/**
 * EnumCropView scale type.
 */
public enum ViewScaleType {
    /**
     * <b>Description:</b> The entire image is scaled down so that it fits entirely within the View bounds
     * (leaving empty space,
     * please refer to <a href="http://developer.android.com/reference/android/widget/ImageView.ScaleType.html#FIT_CENTER">
     *    ImageView.ScaleType</a>),
     * but the aspect ratio of the image will remain unchanged.
     */
    FIT_INSIDE,
    /**
     * <b>Description:</b>The image is scaled (maintaining the aspect ratio of the image)
     * so that its length and width are greater than or equal to the corresponding length and width of the View.
     */
    CROP;

    /**
     * <b>Description:</b> Confirm the scale type
     * @param imageView ImageView
     * @return ViewScaleType
     */
    public static ViewScaleType fromImageView(HwImageView imageView) {
        // The fit types, including FIT_XY and CENTER_INSIDE, map to FIT_INSIDE. CENTER,
        // CENTER_CROP and MATRIX reach CROP through default.
        switch (imageView.getScaleType()) {
            case FIT_XY:
            case FIT_START:
            case FIT_CENTER:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;
            default:
                return CROP;
        }
    }
}
