/*
 * Holds a list of addresses, stored as given at construction and never replaced.
 */
package com.melvira.dealer.model;

import com.melvira.dealer.bean.AddressBean;

import java.util.List;

public class AddressList {

    private final List<AddressBean> addresses;

    public AddressList(List<AddressBean> addresses) {
        this.addresses = addresses;
    }

    public List<AddressBean> getAddresses() {
        return addresses;
    }
}
