/*
 * Checks the search screen's two ways of submitting: the keyboard search action and the confirm
 * view. Each must start CommoditySearchActivity with the trimmed keyword as an extra. The test
 * then checks the history stored under PrefKeys.search as a JSON array with the newest keyword
 * first, and that the history list shows the keywords in that same order.
 */
package com.melvira.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.SpUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Searching from the search screen: the result page it opens and the history it keeps. */
@RunWith(AppTestRunner.class)
public class SearchActivityTest {

    @Test
    public void submittingAKeywordOpensTheResultsAndPutsItFirstInTheHistory() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText keyword = (EditText) search.findViewById(R.id.search_keyword_edt);

        // Spaces are typed around the keyword, so the extra is expected trimmed: " 吸顶灯 " must
        // arrive as "吸顶灯".
        keyword.setText(" 吸顶灯 ");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // settle runs queued work so the started intent is recorded before it is read.
        Screens.settle();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(CommoditySearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("吸顶灯", next.getStringExtra(CommoditySearchActivity.KEYWORD_EXTRA));

        keyword.setText("筒灯");
        search.findViewById(R.id.search_confirm_tv).performClick();
        Screens.settle();
        next = shadowOf(search).getNextStartedActivity();
        assertEquals("筒灯", next.getStringExtra(CommoditySearchActivity.KEYWORD_EXTRA));

        // After two searches the stored array holds the later keyword at index 0, then the earlier
        // one.
        assertEquals("[\"筒灯\",\"吸顶灯\"]", SpUtils.getDefault().getString(PrefKeys.search));
        List<String> shown = Screens.visibleTexts(search.findViewById(R.id.search_history_rv));
        // The check that the index is at least 0 matters: if 筒灯 were missing, indexOf would return
        // -1, and -1 would pass the less-than test.
        assertTrue(shown.toString(), shown.indexOf("筒灯") >= 0 && shown.indexOf("筒灯") < shown.indexOf("吸顶灯"));
    }
}
