/*
 * Manages a ball-drawing effect held in mNaviPointEffect. Most public methods write into that
 * effect's fields, ball lists and position arrays, then call its refresh so the change is redrawn.
 * createDot accepts at most two selected balls and at most twenty unselected ones. Each ball it
 * creates is recorded in the effect's tag-to-index map, so later calls can move, recolour or
 * remove that ball by tag. Selected balls get indices from 20 upward and unselected balls from 0,
 * so one map covers both lists. Visibility changes toggle the effect's mInitialized flag.
 */
package com.dorbebex.vieweffect.hnfusioneffect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

import parallel.NaviPointEffect;
import parallel.Tag;

public class HnFusionView extends FrameLayout {
    private static final String TAG = "HnFusionView";
    /**
     * Declared as Tag but built as a NaviPointEffect bound to this view; every method casts it
     * back, so it has to remain a NaviPointEffect.
     */
    private Tag mNaviPointEffect = new NaviPointEffect(this);

    public HnFusionView(Context context) {
        this(context, null);
    }

    public HnFusionView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public HnFusionView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Sets the effect's mK to zero and refreshes; recoverMinorBallAnimation later recomputes mK
     * from the stored radii.
     */
    public void closeMinorBallAnimation() {
        if (this.mNaviPointEffect != null) {
            NaviPointEffect effect = (NaviPointEffect) this.mNaviPointEffect;
            effect.mK = 0.0F;
            Log.i("NaviPointEffect", "closeMinorBallAnimation, mK: " + effect.mK);
            ((NaviPointEffect) this.mNaviPointEffect).refresh();
        }
    }

    /**
     * Adds one ball and returns its index. It returns -1 when the tag is null or empty, is made
     * only of underscores, or its list is already full. The first underscore-separated part of the
     * tag picks the list: "current" or "current_1" goes to the selected list, and anything else
     * goes to the unselected list. The effect is refreshed even when creation fails.
     */
    public int createDot(float x, float y, float radius, float reserved, String tag) {
        int index = -1;
        if (this.mNaviPointEffect != null) {
            NaviPointEffect effect = (NaviPointEffect) this.mNaviPointEffect;
            if (tag != null && !tag.isEmpty()) {
                // split drops trailing empty strings, so a tag such as "__" yields an empty array
                // and takes the failure branch below.
                String[] tagParts = tag.split("_");
                if (tagParts.length == 0) {
                    Log.e("NaviPointEffect", "createDot failed: invalid tag format");
                } else {
                    HashMap<String, Integer> tagIndexMap = effect.mTagIndexMap;
                    if ("current".equals(tagParts[0])) {
                        ArrayList<NaviPointEffect.Ball> mainBalls = effect.mMainBallList;
                        // A third "current" tag is rejected here and the method returns -1.
                        if (mainBalls.size() >= 2) {
                            Log.e("NaviPointEffect", "createDot failed, max selected ball count reached");
                        } else {
                            int size = mainBalls.size();
                            // The first selected ball sets mSelectRadius1 and the second sets
                            // mSelectRadius2; both feed the minimum taken in
                            // recoverMinorBallAnimation.
                            if (size == 0) {
                                effect.mSelectRadius1 = radius;
                                Log.i("NaviPointEffect", "mSelectRadius1, radius: " + effect.mSelectRadius1);
                            }
                            if (size == 1) {
                                effect.mSelectRadius2 = radius;
                                Log.i("NaviPointEffect", "mSelectRadius2, radius: " + effect.mSelectRadius2);
                            }
                            mainBalls.add(new NaviPointEffect.Ball(tag, new PointF(x, y), radius,
                                    effect.mSelectedColor));
                            effect.mMainBallCount = mainBalls.size();
                            // Positions are packed as x,y pairs: the second selected ball (size 1)
                            // writes mMainBallPositions[2] and [3].
                            int offset = size * 2;
                            float[] mainPositions = effect.mMainBallPositions;
                            mainPositions[offset] = x;
                            mainPositions[offset + 1] = y;
                            // Selected balls are indexed from 20 on, so they never clash with minor ball indices
                            index = size + 20;
                            tagIndexMap.put(tag, index);
                        }
                    } else {
                        ArrayList<NaviPointEffect.Ball> minorBalls = effect.mMinorBallList;
                        if (minorBalls.size() >= 20) {
                            Log.e("NaviPointEffect", "createDot failed, max unselected ball count reached");
                        } else {
                            // Each new unselected ball overwrites the shared unselected radius, so
                            // the last one created sets it.
                            effect.mUnselectRadius = radius;
                            Log.i("NaviPointEffect", "mUnselectRadius, radius: " + effect.mUnselectRadius);
                            minorBalls.add(new NaviPointEffect.Ball(tag, new PointF(x, y), effect.mUnselectRadius,
                                    effect.mUnselectedColor));
                            effect.mMinorBallCount = minorBalls.size();
                            // An unselected index is the ball's list position after the add: the
                            // third unselected ball gets index 2 and writes mMinorBallPositions[4]
                            // and [5].
                            index = minorBalls.size() - 1;
                            int offset = index * 2;
                            float[] minorPositions = effect.mMinorBallPositions;
                            minorPositions[offset] = x;
                            minorPositions[offset + 1] = y;
                            // A tag that already exists is remapped to the new index; the older
                            // ball stays in its list with no map entry pointing at it.
                            tagIndexMap.put(tag, index);
                        }
                    }
                }
            } else {
                Log.e("NaviPointEffect", "createDot failed: tag is null or empty");
            }
            ((NaviPointEffect) this.mNaviPointEffect).refresh();
        }
        return index;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // GONE clears mInitialized and VISIBLE sets it; INVISIBLE leaves the flag unchanged.
        if (visibility == View.GONE) {
            if ((this.mNaviPointEffect != null) && ((NaviPointEffect) this.mNaviPointEffect).mInitialized) {
                ((NaviPointEffect) this.mNaviPointEffect).mInitialized = false;
                return;
            }
            return;
        }
        if (visibility == View.VISIBLE) {
            if ((this.mNaviPointEffect != null) && !((NaviPointEffect) this.mNaviPointEffect).mInitialized) {
                ((NaviPointEffect) this.mNaviPointEffect).mInitialized = true;
            }
        }
    }

    public void recoverMinorBallAnimation() {
        if (this.mNaviPointEffect != null) {
            NaviPointEffect effect = (NaviPointEffect) this.mNaviPointEffect;
            // Derived from the smallest of the two selected radii and the unselected radius: with
            // radii 10, 12 and 5, mK = 5 * 0.08 / 12.5 = 0.032.
            effect.mK = Math.min(Math.min(effect.mSelectRadius1, effect.mSelectRadius2), effect.mUnselectRadius)
                    * 0.08F / 12.5F;
            Log.i("NaviPointEffect", "recoverMinorBallAnimation, mK: " + effect.mK);
            ((NaviPointEffect) this.mNaviPointEffect).refresh();
        }
    }

    public void removeAllBall() {
        // Child views are removed whether or not the effect exists.
        removeAllViews();
        if (this.mNaviPointEffect != null) {
            NaviPointEffect effect = (NaviPointEffect) this.mNaviPointEffect;
            ArrayList<NaviPointEffect.Ball> minorBalls = effect.mMinorBallList;
            if (minorBalls != null) {
                minorBalls.clear();
            }
            ArrayList<NaviPointEffect.Ball> mainBalls = effect.mMainBallList;
            if (mainBalls != null) {
                mainBalls.clear();
            }
            HashMap<String, Integer> tagIndexMap = effect.mTagIndexMap;
            if (tagIndexMap != null) {
                tagIndexMap.clear();
            }
            // The counts are reset but the position arrays are not cleared; the next createDot
            // starts again at offset 0 and overwrites them.
            effect.mMinorBallCount = 0;
            effect.mMainBallCount = 0;
            Log.i("NaviPointEffect", "removeAllBall");
            ((NaviPointEffect) this.mNaviPointEffect).refresh();
        }
    }

    /**
     * The index is passed to removeBall unchanged, so it may be a selected index of 20 or more;
     * the result is returned after the refresh.
     */
    public boolean removeMinorBall(int index) {
        if (this.mNaviPointEffect != null) {
            boolean removeBall = ((NaviPointEffect) this.mNaviPointEffect).removeBall(index);
            ((NaviPointEffect) this.mNaviPointEffect).refresh();
            return removeBall;
        }
        return false;
    }

    public boolean removeMinorBall(String tag) {
        boolean removeBall = false;
        if (this.mNaviPointEffect != null) {
            NaviPointEffect effect = (NaviPointEffect) this.mNaviPointEffect;
            HashMap<String, Integer> tagIndexMap = effect.mTagIndexMap;
            // An unmapped tag returns false without calling removeBall.
            if (tagIndexMap != null && tagIndexMap.containsKey(tag)) {
                Integer indexByTag = tagIndexMap.get(tag);
                // A tag mapped to null is dropped from the map, so later lookups of it fail at the
                // containsKey check.
                if (indexByTag == null) {
                    tagIndexMap.remove(tag);
                    Log.e("NaviPointEffect", "removeMinorBall failed, tag's index is null");
                } else {
                    removeBall = effect.removeBall(indexByTag);
                }
            } else {
                Log.e("NaviPointEffect", "removeMinorBall failed, tag not exist");
            }
            ((NaviPointEffect) this.mNaviPointEffect).refresh();
        }
        return removeBall;
    }

    /**
     * Sets the selected defaults and applies the same colour and radius to every selected ball
     * already created. Later createDot calls pick up this colour, but they take their radius from
     * their own argument and overwrite mSelectRadius1 or mSelectRadius2.
     */
    public void setSelectedColor(int color, float radius) {
        if (this.mNaviPointEffect != null) {
            NaviPointEffect effect = (NaviPointEffect) this.mNaviPointEffect;
            effect.mSelectedColor = Color.valueOf(color);
            effect.mSelectRadius1 = radius;
            Color.valueOf(color);
            effect.mSelectRadius2 = radius;
            ArrayList<NaviPointEffect.Ball> mainBalls = effect.mMainBallList;
            if (mainBalls == null) {
                Log.e("NaviPointEffect", "mMainBallList is null");
            } else {
                for (int i = 0; i < mainBalls.size(); i++) {
                    if (mainBalls.get(i) != null) {
                        mainBalls.get(i).color = Color.valueOf(color);
                        mainBalls.get(i).radius = radius;
                    }
                }
            }
            ((NaviPointEffect) this.mNaviPointEffect).refresh();
        }
    }

    /**
     * Changes one selected ball only; the default colour and the selected radii stay as they are.
     */
    public void setSelectedColorByTag(int color, float radius, String tag) {
        if (this.mNaviPointEffect != null) {
            NaviPointEffect effect = (NaviPointEffect) this.mNaviPointEffect;
            ArrayList<NaviPointEffect.Ball> mainBalls = effect.mMainBallList;
            if (mainBalls != null) {
                HashMap<String, Integer> tagIndexMap = effect.mTagIndexMap;
                if (tagIndexMap != null && tagIndexMap.containsKey(tag)) {
                    Integer indexByTag = tagIndexMap.get(tag);
                    // Only selected indices pass this check. With two selected balls, 20 and 21
                    // are accepted and map to list positions 0 and 1, while a tag with an
                    // unselected index (below 20) is silently ignored.
                    if (indexByTag != null && indexByTag.intValue() >= 20
                            && indexByTag.intValue() < effect.mMainBallCount + 20) {
                        int ballIndex = indexByTag.intValue() - 20;
                        if (mainBalls.get(ballIndex) != null) {
                            mainBalls.get(ballIndex).color = Color.valueOf(color);
                            mainBalls.get(ballIndex).radius = radius;
                        }
                    }
                }
            }
            ((NaviPointEffect) this.mNaviPointEffect).refresh();
        }
    }

    public void setShouldRTL(boolean shouldRtl) {
        if (this.mNaviPointEffect != null) {
            NaviPointEffect effect = (NaviPointEffect) this.mNaviPointEffect;
            effect.mShouldRtlLayout = shouldRtl;
            Log.i("NaviPointEffect", "setShouldRTL, mShouldRtlLayout: " + effect.mShouldRtlLayout);
            ((NaviPointEffect) this.mNaviPointEffect).refresh();
        }
    }

    /**
     * Changes only the defaults that balls created afterwards use; this code does not touch the
     * Ball objects already in the unselected list.
     */
    public void setUnselectedColor(int color, float radius) {
        if (this.mNaviPointEffect != null) {
            NaviPointEffect effect = (NaviPointEffect) this.mNaviPointEffect;
            effect.mUnselectedColor = Color.valueOf(color);
            effect.mUnselectRadius = radius;
            ((NaviPointEffect) this.mNaviPointEffect).refresh();
        }
    }

    /**
     * As in removeMinorBall(int), the index goes to moveBall unchanged and its result is returned
     * after the refresh.
     */
    public boolean updateMinorBallPosition(float x, float y, int index) {
        if (this.mNaviPointEffect != null) {
            boolean moveBall = ((NaviPointEffect) this.mNaviPointEffect).moveBall(x, y, index);
            ((NaviPointEffect) this.mNaviPointEffect).refresh();
            return moveBall;
        }
        return false;
    }

    /**
     * Resolves the tag through the same map that createDot fills. An unknown tag returns false,
     * and a tag mapped to null is removed from the map.
     */
    public boolean updateMinorBallPosition(float x, float y, String tag) {
        boolean z = false;
        if (this.mNaviPointEffect != null) {
            NaviPointEffect effect = (NaviPointEffect) this.mNaviPointEffect;
            HashMap<String, Integer> tagIndexMap = effect.mTagIndexMap;
            if (tagIndexMap == null) {
                Log.e("NaviPointEffect", "updateMinorBallPosition failed, mTagIndexMap is null");
            } else if (!tagIndexMap.containsKey(tag)) {
                Log.e("NaviPointEffect", "updateMinorBallPosition failed, tag not exist");
            } else {
                Integer indexByTag = tagIndexMap.get(tag);
                if (indexByTag == null) {
                    tagIndexMap.remove(tag);
                    Log.e("NaviPointEffect", "updateMinorBallPosition failed, tag's index is null");
                } else {
                    z = effect.moveBall(x, y, indexByTag);
                }
            }
            ((NaviPointEffect) this.mNaviPointEffect).refresh();
        }
        return z;
    }
}
