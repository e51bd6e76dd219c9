/*
 * Declares a type with no members, so instances hold no data.
 */
package com.melvira.dealer.bean;

public class InformationReruitmentBean {
}
