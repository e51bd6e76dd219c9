/*
 * Turns an order status code, given as a string, into a Chinese status label and the Chinese text
 * of the action offered for it.
 */
package com.melvira.dealer.config;

public class OrderStatusText {
    
    /**
     * Maps codes to labels: 1 awaiting payment, 101 awaiting deposit, 2 and 300 to 302 awaiting
     * shipment, 303 awaiting receipt, 304 and 305 awaiting balance payment, 6 to 8 cancelled, 900
     * awaiting review, 901 completed. Unknown codes return an empty string, and a null code throws
     * NullPointerException.
     */
    public static String getStatusLabel(String status){
        String result = "";
        switch (status) {
            case "1":
                result = "待付款";
                break;
            case "101":
                result = "待付定金";
                break;
            case "300":
            case "301":
            case "2":
            case "302":
                result = "待发货";
                break;
            case "303":
                result = "待收货";
                break;
            case "304":
            case "305":
                result = "待付尾款";
                break;
            case "6":
            case "7":
            case "8":
                result = "已取消";
                break;
            case "900":
                result = "待评价";
                break;
            case "901":
                result = "已完成";
                break;
        }
        return result;
    }
    
    /**
     * Covers the same codes as getStatusLabel, so a new code needs a case in both methods.
     * Awaiting-shipment and cancelled codes both get "buy again".
     */
    public static String getStatusAction(String status){
        String result = "";
        switch (status) {
            case "1":
            case "101":
            case "305":
            case "304":
                result = "去支付";
                break;
            case "300":
            case "301":
            case "2":
            case "302":
            case "6":
            case "7":
            case "8":
                result = "再次购买";
                break;
            case "900":
                result = "评价晒单";
                break;
            case "901":
                result = "查看评价";
                break;
            case "303":
                result = "确认收货";
                break;
        }
        return result;
    }
}
