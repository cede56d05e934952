/*
 * Static helpers for ad views: walking and scaling a view tree, checking on-screen visibility,
 * recording tap coordinates, finding a view's Activity and generating view ids. getTouchPositions
 * shares the three static Point fields between calls: a DOWN event fills size and start, and the
 * following UP event reads them, adds its own point and resets all of them to -1. The two
 * scaleView overloads recurse into each other through the child loops.
 */
package com.daltedex.ads.naga.internal;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.daltedex.ads.naga.core.view.widget.AdLabel;
import com.daltedex.ads.naga.core.view.widget.NagaRoundLayout;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils {

    /**
     * Shared by every caller of getTouchPositions; -1 marks "not yet recorded", so a DOWN on one
     * view and an UP on another mix their values.
     */
    public static Point viewSize = new Point(-1, -1);
    public static Point downPoint = new Point(-1, -1);
    public static Point upPoint = new Point(-1, -1);
    /**
     * Used only on API 16 and below; starts at 1 so 0 is never handed out.
     */
    public static final AtomicInteger idCounter = new AtomicInteger(1);

    public static int getDimensionSize(Context context) {
        if(context != null){
            Resources resources = context.getResources();
            if ( resources != null) {
                // getIdentifier returns 0 when the resource is not found, and
                // getDimensionPixelSize then throws Resources.NotFoundException.
                int resourceId = resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
                return resources.getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    /**
     * Post-order walk: each child's subtree comes before its parent, and the root is last. A group
     * G with leaf children A and B gives [A, B, G]; a non-group view gives a list holding only
     * itself.
     */
    public static List<View> getAllChildViews(View v) {

        List<View> viewArrayList = new ArrayList<View>();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ( (ViewGroup) v ).getChildCount(); i++) {
                viewArrayList.addAll(getAllChildViews(( (ViewGroup) v ).getChildAt(i)));
            }
            viewArrayList.add(v);
        } else {
            viewArrayList.add(v);
        }
        return viewArrayList;
    }

    public static void removeFromParent(@Nullable View view) {
        if (view != null) {
            if ( ( view.getParent() != null ) && ( view.getParent() instanceof  ViewGroup ) ) {
                ( (ViewGroup) view.getParent() ).removeView(view);
            }
        }
    }

    /**
     * When minimalVisibleWidth is positive, it is compared against the visible area in square
     * pixels. Otherwise the percentage rule applies: a 200x100 view showing 200x50 has 10000 of
     * 20000 pixels visible, and with 50 the check 1000000 >= 1000000 passes.
     */
    public static boolean isVisibleEnough(View view, int minimalVisibleWidth, int minimalVisiblePercentage) {
        if (view == null) return false;
        if (!view.isShown()) return false;
        if (! ( view.getWindowVisibility() == View.VISIBLE ) ) return false;
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) return false;
        // The long casts keep width times height, and the later times 100, from overflowing int.
        long visibleArea = (long) rect.width() * (long) rect.height();
        long totalArea = (long) view.getWidth() * (long) view.getHeight();
        // Rejects zero-size views before the percentage comparison.
        if (totalArea <= 0) return false;
        return minimalVisibleWidth > 0 ? visibleArea >= minimalVisibleWidth
                : visibleArea * 100 >= minimalVisiblePercentage * totalArea;
    }

    public static void setTouchListenerRecursive(View view, View.OnTouchListener listener) {
        if (view == null) return;
        // The list includes the view itself, so the root also gets the listener.
        List<View> allViews = ViewUtils.getAllChildViews(view);
        for (View iterView : allViews) {
            iterView.setOnTouchListener(listener);
        }
    }

    /**
     * A DOWN event returns an empty list. An UP event returns six values, [width, height, downX,
     * downY, upX, upY], where an UP with no prior DOWN reports -1 for the first four. Other
     * actions return an empty list, and null input or any exception returns null.
     */
    public static List<Integer> getTouchPositions(View view, MotionEvent motionEvent) {
        if (view == null || motionEvent == null) {
            return null;
        }
        try {
            int[] positions = new int[2];
            List<Integer> intPositions = new ArrayList<>();
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    viewSize.x = view.getWidth();
                    viewSize.y = view.getHeight();
                    view.getLocationOnScreen(positions);
                    int rawX = (int) motionEvent.getRawX();
                    int rawY = (int) motionEvent.getRawY();
                    // Converts to coordinates relative to the view's top-left on screen: a view at
                    // (100, 300) touched at raw (150, 320) gives (50, 20).
                    downPoint.x = rawX - positions[0];
                    downPoint.y = rawY - positions[1];
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    view.getLocationOnScreen(positions);
                    int rawX = (int) motionEvent.getRawX();
                    int rawY = (int) motionEvent.getRawY();
                    upPoint.x = rawX - positions[0];
                    upPoint.y = rawY - positions[1];
                    intPositions.add(viewSize.x);
                    intPositions.add(viewSize.y);
                    intPositions.add(downPoint.x);
                    intPositions.add(downPoint.y);
                    intPositions.add(upPoint.x);
                    intPositions.add(upPoint.y);
                    // Resetting lets the next gesture start from -1 instead of reusing this one's
                    // values.
                    viewSize.x = viewSize.y = -1;
                    downPoint.x = downPoint.y = -1;
                    upPoint.x = upPoint.y = -1;
                    break;
                }
            }
            return intPositions;
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public static Activity getActivity(View view) {
        // Tries the view and then each ViewGroup ancestor, unwrapping each one's context chain in
        // search of an Activity.
        while (view != null) {
            Context context = view.getContext();
            int depth = 0;
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }

                context = ( (ContextWrapper) context ).getBaseContext();

                depth++;
                // Caps unwrapping at ten base contexts per view, after which the parent view is
                // tried.
                if (depth >= 10) break;
            }
            ViewParent parent = view.getParent();
            view = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        }
        return null;
    }

    public static int generateViewId() {
        // View.generateViewId exists from API 17, so older levels fall back to the local counter.
        if (Build.VERSION.SDK_INT > 16) {
            return View.generateViewId();
        } else {
            for ( ; ; ) {
                final int result = idCounter.get();
                // Fallback counter for older API levels, wrapping back to 1.
                int newValue = result + 1;
                // Returns the value before the increment, so ids cycle through 1 to 0x00FFFFFF and
                // then restart at 1.
                if (newValue > 0x00FFFFFF) newValue = 1;
                // If another thread changed the counter since get, the loop retries with the fresh
                // value.
                if (idCounter.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        }
    }

    /**
     * @param view       The view to be scaled. The size property in the view layout params is expected in px value.
     * @param multiplier Scale rate
     */
    public static void scaleView(View view, float multiplier) {
        // Non-positive or unit multipliers leave the view untouched; AdLabel views and their
        // subtrees are skipped entirely.
        if (view == null || multiplier <= 0 || multiplier == 1.0f) {
            return;
        }
        // Do not scale an AdLabel view
        if (view instanceof AdLabel) {
            return;
        }

        // Scale LayoutParams.height/width/margin in px values.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                // Compound assignment truncates back to int: a 15px margin times 1.5 becomes 22.
                marginLayoutParams.bottomMargin *= multiplier;
                marginLayoutParams.topMargin *= multiplier;
                marginLayoutParams.leftMargin *= multiplier;
                marginLayoutParams.rightMargin *= multiplier;
            }
            int height = layoutParams.height;
            // Only explicit pixel sizes are scaled; MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 are
            // left as they are.
            if (height > 0) {
                layoutParams.height *= multiplier;
            }
            int width = layoutParams.width;
            if (width > 0) {
                layoutParams.width *= multiplier;
            }
        }

        // Scale the text size property.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize returns pixels, so the new size is set in px: 30px times 0.5 becomes
            // 15px, with no density applied a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * multiplier);
        }

        // Scale padding property.
        float newLeft = view.getPaddingLeft() * multiplier;
        float newRight = view.getPaddingRight() * multiplier;
        // Each padding is truncated to int after scaling, as with the margins.
        view.setPadding(
                (int) newLeft, (int) (view.getPaddingTop() * multiplier),
                (int) newRight, (int) (view.getPaddingBottom() * multiplier)
        );

        // Scale children if the view is a ViewGroup.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            final int childrenCount = viewGroup.getChildCount();
            for (int i = 0; i < childrenCount; ++i) {
                // getChildAt returns a View, so this call picks the View overload and scales each
                // child's own params, text and padding.
                scaleView(viewGroup.getChildAt(i), multiplier);
            }
            // The corner radius is scaled after the children, by the same factor.
            if (viewGroup instanceof NagaRoundLayout) {
                ((NagaRoundLayout) viewGroup).setRadius(((NagaRoundLayout) viewGroup).getRedius() * multiplier);
            }
        }
    }

    /**
     * Chosen when the argument's static type is ViewGroup; unlike the View overload, it scales
     * only the children and the NagaRoundLayout radius, leaving the group's own layout params and
     * padding unchanged.
     */
    public static void scaleView(ViewGroup viewGroup, float multiplier) {
        if (viewGroup == null || multiplier <= 0 || multiplier == 1.0f) {
            return;
        }

        // Scale children.
        final int childrenCount = viewGroup.getChildCount();
        for (int i = 0; i < childrenCount; ++i) {
            scaleView(viewGroup.getChildAt(i), multiplier);
        }
        if (viewGroup instanceof NagaRoundLayout) {
            ((NagaRoundLayout) viewGroup).setRadius(((NagaRoundLayout) viewGroup).getRedius() * multiplier);
        }
    }
}
