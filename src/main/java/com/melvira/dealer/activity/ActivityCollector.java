package com.melvira.dealer.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are alive: each BaseActivity adds itself in onCreate and removes itself in
 * onDestroy.
 */
public class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<>();

    private ActivityCollector() {
    }

    public static List<Activity> getInstance() {
        return activities;
    }
}
