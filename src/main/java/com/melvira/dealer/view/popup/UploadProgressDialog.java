/*
 * Full-screen dialog that shows a circular WaveView for upload progress, set up entirely by
 * UploadProgressBuilder. The builder creates the dialog with the MyDialog style and removes the
 * title. It stretches the window over the whole screen, inflates the layout, styles the wave view
 * and wraps it in a WaveLevelController. The progress text view and the controller are held by the
 * builder.
 */
package com.melvira.dealer.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.utils.WaveLevelController;
import com.gelitenight.waveview.library.WaveView;

public class UploadProgressDialog extends Dialog {

    public UploadProgressDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static class UploadProgressBuilder {
        private final UploadProgressDialog dialog;
        private WaveView progressView;
        private WaveLevelController progressHelper;
        private TextView progressTv;

        public UploadProgressBuilder(Context context) {
            dialog = new UploadProgressDialog(context, R.style.MyDialog);
            // requestWindowFeature has to come before content is added, and setContentView is
            // called last in this constructor.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Clearing the decor view's padding and setting MATCH_PARENT width and height lets the
            // content fill the window edge to edge.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

            dialogWindow.setAttributes(lp);
            LayoutInflater inflater = LayoutInflater.from(context);
            View root = inflater.inflate(R.layout.upload_pop_layout, null);
            progressView = (WaveView) root.findViewById(R.id.upload_progress);
            progressTv = (TextView) root.findViewById(R.id.upload_pro_tv);

            progressView.setShapeType(WaveView.ShapeType.CIRCLE);
            progressView.setBorder(0, context.getResources().getColor(R.color.white));
            progressView.setWaveColor(context.getResources().getColor(R.color.transparentWhite), context.getResources().getColor(R.color.transparentWhite));
            progressHelper = new WaveLevelController(progressView);

            dialog.setContentView(root);
        }

        /**
         * The listener receives key events sent to the dialog, such as the back key.
         */
        public void setOnKeyListener(DialogInterface.OnKeyListener keyListener){
            dialog.setOnKeyListener(keyListener);
        }

    }

}
