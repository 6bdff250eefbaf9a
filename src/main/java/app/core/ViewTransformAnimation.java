/*
 * Gives a view alpha, rotation, scale, pivot and translation through a zero-duration Animation
 * that stays applied after it ends. Its applyTransformation rebuilds the matrix from the stored
 * fields. Each setter that moves pixels first records the current bounds, then stores the new
 * value, then invalidates the parent over the union of old and new bounds so both areas repaint.
 * forView keeps one instance per view in a weak map. The view itself is held weakly, so methods do
 * nothing or return 0 once it is gone.
 */
package app.core;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * <p>Applies view properties such as alpha, rotation, scale and translation through an Animation.</p>
 */
public final class ViewTransformAnimation extends Animation {
    /**
     * True below API level 11, parsed from the SDK version string.
     */
    public static final boolean PRE_HONEYCOMB = Integer.valueOf(Build.VERSION.SDK) < 11;

    /**
     * Weak keys let a collected view drop out; an entry is replaced when the view's animation
     * changes.
     */
    public static final WeakHashMap<View, ViewTransformAnimation> INSTANCES = new WeakHashMap<View, ViewTransformAnimation>();

    public final Camera camera = new Camera();
    public float alpha = 1.0f;
    public float pivotX;
    /**
     * While false, the pivot is the view's centre and the pivotX and pivotY fields are ignored.
     */
    public boolean pivotSet;
    public float pivotY;
    public float rotationX;
    public float rotationY;
    public float rotationZ;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    /**
     * Bounds in parent coordinates from before the latest change, filled by refreshBounds;
     * tempBounds holds the new bounds during invalidation.
     */
    public final RectF bounds = new RectF();
    public final RectF tempBounds = new RectF();
    /**
     * Scratch matrix, reset and reused by each computeBounds call.
     */
    public final Matrix matrix = new Matrix();
    /**
     * Weak so that this animation, stored as a value in INSTANCES, does not keep its own key view
     * alive.
     */
    public final WeakReference<View> viewRef;
    public float translationX;
    public float translationY;

    /**
     * @param view The view that this animation is for.
     */
    public ViewTransformAnimation(View view) {
        // Zero duration with fill-after makes the transformation apply at once and stay applied
        // after the animation ends.
        setDuration(0L);
        setFillAfter(true);
        // Attaching replaces any animation the view had; forView compares against this to detect a
        // later replacement.
        view.setAnimation(this);
        viewRef = new WeakReference<View>(view);
    }

    /** Computes the axis-aligned bounds of the view. */
    private void computeBounds(RectF bounds, View parent) {
        // Starts from the view's own rectangle. It is mapped through the current transform, then
        // shifted by the view's left and top into parent coordinates.
        bounds.set(0, 0, parent.getWidth(), parent.getHeight());

        final Matrix matrix = this.matrix;
        // Reset is needed because applyMatrix sets the matrix only when rotating and otherwise
        // multiplies onto what is there.
        matrix.reset();
        applyMatrix(matrix, parent);

        matrix.mapRect(bounds);
        bounds.offset(parent.getLeft(), parent.getTop());

        // Keep left <= right and top <= bottom after the transformation.
        if (bounds.right < bounds.left) {
            final float left = bounds.left;
            bounds.left = bounds.right;
            bounds.right = left;
        }
        if (bounds.bottom < bounds.top) {
            final float top = bounds.top;
            bounds.top = bounds.bottom;
            bounds.bottom = top;
        }
    }

    /** Applies the given transformations to the {@link Matrix}. */
    private void applyMatrix(Matrix matrix, View parent) {
        final float width = parent.getWidth();
        final float height = parent.getHeight();

        float pivotX;
        float pivotY;
        if (pivotSet) {
            pivotX = this.pivotX;
            pivotY = this.pivotY;
        } else {
            // Default to the center when not explicitly set.
            pivotX = width / 2f;
            pivotY = height / 2f;
        }

        final float rotationX = this.rotationX;
        final float rotationY = this.rotationY;
        final float rotationZ = this.rotationZ;
        // The camera rotates about the origin, and the pre- and post-translation by the pivot move
        // that centre of rotation to the pivot. Z is passed to the camera negated.
        if (rotationX != 0 || rotationY != 0 || rotationZ != 0) {
            final Camera camera = this.camera;
            camera.save();
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }

        final float scaleX = this.scaleX;
        final float scaleY = this.scaleY;
        if (scaleX != 1.0f || scaleY != 1.0f) {
            matrix.postScale(scaleX, scaleY);
            // postScale scales about the origin, so this shift puts the pivot back. With width
            // 100, pivotX 50 and scaleX 2, the shift is -0.5 times 100, which is -50. Point 50
            // maps to 100, then back to 50.
            matrix.postTranslate(-(pivotX / width) * ((scaleX * width) - width),
                    -(pivotY / height) * ((scaleY * height) - height));
        }

        // Translation is applied last, so it is in parent pixels and is neither scaled nor
        // rotated.
        matrix.postTranslate(translationX, translationY);
    }

    /** @return The {@link ViewTransformAnimation} for the given view. */
    public static ViewTransformAnimation forView(View view) {
        ViewTransformAnimation animation = INSTANCES.get(view);
        // A new instance is made when none is cached or when something else has since replaced the
        // view's animation.
        if (animation == null || animation != view.getAnimation()) {
            animation = new ViewTransformAnimation(view);
            INSTANCES.put(view, animation);
        }
        return animation;
    }

    private void invalidateParent() {
        final View view = viewRef.get();
        if (view == null || view.getParent() == null) {
            return;
        }

        final RectF bounds = tempBounds;
        computeBounds(bounds, view);
        // The union covers both the area the view leaves and the area it now covers. Floor and
        // ceil round outward, so 10.4 to 20.6 invalidates 10 to 21.
        bounds.union(this.bounds);

        ((View) view.getParent()).invalidate(
                (int) Math.floor(bounds.left),
                (int) Math.floor(bounds.top),
                (int) Math.ceil(bounds.right),
                (int) Math.ceil(bounds.bottom));
    }

    /**
     * Stores the bounds from before a property changes, for invalidateParent to union with the new
     * bounds.
     */
    private void refreshBounds() {
        View view = viewRef.get();
        if (view == null) {
            return;
        }

        computeBounds(bounds, view);
    }

    public void setScrollY(int scrollY) {
        View view = viewRef.get();
        if (view == null) {
            return;
        }

        view.scrollTo(view.getScrollX(), scrollY);
    }

    public void setTranslationX(float translationX) {
        if (this.translationX != translationX) {
            // Refreshing must come before the assignment to capture the old bounds; an equal value
            // skips the redraw entirely.
            refreshBounds();
            this.translationX = translationX;
            invalidateParent();
        }
    }

    public void setTranslationY(float translationY) {
        if (this.translationY != translationY) {
            refreshBounds();
            this.translationY = translationY;
            invalidateParent();
        }
    }

    public void setX(float value) {
        View view = viewRef.get();
        if (view == null) {
            return;
        }

        // Converts an absolute x into a translation: with left 30, setX(50) stores 20, and getX
        // adds the left back.
        setTranslationX(value - view.getLeft());
    }

    public void setY(float value) {
        View view = viewRef.get();
        if (view == null) {
            return;
        }

        setTranslationY(value - view.getTop());
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        View view = viewRef.get();
        if (view == null) {
            return;
        }

        // interpolatedTime is not used; the same stored transform applies on every frame.
        t.setAlpha(alpha);
        applyMatrix(t.getMatrix(), view);
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * Returns the stored field, which stays 0 until a pivot is set even though the centre is used.
     */
    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getRotationZ() {
        return rotationZ;
    }

    public float getRotationX() {
        return rotationX;
    }

    public float getRotationY() {
        return rotationY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public int getScrollX() {
        final View view = viewRef.get();
        return view == null ? 0 : view.getScrollX();
    }

    public int getScrollY() {
        final View view = viewRef.get();
        return view == null ? 0 : view.getScrollY();
    }

    public float getTranslationX() {
        return translationX;
    }

    public float getTranslationY() {
        return translationY;
    }

    public float getX() {
        View view = viewRef.get();
        if (view == null) {
            return 0;
        }

        return view.getLeft() + translationX;
    }

    public float getY() {
        View view = viewRef.get();
        if (view == null) {
            return 0;
        }

        return view.getTop() + translationY;
    }

    public void setAlpha(float alpha) {
        if (this.alpha == alpha) {
            return;
        }

        // Alpha leaves the bounds unchanged, so only the view itself is invalidated.
        this.alpha = alpha;

        View view = viewRef.get();
        if (view != null) {
            view.invalidate();
        }
    }

    public void setPivotX(float pivotX) {
        // The first call goes ahead even for an equal value because pivotSet is false. Setting
        // either pivot marks both as set, so the other keeps its stored value, 0 by default,
        // instead of the centre.
        if (!pivotSet || this.pivotX != pivotX) {
            refreshBounds();
            pivotSet = true;
            this.pivotX = pivotX;
            invalidateParent();
        }
    }

    public void setPivotY(float pivotY) {
        if (!pivotSet || this.pivotY != pivotY) {
            refreshBounds();
            pivotSet = true;
            this.pivotY = pivotY;
            invalidateParent();
        }
    }

    public void setRotationZ(float rotationZ) {
        if (this.rotationZ != rotationZ) {
            refreshBounds();
            this.rotationZ = rotationZ;
            invalidateParent();
        }
    }

    public void setRotationX(float rotationX) {
        if (this.rotationX != rotationX) {
            refreshBounds();
            this.rotationX = rotationX;
            invalidateParent();
        }
    }

    public void setRotationY(float rotationY) {
        if (this.rotationY != rotationY) {
            refreshBounds();
            this.rotationY = rotationY;
            invalidateParent();
        }
    }

    public void setScaleX(float scaleX) {
        if (this.scaleX != scaleX) {
            refreshBounds();
            this.scaleX = scaleX;
            invalidateParent();
        }
    }

    public void setScaleY(float scaleY) {
        if (this.scaleY != scaleY) {
            refreshBounds();
            this.scaleY = scaleY;
            invalidateParent();
        }
    }

    public void setScrollX(int scrollX) {
        View view = viewRef.get();
        if (view == null) {
            return;
        }

        // Scrolling goes straight to the view without touching the stored bounds, so no parent
        // invalidation happens here.
        view.scrollTo(scrollX, view.getScrollY());
    }
}
