package prj.chameleon.entity;

/**
 * Stand-in for the channel framework (see prj.chameleon.channelapi.SingleSDK): an order, as the
 * game fills it; the money is in yuan.
 */
public class PayParam {
    public String orderId;
    public String roleId;
    public String roleName;
    public String serverId;
    public int realPayMoney;
    public int productCount;
    public String productName;
    public String productID;
    public String payInfo;
    public String notifyUrl;

    public String getOrderId() {
        return orderId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public int getRealPayMoney() {
        return realPayMoney;
    }

    public int getProductCount() {
        return productCount;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductID() {
        return productID;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }
}
