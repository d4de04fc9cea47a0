package com.calsalio.stb;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calsalio.cloud.StandInCloud;
import com.calsalio.cloud.StandInLan;
import com.calsalio.common.bind.logic.wifi.LanScanner;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.stb.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (not a test; Surefire's default includes skip it): `mvn test -Dtest=AppLauncher` starts
 * the stand-in cloud and LAN on this machine, launches the real MainActivity under Robolectric,
 * writes target/screen.png and prints the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        ComUrls.SERVER_HOST = StandInCloud.start();
        LanScanner.DISCOVERY_ADDRESS = "127.0.0.1:" + StandInLan.port();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle(1000);
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("stand-in cloud: " + ComUrls.SERVER_HOST);
        System.out.println("on screen: " + TestSupport.texts(screen));
    }
}
