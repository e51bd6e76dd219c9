/*
 * Keeps a list of LifecycleListener objects and passes the activity's create, start, stop and
 * destroy callbacks on to each of them, always after the framework's own handling. Listeners join
 * through addListener and leave through removeListener. LifecycleAdapter has empty bodies, so a
 * listener can override only the events it needs.
 */
package com.melvira.dealer.utils.imagecrop;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

abstract class BaseCropActivity extends Activity {
    /**
     * Holds each listener at most once, in the order it was added, which is the order in which
     * callbacks are delivered.
     */
    private final ArrayList<LifecycleListener> listeners = new ArrayList<LifecycleListener>();

    public void addListener(LifecycleListener listener) {
        // A second registration of the same listener is ignored, so it is called once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only listeners added before this point receive onCreated; super runs first so the
        // activity is set up when they are called.
        for (LifecycleListener listener : listeners) {
            listener.onCreated(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners run after super.onDestroy returns, the same order as in the other callbacks.
        for (LifecycleListener listener : listeners) {
            listener.onDestroyed(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleListener listener : listeners) {
            listener.onStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleListener listener : listeners) {
            listener.onStopped(this);
        }
    }

    public static class LifecycleAdapter implements BaseCropActivity.LifecycleListener {

        @Override
        public void onCreated(BaseCropActivity activity) {

        }

        @Override
        public void onStarted(BaseCropActivity activity) {

        }

        @Override
        public void onStopped(BaseCropActivity activity) {

        }

        @Override
        public void onDestroyed(BaseCropActivity activity) {

        }
    }

    public interface LifecycleListener {
        void onCreated(BaseCropActivity activity);

        void onStarted(BaseCropActivity activity);

        void onStopped(BaseCropActivity activity);

        void onDestroyed(BaseCropActivity activity);
    }
}
