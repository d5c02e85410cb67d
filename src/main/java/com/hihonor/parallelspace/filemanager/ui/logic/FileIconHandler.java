/*
 * Applies an image to an HwImageView on the main thread, but only while the view still exists and
 * still shows the same item. A message is acted on when the view's tag, either an Integer or a
 * LauncherAppBean's child id, equals the position given at construction. The message's what code
 * decides how the payload becomes the image: 5 takes a Drawable from obj, 3 wraps a Bitmap from
 * obj in a rounded drawable, and 4 loads a resource id carried in arg2.
 */
package com.hihonor.parallelspace.filemanager.ui.logic;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import parallel.GlobalContext;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.lang.ref.WeakReference;

/**
 * 自定义Handler 用于异步更新UI
 *
 */
public class FileIconHandler extends Handler {
    private static final int DEFAULT_POSITION = -1;
    private static final float CORNER_RADIUS = 16;
    private int mPosition;
    private final WeakReference<HwImageView> mWeakRefFileIcon;

    /**
     * Binding to the main looper means handleMessage always runs on the UI thread, whatever thread
     * sends the message. The position is the identity that the view's tag must match later.
     */
    public FileIconHandler(WeakReference<HwImageView> icon, int position) {
        super(Looper.getMainLooper());
        mPosition = position;
        mWeakRefFileIcon = icon;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        HwImageView view = null;
        if (mWeakRefFileIcon != null) {
            view = mWeakRefFileIcon.get();
        }

        // The view has been garbage collected. msg.getTarget() is this handler, so every pending
        // message for it is dropped. The position is reset to -1, so the check below can never
        // pass again.
        if (view == null) {
            Handler handler = msg.getTarget();
            handler.removeCallbacksAndMessages(null);
            mPosition = DEFAULT_POSITION;
            return;
        }
        Object tag = view.getTag();
        int targetIdHashCode = DEFAULT_POSITION;
        if (tag instanceof Integer) {
            targetIdHashCode = (int) tag;
        } else if (tag instanceof LauncherAppBean) {
            LauncherAppBean appInfo = (LauncherAppBean) tag;
            targetIdHashCode = appInfo.getChildId();
        }
        // This guards views reused for another row. If the tag is 7 and mPosition is 7, the image
        // is applied. If the view was rebound and its tag is now 9, the stale result is dropped. A
        // position of -1 never matches.
        if (targetIdHashCode == mPosition && mPosition != DEFAULT_POSITION) {
            Object obtain;
            switch (msg.what) {
                case 5:
                    obtain = msg.obj;
                    if (obtain instanceof Drawable) {
                        view.setImageDrawable((Drawable) obtain);
                    }
                    break;
                case 3:
                    obtain = msg.obj;
                    // A recycled bitmap cannot be drawn, so it is skipped and the view keeps its
                    // current image.
                    if (obtain instanceof Bitmap && !((Bitmap) obtain).isRecycled()) {
                        RoundedBitmapDrawable thumbnail =
                                RoundedBitmapDrawableFactory.create(GlobalContext.getThemedAppContext().getApplicationContext().getResources(),
                                        (Bitmap) obtain);
                        // setCornerRadius takes pixels, so the rounding does not scale with screen
                        // density.
                        thumbnail.setCornerRadius(CORNER_RADIUS);
                        view.setImageDrawable(thumbnail);
                    }
                    break;
                case 4:
                    // 资源id通过arg2传递
                    int imageId = msg.arg2;
                    // Valid resource ids are positive. An arg2 of 0, the default for an unset
                    // field, leaves the view unchanged.
                    if (imageId > 0) {
                        view.setImageDrawable(GlobalContext.getThemedAppContext()
                                .getApplicationContext().getResources().getDrawable(imageId));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
