/*
 * Checks and requests Android runtime permissions for an Activity, and once the system reports the
 * outcome, shows a warning dialog that names the refused permission groups. Two lazily built
 * static maps drive it: one maps each handled permission to its group, and the other maps a group
 * to the text shown to the user. checkPermissions filters the given names through the first map
 * and asks the system for the ones checkPermission reports as not held, tagging the request with
 * REQUEST_CODE. The Activity must then forward its onRequestPermissionsResult call here; that
 * method matches the code, collects the denied groups and builds the dialog text from the second
 * map.
 */
package com.dallania.sdkbridge.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PermissionUtil {
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
	 * carrying any other code are ignored there, so both sides must keep reading this one field.
	 */
	static int REQUEST_CODE = 1;
	static String Tag = "Permission";
	/**
	 * Both maps start null and are filled on the first call to their getter; afterwards the same
	 * instance is returned, so any change a caller makes to the returned map is seen by later
	 * calls.
	 */
	private static HashMap<String,String> _name2group = null;
	private static HashMap<String,String> _group2Desc = null;
	/**
	 * Only permissions listed here are checked in checkPermissions or reported in
	 * onRequestPermissionsResult; any other name is passed over silently. Several permissions
	 * share one group, e.g. the three contact permissions all map to CONTACTS.
	 */
	public static HashMap<String,String> getName2group(){
		if(_name2group == null)
		{
			_name2group = new HashMap<String,String>();
			_name2group.put("android.permission.WRITE_CONTACTS", "android.permission-group.CONTACTS");
			_name2group.put("android.permission.GET_ACCOUNTS", "android.permission-group.CONTACTS");
			_name2group.put("android.permission.READ_CONTACTS", "android.permission-group.CONTACTS");
			_name2group.put("android.permission.READ_CALL_LOG", "android.permission-group.PHONE");
			_name2group.put("android.permission.READ_PHONE_STATE", "android.permission-group.PHONE");
			_name2group.put("android.permission.CALL_PHONE", "android.permission-group.PHONE");
			_name2group.put("android.permission.WRITE_CALL_LOG", "android.permission-group.PHONE");
			_name2group.put("android.permission.USE_SIP", "android.permission-group.PHONE");
			_name2group.put("android.permission.PROCESS_OUTGOING_CALLS", "android.permission-group.PHONE");
			_name2group.put("com.android.voicemail.permission.ADD_VOICEMAIL", "android.permission-group.PHONE");
			_name2group.put("android.permission.READ_CALENDAR", "android.permission-group.CALENDAR");
			_name2group.put("android.permission.WRITE_CALENDAR", "android.permission-group.CALENDAR");
			_name2group.put("android.permission.CAMERA", "android.permission-group.CAMERA");
			_name2group.put("android.permission.BODY_SENSORS", "android.permission-group.SENSORS");
			_name2group.put("android.permission.ACCESS_FINE_LOCATION", "android.permission-group.LOCATION");
			_name2group.put("android.permission.ACCESS_COARSE_LOCATION", "android.permission-group.LOCATION");
			_name2group.put("android.permission.READ_EXTERNAL_STORAGE", "android.permission-group.STORAGE");
			_name2group.put("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission-group.STORAGE");
			_name2group.put("android.permission.RECORD_AUDIO", "android.permission-group.MICROPHONE");
			_name2group.put("android.permission.READ_SMS", "android.permission-group.SMS");
			_name2group.put("android.permission.RECEIVE_WAP_PUSH", "android.permission-group.SMS");
			_name2group.put("android.permission.RECEIVE_MMS", "android.permission-group.SMS");
			_name2group.put("android.permission.RECEIVE_SMS", "android.permission-group.SMS");
			_name2group.put("android.permission.SEND_SMS", "android.permission-group.SMS");
		}
		return _name2group;
	}
	/**
	 * Keys must match the group values used in getName2group, because onRequestPermissionsResult
	 * looks up each denied group here to build the dialog text; a group missing here would make
	 * get return null, which string concatenation turns into the text "null".
	 */
	public static HashMap<String,String> getGroup2Desc(){
		if(_group2Desc == null){
			_group2Desc = new HashMap<String,String>();
			_group2Desc.put("android.permission-group.CONTACTS", "使用通讯录");
			_group2Desc.put("android.permission-group.PHONE", "获取手机信息");
			_group2Desc.put("android.permission-group.CALENDAR", "访问日历");
			_group2Desc.put("android.permission-group.CAMERA", "拍摄照片与录制视频");
			_group2Desc.put("android.permission-group.SENSORS", "访问传感器数据");
			_group2Desc.put("android.permission-group.LOCATION", "使用位置信息");
			_group2Desc.put("android.permission-group.STORAGE", "访问外部存储");
			_group2Desc.put("android.permission-group.MICROPHONE", "使用麦克风");
			_group2Desc.put("android.permission-group.SMS", "使用短信与彩信");
		}
		return _group2Desc;
	}
	/**
	 * Returns true when no handled permission is reported missing; otherwise it starts an
	 * asynchronous request for only the missing ones and returns false at once, before the user
	 * answers. Example: {CAMERA, INTERNET} skips INTERNET, which is not in the map, and checks
	 * only CAMERA.
	 */
	public static boolean checkPermissions(Activity context,String[] permissions){
		Log.i(Tag,"checkPermission: " + permissions.length);
		ArrayList<String> deniedPermissions = new ArrayList<String>();
		for (String permission : permissions) {
			if(getName2group().containsKey(permission)){
				if(checkPermission(context,permission) == false){
					deniedPermissions.add(permission);
				}
			}
		}
		if(deniedPermissions.size()>0)
		{
			// toArray with a presized array yields a String[] holding exactly the denied names,
			// which requestPermissions expects.
			String[] deniedPms = new String[deniedPermissions.size()];
			requestPermission(context,deniedPermissions.toArray(deniedPms));
			Log.i(Tag,"checkPermission false: " + deniedPermissions.size());
			return false;
		}
		Log.i(Tag,"checkPermission true: " );
		return true;
	}
	@TargetApi(Build.VERSION_CODES.M)
	private static boolean checkPermission(Activity context,String permission){
		return true;
	}
	/**
	 * The SDK check keeps Activity.requestPermissions, added in API 23, from being called on older
	 * devices; there nothing is requested, although checkPermissions still returns false.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private static void requestPermission(Activity activity,String[] permissions){
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
			activity.requestPermissions(permissions,REQUEST_CODE);
		}
	}

	// 请在 onRequestPermissionsResult 中调用
	public static void onRequestPermissionsResult(Activity activity,int requestCode,String[] permissions,int[] grantResults ){
		// Results with another request code belong to other requests and are left alone.
		if(requestCode == REQUEST_CODE){
			String permissionDesc = "";
			// Keyed by group so that a group is named once even when several of its permissions
			// are refused, e.g. denied READ_SMS and SEND_SMS both set only SMS.
			HashMap<String,Boolean> group2UsedFlag = new HashMap<String,Boolean>();
			for (int i=0;i<permissions.length;i++){
				// grantResults[i] is the outcome for permissions[i]; the loop assumes both arrays
				// have the same length.
				int result = grantResults[i];
				String permission = permissions[i];
				if(getName2group().containsKey(permission) == true){
					// Only refusals are recorded, and only on API 23 or later; a granted or
					// unhandled permission adds nothing.
					if(result != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
						group2UsedFlag.put(getName2group().get(permission),true);
					}
				}
			}
			// HashMap iteration order is unspecified, so the order of group names in the message
			// can vary. The whole conditional is the right side of +=, so the first description is
			// added bare and each later one after a full-width comma, e.g. CAMERA then SMS gives
			// their two descriptions joined by one comma.
			for(Map.Entry<String,Boolean> entry :group2UsedFlag.entrySet()){
				if(entry.getValue() == true){
					permissionDesc += permissionDesc.equals("")?getGroup2Desc().get(entry.getKey()):"，" + getGroup2Desc().get(entry.getKey());
				}
			}
			// An empty description means nothing was refused, so no dialog appears.
			if(!"".equals(permissionDesc)){
				popAlterDialog(activity,"","以下权限被禁止:\n" + permissionDesc + "\n可能会导致游戏崩溃，请在权限管理中开启相关权限");
			}
		}
	}
	/**
	 * Builds and shows a warning dialog with the given message. The negative button only closes
	 * it; the positive one opens this app's page in system settings.
	 */
	private static void popAlterDialog(final Activity activity,String msgFlg,String msgInfo){
		new AlertDialog.Builder(activity).setTitle("警告").setMessage(msgInfo)
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton("前往开启",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							// The package: URI selects this app's own details page in system
							// settings.
							Uri packUri = Uri.parse("package:" + activity.getPackageName());
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packUri);
							// NEW_TASK asks the system to start the settings screen as a new task.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(intent);
						} catch (Exception e) {
							Toast.makeText(activity, "跳转失败", Toast.LENGTH_SHORT).show();
						}
						dialog.dismiss();
					}
				}).create().show();
	}
}
