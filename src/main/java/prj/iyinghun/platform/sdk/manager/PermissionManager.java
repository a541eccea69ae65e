/*
 * Runs Android runtime permission checks. onRequestRunPermission merges the caller's permission
 * names with a JSON array read from an asset config and checks which are still missing. It then
 * either asks the system for the missing ones under request code 1 or reports success through the
 * stored callback with code 66. The host activity must forward its permission results to
 * onRequestPermissionsResult and its resume events to onResume. Any denial opens a non-cancelable
 * dialog offering a retry or the app details settings screen, and choosing settings makes the next
 * onResume rerun the whole check.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.AssetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

public class PermissionManager {

    /**
     * Set only when the user is sent to the settings screen; onResume clears it before rerunning
     * the check.
     */
    private boolean isShowSettings = false;
    private List<String> requestPermissionLists = new ArrayList<>();
	
	/**
	 * Permissions found not granted in the latest check; cleared at each check so it holds only
	 * that round's request.
	 */
	private List<String> permissionLists = new ArrayList<>();

	/**
	 * Replaced on every onRequestRunPermission call and used later by onRequestPermissionsResult
	 * to report success.
	 */
	private ICallback callback;

	public static final PermissionManager instance = new PermissionManager();
	public static PermissionManager getInstance() {
		return instance;
	}
	
    private void showLog(String msg){
       Log.v("BN_DEBUG","[PermissionManager] " + msg);
    }
   

	/**
	 * 检测游戏所需权限
	 * @param activity
	 * @param requestPermissionList 游戏申请权限集合
	 * @param callback 验证结果callback
	 */
	public void onRequestRunPermission(Activity activity,List<String> requestPermissionList,ICallback callback){

		showLog("PermissionManager onRequestRunPermission start");

		// A null or empty input becomes an empty list, so only the config permissions are checked.
		// Otherwise a copy is taken, so the caller's list is never modified.
		if(requestPermissionList == null || requestPermissionList.size() <= 0){
			showLog("PermissionManager onRequestRunPermission , game permissions is null or size is 0");
			requestPermissionList = new ArrayList<>();
		}else{
			requestPermissionList = new ArrayList<>(requestPermissionList);
		}

		// Any failure reading or parsing the config is only printed, and the check goes on with
		// the game's permissions alone.
		try{

			String config = AssetUtils.getAssetContent(activity,"yhsdk/config/permission_config.json");
			showLog("PermissionManager , SDK Permission : " + config);

			/**
			 * 拼接游戏权限和sdk权限
			 */
			JSONArray jsonArray = new JSONArray(config);
			for (int i = 0; i < jsonArray.length(); i++){
				// Skips permissions the game already asked for, so each name is listed once. A copy
				// of the caller's list is extended here, so a fixed-size list keeps the config ones.
				if(!requestPermissionList.contains(jsonArray.get(i).toString())){
					requestPermissionList.add(jsonArray.get(i).toString());
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		this.callback = callback;
	    this.requestPermissionLists = requestPermissionList;

	    showLog("PermissionManager onRequestRunPermission , requestPermissionLists : " + this.requestPermissionLists.toString());



		permissionLists.clear();
		for (String permission : requestPermissionList) {

			int hasPermission = ContextCompat.checkSelfPermission(activity,permission);

			if(hasPermission != PackageManager.PERMISSION_GRANTED){
				if(!permissionLists.contains(permission)){
					permissionLists.add(permission);
				}
			}
		}


		// Example: if the merged list holds CAMERA and RECORD_AUDIO and only CAMERA is granted,
		// the system dialog asks for RECORD_AUDIO alone. If nothing is missing, the callback fires
		// at once.
		if(permissionLists.size() > 0){
			ActivityCompat.requestPermissions(activity,permissionLists.toArray(new String[permissionLists.size()]),1);
		}else{
            BnLog.easyLog("PermissionManager","PermissionManager onRequestRunPermission Success");
            showLog("PermissionManager onRequestRunPermission Success");
            callback.onFinished(66, jsonMsg("权限申请成功"));
		}
	}


	public void onResume(Activity activity) throws Exception{
		showLog("PermissionManager onResume");


        if (isShowSettings) {
            showLog("PermissionManager onResume , isShowSettings = true");
            isShowSettings = false;

            // Reuses the merged list from the last call; the contains checks keep the config
            // entries from being added twice, and only the still-missing ones are asked for.
            onRequestRunPermission(activity , requestPermissionLists , callback);
        }
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		showLog("PermissionManager onRequestPermissionsResult start");

		// Other request codes and an empty result array are ignored, so in those cases the
		// callback is never called.
		if(requestCode == 1 && grantResults.length > 0) {

			List<String> denyLists = new ArrayList<>();

			// Each result is paired with the permission at the same index.
			for (int i = 0; i < grantResults.length; i++) {
				if( grantResults[i] != PackageManager.PERMISSION_GRANTED){
					denyLists.add(permissions[i]);
				}
			}

			if(denyLists.isEmpty()){
				showLog("PermissionManager onRequestPermissionsResult Success");
				callback.onFinished(66, jsonMsg("权限申请成功"));

			}else {
				requestFail(activity, denyLists);
			}
		}
	}


	/**
	 * Builds the {"msg": msg} payload passed to the callback. If put fails, the error is printed
	 * and the object is returned empty.
	 */
	public static JSONObject jsonMsg(String msg){
		JSONObject obj = new JSONObject();
		try{
			obj.put("msg",msg);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

    public void requestFail(Activity activity,List<String> permissions) {

        showLog("PermissionManager requestFail , permissions : " + permissions.toString());

        // The dialog is not cancelable, so the user must choose either retry or settings.
        new AlertDialog.Builder(activity,AlertDialog.THEME_HOLO_LIGHT).setCancelable(false).setTitle("获取权限失败").setMessage("由于游戏需要使用到某些权限, " +
                "需同意打开全部权限才能进行游戏, 可前往设置界面 打开相关权限 或 尝试重新获取").setPositiveButton("重新获取",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry asks again for just the denied permissions with code 1, so the new
                        // results return through onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(activity,permissions.toArray(new String[permissions.size()]),1);

                    }
                }).setNegativeButton("前往设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);

                // onResume reads this flag when the user comes back from the settings screen.
                isShowSettings = true;
            }
        }).create().show();

    }
}
