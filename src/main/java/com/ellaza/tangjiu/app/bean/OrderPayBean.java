/*
 * Holds the data for paying an order: obj with the order ids and total, plus separate blocks of
 * Alipay and WeChat Pay parameters. Each block is its own nested class, so callers read the one
 * matching the chosen method and the others may stay null. Every value is read-only except
 * packageWeChat, which callers set themselves.
 */
package com.ellaza.tangjiu.app.bean;

public class OrderPayBean {
    private ObjBean obj;
    private AliPayObjBean alipayObj;
    private weChatObjBean weChatObj;

    public ObjBean getObj() {
        return obj;
    }

    public AliPayObjBean getAlipayObj() {
        return alipayObj;
    }

    public weChatObjBean getWeChatObj() {
        return weChatObj;
    }

    public static class ObjBean {
        /**
         * oid is an int id, while ordersId and orderNum are strings; all three are kept side by
         * side.
         */
        private int oid;
        private String ordersId;
        private String orderNum;
        private String totalPrice;

        public int getOid() {
            return oid;
        }

        public String getOrdersId() {
            return ordersId;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getTotalPrice() {
            return totalPrice;
        }
    }

    /**
     * Alipay parameters stored under snake_case names, each returned as-is by its same-named
     * getter, e.g. getTotal_fee returns total_fee.
     */
    public static class AliPayObjBean {
        private String partner;
        private String seller_id;
        private String subject;
        private String body;
        private String total_fee;
        private String notify_url;
        private String out_trade_no;
        private String rsa_private;

        public String getPartner() {
            return partner;
        }

        public String getSeller_id() {
            return seller_id;
        }

        public String getSubject() {
            return subject;
        }

        public String getBody() {
            return body;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public String getRsa_private() {
            return rsa_private;
        }
    }

    public static class weChatObjBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String sign;
        /**
         * transient, so serializers that honour the modifier leave it out; unlike the other fields
         * it has a setter, so the caller fills it before use.
         */
        private transient String packageWeChat;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }

        public String getPackageWeChat() {
            return packageWeChat;
        }

        public void setPackageWeChat(String packageWeChat) {
            this.packageWeChat = packageWeChat;
        }
    }
}
