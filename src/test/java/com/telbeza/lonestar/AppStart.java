/*
 * Runs the app from the command line as a single test on a 360×640 dp xhdpi screen. It reads the
 * start point and an optional screenshot path from system properties and installs the
 * stacked-start shadow.
 */
package com.telbeza.lonestar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start command (README): mvn -q test -Dtest=AppStart [-Dstart=ACTIVITY|URI] [-Dshot=FILE.png] */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = AppRunner.StackInstrumentation.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppRunner.run(AppRunner.intentFor(System.getProperty("start")), System.getProperty("shot"));
    }
}
