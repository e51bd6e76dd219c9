// Stand-in for the Tencent IM SDK (com.tencent.imsdk): voice element; its audio is taken in when the message is sent.
package com.tencent.imsdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TIMSoundElem extends TIMElem {
    private String path;
    private long duration;
    private byte[] data;

    public void setPath(String path) {
        this.path = path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }

    /** Reads the local file into the element, as the SDK's upload does; false when it cannot be read. */
    boolean loadData() {
        if (data != null) {
            return true;
        }
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        try {
            data = readAll(new FileInputStream(path));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the voice data to the given file, then answers on the main thread. */
    public void getSoundToFile(final String filePath, final TIMCallBack callback) {
        int code = 0;
        String desc = null;
        // The SDK fetches voice data from the cloud, but this stub can only copy bytes read from
        // the local path. A received sound element with no readable path therefore fails here with
        // 6006.
        if (!loadData()) {
            code = 6006;
            desc = "no sound data";
        } else {
            OutputStream out = null;
            try {
                File file = new File(filePath);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                out = new FileOutputStream(file);
                out.write(data);
            } catch (IOException e) {
                code = 6006;
                desc = e.getMessage();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        final int errorCode = code;
        final String errorDesc = desc;
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (errorCode == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(errorCode, errorDesc);
                }
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toByteArray();
        } finally {
            in.close();
        }
    }
}
