/*
 * Draws a round image button as a circular background, a centered tintable icon, an optional blur
 * outline and an optional rotating highlight stroke, all sized from backgroundSize and iconSize.
 * onDraw runs these steps in a fixed order: background, icon, blur outline, then stroke, so the
 * stroke paints on top. Touch events toggle a pressed flag that adds a press-color circle over the
 * base fill. The blur-switch state of DynamicBlurAdapter turns the base fill transparent. The icon
 * is held apart from the ImageView drawable and invalidates this view through its callback. The
 * plain setters only store values, so callers must trigger a redraw themselves.
 */
package com.hihonor.uikit.hnblurroundbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.hihonor.uikit.hnblurswitch.widget.DynamicBlurAdapter;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnblurswitch.widget.IBlurView;
import com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hntransmode.TransEngineAdapter;
import com.hihonor.uikit.hntransmode.widgets.ILightStrokeWrapper;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;
import com.hihonor.uikit.hwcommon.utils.HwWidgetUtils;

public class HnBlurRoundButton extends AppCompatImageView implements IBlurView, ILightStrokeWrapper {
    private static String logTag = "HnBlurRoundButton";
    private int iconSize;
    private int backgroundSize;
    private int backgroundPressColor;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL. While set, drawBackground
     * paints the press overlay.
     */
    private boolean pressed;
    /**
     * Chooses the stroke radius in drawHighLightStroke. It changes only through the five-argument
     * configHighLightStrokeRotation.
     */
    private int highLightStrokeMode = 0;
    private Drawable centerIcon;
    private ColorStateList iconColor;
    /**
     * The filter this view last installed and its color. drawCenterIcon uses them to tell its own
     * filter from one set elsewhere, and to skip rebuilding it while the color is unchanged.
     */
    private ColorFilter iconColorFilter;
    private int iconFilterColor;
    private ColorStateList backgroundColor;
    private Paint defaultPaint;
    private Paint backgroundPaint;

    private DynamicBlurAdapter blurAdapter;

    private TransEngineAdapter highLightStrokeAdapter;
    /**
     * Reused on every frame so drawing does not allocate.
     */
    private final Path highLightPath = new Path();
    private final Rect highLightRect = new Rect();

    public HnBlurRoundButton(Context context) {
        this(context, null);
    }

    public HnBlurRoundButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnBlurRoundButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Invalidates only when the flag actually changes, and still delegates to super so click
        // handling keeps working. ACTION_MOVE outside the view does not clear the flag.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!pressed) {
                    pressed = true;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressed) {
                    pressed = false;
                    invalidate();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        super.invalidateDrawable(drawable);
        // The center icon is not the ImageView's own drawable, so without this check its
        // self-invalidations (for example from animation) would not redraw the button.
        if (drawable == centerIcon) {
            invalidate();
        }
    }

    /**
     * getHonorWidgetName
     *
     * @return the full name of the Button
     */
    public String getHonorWidgetName() {
        return HnBlurRoundButton.class.getName();
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Unset sizes default to 0, which draws a zero-radius background and a zero-size icon
        // until a setter supplies real values.
        final TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.HnBlurRoundButton, defStyleAttr, R.style.Widget_Magic_HnBlurRoundButton);
        iconSize = typedArray.getDimensionPixelOffset(R.styleable.HnBlurRoundButton_hnCenterIconSize, 0);
        backgroundSize = typedArray.getDimensionPixelOffset(R.styleable.HnBlurRoundButton_hnBackgroundSize, 0);
        iconColor = typedArray.getColorStateList(R.styleable.HnBlurRoundButton_hnIconColor);
        backgroundColor = typedArray.getColorStateList(R.styleable.HnBlurRoundButton_hnBackgroundColor);
        backgroundPressColor = typedArray.getColor(R.styleable.HnBlurRoundButton_hnBackgroundPressColor, 0);
        final int iconId = typedArray.getResourceId(R.styleable.HnBlurRoundButton_hnCenterIcon, 0);
        typedArray.recycle();

        defaultPaint = new Paint();
        defaultPaint.setAntiAlias(true);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        if (iconId != 0) {
            centerIcon = getResources().getDrawable(iconId);
            // The callback routes the icon's invalidations to invalidateDrawable above.
            centerIcon.setCallback(this);
            centerIcon.setLayoutDirection(getResources().getConfiguration().getLayoutDirection());
        }
        blurAdapter = new DynamicBlurAdapter(this, getContext());
    }

    private void drawHighLightStroke(Canvas canvas) {
        if (highLightStrokeAdapter == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // Holds the left edge of a square centered in the view. For example, width 120 and
        // backgroundSize 80 give left 20 and right 100; height 100 gives top 10 and bottom 90.
        int center = (getWidth() - backgroundSize) / 2;
        int strokeLeft = center;
        int strokeTop = (getHeight() - backgroundSize) / 2;
        highLightRect.top = strokeTop;
        highLightRect.bottom = strokeTop + backgroundSize;
        highLightRect.left = strokeLeft;
        highLightRect.right = strokeLeft + backgroundSize;

        float radius;
        int strokeWidthPx = highLightStrokeAdapter.getStrokeWidthPx();
        // mode 1 keeps the full radius, mode 2 insets by the stroke width, any other mode by half of it
        switch (highLightStrokeMode) {
            case 1:
                radius = backgroundSize / 2.0f;
                break;
            case 2:
                radius = backgroundSize / 2.0f - strokeWidthPx;
                break;
            default:
                radius = backgroundSize / 2.0f - strokeWidthPx / 2.0f;
        }
        highLightPath.reset();
        highLightPath.addCircle(highLightRect.centerX(), highLightRect.centerY(),
            radius, Path.Direction.CW);
        highLightStrokeAdapter.drawHighLightStroke(canvas, highLightPath, highLightRect);
    }

    private void drawBackground(Canvas canvas) {
        if (backgroundColor != null) {
            // With the blur switch on, the base fill is transparent so the blur shows through.
            // Otherwise the state color applies, falling back to the list's default color.
            int drawColor = blurAdapter != null && blurAdapter.isBlurSwitchEnabled() ? Color.TRANSPARENT
                : backgroundColor.getColorForState(getDrawableState(), backgroundColor.getDefaultColor());
            backgroundPaint.setColor(drawColor);
        }

        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;
        float radius =  backgroundSize / 2.0f;

        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);

        // The press overlay is drawn over the base only while the button is enabled, pressed and
        // not activated, so an activated button shows no press feedback.
        if (isEnabled() && pressed && !isActivated()) {
            backgroundPaint.setColor(backgroundPressColor);
            canvas.drawCircle(centerX, centerY, radius, backgroundPaint);
        }
    }

    private void drawCenterIcon(Canvas canvas) {
        if (centerIcon == null) {
            HnLogger.error(logTag, "no center icon");
            return;
        }
        // Centers the icon. For example, width 100 and iconSize 24 give offsetX 38 and bounds 38
        // to 62.
        int offsetX = (getWidth() - iconSize) / 2;
        int offsetY = (getHeight() - iconSize) / 2;
        centerIcon.setBounds(offsetX, offsetY, offsetX + iconSize, offsetY + iconSize);
        if (iconColor != null) {
            int color = iconColor.getColorForState(getDrawableState(), iconColor.getDefaultColor());
            // Tint order: HnIconVectorDrawable layer 1, then a reflective setLayerColor. SRC_IN is
            // used if the icon has no color filter or still has the one set here, and it is
            // replaced whenever the state color changes.
            if (centerIcon instanceof HnIconVectorDrawable) {
                ((HnIconVectorDrawable) centerIcon).setLayerColor(color, 1);
            } else {
                boolean isColorChanged = setLayerColorByReflection(centerIcon, color, 1);
                final ColorFilter currentFilter = centerIcon.getColorFilter();
                if (!isColorChanged && (currentFilter == null
                        || (currentFilter == iconColorFilter && iconFilterColor != color))) {
                    final ColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
                    iconColorFilter = colorFilter;
                    iconFilterColor = color;
                    centerIcon.setColorFilter(colorFilter);
                }
            }
        }
        centerIcon.draw(canvas);
    }

    /**
     * Calls setLayerColor(int, int) on the drawable's runtime class. A non-null return is treated
     * as success.
     */
    private boolean setLayerColorByReflection(Drawable drawable, int color, int id) {
        Class<?> clazz = drawable.getClass();
        Class<?>[] paramTypes = new Class[] {int.class, int.class};
        Object[] args = new Object[] {color, id};
        Object result = HwReflectUtil.callMethod(drawable, "setLayerColor", paramTypes, args, clazz);
        if (result != null) {
            return true;
        }
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawCenterIcon(canvas);
        // Recomputed on every frame, so changes to view size or backgroundSize reach the blur
        // outline without extra calls.
        updateBlurOutline();
        drawHighLightStroke(canvas);
    }

    /**
     * setter for background color
     *
     * @param backgroundColor background color
     */
    public void setBackgroundColor(ColorStateList backgroundColor) {
        // Only stores the list; nothing is redrawn until the next invalidate.
        this.backgroundColor = backgroundColor;
    }

    /**
     * setter for background pressed color
     *
     * @param backgroundPressColor background color when it is pressed
     */
    public void setBackgroundPressedColor(int backgroundPressColor) {
        this.backgroundPressColor = backgroundPressColor;
    }

    /**
     * setter for background size
     *
     * @param backgroundSize background size
     */
    public void setBackgroundSize(int backgroundSize) {
        this.backgroundSize = backgroundSize;
    }

    /**
     * setter for center icon
     *
     * @param drawable center icon
     */
    public void setDrawable(Drawable drawable) {
        // A null argument is ignored and the old icon stays. On replacement, the old icon's
        // callback is cleared so it stops invalidating this view.
        if (drawable != null) {
            if (this.centerIcon != null) {
                centerIcon.setCallback(null);
            }
            this.centerIcon = drawable;
            centerIcon.setCallback(this);
            centerIcon.setLayoutDirection(getResources().getConfiguration().getLayoutDirection());
        }
    }

    /**
     * setter for center icon color
     *
     * @param iconColor center icon color
     */
    public void setIconColor(ColorStateList iconColor) {
        this.iconColor = iconColor;
    }

    /**
     * setter for center icon size
     *
     * @param iconSize center icon size
     */
    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    /**
     * getter for center icon which is a Drawable
     *
     * @return Drawable of center icon
     */
    @Override
    public Drawable getDrawable() {
        // Returns the center icon rather than the ImageView's own drawable.
        return centerIcon;
    }

    public DynamicBlurAdapter getDynamicBlurAdapter() {
        return blurAdapter;
    }

    @Override
    public void setViewBlurEnable(boolean isEnable) {
        if (blurAdapter != null) {
            blurAdapter.setViewBlurEnable(isEnable);
        }
    }

    private void updateBlurOutline() {
        // Skipped before layout, while width or height is 0.
        if (blurAdapter == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int offsetX = (getWidth() - backgroundSize) / 2;
        int offsetY = (getHeight() - backgroundSize) / 2;
        // The corner radius uses integer division, so backgroundSize 81 gives a radius of 40.
        blurAdapter.setBlurOutline(offsetX, offsetY, offsetX + backgroundSize, offsetY + backgroundSize,
                backgroundSize / 2);
    }

    @Override
    @NonNull
    public View getBlurView() {
        return this;
    }

    @Override
    public void onBlur(HnBlurSwitch blurSwitchButton, boolean enable) {
        // Forwards the state to the switch, then redraws so the background is painted again.
        blurSwitchButton.setViewBlurEnable(enable);
        invalidate();
    }

    @Override
    public int getBlurGrade(Context context) {
        int id;
        // Reads dark mode from the view's own context, not from the parameter.
        final boolean isDarkMode = HwWidgetUtils.isDarkMode(getContext());
        // blur grade ids: activated and normal, for dark and light mode
        if (isActivated()) {
            id = isDarkMode ? 105 : 101;
        } else {
            id = isDarkMode ? 107 : 103;
        }
        return id;
    }

    @Override
    public void configHighLightStrokeRotation(int centerColorId, int edgeColorId,
                                              long[] expandDuration, float[] expandRange) {
        // Created lazily on first configuration and reused by later calls, so earlier adapter
        // settings such as the blend mode are kept.
        if (highLightStrokeAdapter == null) {
            highLightStrokeAdapter = new TransEngineAdapter();
        }
        highLightStrokeAdapter.configHighLightStrokeRotation(centerColorId, edgeColorId,
            expandDuration, expandRange);
        invalidate();
    }

    public void configHighLightStrokeRotation(int centerColorId, int edgeColorId,
                                              long[] expandDuration, float[] expandRange,
                                              int mode) {
        // Stored before delegating, so the invalidate inside the delegate draws with the new
        // radius mode.
        this.highLightStrokeMode = mode;
        configHighLightStrokeRotation(centerColorId, edgeColorId, expandDuration, expandRange);
    }

    public void configHighLightStrokeRotationBlendMode(@Nullable BlendMode mode) {
        // Ignored until a stroke has been configured, though the view is still invalidated.
        if (highLightStrokeAdapter != null) {
            highLightStrokeAdapter.configHighLightStrokeBlendMode(mode);
        }
        invalidate();
    }

    @Override
    public void disableHighLightStroke() {
        // With the adapter null, drawHighLightStroke returns early. A later configure call builds
        // a fresh adapter without the previous blend mode.
        highLightStrokeAdapter = null;
        invalidate();
    }
}
