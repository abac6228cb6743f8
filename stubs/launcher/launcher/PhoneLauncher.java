/*
 * The README's start command: runs the app under Robolectric the way a phone starts it (see Phone),
 * from the launcher icon to the main screen, printing each screen reached and saving a screenshot of
 * each under target/screens (native graphics). Not part of the test run (surefire excludes it).
 */
package launcher;

import com.jalravio.wallpaper.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneLauncher {

    @Test
    public void start() throws Exception {
        Phone phone = new Phone();
        System.out.println("[phone] backend at " + Phone.server().baseUrl());
        phone.shots = new File("target/screens");
        phone.launch();
        phone.passUntil(MainActivity.class, 20000);
        phone.pass(3000);
        System.out.println("[phone] screens reached: " + String.join(" -> ", phone.screens));
        System.out.println("[phone] saved " + phone.screenshot(phone.shots));
    }
}
