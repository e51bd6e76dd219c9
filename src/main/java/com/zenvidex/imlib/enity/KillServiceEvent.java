package com.zenvidex.imlib.enity;

/**
 * 退出时发出，通知后台服务停止
 */
public class KillServiceEvent {
}
