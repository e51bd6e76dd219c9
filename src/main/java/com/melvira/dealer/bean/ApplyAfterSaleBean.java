/*
 * An empty type with no fields or methods, so it carries no data.
 */
package com.melvira.dealer.bean;

public class ApplyAfterSaleBean {
}
