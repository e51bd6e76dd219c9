/*
 * Holds img, title, path and id Strings with getters only. It implements Serializable without a
 * serialVersionUID, so its derived stream id changes whenever a field is added or removed.
 */
package com.melvira.dealer.bean.scene;

import java.io.Serializable;

public class SceneBean implements Serializable {
    private String img;
    private String title;
    private String path;
    private String id;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getId() {
        return id;
    }
}
