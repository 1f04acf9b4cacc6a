package com.telbeza.lonestar.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimationHandler;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void diag() throws Exception {
        final Thread main = Thread.currentThread();
        Thread w = new Thread(() -> {
            try { Thread.sleep(8000); } catch (InterruptedException e) { return; }
            java.util.Map<String,Integer> cnt = new java.util.TreeMap<>();
            for (int k = 0; k < 300; k++) {
                for (StackTraceElement e : main.getStackTrace()) {
                    String n = e.getClassName() + "." + e.getMethodName();
                    if (n.startsWith("android.") || n.startsWith("com.google") || n.startsWith("androidx")) cnt.merge(n, 1, Integer::sum);
                }
                try { Thread.sleep(10); } catch (InterruptedException e) { return; }
            }
            cnt.forEach((k, v) -> System.out.println("DIAG " + v + " " + k));
            try {
                java.lang.reflect.Field f = AnimationHandler.class.getDeclaredField("mAnimationCallbacks");
                f.setAccessible(true);
                java.lang.reflect.Field sa = AnimationHandler.class.getDeclaredField("sAnimatorHandler");
                sa.setAccessible(true);
                Object h = ((ThreadLocal<?>) sa.get(null)).get();
                System.out.println("DIAG handler " + h);
            } catch (Exception e) { e.printStackTrace(System.out); }
            System.out.flush();
            Runtime.getRuntime().halt(3);
        });
        w.setDaemon(true); w.start();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("isVoucherRedeemAttempted", false);
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, in).setup();
        final int[] draws = {0};
        c.get().getWindow().getDecorView().getViewTreeObserver().addOnDrawListener(() -> draws[0]++);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            System.out.println("DIAG draws " + draws[0]);
        }
        java.lang.reflect.Field f = AnimationHandler.class.getDeclaredField("mAnimationCallbacks");
        f.setAccessible(true);
        for (Object o : (java.util.List<?>) f.get(AnimationHandler.getInstance())) {
            System.out.println("DIAG cb " + o);
            if (o instanceof android.animation.ObjectAnimator) System.out.println("DIAG target " + ((android.animation.ObjectAnimator) o).getTarget());
        }
        walk(c.get().getWindow().getDecorView(), "");
    }

    static void walk(View v, String ind) {
        android.graphics.drawable.Drawable bg = v.getBackground();
        System.out.println("DIAG " + ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " anim=" + v.getAnimation() + " bg=" + bg
            + (bg instanceof android.graphics.drawable.Animatable ? " running=" + ((android.graphics.drawable.Animatable) bg).isRunning() : "")
            + " focus=" + v.isFocused() + " dirty=" + v.isDirty());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), ind + " ");
    }
}
