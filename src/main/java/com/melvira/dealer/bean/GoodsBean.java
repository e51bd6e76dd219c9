package com.melvira.dealer.bean;

public class GoodsBean {
    private String name;
    /**
     * May be null, so check it before reading its fields.
     */
    private BlackCardBean blackCard;
    private String id;
    private String sale;
    private String img;
    private String price;
    private String spec;
    private String skutotal;
    private String deposit;
    private String money;
    private String oldPrice;
    private String discount;
    private String number;
    private String day;

    public String getName() {
        return name;
    }

    public BlackCardBean getBlackCard() {
        return blackCard;
    }

    public String getId() {
        return id;
    }

    public String getSale() {
        return sale;
    }

    public String getImg() {
        return img;
    }

    public String getPrice() {
        return price;
    }

    public String getSpec() {
        return spec;
    }

    public String getSkutotal() {
        return skutotal;
    }

    public String getDeposit() {
        return deposit;
    }

    public String getMoney() {
        return money;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public String getNumber() {
        return number;
    }

    public String getDay() {
        return day;
    }

    /**
     * state is a primitive boolean that is false when unset. price and oldPrice are Strings while
     * cash is a double, so mixing them needs parsing. For example, Double.parseDouble("12.5") +
     * 3.0 gives 15.5.
     */
    public static class BlackCardBean {
        private String price;
        private boolean state;
        private String oldPrice;
        private String icon;
        private double cash;

        public String getPrice() {
            return price;
        }

        public boolean isState() {
            return state;
        }

        public String getOldPrice() {
            return oldPrice;
        }

        public String getIcon() {
            return icon;
        }

        public double getCash() {
            return cash;
        }
    }
}
