import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;


import com.cyledor.activity.ActivitySplash;
import com.cyledor.activity.SuperStarActivity;
import com.cyledor.pay.IAPWrapper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game as Android does: the manifest's Application, then the launcher ActivitySplash,
 * each screen that is opened in turn, until the game activity stands after its SDK start-up. Then
 * it makes the game scripts' call for one purchase (-Ditem=..., default gold_01), backs out of the
 * pay screen as a player would, and prints what reaches UnitySendMessage.
 * Run: mvn -q test -Dtest=Launch [-Ditem=diamond_05] [-Dgame.server=http://127.0.0.1:8080/]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	/**
	 * The current game activity's controller. Null until the first SuperStarActivity is shown.
	 */
	private ActivityController<? extends Activity> game;
	/** The screens opened over the game activity. */
	private final List<ActivityController<? extends Activity>> above = new ArrayList<>();

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The app's manifest meta-data is edited in place, before any screen is created.
		Bundle metaData = shadowOf(app.getPackageManager())
				.getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		// The game server is this machine unless the command line names another.
		metaData.putString("game_server", System.getProperty("game.server", "http://127.0.0.1:8080/appark/www/"));
		System.out.println("Application: " + app.getClass().getName() + ", edition " + metaData.getString("channetype"));

		show(Robolectric.buildActivity(ActivitySplash.class).setup());
		// Start-up gets at most 30 seconds of wall time.
		long deadline = System.currentTimeMillis() + 30000;
		Intent next;
		int gameScreens = 0;
		// Stops once SuperStarActivity has been started twice: the first start, then the one that
		// brings it back after its SDK start-up.
		while (System.currentTimeMillis() < deadline && gameScreens < 2) {
			// Moves the main looper's clock 500 ms, so delayed posts run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			// Every activity started in the meantime is built and shown, in order, before the
			// clock moves again.
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				if (SuperStarActivity.class.getName().equals(next.getComponent().getClassName())) {
					gameScreens++;
					// The first game start only builds the activity. A later start without
					// CLEAR_TOP stacks a new one.
					if (game != null && (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
						// As Android does in standard launch mode: the screens above the game
						// activity are finished; with SINGLE_TOP the game activity gets the intent,
						// else it is finished too and a new one is made.
						for (ActivityController<? extends Activity> screen : above) {
							screen.pause().stop().destroy();
						}
						above.clear();
						if ((next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
							game.newIntent(next);
							System.out.println("Screen: " + game.get().getClass().getName() + " (new intent)");
							continue;
						}
						// The old game activity ends before its replacement is built.
						game.pause().stop().destroy();
					}
				}
				show(Robolectric.buildActivity(activityClass(next), next).setup());
			}
			// Gives other threads real time between looper steps.
			Thread.sleep(100);
		}
		System.out.println(gameScreens == 2 ? "The game activity stands." : "The game activity did not come back.");

		String item = System.getProperty("item", "gold_01");
		System.out.println("Script: IAPWrapper.getInstance().purchaseProduct(\"launch-1\", \"" + item + "\", \"" + item + "\", \"100\")");
		IAPWrapper.getInstance().purchaseProduct("launch-1", item, item, "100");
		// 20 × 500 ms = ten seconds of looper time. Each screen opened meanwhile is closed at once
		// with Back.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				ActivityController<? extends Activity> screen = Robolectric.buildActivity(activityClass(next), next).setup();
				show(screen);
				System.out.println("Player: Back");
				screen.get().onBackPressed();
			}
			Thread.sleep(100);
		}
	}

	/**
	 * A SuperStarActivity becomes the game. Other screens count as above it only once a game
	 * exists, so the splash is never among them.
	 */
	private void show(ActivityController<? extends Activity> screen) {
		if (screen.get() instanceof SuperStarActivity) {
			game = screen;
		} else if (game != null) {
			above.add(screen);
		}
		System.out.println("Screen: " + screen.get().getClass().getName());
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		// Each started intent must name its component explicitly.
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}
}
