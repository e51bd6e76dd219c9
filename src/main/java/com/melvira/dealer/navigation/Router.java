/*
 * Navigation actions that list items request: opening a URL or starting an activity with string
 * arguments.
 */
package com.melvira.dealer.navigation;

public interface Router {

    void openUrl(String url);

    void startActivity(Class activity, String url);

    void startActivityForResult(Class activity, String bannerId);

    void startActivityWithArgs(Class activity, String... args);
}
