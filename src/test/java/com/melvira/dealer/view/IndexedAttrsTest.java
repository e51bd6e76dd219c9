package com.melvira.dealer.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Views that read their app: attributes by position: the screens' layouts reach the views in the code's order. */
@RunWith(AppTestRunner.class)
public class IndexedAttrsTest {

    @Test
    public void theSearchBarAndTheWantedFormTakeTheirLayoutAttributesByPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);

        // hint 0, show right icon 3 (right text 1 and show right text 2 left out: hidden)
        View search = inflater.inflate(R.layout.activity_commodty_search, null).findViewById(R.id.top_bar_view);
        assertEquals("搜索商品", ((EditText) search.findViewById(R.id.search_edt)).getHint().toString());
        assertEquals(View.GONE, search.findViewById(R.id.search_right_tv).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_right_iv).getVisibility());

        // hint 1, max length 2
        View form = inflater.inflate(R.layout.activity_release_qiugou, null);
        EditText count = (EditText) form.findViewById(R.id.buy_count_edt).findViewById(R.id.qiugou_edit);
        assertEquals("请输入求购数量", count.getHint().toString());
        count.setText("1234567");
        assertEquals("123456", count.getText().toString());
        EditText name = (EditText) form.findViewById(R.id.buy_name_edt).findViewById(R.id.qiugou_edit);
        name.setText("一二三四五六七八九十");
        assertEquals("一二三四五六七八九十", name.getText().toString());
    }
}
