// Stand-in for the Lighter library (not served): one highlighted view, its shape and the tip layout shown beside it.
package me.samlss.lighter.parameter;

import android.graphics.RectF;
import android.view.View;

import me.samlss.lighter.shape.LighterShape;
import me.samlss.lighter.shape.RectShape;

public class LighterParameter {
    public View highlightedView;
    public int highlightedViewId;
    public LighterShape shape = new RectShape(0, 0, 0);
    public int tipLayoutId;
    public int direction = Direction.BOTTOM;
    public float shapeXOffset;
    public float shapeYOffset;
    public MarginOffset offset = new MarginOffset(0, 0, 0, 0);

    /** Where the tip of the given size goes beside the highlighted area. */
    public float[] tipPosition(RectF area, int width, int height) {
        float x = area.left;
        float y = area.top;
        if (direction == Direction.LEFT) {
            x = area.left - width;
        } else if (direction == Direction.TOP) {
            y = area.top - height;
        } else if (direction == Direction.RIGHT) {
            x = area.right;
        } else {
            y = area.bottom;
        }
        return new float[]{x + offset.left - offset.right, y + offset.top - offset.bottom};
    }

    public static class Builder {
        private final LighterParameter parameter = new LighterParameter();

        public Builder setHighlightedView(View view) {
            parameter.highlightedView = view;
            return this;
        }

        public Builder setHighlightedViewId(int id) {
            parameter.highlightedViewId = id;
            return this;
        }

        public Builder setLighterShape(LighterShape shape) {
            parameter.shape = shape;
            return this;
        }

        public Builder setTipLayoutId(int layoutId) {
            parameter.tipLayoutId = layoutId;
            return this;
        }

        public Builder setTipViewRelativeDirection(int direction) {
            parameter.direction = direction;
            return this;
        }

        public Builder setShapeXOffset(float offset) {
            parameter.shapeXOffset = offset;
            return this;
        }

        public Builder setShapeYOffset(float offset) {
            parameter.shapeYOffset = offset;
            return this;
        }

        public Builder setTipViewRelativeOffset(MarginOffset offset) {
            parameter.offset = offset;
            return this;
        }

        public LighterParameter build() {
            return parameter;
        }
    }
}
