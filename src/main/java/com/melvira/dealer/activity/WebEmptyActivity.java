/*
 * Reads a URL from the launching intent's data, opens either the main screen or an app's detail
 * page, and then finishes at once.
 */
package com.melvira.dealer.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.melvira.dealer.activity.appstore.AppDetailsActivity;

public class WebEmptyActivity extends Activity {
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new TextView(this));
        url = getIntent().getDataString();
        handleUrl();
    }

    private void handleUrl() {
        if (url != null && !"".equals(url)) {
            Uri uri = Uri.parse(url);
            String id = uri.getQueryParameter("id");
            // A missing or empty id query parameter falls back to the main screen; a null or empty
            // URL opens nothing at all.
            if (id == null || "".equals(id)) {
                MainActivity.start(this);
            } else {
                AppDetailsActivity.startFromWap(this, id, true);
            }
        }
        finish();
    }
}
