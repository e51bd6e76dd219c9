/*
 * Step-by-step guide overlay. Each tap on the root view or the to_main image advances step and
 * calls showStep, which shows one highlight group and hides the others through
 * applyStepVisibility. The constructor takes a list of GuideOffset, and computeOffsets rewrites
 * the X of entries 2 and 4 from the screen width. Steps 2 and 4 then move the third and fifth
 * containers to those X positions. After the sixth tap the window is dismissed.
 */
package com.melvira.dealer.view.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvira.dealer.R;
import com.melvira.dealer.utils.ScreenUtils;

import java.util.List;

/**
 * Description:引导界面
 */
public class GuidePopup extends BasePopupWindow implements View.OnClickListener {
    private ImageView bgIv;
    public ImageView firstBox, firstTxt, secondBox, secondTxt, thirdBox, thirdTxt, fourBox, fourTxt, fifBox,
            fifTxt, toMain;

    private LinearLayout thirdContainer, fifContainer;
    int step = 1;
    /**
     * Needs at least five entries, since indices 2 and 4 are read and replaced.
     */
    private List<GuideOffset> offsets;

    public GuidePopup(Context context, List<GuideOffset> offsets) {
        super(context);
        this.offsets = offsets;
        computeOffsets();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_pop_layout;
    }

    @Override
    protected void initViews(View view) {
        bgIv = view.findViewById(R.id.iv);
        view.findViewById(R.id.root_view).setOnClickListener(this);
        view.findViewById(R.id.to_main).setOnClickListener(this);
        firstBox = view.findViewById(R.id.first_box);
        firstTxt = view.findViewById(R.id.first_txt);
        secondBox = view.findViewById(R.id.second_box);
        secondTxt = view.findViewById(R.id.second_txt);
        thirdContainer = view.findViewById(R.id.third_cl);
        thirdBox = view.findViewById(R.id.third_box);
        thirdTxt = view.findViewById(R.id.third_txt);
        fourBox = view.findViewById(R.id.four_box);
        fourTxt = view.findViewById(R.id.four_txt);
        fifContainer = view.findViewById(R.id.fif_cl);
        fifBox = view.findViewById(R.id.fif_box);
        fifTxt = view.findViewById(R.id.fif_txt);
        toMain = view.findViewById(R.id.to_main);
    }

    private void computeOffsets() {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        GuideOffset thirdOffset = offsets.get(2);
        // For example, a screen 1080 pixels wide gives 1080 / 20 * 13 = 702.
        thirdOffset.setOffsetX((int) (screenWidth / 20.0 * 13.0));
        offsets.set(2, thirdOffset);
        int measuredWidth = fifContainer.getMeasuredWidth();
        GuideOffset fifOffset = offsets.get(4);
        // A quarter of the width less the container's measured width, for example 1080 / 20 * 5 =
        // 270 minus that width; getMeasuredWidth is 0 until the view has been measured.
        fifOffset.setOffsetX((int) (screenWidth / 20.0 * 5.0) - measuredWidth);
        offsets.set(4, fifOffset);
    }

    public void show(View v) {
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void showStep(int step) {
        switch (step) {
            case 1:
                // Step 1 also hides the first box and text, which applyStepVisibility does not
                // manage.
                firstBox.setVisibility(View.GONE);
                firstTxt.setVisibility(View.GONE);
                applyStepVisibility(secondBox);
                break;
            case 2:
                applyStepVisibility(thirdBox);
                setOffsetX(thirdContainer, offsets.get(2));
                break;
            case 3:
                applyStepVisibility(fourBox);
                break;
            case 4:
                applyStepVisibility(fifBox);
                setOffsetX(fifContainer, offsets.get(4));
                break;
            case 5:
                applyStepVisibility(toMain);
                break;
        }
    }

    private void setOffsetX(View view, GuideOffset offset) {
        view.setX(offset.getOffsetX());
    }

    private void applyStepVisibility(ImageView iv) {
        int id = iv.getId();
        secondBox.setVisibility(id == R.id.second_box ? View.VISIBLE : View.GONE);
        secondTxt.setVisibility(id == R.id.second_box ? View.VISIBLE : View.GONE);
        thirdContainer.setVisibility(id == R.id.third_box ? View.VISIBLE : View.GONE);
        fourBox.setVisibility(id == R.id.four_box ? View.VISIBLE : View.GONE);
        fourTxt.setVisibility(id == R.id.four_box ? View.VISIBLE : View.GONE);
        // The fifth pair becomes INVISIBLE rather than GONE, so it keeps its place in the layout
        // while hidden.
        fifBox.setVisibility(id == R.id.fif_box ? View.VISIBLE : View.INVISIBLE);
        fifTxt.setVisibility(id == R.id.fif_box ? View.VISIBLE : View.INVISIBLE);
        toMain.setVisibility(id == R.id.to_main ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // step is passed before it is incremented. Taps one to five show steps 1 to 5; the sixth
        // passes 6, which matches no case, and leaves step at 7, which closes the window.
        showStep(step++);
        if (step == 7) {
            dismiss();
        }
    }

    /**
     * Holds an X and a Y offset. Only X is read, and setOffsetX applies it through View.setX as
     * the view's X position within its parent.
     */
    public static class GuideOffset {
        int offsetX, offsetY;

        public GuideOffset(int offsetX, int offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        public int getOffsetX() {
            return offsetX;
        }

        public void setOffsetX(int offsetX) {
            this.offsetX = offsetX;
        }
    }
}
