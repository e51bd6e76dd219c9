/*
 * Release menu offering an article, a recorded video or a want-to-buy post. show starts enter
 * animations on the outer view, the container and the image row, then displays the window. Every
 * click plays the exit animations, including clicks on the outer view and the close icon, which
 * match no case. The window is dismissed only when the image row's exit animation ends. The
 * FragmentManager from the constructor is needed to open the video recording dialog.
 */
package com.melvira.dealer.view.popup;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.ReleaseArticleActivity;
import com.melvira.dealer.activity.qiugou.ReleaseQiugouActivity;

public class ReleasePopup extends BasePopupWindow implements View.OnClickListener {
    private View outView;
    private ImageView releaseArticleIv, releaseVideoIv, releaseWanttobuyIv, releaseCloseIv;
    private RelativeLayout popContainer;
    private LinearLayout imgContainer;

    /**
     * Used only to show the video recording dialog.
     */
    private FragmentManager fragmentManager;
    private Animation releaseEnterAnim, releaseExitAnim;
    private Animation popEnterAnim, popExitAnim;

    public ReleasePopup(Context context, FragmentManager manager) {
        super(context);
        fragmentManager = manager;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.information_release_pop_layout;
    }

    @Override
    protected void initViews(View view) {
        outView = view.findViewById(R.id.out_view);
        outView.setOnClickListener(this);
        popContainer = view.findViewById(R.id.pop_container_rl);
        imgContainer = view.findViewById(R.id.img_container_ll);
        releaseArticleIv = view.findViewById(R.id.release_article_iv);
        releaseArticleIv.setOnClickListener(this);
        releaseVideoIv = view.findViewById(R.id.release_video_iv);
        releaseVideoIv.setOnClickListener(this);
        releaseWanttobuyIv = view.findViewById(R.id.release_wanttobuy_iv);
        releaseWanttobuyIv.setOnClickListener(this);
        releaseCloseIv = view.findViewById(R.id.release_pop_close_iv);
        releaseCloseIv.setOnClickListener(this);

        popEnterAnim = AnimationUtils.loadAnimation(context, R.anim.pop_enter_anim);
        releaseEnterAnim = AnimationUtils.loadAnimation(context, R.anim.release_pop_enter_anim);
        popExitAnim = AnimationUtils.loadAnimation(context, R.anim.pop_exit_anim);
        releaseExitAnim = AnimationUtils.loadAnimation(context, R.anim.release_pop_exit_anim);

        // Only the image row's exit animation dismisses the window; the other exit animation has
        // no listener, so closing waits for popExitAnim to end.
        popExitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void show(View anchor) {
        // One enter animation object drives both the outer view and the container, so the two run
        // in step.
        outView.startAnimation(releaseEnterAnim);
        popContainer.startAnimation(releaseEnterAnim);
        imgContainer.startAnimation(popEnterAnim);
        if (popupWindow != null) {
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.release_article_iv:
                // The article entry passes 1; the video entry passes 2 together with the recorded
                // file path.
                ReleaseArticleActivity.launch(context, 1);
                break;
            case R.id.release_video_iv:
                // The recording dialog opens with the default maximum time. When a recording
                // finishes, its file path is passed on, by which point the popup has already
                // started closing.
                com.zero.smallvideorecord.record.VideoRecordDialog.show(fragmentManager, new com.zero.smallvideorecord.record.VideoRecordDialog.OnRecordFinishListener() {
                    @Override
                    public void onRecordFinish(String videoPath) {
                        ReleaseArticleActivity.launchWithVideo(context, 2, videoPath);
                    }
                }, com.zero.smallvideorecord.record.VideoRecordDialog.DEFAULT_MAX_TIME, context);
                break;
            case R.id.release_wanttobuy_iv:
                ReleaseQiugouActivity.start(context);
                break;
        }
        // These run after any click, so choosing an option and tapping outside end the same way:
        // the views animate out, then the window is dismissed.
        outView.startAnimation(releaseExitAnim);
        popContainer.startAnimation(releaseExitAnim);
        imgContainer.startAnimation(popExitAnim);
    }
}
