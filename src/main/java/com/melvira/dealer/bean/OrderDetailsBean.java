/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.melvira.dealer.bean;

public class OrderDetailsBean {
}
