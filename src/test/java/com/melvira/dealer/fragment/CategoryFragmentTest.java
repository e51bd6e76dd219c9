/*
 * Checks the main screen's category tab against the categories in ShopServer's state. names(pid)
 * collects, in the state's order, the names whose pid matches, and the tab's lists are compared
 * with those names. The second test runs the screen logged out and expects the message icon to
 * start the login screen.
 */
package com.melvira.dealer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.activity.CommoditySearchActivity;
import com.melvira.dealer.activity.LoginActivity;
import com.melvira.dealer.activity.MainActivity;
import com.melvira.dealer.bean.CategoryBean;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.SpUtils;
import com.zenvidex.imlib.ImManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubserver.ShopServer;
import stubserver.ShopState;

/** The category tab (tab 1 of the main screen): the stand-in's category tree, a top category's sub-categories, a sub-category's goods list. */
@RunWith(AppTestRunner.class)
public class CategoryFragmentTest {

    private static List<String> names(String pid) {
        List<String> names = new ArrayList<>();
        for (ShopState.Category c : ShopServer.shared().state().categories) {
            if (c.pid.equals(pid)) names.add(c.name);
        }
        return names;
    }

    @Test
    public void theTabShowsTheTopCategoriesAndATappedOneItsSubCategories() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping frag_category_ll switches to the category tab. The test then waits until both
        // lists have child views.
        main.findViewById(R.id.frag_category_ll).performClick();
        Screens.settle();
        final RecyclerView left = (RecyclerView) main.findViewById(R.id.category_left_rv);
        final RecyclerView right = (RecyclerView) main.findViewById(R.id.sub_category_container);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return left.getChildCount() > 0 && right.getChildCount() > 0;
            }
        });
        // The left list's visible texts must be exactly the pid 0 names in the state's order. The
        // right list only has to contain the pid 1 names.
        assertEquals(names("0"), Screens.visibleTexts(left));
        assertTrue(Screens.visibleTexts(right).containsAll(names("1")));

        // 吸顶灯
        left.getChildAt(1).findViewById(R.id.category_type_ll).performClick();
        Screens.settle();
        List<String> shown = Screens.visibleTexts(right);
        assertTrue(shown.toString(), shown.containsAll(names("2")));
        assertFalse(shown.toString(), shown.contains("水晶吊灯"));

        ((View) Screens.withText(right, "儿童房吸顶灯").getParent()).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CommoditySearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("22", ((CategoryBean.ChildsBean) next.getSerializableExtra(CommoditySearchActivity.ID_EXTRA)).getId());
    }

    @Test
    public void loggedOutTheMessageIconLeadsToTheLogin() throws Exception {
        // The token and IM info are emptied and the IM library logged out, so the screen starts as
        // the logged-out user the test's name describes.
        SpUtils.getDefault().putString(PrefKeys.token, "");
        SpUtils.getDefault().putString(PrefKeys.imInfo, "");
        ImManager.getInstance().logout();
        Screens.settle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.frag_category_ll).performClick();
        Screens.settle();
        // Starting the screen may queue started intents. Draining them makes the next intent read
        // belong to the message icon's tap.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened
        }
        main.findViewById(R.id.category_message_tv).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
