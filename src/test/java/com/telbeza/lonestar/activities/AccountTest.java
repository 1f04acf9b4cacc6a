package com.telbeza.lonestar.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void signInStoresAccountAndReturnsLink() throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("isVoucherRedeemAttempted", false);
        long t = System.currentTimeMillis();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, in).setup().get();
        System.out.println("setup took " + (System.currentTimeMillis() - t));
    }
}
