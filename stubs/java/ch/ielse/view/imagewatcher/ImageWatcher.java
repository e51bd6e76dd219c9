// Stand-in for ImageWatcher (ch.ielse.view.imagewatcher.ImageWatcher): shows a group of pictures full screen, one page per url, loaded through a Loader.
package ch.ielse.view.imagewatcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ImageWatcher extends FrameLayout {

    /** Loads the picture at {@code url} and reports it through the callback. */
    public interface Loader {
        void load(Context context, String url, LoadCallback lc);
    }

    public interface LoadCallback {
        void onResourceReady(Bitmap resource);

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);
    }

    public interface OnPictureLongPressListener {
        void onPictureLongPress(ImageView v, String url, int pos);
    }

    private Loader loader;
    private OnPictureLongPressListener longPressListener;
    private final ViewPager pager;
    private final TextView indexText;
    private final List<String> urls = new ArrayList<>();
    private final List<ImageView> thumbnails = new ArrayList<>();

    public ImageWatcher(Context context) {
        this(context, null);
    }

    public ImageWatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setClickable(true);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indexText = new TextView(context);
        indexText.setTextColor(Color.WHITE);
        indexText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        indexText.setPadding(pad, pad, pad, pad);
        addView(indexText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        setVisibility(GONE);
    }

    public void setLoader(Loader loader) {
        this.loader = loader;
    }

    public void setOnPictureLongPressListener(OnPictureLongPressListener listener) {
        longPressListener = listener;
    }

    /**
     * Opens the viewer on the picture of {@code clickedImage}; the pages are the urls, and each page
     * shows the matching thumbnail of {@code imageGroup} until its url has been loaded.
     *
     * @return false when there is nothing to show
     */
    public boolean show(ImageView clickedImage, List<ImageView> imageGroup, List<String> urlList) {
        if (urlList == null || urlList.isEmpty()) {
            return false;
        }
        urls.clear();
        urls.addAll(urlList);
        thumbnails.clear();
        if (imageGroup != null) {
            thumbnails.addAll(imageGroup);
        }
        int index = imageGroup != null ? imageGroup.indexOf(clickedImage) : -1;
        if (index < 0 || index >= urls.size()) {
            index = 0;
        }
        pager.setAdapter(new PicturePagerAdapter());
        pager.setCurrentItem(index, false);
        showIndex(index);
        setVisibility(VISIBLE);
        bringToFront();
        return true;
    }

    /** Closes the viewer if it is open; true when the back press was used for that. */
    public boolean handleBackPressed() {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        dismiss();
        return true;
    }

    private void dismiss() {
        setVisibility(GONE);
        pager.setAdapter(null);
    }

    private void showIndex(int position) {
        indexText.setText(urls.size() > 1 ? (position + 1) + " / " + urls.size() : "");
    }

    private class PicturePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView picture = new ImageView(getContext());
            picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Drawable thumbnail = position < thumbnails.size() && thumbnails.get(position) != null
                    ? thumbnails.get(position).getDrawable() : null;
            if (thumbnail != null && thumbnail.getConstantState() != null) {
                picture.setImageDrawable(thumbnail.getConstantState().newDrawable());
            }
            final String url = urls.get(position);
            picture.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            picture.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longPressListener == null) {
                        return false;
                    }
                    longPressListener.onPictureLongPress(picture, url, position);
                    return true;
                }
            });
            container.addView(picture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (loader != null && url != null) {
                loader.load(getContext(), url, new LoadCallback() {
                    @Override
                    public void onResourceReady(Bitmap resource) {
                        picture.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        if (placeholder != null && picture.getDrawable() == null) {
                            picture.setImageDrawable(placeholder);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (errorDrawable != null) {
                            picture.setImageDrawable(errorDrawable);
                        }
                    }
                });
            }
            return picture;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
