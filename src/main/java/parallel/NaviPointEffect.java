/*
 * Draws navigation dots through an AGSL RuntimeShader set as a RenderEffect on the host view.
 * Balls live in two lists, unselected and selected, mirrored as x,y pairs in fixed arrays of 20
 * and 2 slots. One index space covers both: 0 to 19 for unselected and 20 to 21 for selected.
 * removeBall and moveBall keep the lists, arrays and indexMap in step, and refresh must run
 * afterwards to push the state to the shader. refresh also finds the nearest and second-nearest
 * unselected ball to the first selected one.
 */
package parallel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RenderEffect;
import android.graphics.RuntimeShader;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.PriorityQueue;

public final class NaviPointEffect implements Tag {
    public RuntimeShader shader;
    public final String shaderSource;
    /**
     * Held weakly so the effect does not keep the view alive; refresh checks get() for null before
     * using it.
     */
    public final WeakReference<View> hostView;
    public final ArrayList unselectedBalls = new ArrayList<>();
    public final ArrayList selectedBalls = new ArrayList<>();
    /**
     * Flat x,y pairs: unselected ball i sits at [2i] and [2i+1], with room for 20 balls.
     */
    public final float[] unselectedPos = new float[2 * 20];
    /**
     * The same layout with room for 2 selected balls.
     */
    public final float[] selectedPos = new float[2 * 2];

    /**
     * Maps a ball id to its combined index (i for unselected, 20 plus i for selected); removeBall
     * rewrites it after each removal.
     */
    public final HashMap indexMap = new HashMap<>();

    /**
     * The number of meaningful pairs in each array, sent to the shader as uUnselectedNum and
     * uSelectedNum.
     */
    public int unselectedCount;
    public int selectedCount;
    public float unselectRadius;
    public float minRadius;
    public float baseRadius;
    public boolean rtl;
    public Color unselectedColor;
    public Color selectedColor;
    /**
     * Used as an offset into a pair, so 0 picks x and 1 picks y; moveBall sets it from the axis a
     * selected ball moves along.
     */
    public int orientation;
    public boolean enabled;

    public NaviPointEffect(View view) {
        this.hostView = new WeakReference<>(view);
        Context context = view.getContext();
        int shaderId = ResourceIds.navi_point_shader;
        StringBuilder shaderBuilder = new StringBuilder();

        // Each line is re-terminated with a newline. On a read error the exception is logged and
        // whatever was read so far becomes the source.
        try (InputStream inputStream = context.getResources().openRawResource(shaderId);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            while((line = reader.readLine()) != null) {
                shaderBuilder.append(line).append("\n");
            }
        } catch (Exception e) {
            Log.e("ShaderUtils", "readTxt Exception = ", e);
        }
        this.shaderSource = shaderBuilder.toString();
        this.enabled = true;
    }

    public final void refresh() {
        if (this.hostView != null && this.hostView.get() != null) {
            if (this.shader == null) {
                // Compiled on the first refresh and reused after that.
                this.shader = new RuntimeShader(this.shaderSource);
            }

            float dist;

            dist = Float.MAX_VALUE;
            this.secondDistance = Float.MAX_VALUE;
            this.direction = (float)0.0;
            float[] mMainPos = this.unselectedPos;
            float[] mMinorPos = this.selectedPos;

            if (mMinorPos != null && mMainPos != null) {
                if (mMinorPos.length >= this.selectedCount * 2 && mMainPos.length >= this.unselectedCount * 2) {
                    // Keeps the two smallest distances; the head is the second smallest one.
                    PriorityQueue min2Heap = new PriorityQueue(2, Collections.reverseOrder());
                    // Seeding with two MAX_VALUE entries lets real distances replace them. For
                    // distances 5, 3, 8 the heap becomes {MAX,5}, then {5,3}; 8 is not below the
                    // head 5, so dist ends at 3 and secondDistance at 5.
                    min2Heap.offer(Float.MAX_VALUE);
                    min2Heap.offer(this.secondDistance);
                    Float maxItem = (Float)min2Heap.peek();

                    int i;
                    for(i = 0; i < this.unselectedCount; ++i) {
                        // Distances are measured from the first selected ball only.
                        float x0 = mMinorPos[0];
                        float y0 = mMinorPos[1];
                        float x1 = mMainPos[i * 2];
                        float y1 = mMainPos[i * 2 + 1];
                        float dx = x0 - x1;
                        float dy = y0 - y1;
                        float curDist = (float) Math.sqrt(dy * dy + dx * dx);
                        if (curDist < dist) {
                            dist = curDist;
                            // Compares the nearest ball with the first selected ball on the
                            // orientation axis: -1 if its coordinate is smaller, 0 if equal, 1 if
                            // larger.
                            float mainCoord = mMainPos[i * 2 + this.orientation];
                            float minorCoord = mMinorPos[this.orientation];
                            if (mainCoord < minorCoord) {
                                this.direction = (float)-1.0;
                            } else if (mainCoord == minorCoord) {
                                this.direction = (float)0.0;
                            } else {
                                this.direction = (float)1.0;
                            }
                        }

                        // Only a distance below the head enters, which keeps the heap at the two
                        // smallest values.
                        if (maxItem != null && curDist < maxItem) {
                            min2Heap.poll();
                            min2Heap.offer(curDist);
                        }

                        maxItem = (Float)min2Heap.peek();
                    }

                    if (maxItem != null) {
                        this.secondDistance = maxItem;
                    }
                } else {
                    Log.e("NaviPointEffect", "mMainPos or mMinorPos length is not enough");
                }
            } else {
                Log.e("NaviPointEffect", "mMainPos or mMinorPos is null");
            }

            if (this.shader != null && this.hostView.get() != null) {
                int uResolutionX = ((View)this.hostView.get()).getWidth();
                int uResolutionY = ((View)this.hostView.get()).getHeight();
                // RTL is sent as a float, 1 or -1.
                int uShouldRTL = this.rtl ? 1 : -1;
                // A fixed fallback color, used when the selected balls do not supply their own.
                Color uSelectedColor1 = Color.valueOf(16777215);
                Color uSelectedColor2 = Color.valueOf(16777215);
                Object selectedBalls;
                if (this.selectedBalls != null) {
                    // Reads a copy of the selected list below.
                    selectedBalls = new ArrayList(this.selectedBalls);
                } else {
                    selectedBalls = new ArrayList();
                }

                float uSelectRadius1 = 0.0F;
                float uSelectRadius2 = 0.0F;
                NaviPointEffect.Ball NaviPointEffectBall;
                // One selected ball fills both slots with its radius and color, and two give each
                // slot its own. Any other count leaves the radii at 0 and the fallback colors in
                // place.
                if (((List) selectedBalls).size() == 1 && ((List)selectedBalls).get(0) != null) {
                    NaviPointEffectBall = (NaviPointEffect.Ball) ((List) selectedBalls).get(0);
                    uSelectRadius1 = NaviPointEffectBall.radius;
                    uSelectRadius2 = NaviPointEffectBall.radius;
                    uSelectedColor1 = NaviPointEffectBall.color;
                    uSelectedColor2 = uSelectedColor1;
                }

                if (((List) selectedBalls).size() == 2 && ((List)selectedBalls).get(0) != null && ((List)selectedBalls).get(1) != null) {
                    NaviPointEffectBall = (NaviPointEffect.Ball) ((List) selectedBalls).get(0);
                    Ball uSelectedColor11 = (Ball) ((List) selectedBalls).get(1);
                    uSelectRadius1 = NaviPointEffectBall.radius;
                    uSelectRadius2 = uSelectedColor11.radius;
                    uSelectedColor1 = NaviPointEffectBall.color;
                    uSelectedColor2 = uSelectedColor11.color;
                }

                Color uUnselectedColor = Color.valueOf(16777215);
                if (this.unselectedColor != null) {
                    uUnselectedColor = this.unselectedColor;
                }

                // These uniform names must match those declared in the shader source.
                this.shader.setFloatUniform("uResolution", (float)uResolutionX, (float)uResolutionY);
                this.shader.setFloatUniform("uSelectRadius1", uSelectRadius1);
                this.shader.setFloatUniform("uSelectRadius2", uSelectRadius2);
                this.shader.setFloatUniform("uUnselectRadius", this.unselectRadius);
                this.shader.setFloatUniform("uSelectedColor1", uSelectedColor1.red(), uSelectedColor1.green(), uSelectedColor1.blue(), uSelectedColor1.alpha());
                this.shader.setFloatUniform("uSelectedColor2", uSelectedColor2.red(), uSelectedColor2.green(), uSelectedColor2.blue(), uSelectedColor2.alpha());
                this.shader.setFloatUniform("uUnselectedColor", uUnselectedColor.red(), uUnselectedColor.green(), uUnselectedColor.blue(), uUnselectedColor.alpha());
                // Whole arrays are sent, including slots past the counts.
                this.shader.setFloatUniform("uUnselectedPos", mMainPos);
                this.shader.setIntUniform("uUnselectedNum", this.unselectedCount);
                this.shader.setFloatUniform("uSelectedPos", mMinorPos);
                this.shader.setIntUniform("uSelectedNum", this.selectedCount);
                this.shader.setFloatUniform("uShouldRTL", (float)uShouldRTL);
                this.shader.setFloatUniform("uK", this.smoothness);
                this.shader.setFloatUniform("uDist", dist);
                this.shader.setFloatUniform("uSDist", this.secondDistance);
                this.shader.setFloatUniform("uDirect", this.direction);
                this.shader.setFloatUniform("uOri", (float)this.orientation);
                // uContent names the shader input that receives the view's own rendering.
                RenderEffect renderEffect = RenderEffect.createRuntimeShaderEffect(this.shader, "uContent");
                ((View)this.hostView.get()).setRenderEffect(renderEffect);
            }

        } else {
            Log.e("NaviPointEffect", "mHostView or mHostView.get() is null");
        }
    }

    public final boolean removeBall(int index) {
        // Valid indices are 0 to 21, and the unselected list is tried first.
        if (index >= 0 && index < 20 + 2) {
            List unselectedList = this.unselectedBalls;
            HashMap targetBall = this.indexMap;
            if (unselectedList != null && index < unselectedList.size() && unselectedList.get(index) != null) {
                // Removal shifts later balls down by one, so the loop rewrites their positions and
                // indexMap entries. For example, removing index 1 of 3 moves ball 2 to index 1.
                // Slots past the new count keep their old values.
                targetBall.remove(((Ball)unselectedList.remove(index)).id);
                this.unselectedCount = unselectedList.size();

                for(int i = 0; i < unselectedList.size(); ++i) {
                    this.unselectedPos[i * 2] = ((Ball)unselectedList.get(i)).position.x;
                    this.unselectedPos[i * 2 + 1] = ((Ball)unselectedList.get(i)).position.y;
                    targetBall.put(((Ball)unselectedList.get(i)).id, i);
                }

                Log.i("NaviPointEffect", "removeMinorBall index = ".concat(String.valueOf(index)));
                return true;
            } else {
                List selectedList = this.selectedBalls;
                // Index 21 addresses selected ball 1, and ids re-enter indexMap as 20 plus their
                // new position.
                if (selectedList != null && index >= 20 && index < selectedList.size() + 20) {
                    // A null entry is left in place, yet the call still returns true.
                    if (selectedList.get(index - 20) != null) {
                        targetBall.remove(((Ball)selectedList.remove(index - 20)).id);
                        this.selectedCount = selectedList.size();

                        for(int i = 0; i < selectedList.size(); ++i) {
                            this.selectedPos[i * 2] = ((Ball)selectedList.get(i)).position.x;
                            this.selectedPos[i * 2 + 1] = ((Ball)selectedList.get(i)).position.y;
                            targetBall.put(((Ball)selectedList.get(i)).id, i + 20);
                        }
                    }
                    Log.i("NaviPointEffect", "removeMinorBall index = ".concat(String.valueOf(index)));
                    return true;
                }
                return false;
            }
        } else {
            Log.e("NaviPointEffect", "removeMinorBall, index out of range");
            return false;
        }
    }

    public final boolean moveBall(float targetX, float targetY, int targetBall) {
        if (targetBall >= 0 && targetBall < 20 + 2) {
            List minorBalls = this.unselectedBalls;
            List mPositionList = this.selectedBalls;
            // Moving an unselected ball only updates the ball and its pair in the array.
            if (minorBalls != null && targetBall < minorBalls.size() && minorBalls.get(targetBall) != null) {
                ((Ball)minorBalls.get(targetBall)).position = new PointF(targetX, targetY);
                this.unselectedPos[targetBall * 2] = targetX;
                this.unselectedPos[targetBall * 2 + 1] = targetY;
                return true;
            } else if (mPositionList != null && targetBall >= 20 && targetBall < mPositionList.size() + 20 && mPositionList.get(targetBall - 20) != null) {
                // An unchanged selected position returns before the orientation is touched.
                if (this.selectedPos[(targetBall - 20) * 2] == targetX && this.selectedPos[(targetBall - 20) * 2 + 1] == targetY) {
                    return true;
                }

                ((Ball)mPositionList.get(targetBall - 20)).position = new PointF(targetX, targetY);
                // Compares against the old position still in selectedPos. A move from (10,50) to
                // (30,50) keeps y, so orientation becomes 0; a diagonal move leaves orientation as
                // it was.
                if (this.selectedPos[(targetBall - 20) * 2 + 1] - targetY == (float)0.0) {
                    this.orientation = 0;
                } else if (this.selectedPos[(targetBall - 20) * 2] - targetX == (float)0.0) {
                    this.orientation = 1;
                }

                this.selectedPos[(targetBall - 20) * 2] = targetX;
                this.selectedPos[(targetBall - 20) * 2 + 1] = targetY;
                return true;
            }

            Log.e("NaviPointEffect", "updateMinorBallPosition failed, ball not found");
            return false;
        } else {
            Log.e("NaviPointEffect", "updateMinorBallPosition, index out of range");
            return false;
        }
    }

    /**
     * Results of refresh's scan, reset on each refresh and sent as uSDist and uDirect.
     */
    public float secondDistance;
    public float direction;
    /**
     * Sent to the shader as uK.
     */
    public float smoothness = (float)1.0E-4;

    /**
     * One dot: id keys indexMap and moveBall replaces position. refresh reads radius and color
     * only from selected balls; unselected dots use unselectRadius and unselectedColor.
     */
    public static final class Ball {
        public final String id;
        public PointF position;
        public float radius;
        public Color color;

        public Ball(String id, PointF position, float radius, Color color) {
            this.id = id;
            this.position = position;
            this.radius = radius;
            this.color = color;
        }
    }
}
