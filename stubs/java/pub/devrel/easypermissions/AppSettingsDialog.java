// Stand-in for EasyPermissions (pub.devrel.easypermissions.AppSettingsDialog): a dialog that sends the user to this app's system settings.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

public class AppSettingsDialog {
    /** Request code of the settings screen; the host gets it back in onActivityResult. */
    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Object host;
    private final String rationale;
    private final String title;

    private AppSettingsDialog(Object host, String rationale, String title) {
        this.host = host;
        this.rationale = rationale;
        this.title = title;
    }

    public void show() {
        final Activity activity = EasyPermissions.getActivity(host);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        if (host instanceof Fragment) {
                            ((Fragment) host).startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                        } else {
                            activity.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.show();
    }

    public static class Builder {
        private final Object host;
        private final String rationale;
        private String title;

        /** @param host an Activity or a support Fragment */
        public Builder(Object host, String rationale) {
            this.host = host;
            this.rationale = rationale;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(host, rationale, title);
        }
    }
}
