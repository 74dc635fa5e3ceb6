/*
 * Holds one purchase's parameters as a mutable bean, filled through setters and read through
 * getters, and turns them into the JSON body of a payment request. toJson maps fields to
 * snake_case keys. Required string fields become "" when null, while the server-name and role
 * fields are left out when null, and role_level is left out when 0. trade_type is always "APP".
 * payType, ratio, balance, buyNum, orderID, channelOrderID and state never go into the JSON; they
 * are reached only through their getters and toString.
 */
package com.u8.sdk;

import com.u8.sdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * 支付参数
 */
public class PayParams {

    /**
     * 支付类型
     */
    private int payType;
    /**
     * 货币类型
     */
    private String currency;
    /**
     * 实际金额
     */
    private int realPrice;
    /**
     * 真实货币类型
     */
    private String realCurrency;
    /**
     * 兑换比例
     */
    private int ratio;
    /**
     * 个人虚拟币所得数量
     */
    private int balance;
    /**
     * 道具数量
     */
    private int buyNum;
    /**
     * 价格
     */
    private int price;
    /**
     * 商品ID
     */
    private String productId;
    /**
     * 商品名称
     */
    private String productName;
    /**
     * 商品描述
     */
    private String productDesc;
    /**
     * 角色ID
     */
    private String roleId;
    /**
     * 角色级别
     */
    private int roleLevel;
    /**
     * 角色名称
     */
    private String roleName;
    /**
     * VIP等级
     */
    private String roleVip;
    /**
     * 服务器ID
     */
    private int serverId;
    /**
     * 服务器名称
     */
    private String serverName;
    /**
     * 支付后回调通知
     */
    private String payNotifyUrl;
    /**
     * 透传参数
     */
    private String extension;
    /**
     * 游戏ID
     */
    private int gameId;
    /**
     * 账号ID
     */
    private long accountId;
    /**
     * U8SDK订单号
     */
    private String orderID;
    /**
     * 第三方sdk的订单号
     */
    private String channelOrderID;
    /**
     * 状态码
     */
    private int state;

    public long getAccountId() {
        return accountId;
    }

    public int getBalance() {
        return balance;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public String getChannelOrderID() {
        return channelOrderID;
    }

    public String getCurrency() {
        return currency;
    }

    public String getExtension() {
        return extension;
    }

    public int getGameId() {
        return gameId;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public int getPayType() {
        return payType;
    }

    public int getPrice() {
        return price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getRatio() {
        return ratio;
    }

    public String getRealCurrency() {
        return realCurrency;
    }

    public int getRealPrice() {
        return realPrice;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public int getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public int getState() {
        return state;
    }

    /**
     * Setters store values as given, with no check, so null strings and negative numbers are
     * accepted here and only handled later by toJson's null defaults.
     */
    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setChannelOrderID(String channelOrderID) {
        this.channelOrderID = channelOrderID;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setRealCurrency(String realCurrency) {
        this.realCurrency = realCurrency;
    }

    public void setRealPrice(int realPrice) {
        this.realPrice = realPrice;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * 转换为支付请求的json参数
     */
    public JSONObject toJson(){
        // A new object is built on each call, so later setter calls do not change JSON returned
        // earlier.
        JSONObject json = new JSONObject();
        // put declares the checked JSONException. If one is thrown, the remaining keys are skipped
        // and the partly filled object is still returned after logging.
        try {
            // accountId goes in as a JSON number, for example 123 gives "account_id":123.
            json.put("account_id", accountId);
            json.put("game_id", gameId);
            // price is sent under "amount" and realPrice under "cash_fee". For example, price 600
            // with a null currency gives "amount":600,"currency":"".
            json.put("amount", price);
            // Null strings are replaced with "" so that each of these keys is always present.
            json.put("currency", currency != null ? currency : "");
            json.put("cash_fee", realPrice);
            json.put("cash_currency", realCurrency != null ? realCurrency : "");
            json.put("product_id", productId != null ? productId : "");
            json.put("body", productName != null ? productName : "");
            json.put("detail", productDesc != null ? productDesc : "");
            json.put("trade_type", "APP");
            json.put("notify_url", payNotifyUrl != null ? payNotifyUrl : "");
            json.put("extension", extension != null ? extension : "");
            // serverId is always written, 0 included, unlike roleLevel below.
            json.put("server_id", serverId);
            // These optional keys are left out entirely when unset, rather than sent as "".
            if (serverName != null) {
                json.put("server_name", serverName);
            }
            if (roleId != null) {
                json.put("role_id", roleId);
            }
            if (roleName != null) {
                json.put("role_name", roleName);
            }
            // A level of 0 counts as unset: level 0 leaves out role_level, while level 5 gives
            // "role_level":5.
            if (roleLevel != 0) {
                json.put("role_level", roleLevel);
            }
            if (roleVip != null) {
                json.put("role_vip", roleVip);
            }
        }catch (Throwable ex){
            LogUtil.e("PayParams to json failed.exception", ex);
        }
        return json;
    }
    @Override
    public String toString() {
        // Prints every field, including those left out of toJson. balance is labelled coinNum and
        // roleVip is labelled vip. payType and serverId are quoted though they are ints, and null
        // strings print as 'null'.
        return "PayParams{" +
                "payType='" + payType + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", price=" + price +
                ", currency='" + currency + '\'' +
                ", realPrice=" + realPrice +
                ", realCurrency='" + realCurrency + '\'' +
                ", ratio=" + ratio +
                ", buyNum=" + buyNum +
                ", coinNum=" + balance +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", vip='" + roleVip + '\'' +
                ", payNotifyUrl='" + payNotifyUrl + '\'' +
                ", orderID='" + orderID + '\'' +
                ", extension='" + extension + '\'' +
                ", channelOrderID='" + channelOrderID + '\'' +
                ", state=" + state +
                '}';
    }
}
