package prj.chameleon.entity;

/**
 * Stand-in for the channel framework (see prj.chameleon.channelapi.SingleSDK): the role data that
 * the game uploads; actionType 1 = role login, 2 = role created, 3 = role updated.
 */
public class UserUploadParam {
    public int actionType;
    public String roleId;
    public String roleName;
    public int roleLevel;
    public int vipLevel;
    public String serverId;
    public String serverName;
    public int balance;
    public String partyName;
    public long roleCreateTime;

    public int getActionType() {
        return actionType;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public int getBalance() {
        return balance;
    }

    public String getPartyName() {
        return partyName;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }
}
