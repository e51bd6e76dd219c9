package com.melvira.dealer.page;

/**
 * Navigation target that is not a screen: MallAdapter posts a PlainMarkerEvent for it instead of
 * starting an activity.
 */
public class EventTarget {
}
