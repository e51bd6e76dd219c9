/*
 * Keeps one eagerly created registry of open activities in a static linked list: push appends,
 * remove drops a given activity, and finishAll closes every tracked one.
 */
package com.melvira.dealer.activity;

import android.support.v7.app.AppCompatActivity;

import java.util.LinkedList;
import java.util.List;

//使用栈来管理Activity
// 知识点Static Activity instance一直不消毁

public class ActivityStack {
    private static ActivityStack instance = new ActivityStack();
    private static List<AppCompatActivity> activities = new LinkedList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    // 压栈
    public void push(AppCompatActivity activity) {
        activities.add(activity);
    }

    //退出栈
    public void remove(AppCompatActivity activity) {
        activities.remove(activity);
    }

    // 消毁栈里面所有的activity
    public void finishAll() {
        int size = activities.size();
        // Null entries are skipped, and clear() then empties the list so later pushes start fresh.
        for (int i = 0; i < size; i++) {
            if (null != activities.get(i)) {
                activities.get(i).finish();
            }
        }
        activities.clear();
    }
}
