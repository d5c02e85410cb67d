package parallel;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * 缩略图获取任务
 */
public final class ThumbnailTask extends ImageLoadTask {
    /**
     * 构造缩略图获取任务
     *
     * @param maxWidth      最大尺寸
     * @param maxHeight     最大高度
     * @param fileItem      支持排序的文件项内容
     * @param filePath      文件路径
     * @param imageView     缩略图控件
     * @param iconFileType  类型
     */
    public ThumbnailTask(int maxWidth, int maxHeight, SortableFileItem fileItem,
        String filePath, HwImageView imageView, int iconFileType) {
        super(maxWidth, maxHeight, fileItem, filePath, imageView);
        // Any icon type other than 1 turns on the size limit, with a maximum of 102400 and a
        // minimum of 128. Type 1 keeps the base class values.
        if (iconFileType != 1) {
            sizeLimit = 102400;
            maxSize = 128;
            large = true;
        }
    }
}
