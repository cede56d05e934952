// Stand-in for the NewbieGuide library (not served): shows a guide's pages one by one over the activity's window and removes them.
package com.app.hubert.guide.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;

import java.util.List;

public class Controller {
    private final Activity activity;
    private final List<GuidePage> pages;
    private final OnGuideChangedListener listener;
    private PageView current;
    private int index;

    public Controller(Activity activity, List<GuidePage> pages, OnGuideChangedListener listener) {
        this.activity = activity;
        this.pages = pages;
        this.listener = listener;
    }

    public void show() {
        // A guide is shown on every call while no page is up. The NewbieGuide library first checks
        // its label's stored count and, by default, shows a guide only once.
        if (current != null || pages.isEmpty()) {
            return;
        }
        index = 0;
        showPage();
        if (listener != null) {
            listener.onShowed(this);
        }
    }

    private void showPage() {
        current = new PageView(pages.get(index));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(current,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void next() {
        ((ViewGroup) current.getParent()).removeView(current);
        current = null;
        if (++index < pages.size()) {
            showPage();
        } else if (listener != null) {
            listener.onRemoved(this);
        }
    }

    public void remove() {
        if (current != null) {
            index = pages.size();
            next();
        }
    }

    @SuppressLint("ViewConstructor")
    private final class PageView extends FrameLayout {
        private final GuidePage page;
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        PageView(GuidePage page) {
            super(activity);
            this.page = page;
            setWillNotDraw(false);
            setClickable(true);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            if (page.layoutRes != 0) {
                LayoutInflater.from(activity).inflate(page.layoutRes, this, true);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(0xB2000000);
            for (GuidePage.Area area : page.areas) {
                canvas.drawRoundRect(area.rect, area.round, area.round, clear);
            }
            canvas.restoreToCount(layer);
            for (GuidePage.Area area : page.areas) {
                if (area.options != null && area.options.onHighlightDrewListener != null) {
                    area.options.onHighlightDrewListener.onHighlightDrew(canvas, area.rect);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                for (GuidePage.Area area : page.areas) {
                    if (area.rect.contains(event.getX(), event.getY())) {
                        if (area.options != null && area.options.onClickListener != null) {
                            area.options.onClickListener.onClick(this);
                        }
                        return true;
                    }
                }
                if (page.everywhereCancelable) {
                    next();
                }
            }
            return true;
        }
    }
}
