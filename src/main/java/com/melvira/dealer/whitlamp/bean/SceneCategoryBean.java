/*
 * Empty class that declares no fields and no methods, so it carries no data.
 */
package com.melvira.dealer.whitlamp.bean;

public class SceneCategoryBean {
}
