package com.sydeto.news.widget.slidedrawerhelper;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 底部抽屉: slides a bottom-anchored panel up and down by its handle. Closed, only the handle shows
 * above the bottom edge; open, the whole panel shows; the optional medium state shows half of it.
 * The handle can be dragged (it snaps to the nearest state) and, with clickSlidable, tapped: a tap
 * opens a closed panel and closes an open one, and from medium goes where mediumClickSlideState says.
 */
public class SlideDrawerHelper {

    /** Where a tap on the handle moves the panel from the medium state. */
    public enum SlideState {
        CLICK_UP, CLICK_DOWN
    }

    private static final int STATE_CLOSE = 0;
    private static final int STATE_MEDIUM = 1;
    private static final int STATE_OPEN = 2;
    private static final long ANIMATION_MS = 250;

    private final View dragView;
    private final View slideParent;
    private final boolean removeMediumHeightState;
    private final boolean clickSlidable;
    private final SlideState mediumClickSlideState;
    private int state = STATE_CLOSE;

    private SlideDrawerHelper(Builder builder) {
        dragView = builder.dragView;
        slideParent = builder.slideParent;
        removeMediumHeightState = builder.removeMediumHeightState;
        clickSlidable = builder.clickSlidable;
        mediumClickSlideState = builder.mediumClickSlideState;
        // The panel takes its state's offset again whenever its height changes, the first layout included.
        slideParent.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (b - t == ob - ot) return;
            slideParent.animate().cancel();
            slideParent.setTranslationY(offsetOf(state));
        });
        dragView.setOnClickListener(v -> {
            if (!clickSlidable) return;
            if (state == STATE_OPEN) {
                slideTo(STATE_CLOSE);
            } else if (state == STATE_CLOSE) {
                slideTo(STATE_OPEN);
            } else {
                slideTo(mediumClickSlideState == SlideState.CLICK_UP ? STATE_OPEN : STATE_CLOSE);
            }
        });
        dragView.setOnTouchListener(new DragListener());
    }

    private void slideTo(int newState) {
        state = newState;
        slideParent.animate().translationY(offsetOf(newState)).setDuration(ANIMATION_MS).start();
    }

    /** The panel's downward offset in a state: closed leaves the handle showing. */
    private float offsetOf(int aState) {
        float closed = Math.max(0, slideParent.getHeight() - dragView.getHeight());
        if (aState == STATE_OPEN) return 0;
        if (aState == STATE_MEDIUM) return closed / 2;
        return closed;
    }

    /** Moves the panel with the finger; a release snaps to the nearest state, a tap clicks the handle. */
    private class DragListener implements View.OnTouchListener {
        private final int touchSlop = ViewConfiguration.get(dragView.getContext()).getScaledTouchSlop();
        private float downY;
        private float downTranslation;
        private boolean dragging;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    slideParent.animate().cancel();
                    downY = event.getRawY();
                    downTranslation = slideParent.getTranslationY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dy = event.getRawY() - downY;
                    if (!dragging && Math.abs(dy) > touchSlop) dragging = true;
                    if (dragging) {
                        float y = Math.min(offsetOf(STATE_CLOSE), Math.max(0, downTranslation + dy));
                        slideParent.setTranslationY(y);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        slideTo(nearestState(slideParent.getTranslationY()));
                    } else {
                        v.performClick();
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    slideTo(dragging ? nearestState(slideParent.getTranslationY()) : state);
                    return true;
                default:
                    return false;
            }
        }

        private int nearestState(float y) {
            int nearest = STATE_CLOSE;
            for (int s = STATE_CLOSE; s <= STATE_OPEN; s++) {
                if (s == STATE_MEDIUM && removeMediumHeightState) continue;
                if (Math.abs(offsetOf(s) - y) < Math.abs(offsetOf(nearest) - y)) nearest = s;
            }
            return nearest;
        }
    }

    public static class Builder {
        private final View dragView;
        private final View slideParent;
        private boolean removeMediumHeightState;
        private boolean clickSlidable;
        private SlideState mediumClickSlideState = SlideState.CLICK_UP;

        /**
         * @param dragView    the handle, inside slideParent
         * @param slideParent the panel, anchored to the bottom of its parent
         */
        public Builder(View dragView, View slideParent) {
            this.dragView = dragView;
            this.slideParent = slideParent;
        }

        /** Leaves only the closed and open states. */
        public Builder removeMediumHeightState(boolean remove) {
            removeMediumHeightState = remove;
            return this;
        }

        /** Lets a tap on the handle move the panel. */
        public Builder clickSlidable(boolean slidable) {
            clickSlidable = slidable;
            return this;
        }

        public Builder mediumClickSlideState(SlideState slideState) {
            mediumClickSlideState = slideState;
            return this;
        }

        public SlideDrawerHelper build() {
            return new SlideDrawerHelper(this);
        }
    }
}
