package com.melvira.dealer.utils.imagecrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the crop screen for one picture. The cropped picture is written as JPEG to the destination
 * (a file path Uri). Either the caller gets it back in onActivityResult (request {@link
 * #REQUEST_CROP}, the destination in the MediaStore.EXTRA_OUTPUT extra) or, for the camera search,
 * the crop screen goes on to the picture search with it.
 */
public class ImageCropper {
    public static final int REQUEST_PICK = 9162;
    public static final int REQUEST_CROP = 6709;

    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_SQUARE = "crop_square";
    static final String EXTRA_FROM_CONTENT = "crop_from_content";
    static final String EXTRA_SEARCH = "crop_search";

    private final Uri source;
    private final Uri destination;
    private boolean square;

    private ImageCropper(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static ImageCropper of(Uri source, Uri destination) {
        return new ImageCropper(source, destination);
    }

    /**
     * Crops to a square; otherwise the frame can take any shape.
     */
    public ImageCropper asSquare() {
        square = true;
        return this;
    }

    public ImageCropper build() {
        return this;
    }

    /**
     * Crops, then opens the picture search with the result.
     *
     * @param fromContent the source is a content:// Uri (a gallery pick) rather than a file path
     */
    public void start(Activity activity, boolean fromContent) {
        activity.startActivity(buildIntent(activity, fromContent).putExtra(EXTRA_SEARCH, true));
    }

    /**
     * @param fromContent  the source is a content:// Uri (a gallery pick) rather than a file path
     * @param returnResult hand the result to activity's onActivityResult; otherwise it is only
     *                     written to the destination
     */
    public void start(Activity activity, boolean fromContent, boolean returnResult) {
        Intent intent = buildIntent(activity, fromContent);
        if (returnResult) {
            activity.startActivityForResult(intent, REQUEST_CROP);
        } else {
            activity.startActivity(intent);
        }
    }

    private Intent buildIntent(Context context, boolean fromContent) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, destination);
        intent.putExtra(EXTRA_SQUARE, square);
        intent.putExtra(EXTRA_FROM_CONTENT, fromContent);
        return intent;
    }

    /**
     * Lets the user pick a picture from the gallery; the Uri comes back in onActivityResult
     * (request {@link #REQUEST_PICK}).
     */
    public static void pickImage(Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        ((Activity) context).startActivityForResult(intent, REQUEST_PICK);
    }
}
