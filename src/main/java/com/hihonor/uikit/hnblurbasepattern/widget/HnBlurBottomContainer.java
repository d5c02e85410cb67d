/*
 * Bottom-bar FrameLayout that pairs with one or two HnBlurController instances and a
 * BottomBlurNavHelper. The constructor reads the transparent-nav and toolbar-menu style flags and
 * makes sure an original background exists, defaulting to the toolbar color. While the helper
 * reports transparent navigation, the background setters force transparency. Drawing clips the
 * view to a rounded shape when a corner radius is set, draws the children, then draws a top
 * divider if either controller asks for one. setBlurControllers must be called before layout or
 * drawing, because blurController is used without a null check.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.hihonor.uikit.hnblurbasepattern.R;
import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;

public class HnBlurBottomContainer extends FrameLayout {
    private static final int DEFAULT_VALUE = 0;
    protected final Drawable mTransparentBackground = new ColorDrawable(0);
    protected Drawable mOriginalBackground;
    protected Drawable mBlurredBackground;
    protected int mCountableBlurState = 0;
    private HnBlurController blurController;
    private HnBlurController extraBlurController;
    private float bottomCornerRadius;
    private Drawable divider;
    private BottomBlurNavHelper yoYoBysideHelper;
    private Path clipPath = new Path();
    private RectF clipBounds = new RectF();
    private Rect dividerBounds = new Rect();
    private boolean addToolbarMenu;

    private int cardBlurMaskColor;
    private int toolbarBlurMaskColor;

    public HnBlurBottomContainer(Context context) {
        this(context, null);
    }

    public HnBlurBottomContainer(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnBlurBasePatternStyle);
    }

    /**
     * During super() the helper field is still null, so the setBackground override passes any XML
     * background straight through. The default background set below is also applied before the
     * helper exists.
     */
    public HnBlurBottomContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HnBlurBottomContainer, defStyleAttr, 0);
        // hnTransparentNav only configures the helper. hnAddToolbarMenu is read once here and
        // exposed through isAddToolbarMenu.
        boolean enableTransparentNav = typedArray.getBoolean(R.styleable.HnBlurBottomContainer_hnTransparentNav, true);
        addToolbarMenu = typedArray.getBoolean(R.styleable.HnBlurBottomContainer_hnAddToolbarMenu, true);
        typedArray.recycle();
        mOriginalBackground = getBackground();
        mBlurredBackground = new ColorDrawable(Color.TRANSPARENT);
        if (mOriginalBackground == null) {
            mOriginalBackground = new ColorDrawable(getResources().getColor(R.color.magic_toolbar_bg));
            setBackground(mOriginalBackground);
        }
        setClickable(true);

        cardBlurMaskColor = getResources().getColor(R.color.magic_color_bg_cardview);
        toolbarBlurMaskColor = getResources().getColor(R.color.magic_toolbar_bg);

        yoYoBysideHelper = new BottomBlurNavHelper(context, enableTransparentNav);
    }

    public String getHonorWidgetName() {
        return HnBlurBottomContainer.class.getName();
    }

    public void setOriginalBackground(Drawable originalBackground) {
        this.mOriginalBackground = originalBackground;
    }

    public Drawable getOriginalBackground() {
        return mOriginalBackground;
    }

    @Override
    public void setBackground(Drawable background) {
        // While transparent navigation is satisfied, any requested background is replaced by a
        // shared transparent ColorDrawable. The requested drawable is not stored by this override.
        if (yoYoBysideHelper != null && yoYoBysideHelper.isSatisfyTransparentNav()) {
            super.setBackground(mTransparentBackground);
        } else {
            super.setBackground(background);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        if (yoYoBysideHelper != null && yoYoBysideHelper.isSatisfyTransparentNav()) {
            super.setBackgroundColor(Color.TRANSPARENT);
        } else {
            super.setBackgroundColor(color);
        }
    }

    public void setBottomCornerRadius(float bottomCornerRadius) {
        this.bottomCornerRadius = bottomCornerRadius;
    }

    public BottomBlurNavHelper getYoYoBysideHelper() {
        return yoYoBysideHelper;
    }

    public boolean isAddToolbarMenu() {
        return addToolbarMenu;
    }

    @Override
    @SuppressLint("NewApi")
    public void dispatchDraw(Canvas canvas) {
        canvas.save();
        float[] radii;
        clipPath.reset();
        // Float.compare returns 0 only for an exact zero, so any nonzero radius, negative
        // included, turns on clipping.
        if (Float.compare(bottomCornerRadius, 0) != DEFAULT_VALUE) {
            // The first four entries carry the radius and the last four are zero, so only part of
            // the corners is rounded. For example, a radius of 16 gives {16,16,16,16,0,0,0,0}.
            radii = new float[] {
                    bottomCornerRadius, bottomCornerRadius, bottomCornerRadius, bottomCornerRadius, 0, 0, 0, 0
            };
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            clipBounds.set(0, 0, w, h);
            HnCurvatureRoundUtils.clipCanvasWithType(getContext(), canvas, clipPath,
                    HnCurvatureRoundUtils.getWidgetsRoundType(this), clipBounds, radii);
            // The outline reuses clipPath, so shadows and outline clipping follow the same rounded
            // shape as the canvas clip.
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setPath(clipPath);
                }
            });
            setClipToOutline(true);
        }
        super.dispatchDraw(canvas);

        // With only one controller its own flag decides. With two, either one asking is enough to
        // draw the divider.
        if (extraBlurController == null) {
            if (blurController.isDrawBottomDivider()) {
                drawDivider(canvas);
            }
        } else {
            if (blurController.isDrawBottomDivider() || extraBlurController.isDrawBottomDivider()) {
                drawDivider(canvas);
            }
        }

        // This restore matches the save at the start, so the clip does not leak into drawing done
        // after this view.
        canvas.restore();
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    public void setBlurControllers(HnBlurController blurController, HnBlurController extraBlurController) {
        this.blurController = blurController;
        this.extraBlurController = extraBlurController;
    }

    /**
     * Repaints only the strip at the top as tall as the divider. It requires a divider to have
     * been set.
     */
    public void invalidateDivider() {
        invalidate(0, 0, getMeasuredWidth(), divider.getIntrinsicHeight());
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(getChildCount()!=0){
            int height = getHeight();
            int paddingbottom = getPaddingBottom();
            int paddingTop = getPaddingTop();
            // A height equal to the vertical padding means the children take no space. For
            // example, paddingTop 0, paddingBottom 48 and height 48 select the card mask color
            // instead of the toolbar color.
            if (height == paddingbottom + paddingTop) {
                blurController.setBottomBlurMaskColor(cardBlurMaskColor, false);
            } else {
                blurController.setBottomBlurMaskColor(toolbarBlurMaskColor, false);
            }
        }else{
            blurController.setBottomBlurMaskColor(cardBlurMaskColor, false);
        }
        // After the mask color is chosen, the helper is asked to check whether the container is
        // empty.
        yoYoBysideHelper.checkEmptyContainer(this);
    }
    private void drawDivider(Canvas canvas) {
        if (divider != null) {
            // The divider is inset on both sides by the corner radius so it stays out of the
            // rounded corners. For example, a width of 1080 and a radius of 24 give left 24 and
            // right 1056.
            dividerBounds.left = (int) bottomCornerRadius;
            dividerBounds.right = (int) (getRight() - getLeft() - bottomCornerRadius);
            dividerBounds.top = 0;
            dividerBounds.bottom = divider.getIntrinsicHeight();
            divider.setBounds(dividerBounds);
            divider.draw(canvas);
        }
    }
}
