/*
 * Delivers an app label, loaded off the main thread, to a list row's name view and icon on the
 * main looper. It holds both views weakly. Before painting, it compares each view's tag with the
 * position it was created for, so a result that arrives after the row was reused for another item
 * is dropped rather than shown on the wrong row.
 */
package com.hihonor.parallelspace.filemanager.ui.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;

/**
 * Apk 名称
 *
 */
public class ApkNameHandler extends Handler {
    /**
     * Sentinel for an unknown position. Once mPosition holds it, every later message is rejected
     * by checkPositionInvalid.
     */
    private static final int DEFAULT_POSITION = -1;

    /**
     * The only what value acted on; any other code falls to the default case and does nothing.
     */
    private static final int MSG_SHOW_APK_NAME = 6;

    /**
     * 应用名称视图
     */
    private final WeakReference<HwTextView> mWeakRefAppName;

    /**
     * 文件图标
     */
    private final WeakReference<HwImageView> mWeakRefAppIcon;

    private int mPosition;

    /**
     * ApkNameHandler
     *
     * @param fileName 文件名称容器
     * @param icon icon容器
     * @param position 位置
     */
    public ApkNameHandler(WeakReference<HwTextView> fileName, WeakReference<HwImageView> icon,
        int position) {
        super(Looper.getMainLooper());
        this.mPosition = position;
        this.mWeakRefAppName = fileName;
        this.mWeakRefAppIcon = icon;
    }

    /**
     * A tag that differs from mPosition, or a reset mPosition, both count as invalid. Example: a
     * handler made for position 3 rejects a view whose tag is now Integer 7.
     */
    private boolean checkPositionInvalid(Object targetTag) {
        int tagPosition = getTagPosition(targetTag);
        return tagPosition != mPosition || mPosition == DEFAULT_POSITION;
    }

    /**
     * Tags are read either as an Integer position or as a LauncherAppBean, whose child id is used.
     * Any other tag, including null, gives -1.
     */
    private int getTagPosition(Object targetTag) {
        int tagPosition = DEFAULT_POSITION;
        if (targetTag instanceof Integer) {
            tagPosition = ((Integer) targetTag).intValue();
        } else if (targetTag instanceof LauncherAppBean) {
            tagPosition = ((LauncherAppBean) targetTag).getChildId();
        }
        return tagPosition;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        HwTextView mAppName = mWeakRefAppName == null ? null : mWeakRefAppName.get();
        HwImageView mAppIcon = mWeakRefAppIcon == null ? null : mWeakRefAppIcon.get();
        // 视图已被回收或已被复用到其他位置时不做处理，避免显示错位
        if (mAppName == null) {
            // A cleared name view means the row is gone. Pending messages on this handler are
            // dropped and the position is reset, so nothing more is applied.
            msg.getTarget().removeCallbacksAndMessages(null);
            mPosition = DEFAULT_POSITION;
            return;
        }
        if (checkPositionInvalid(mAppName.getTag())) {
            return;
        }
        // The icon is checked on its own. If it now belongs to another item, only the text is
        // updated and the icon's content description is left alone.
        if (mAppIcon != null && checkPositionInvalid(mAppIcon.getTag())) {
            mAppIcon = null;
        }
        switch (msg.what) {
            case MSG_SHOW_APK_NAME:
                // The label also becomes the icon's content description, so accessibility services
                // announce the app name.
                if (msg.obj instanceof CharSequence) {
                    CharSequence strLabel = (CharSequence) msg.obj;
                    mAppName.setText(strLabel);
                    if (mAppIcon != null) {
                        mAppIcon.setContentDescription(strLabel);
                    }
                }
                break;

            default:
                break;
        }
    }
}
