/*
 * Draws a horizontal row of page dots: an "on" bitmap at the current position and "off" bitmaps at
 * every other position, separated by a fixed spacing. The number of dots comes from an attached
 * ViewPager's adapter when one is set through setViewPager; otherwise it comes from
 * setIndicatorCount. The view registers itself as the pager's page-change listener, tracks the
 * selected page in currentItem and forwards all three callbacks to an optional listener. Each
 * selection sets alpha to 0 and raises a flag, so the next onDraw starts a fade-in of the "on"
 * bitmap. The scene value picks the bitmap pair, which is loaded in the constructor and again in
 * setScene.
 */
package com.galmetia.network.ui.control;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.aihuanhuan.network.R;

import androidx.viewpager.widget.ViewPager;

import app.binding.attrs.Styleables;

public class ViewPagerIndicator extends View implements ViewPager.OnPageChangeListener{

    /**
     * Raised by a selection and cleared by the next onDraw as it starts the animator, so each
     * selection starts at most one fade.
     */
    public boolean animating;

    public int spacing;

    /**
     * Applies only to the "on" bitmap. Between a selection and the first animator update it is 0,
     * so that frame draws the current dot invisible.
     */
    public int alpha;

    public int currentItem;

    public int indicatorCount;

    /**
     * A value of 1 selects the dark bitmap pair; any other value selects the light pair.
     */
    public int scene;

    public ViewPager.OnPageChangeListener pageChangeListener;

    public ViewPager viewPager;

    public Bitmap onBitmap;

    public Bitmap offBitmap;

    public Paint paint;

    public ViewPagerIndicator(Context context) {
        this(context, null, 0);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.ViewPagerIndicator);
        scene = a.getInt(R.styleable.ViewPagerIndicator_scene, 0);
        a.recycle();
        // Adding 0.5 before truncating rounds the dimension to the nearest pixel, so 7.6 becomes
        // 8.
        spacing = (int) (getResources().getDimension(R.dimen.m0) + 0.5);
        loadBitmaps();
        paint = new Paint();

        animating = false;
        alpha = 0xFF;
    }

    /**
     * smoothScroll controls only the fade here; the pager is moved with its default
     * setCurrentItem(int).
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        currentItem = item;
        if (smoothScroll) {
            animating = true;
            alpha = 0;
        }
        invalidate();
    }

    public int getCurrentItem(){
        return currentItem;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // the pager's adapter decides the count when a pager is attached
        int count;
        if (viewPager != null) {
            count = viewPager.getAdapter().getCount();
        } else {
            count = indicatorCount;
        }

        if (count == 0) {
            return;
        }
        // Clamps a selection left past the end after the count shrinks, so count 3 with
        // currentItem 5 becomes 2. The drawing below then uses the clamped value.
        if (currentItem >= count) {
            setCurrentItem(count - 1, false);
        }

        // The save and restoreToCount pair keeps the padding translation from carrying over to
        // later drawing on this canvas.
        int saveCount = canvas.getSaveCount();
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        int xOffset = 0;
        // Each dot advances xOffset by its own bitmap width plus spacing. With 10-pixel bitmaps
        // and a spacing of 8, the dots start at 0, 18 and 36.
        for (int i = 0; i < count; i++) {
            if (i == currentItem) {
                paint.setAlpha(alpha);
                canvas.drawBitmap(onBitmap, xOffset, 0, paint);
                xOffset += onBitmap.getWidth();
            } else {
                paint.setAlpha(0xFF);
                canvas.drawBitmap(offBitmap, xOffset, 0, paint);
                xOffset += offBitmap.getWidth();
            }
            xOffset += spacing;
        }
        canvas.restoreToCount(saveCount);

        if (animating) {
            animating = false;
            // The fade runs from 50 rather than 0, so the first animated frame is already partly
            // visible. Each update invalidates the view to redraw with the new alpha.
            ValueAnimator anim = ValueAnimator.ofFloat(50.0f, 255.0f);
            anim.setDuration(300);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float f = (float) animation.getAnimatedValue();
                    alpha = (int) f;
                    invalidate();
                }
            });
            anim.start();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Records the raw spec sizes first, so a measured size is still set when the early return
        // for zero dots is taken.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        // the pager's adapter decides the count when a pager is attached
        int count;
        if (viewPager != null) {
            count = viewPager.getAdapter().getCount();
        } else {
            count = indicatorCount;
        }
        if (count == 0) {
            return;
        }

        int measureWidth;
        int measureHeight;
        int paddedLeft = getPaddingLeft();
        int paddedRight = getPaddingRight();
        int paddedTop = getPaddingTop();
        int paddedBottom = getPaddingBottom();
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            measureWidth = specSize;
        } else {
            // Sums the padding, one "on" width and count-1 "off" widths each with spacing. With
            // padding 4 and 4, three 10-pixel dots and a spacing of 8, this gives 8 + 10 + 36 =
            // 54. No spacing is counted after the last dot.
            measureWidth = paddedLeft + paddedRight;
            measureWidth += onBitmap.getWidth();
            measureWidth += (offBitmap.getWidth() + spacing) * (count - 1);
            if (specMode == MeasureSpec.AT_MOST) {
                measureWidth = Math.min(specSize, measureWidth);
            }
        }
        specMode = MeasureSpec.getMode(heightMeasureSpec);
        specSize = MeasureSpec.getSize(heightMeasureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            measureHeight = specSize;
        } else {
            measureHeight = paddedTop + paddedBottom;
            // Uses the taller of the two bitmaps, since either one can sit in any slot.
            measureHeight += Math.max(onBitmap.getHeight(), offBitmap.getHeight());
            if (specMode == MeasureSpec.AT_MOST) {
                measureHeight = Math.min(specSize, measureHeight);
            }
        }
        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null)
            pageChangeListener.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null)
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Starts the same fade that setCurrentItem starts with smoothScroll, then forwards the
        // callback before redrawing.
        currentItem = position;
        animating = true;
        alpha = 0;
        if (pageChangeListener != null)
            pageChangeListener.onPageSelected(position);
        invalidate();
    }

    /**
     * Resets the selection to 0 and requests a layout because the measured width depends on the
     * count. The count only takes effect while no pager is attached.
     */
    public void setIndicatorCount(int indicatorCount) {
        this.currentItem = 0;
        this.indicatorCount = indicatorCount;
        requestLayout();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setScene(int scene) {
        this.scene = scene;
        loadBitmaps();
        invalidate();
    }

    public void setViewPager(ViewPager view) {
        // Re-attaching the same pager returns early, so this view is never added twice as its
        // listener.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        // An adapter is required because onDraw and onMeasure read the count from it.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("No adapter in ViewPager.");
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    /**
     * Called from the constructor as well as from setScene; final keeps subclasses from overriding
     * a method that runs during construction.
     */
    public final void loadBitmaps() {
        if (scene == 1) {
            onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_pageindicator_dark_on);
            offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_pageindicator_dark_off);
        } else {
            onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_pageindicator_light_on);
            offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_pageindicator_light_off);
        }
    }

}
