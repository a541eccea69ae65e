package prj.chameleon.channelapi;

/**
 * Stand-in for the channel framework (see {@link SingleSDK}): account changes made in the
 * channel's own UI.
 */
public interface IAccountActionListener {
    void onAccountLogout();
}
