package prj.chameleon.channelapi;

import org.json.JSONObject;

/**
 * Stand-in for the channel framework (see {@link SingleSDK}): how a plug-in answers the framework.
 */
public interface IDispatcherCb {
    void onFinished(int retCode, JSONObject data);
}
