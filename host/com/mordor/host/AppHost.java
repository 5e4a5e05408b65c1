package com.mordor.host;

import android.app.Activity;
import android.widget.TextView;

import app.core.config.AppConfig;

import com.mordor.game.R;
import com.welrovan.activity.HomeActivity;
import com.welrovan.activity.SplashActivity;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import launcherserver.LauncherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the launcher under Robolectric, its host here, against the launcher server stand-in.
 * Not part of the test run: README names the command that starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    /** A GL surface whose renderer is the given GPU. */
    public static GL10 gpu(String renderer) {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> "glGetString".equals(method.getName()) ? renderer : null);
    }

    /** From SplashActivity to HomeActivity with the online counts. */
    @Test
    public void start() {
        LauncherServer.start();
        AppConfig.siteUrl = LauncherServer.baseUrl();
        Host.boot();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println(Host.screen(splash));
        splash.onSurfaceCreated(gpu(System.getProperty("gpu", "Adreno (TM) 640")), null);
        Host.grantStorage(splash);
        Activity[] screen = {splash};
        while (!(screen[0] instanceof HomeActivity)) {
            Activity from = screen[0];
            if (!Host.idleUntil(() -> (screen[0] = Host.startNext(from)) != null, 30000)) {
                System.out.println("No next screen after " + from.getClass().getSimpleName());
                return;
            }
            System.out.println(Host.screen(screen[0]));
        }
        TextView roleplay = screen[0].findViewById(R.id.roleplay_players);
        Host.idleUntil(() -> roleplay.getText().toString().startsWith("Онлайн"), 30000);
        Host.idle(500);
        System.out.println(Host.screen(screen[0]));
    }
}
