/*
 * Stand-in for the 1.x it.sephiroth.android.library.tooltip.Tooltip
 * (it.sephiroth.android.library.targettooltip:target-tooltip-library), which no registry reachable
 * here serves. Only the members PurchaseActivity calls: Tooltip.make(context, builder).show() puts
 * the builder's text in a PopupWindow above the anchor view, after showDelay, and closes it on a
 * touch (inside or outside, as the ClosePolicy says, once activateDelay has passed) or when the
 * close timeout ends. The builder's style id is applied to the text view as its default style.
 */
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public final class Tooltip {

    /** The tooltip showing for each builder id, so a second one with the same id replaces it. */
    private static final Map<Integer, TooltipView> SHOWING = new HashMap<>();

    private Tooltip() {
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipView(context, builder);
    }

    /** Where the tooltip stands relative to its anchor. */
    public enum Gravity {
        /**
         * This stub offers only TOP, and showNow always places the popup above the anchor, unlike
         * the library, whose Gravity also has LEFT, RIGHT, BOTTOM and CENTER.
         */
        TOP
    }

    /** Which touches close the tooltip, and whether such a touch is kept from the views below. */
    public static final class ClosePolicy {
        boolean insideClose;
        boolean insideConsume;
        boolean outsideClose;
        boolean outsideConsume;

        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            insideClose = close;
            insideConsume = consume;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            outsideClose = close;
            outsideConsume = consume;
            return this;
        }
    }

    public static final class Builder {
        final int id;
        View anchor;
        Gravity gravity = Gravity.TOP;
        ClosePolicy closePolicy = new ClosePolicy();
        long closeTimeout;
        long activateDelay;
        long showDelay;
        CharSequence text;
        int maxWidth;
        int styleId;
        boolean arrow = true;
        boolean overlay = true;

        public Builder(int id) {
            this.id = id;
        }

        public Builder anchor(View view, Gravity gravity) {
            this.anchor = view;
            this.gravity = gravity;
            return this;
        }

        /** A timeout of 0 keeps the tooltip until a touch closes it. */
        public Builder closePolicy(ClosePolicy policy, long milliseconds) {
            this.closePolicy = policy;
            this.closeTimeout = milliseconds;
            return this;
        }

        public Builder activateDelay(long milliseconds) {
            this.activateDelay = milliseconds;
            return this;
        }

        public Builder showDelay(long milliseconds) {
            this.showDelay = milliseconds;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder withArrow(boolean arrow) {
            this.arrow = arrow;
            return this;
        }

        /** The overlay is the library's highlight drawn on the anchor; this stand-in draws none. */
        public Builder withOverlay(boolean overlay) {
            this.overlay = overlay;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    public static final class TooltipView {
        private final Builder builder;
        private final PopupWindow popup;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private long shownAt;

        TooltipView(Context context, Builder builder) {
            this.builder = builder;
            TextView textView = builder.styleId != 0
                    ? new TextView(context, null, 0, builder.styleId)
                    : new TextView(context);
            if (builder.styleId == 0) {
                textView.setBackgroundColor(Color.DKGRAY);
                textView.setTextColor(Color.WHITE);
                int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
                textView.setPadding(pad, pad, pad, pad);
            }
            if (builder.maxWidth > 0) {
                textView.setMaxWidth(builder.maxWidth);
            }
            textView.setText(builder.text);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.addView(textView);
            if (builder.arrow) {
                Drawable background = textView.getBackground();
                int color = background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : Color.DKGRAY;
                int size = (int) (10 * context.getResources().getDisplayMetrics().density);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size * 2, size);
                params.gravity = android.view.Gravity.CENTER_HORIZONTAL;
                content.addView(new ArrowView(context, color), params);
            }
            popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOutsideTouchable(true);
            popup.setFocusable(builder.closePolicy.outsideConsume);
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ClosePolicy policy = TooltipView.this.builder.closePolicy;
                    boolean active = SystemClock.uptimeMillis() - shownAt >= TooltipView.this.builder.activateDelay;
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        if (active && policy.outsideClose) {
                            hide();
                        }
                        return true;
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN && active && policy.insideClose) {
                        hide();
                    }
                    return policy.insideConsume;
                }
            });
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    handler.removeCallbacksAndMessages(null);
                    if (SHOWING.get(TooltipView.this.builder.id) == TooltipView.this) {
                        SHOWING.remove(TooltipView.this.builder.id);
                    }
                }
            });
        }

        public void show() {
            TooltipView previous = SHOWING.put(builder.id, this);
            if (previous != null && previous != this) {
                previous.hide();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNow();
                }
            }, builder.showDelay);
        }

        private void showNow() {
            View anchor = builder.anchor;
            if (anchor == null || anchor.getWindowToken() == null) {
                SHOWING.remove(builder.id);
                return;
            }
            View content = popup.getContentView();
            content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            // Gravity.TOP: centred over the anchor, its bottom on the anchor's top edge.
            int x = Math.max(0, location[0] + anchor.getWidth() / 2 - content.getMeasuredWidth() / 2);
            int y = Math.max(0, location[1] - content.getMeasuredHeight());
            shownAt = SystemClock.uptimeMillis();
            popup.showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, x, y);
            if (builder.closeTimeout > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                }, builder.closeTimeout);
            }
        }

        private void hide() {
            handler.removeCallbacksAndMessages(null);
            if (popup.isShowing()) {
                popup.dismiss();
            } else if (SHOWING.get(builder.id) == this) {
                SHOWING.remove(builder.id);
            }
        }
    }

    /** A triangle pointing down from the text to the anchor. */
    private static final class ArrowView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        ArrowView(Context context, int color) {
            super(context);
            paint.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.moveTo(0, 0);
            path.lineTo(getWidth(), 0);
            path.lineTo(getWidth() / 2f, getHeight());
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
