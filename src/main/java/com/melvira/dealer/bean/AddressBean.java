/*
 * Carries one address record: id, consignee, mobile, region and a default flag, all as strings.
 * Only id and the default flag have setters, so they are the only values code can change after the
 * object exists. The class is Serializable, so it can travel whole through Java serialization.
 */
package com.melvira.dealer.bean;

import java.io.Serializable;

public class AddressBean implements Serializable {
    private String id;
    private String consignee;
    private String mobile;
    private String region;
    private String is_default;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRegion() {
        return region;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
}
