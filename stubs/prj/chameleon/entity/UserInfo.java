package prj.chameleon.entity;

/**
 * Stand-in for the channel framework (see prj.chameleon.channelapi.SingleSDK): the logged-in user.
 */
public class UserInfo {
    public String uid;
    public String name;
    public String sessionID;
}
