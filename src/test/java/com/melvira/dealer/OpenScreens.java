/*
 * A JUnit rule that keeps every activity a test opens through open. After the test, whether it
 * passed or failed, the rule settles the main looper and then pauses, stops and destroys each
 * screen in the order it was opened.
 */
package com.melvira.dealer;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The screens a test opens; after it their last calls end, and they leave the event bus, not to answer the next test's events. */
public final class OpenScreens implements TestRule {
    private final List<ActivityController<?>> started = new ArrayList<>();

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible, so the returned
        // screen is already laid out.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        started.add(screen);
        return screen.get();
    }

    @Override
    public Statement apply(final Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                try {
                    base.evaluate();
                } finally {
                    // Settling comes before teardown, so answers already on their way are
                    // delivered while the screens are still running.
                    Screens.settle();
                    for (ActivityController<?> screen : started) {
                        screen.pause().stop().destroy();
                    }
                    started.clear();
                }
            }
        };
    }
}
