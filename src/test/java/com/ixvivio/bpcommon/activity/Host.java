package com.ixvivio.bpcommon.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixvivio.blackplayerfree.MusicService;
import com.ixvivio.bpcommon.util.MusicController;

import host.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ComponentController;
import org.robolectric.android.controller.ServiceController;

/** Starts screens and the services they ask for as the host does, and ends them after each test. */
final class Host {

	private static final List<ComponentController<?, ?>> started = new ArrayList<ComponentController<?, ?>>();
	private static ServiceController<MusicService> service;
	private static int startId;

	private Host() {
	}

	/** Starts screen with intent (null for a plain launch), then the services the app asked for. */
	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> c = intent == null ? Robolectric.buildActivity(screen) : Robolectric.buildActivity(screen, intent);
		started.add(c);
		T activity = c.setup().get();
		startServices();
		return activity;
	}

	/**
	 * Delivers the MusicService starts the app asked the host for: the first creates the service,
	 * later ones reach the running service, as on a phone. Waits for the startups they run.
	 */
	static void startServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(MusicService.class.getName())) {
				if (service == null) {
					service = Robolectric.buildService(MusicService.class, intent);
					started.add(service);
					service.create().startCommand(0, ++startId);
					assertTrue("the service restored its queue", AppHost.await(() -> MusicController.getInstance().flagQ, 10000));
				} else {
					service.withIntent(intent).startCommand(0, ++startId);
				}
			}
		// each start runs a startup task of its own; the screens act once they are all done
		AppHost.idle();
	}

	/** Ends what was started, newest first, so that none of it hears the next test's player. */
	static void stopAll() {
		for (int i = started.size() - 1; i >= 0; i--) {
			ComponentController<?, ?> c = started.get(i);
			try {
				if (c instanceof ActivityController)
					((ActivityController<?>) c).pause().stop().destroy();
				else
					((ServiceController<?>) c).destroy();
			} catch (RuntimeException e) {
				// already ended by the app
			}
		}
		started.clear();
		service = null;
		AppHost.idle();
	}
}
