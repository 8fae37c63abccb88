/*
 * Parses JSON reply strings from the server into model objects, lists and single values for the
 * rest of the app. Each public method builds a JSONObject from its argument and reads fixed keys
 * by name. The keys sit either at the top level, inside a nested object that arrives as text and
 * is parsed a second time, or in each element of a named array such as "arr". Most results are
 * cached in instance fields, so what a failed call returns depends on which methods ran before it
 * on the same instance. The int field state is written by four readers, so their results overwrite
 * one another.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.util;

import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.Attendance;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.AttendanceModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.AvgFuelModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.ClassListModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceDetailModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceHistoryModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceInfoModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceSettingModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceStatusModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceStatusSEModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DistanceModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DrivingDestinationModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DrivingModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.FaultModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.GeofenceModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.JiMiStealthTimeModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.JiMiWarmListModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.KeJiaXunSttatusModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.MonthStatisModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.ParentsModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.StudentListModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.TeacherModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.TongZhiModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.TotalFuelModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.TrackingModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.UserGroupModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.UserInfoModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.VehicleConditionAnalysisModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WarmListModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WhiteListModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server JSON replies into model objects and plain values. Every method overwrites the
 * shared jsonObject, jsonObjectTemp and arrayLength fields, and most also keep their result in a
 * field, so calls on one instance must not overlap. Parse errors are only printed and never
 * thrown. The caller then gets whatever the result field already held, or a partly filled result,
 * except where a method says otherwise.
 */
public class ResolveData {
	/**
	 * Scratch objects: jsonObject holds the parsed reply and jsonObjectTemp holds the nested
	 * object or the current array element. Every method assigns them before reading them, so
	 * nothing in them carries over from one call to the next.
	 */
	private JSONObject jsonObject, jsonObjectTemp;
	/**
	 * For example, a returnUserID call that reads 42, followed by a returnState call on a reply
	 * without "state", returns 42 rather than a state code.
	 */
	private int state;
	/**
	 * Starts at 0, so a first returnLastLocID whose reply lacks "lastLocationID" returns 0; after
	 * that, a failure returns the last good id.
	 */
	private int LastLocID;
	/**
	 * Holds the nested user text for returnUserModel, returnParentsModel and returnTeacherModel.
	 * Each of them overwrites it, so it only has meaning during one of those calls.
	 */
	private String userInfoStr;
	/**
	 * Null until returnLastDeviceUtcDate succeeds once, and then the last date read.
	 */
	private String lastDeviceUtcDate;
	private String deviceInfoStr;
	/**
	 * Kept apart from state, so returnStateStr never changes what the int readers return.
	 */
	private String stateStr;
	/**
	 * Starts at 0; a failed returnLoginType returns the last successful value, or 0 if there was
	 * none.
	 */
	private int loginType;
	/**
	 * arrayLength is the size of the outer array in the list parsers, and arrayLength2 is the size
	 * of one entry's "attendances" array. Both are reset by the next call that uses them.
	 */
	private int arrayLength, arrayLength2;

	/**
	 * Some of these fields cache a method's returned object. Others hold the element being built
	 * inside a list loop: deviceStatus, deviceStatusSE, userGroup, deviceHistory, warmListMod,
	 * faultModel and drivingDestinationModel. A cached model is replaced only once its reply, and
	 * any nested text, has parsed as JSON, so an earlier failure hands back the previous object,
	 * or null on the first call.
	 */
	private UserInfoModel userInfo;
	private ParentsModel parents;
	private TeacherModel teacher;
	private DeviceInfoModel deviceInfo;
	private DeviceStatusModel deviceStatus;
	private DeviceStatusSEModel deviceStatusSE;
	private UserGroupModel userGroup;
	private DeviceHistoryModel deviceHistory;
	private WarmListModel warmListMod;
	private TrackingModel trackingMod;
	private VehicleConditionAnalysisModel vehicleConditionAnalysisModel;
	private FaultModel faultModel;
	private DrivingModel drivingModel;
	private DrivingDestinationModel drivingDestinationModel;
	private MonthStatisModel monthStatisModel;
	private AvgFuelModel avgFuelModel;
	private TotalFuelModel totalFuelModel;
	private DistanceModel distanceModel;
	private DeviceDetailModel deviceDetail;

	/**
	 * Each list field is the last list its method built. Most list methods create the list only
	 * after the named array is found, so a reply that is not JSON or lacks the array returns the
	 * previous list, or null on the first call. returnDeviceList creates its list before parsing
	 * instead.
	 */
	private ArrayList<StudentListModel> studentList;
	private ArrayList<ClassListModel> classListModelList;
	private ArrayList<TongZhiModel> tongZhiModelList;
	private ArrayList<AttendanceModel> attendanceModelList;
	private ArrayList<Attendance> attendanceList;
	private ArrayList<DeviceStatusModel> deviceList;
	private ArrayList<DeviceStatusSEModel> deviceSEList;
	private ArrayList<UserGroupModel> groupList;
	private ArrayList<DeviceHistoryModel> deviceHistoryList;
	private ArrayList<WarmListModel> warmList;
	private ArrayList<FaultModel> faultList;
	private ArrayList<DrivingDestinationModel> drivingDestinationList;
	private ArrayList<String> fuelLvList;
	private ArrayList<String> totalLvList;
	private ArrayList<String> distanceList;
	/**
	 * Each slot caches its own CellPhone key, so a failed returnQinPhone2 returns the last
	 * CellPhone2 read, never another slot's number.
	 */
	private String QinPhone1;
	private String QinPhone2;
	private String QinPhone3;

	/**
	 * jsonObjectSecond holds the current element of one entry's "attendances" array inside
	 * returnAttendanceList.
	 */
	private JSONObject jsonObjectFirst, jsonObjectSecond;

	/**
	 * Cached by returnDeviceInterval. It is separate from the Interval field of
	 * KeJiaXunSttatusModel, which returnKeJiaXunSttatusModel fills.
	 */
	private String Interval;

	private String GPSLBSBtn;

	private KeJiaXunSttatusModel keJiaXunSttatusModel;

	private ArrayList<WhiteListModel> whiteList;

	/**
	 * Holds the "Content" text of the last successful returnStealthTime call.
	 */
	private String stealthTime;

	/**
	 * Holds the last "SOSPhone" value read by returnSosPhone.
	 */
	private String phone;

	/**
	 * Returns the "Type" value. A reply that is not JSON or lacks "Type" gives -1, never the type
	 * of an earlier reply; the shared state field, which returnUserID, returnState and
	 * returnStateInt also use, then holds -1.
	 */
	public int returnMessageType(String dataStr) {

		state = -1;
		try {
			jsonObject = new JSONObject(dataStr);
			state = jsonObject.getInt("Type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("state", "messagetype=" + state);
		return state;

	}

	/**
	 * Reads "n_builder_id" into the shared state field and logs it under the label studentid. A
	 * failure leaves state as it was, so the caller gets whatever the last of the four state
	 * readers stored.
	 */
	public int returnUserID(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);
			state = jsonObject.getInt("n_builder_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("state", "studentid=" + state);
		return state;
	}

	/**
	 * Reads "usertype" with getInt, which also accepts a numeric string, so "2" and 2 both give 2;
	 * a fractional number such as 2.7 is cut to 2.
	 */
	public int returnLoginType(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);
			loginType = jsonObject.getInt("usertype");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return loginType;

	}

	/**
	 * Reads the lower-case "state" key. org.json keys are case-sensitive, so this method and
	 * returnStateInt, which reads "State", cannot stand in for each other.
	 */
	public int returnState(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);
			state = jsonObject.getInt("state");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;

	}

	public int returnStateInt(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);
			state = jsonObject.getInt("State");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;

	}

	/**
	 * Reads the same lower-case "state" key as text. getString turns a number into its digits, so
	 * the reply {"state":1} gives "1" here and 1 from returnState.
	 */
	public String returnStateStr(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);
			stateStr = jsonObject.getString("state");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return stateStr;

	}

	/**
	 * A failure before the model is created (a reply that is not JSON) returns null, never an
	 * earlier reply's model. A missing key later returns a new model filled only up to that key.
	 * For example, with "sn" absent, id, speedLimit and name are set and the rest keep their
	 * defaults. A JSON null on a string key comes back as the text "null".
	 */
	public DeviceDetailModel returnDeviceDetailModel(String dataStr) {

		deviceDetail = null;
		try {
			jsonObject = new JSONObject(dataStr);

			deviceDetail = new DeviceDetailModel();

			deviceDetail.id = jsonObject.getInt("id");

			deviceDetail.speedLimit = jsonObject.getInt("speedLimit");

			deviceDetail.name = jsonObject.getString("name");

			deviceDetail.sn = jsonObject.getString("sn");

			deviceDetail.type = jsonObject.getString("type");

			deviceDetail.phone = jsonObject.getString("phone");

			deviceDetail.carNum = jsonObject.getString("carNum");

			deviceDetail.userName = jsonObject.getString("userName");

			deviceDetail.cellPhone = jsonObject.getString("cellPhone");

			deviceDetail.hireExpireTime = jsonObject
					.getString("hireExpireTime");

			deviceDetail.createTime = jsonObject.getString("createTime");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceDetail;

	}

	public DeviceSettingModel returnDeviceSettingModel(String dataStr) {

		// The model is local and made before parsing, so the result is never null and never an
		// earlier reply's. Keys are read in order and the first missing one ends the parse; for
		// example, with no "BlindZone", only deviceID, ChangeCard and LowPower are set.
		DeviceSettingModel deviceSettingModel = new DeviceSettingModel();
		try {
			jsonObject = new JSONObject(dataStr);

			deviceSettingModel.deviceID = jsonObject.getInt("deviceID");

			deviceSettingModel.ChangeCard = jsonObject.getInt("ChangeCard");

			deviceSettingModel.LowPower = jsonObject.getInt("LowPower");

			deviceSettingModel.BlindZone = jsonObject.getInt("BlindZone");

			deviceSettingModel.PowerOn = jsonObject.getInt("PowerOn");

			deviceSettingModel.PowerOff = jsonObject.getInt("PowerOff");

			deviceSettingModel.GPSTimer = jsonObject.getInt("GPSTimer");

			deviceSettingModel.LBSTimer = jsonObject.getInt("LBSTimer");

			deviceSettingModel.TimingSet = jsonObject.getInt("TimingSet");

			deviceSettingModel.ShutdownSet = jsonObject.getInt("ShutdownSet");

			deviceSettingModel.TinkleSet = jsonObject.getInt("TinkleSet");

			deviceSettingModel.SelectTinkle = jsonObject.getInt("SelectTinkle");

			deviceSettingModel.SOSAlarm = jsonObject.getInt("SOSAlarm");

			deviceSettingModel.SOSAlarmMode = jsonObject.getInt("SOSAlarmMode");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceSettingModel;

	}

	public JiMiStealthTimeModel returnJiMiStealthTimeModel(String dataStr) {

		// As in returnDeviceSettingModel, a fresh non-null model is returned even for a reply that
		// is not JSON. The four int keys come first, then eight WorkS, eight SaturdayS and eight
		// SunDayS strings in slot order. So a missing "SaturdayS1" leaves every Saturday and
		// Sunday slot at its default.
		JiMiStealthTimeModel jiMiStealthTimeModel = new JiMiStealthTimeModel();
		try {
			jsonObject = new JSONObject(dataStr);

			jiMiStealthTimeModel.ParamID = jsonObject.getInt("ParamID");

			jiMiStealthTimeModel.deviceID = jsonObject.getInt("deviceID");

			jiMiStealthTimeModel.commandType = jsonObject.getInt("commandType");

			jiMiStealthTimeModel.status = jsonObject.getInt("status");

			jiMiStealthTimeModel.WorkS1 = jsonObject.getString("WorkS1");

			jiMiStealthTimeModel.WorkS2 = jsonObject.getString("WorkS2");

			jiMiStealthTimeModel.WorkS3 = jsonObject.getString("WorkS3");

			jiMiStealthTimeModel.WorkS4 = jsonObject.getString("WorkS4");

			jiMiStealthTimeModel.WorkS5 = jsonObject.getString("WorkS5");

			jiMiStealthTimeModel.WorkS6 = jsonObject.getString("WorkS6");

			jiMiStealthTimeModel.WorkS7 = jsonObject.getString("WorkS7");

			jiMiStealthTimeModel.WorkS8 = jsonObject.getString("WorkS8");

			jiMiStealthTimeModel.SaturdayS1 = jsonObject.getString("SaturdayS1");
			
			jiMiStealthTimeModel.SaturdayS2 = jsonObject.getString("SaturdayS2");
			
			jiMiStealthTimeModel.SaturdayS3 = jsonObject.getString("SaturdayS3");
			
			jiMiStealthTimeModel.SaturdayS4 = jsonObject.getString("SaturdayS4");

			jiMiStealthTimeModel.SaturdayS5 = jsonObject.getString("SaturdayS5");
			
			jiMiStealthTimeModel.SaturdayS6 = jsonObject.getString("SaturdayS6");
			
			jiMiStealthTimeModel.SaturdayS7 = jsonObject.getString("SaturdayS7");
			
			jiMiStealthTimeModel.SaturdayS8 = jsonObject.getString("SaturdayS8");

			jiMiStealthTimeModel.SunDayS1 = jsonObject.getString("SunDayS1");
			
			jiMiStealthTimeModel.SunDayS2 = jsonObject.getString("SunDayS2");
			
			jiMiStealthTimeModel.SunDayS3 = jsonObject.getString("SunDayS3");
			
			jiMiStealthTimeModel.SunDayS4 = jsonObject.getString("SunDayS4");
			
			jiMiStealthTimeModel.SunDayS5 = jsonObject.getString("SunDayS5");
			
			jiMiStealthTimeModel.SunDayS6 = jsonObject.getString("SunDayS6");
			
			jiMiStealthTimeModel.SunDayS7 = jsonObject.getString("SunDayS7");
			
			jiMiStealthTimeModel.SunDayS8 = jsonObject.getString("SunDayS8");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jiMiStealthTimeModel;

	}

	public int returnLastLocID(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);
			LastLocID = jsonObject.getInt("lastLocationID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return LastLocID;

	}

	public String returnLastDeviceUtcDate(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);
			lastDeviceUtcDate = jsonObject.getString("lastDeviceUtcDate");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lastDeviceUtcDate;

	}

	/**
	 * The reply's "userInfo" value is taken as text and parsed again. This works whether the
	 * server sends a nested object, since getString gives its JSON text, or a JSON-encoded string.
	 * If either parse fails, the previous UserInfoModel or null is returned; a missing key after
	 * that returns the new model filled up to that key.
	 */
	public UserInfoModel returnUserModel(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);
			userInfoStr = jsonObject.getString("userInfo");
			Log.i("userInfo", userInfoStr);
			jsonObjectTemp = new JSONObject(userInfoStr);

			userInfo = new UserInfoModel();

			userInfo.userID = jsonObjectTemp.getInt("userID");

			userInfo.userName = jsonObjectTemp.getString("userName");

			userInfo.loginName = jsonObjectTemp.getString("loginName");

			userInfo.timeZone = jsonObjectTemp.getString("timeZone");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo;

	}

	/**
	 * Uses the lower-case "userinfo" key and reads userid as text, unlike returnUserModel; the
	 * nested value is parsed twice in the same way.
	 */
	public ParentsModel returnParentsModel(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);
			userInfoStr = jsonObject.getString("userinfo");
			jsonObjectTemp = new JSONObject(userInfoStr);

			parents = new ParentsModel();

			parents.userID = jsonObjectTemp.getString("userid");

			parents.diaplayName = jsonObjectTemp.getString("displayname");

			parents.loginName = jsonObjectTemp.getString("loginname");

			parents.access_Token = jsonObjectTemp.getString("access_token");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parents;

	}

	/**
	 * Same keys and steps as returnParentsModel, but it fills and caches a separate TeacherModel.
	 */
	public TeacherModel returnTeacherModel(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);
			userInfoStr = jsonObject.getString("userinfo");
			jsonObjectTemp = new JSONObject(userInfoStr);

			teacher = new TeacherModel();

			teacher.userID = jsonObjectTemp.getString("userid");

			teacher.diaplayName = jsonObjectTemp.getString("displayname");

			teacher.loginName = jsonObjectTemp.getString("loginname");

			teacher.access_Token = jsonObjectTemp.getString("access_token");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return teacher;

	}

	/**
	 * Unwraps "deviceInfo" the same way and reads three keys in order. A missing "timeZone"
	 * returns the new model with only deviceID and deviceName set.
	 */
	public DeviceInfoModel returnDeviceModel(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);
			deviceInfoStr = jsonObject.getString("deviceInfo");
			Log.i("deviceInfo", deviceInfoStr);
			jsonObjectTemp = new JSONObject(deviceInfoStr);

			deviceInfo = new DeviceInfoModel();

			deviceInfo.deviceID = jsonObjectTemp.getInt("deviceID");

			deviceInfo.deviceName = jsonObjectTemp.getString("deviceName");

			deviceInfo.timeZone = jsonObjectTemp.getString("timeZone");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceInfo;

	}

	/**
	 * Any missing or mistyped key other than the two optional ones below ends the whole parse. The
	 * list then holds only the entries before the bad one. If the reply is not JSON or "arr"
	 * itself is missing, the list is empty: never the previous call's list, nor null.
	 */
	public ArrayList<DeviceStatusModel> returnDeviceList(String dataStr) {

		Log.i("returnDeviceList", dataStr);

		try {
			deviceList = new ArrayList<DeviceStatusModel>();

			jsonObject = new JSONObject(dataStr);

			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();

			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					deviceStatus = new DeviceStatusModel();

					deviceStatus.id = jsonObjectTemp.getInt("id");

					deviceStatus.name = jsonObjectTemp.getString("name");

					deviceStatus.car = jsonObjectTemp.getString("car");

					deviceStatus.status = jsonObjectTemp.getInt("status");

					deviceStatus.icon = jsonObjectTemp.getString("icon");

					deviceStatus.groupID = jsonObjectTemp.getInt("groupID");

					deviceStatus.lat = jsonObjectTemp.getString("latitude");

					deviceStatus.lng = jsonObjectTemp.getString("longitude");

					deviceStatus.type = jsonObjectTemp.getString("type");
					// Reads "type" a second time only to log it; if the key were missing, the
					// parse would already have ended one line above.
					Log.i("DeviceType",
							"DAL DeviceType="
									+ jsonObjectTemp.getString("type"));

					deviceStatus.acc = jsonObjectTemp.getInt("acc");

					deviceStatus.isGT08 = jsonObjectTemp.getInt("isGT08");

					deviceStatus.isShowAcc = jsonObjectTemp.getInt("isShowAcc");

					deviceStatus.phone = jsonObjectTemp.getString("phone");

					// A missing "Serialnumber" gives "" instead of ending the parse. The broad
					// catch also covers anything else thrown while reading it.
					try {
						deviceStatus.imei = jsonObjectTemp
								.getString("Serialnumber");
					} catch (Exception e) {
						deviceStatus.imei = "";
					}
					
					// Battery falls back to -1 when the key is absent or its value is not numeric,
					// so a caller can tell it apart from a real reading of 0.
					try {
						deviceStatus.battery = jsonObjectTemp.getInt("Battery");
					} catch (Exception e) {
						deviceStatus.battery = -1;
					}

					// The device is added only after every required key has been read, so the list
					// never holds a half-filled device.
					deviceList.add(deviceStatus);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceList;

	}

	public ArrayList<GeofenceModel> returnGeofenceModelList(String dataStr) {

		// The list is local and created before parsing, so the result is never null and never an
		// earlier call's list. An element missing a required key drops that element and every
		// later one.
		ArrayList<GeofenceModel> geofenceModelList = new ArrayList<GeofenceModel>();

		try {
			jsonObject = new JSONObject(dataStr);

			JSONArray jsonArray = jsonObject.getJSONArray("GeoFences");

			arrayLength = jsonArray.length();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					GeofenceModel geofenceModel = new GeofenceModel();

					geofenceModel.name = jsonObjectTemp.getString("FenceName");

					geofenceModel.id = jsonObjectTemp.getInt("FenceID");

					geofenceModel.latitude = jsonObjectTemp
							.getString("Latitude");

					geofenceModel.longitude = jsonObjectTemp
							.getString("Longitude");

					geofenceModel.radius = jsonObjectTemp.getInt("Radius");

					geofenceModel.Entry = jsonObjectTemp.getString("Entry");

					geofenceModel.Exit = jsonObjectTemp.getString("Exit");

					// A student's list (GetGeofenceListByStudentID) also gives the student keys
					// that StudentGeoFecneMapSet draws from.
					geofenceModel.studentlatitude = jsonObjectTemp.optString("studentlatitude", null);

					geofenceModel.studentlongitude = jsonObjectTemp.optString("studentlongitude", null);

					// optInt gives 0 when "studentradius" is absent or not numeric.
					geofenceModel.studentradius = jsonObjectTemp.optInt("studentradius");

					// An absent "AlarmType" gives "", whereas the two student coordinates above
					// give null, so callers must test for absence differently for each.
					geofenceModel.AlarmType = jsonObjectTemp.optString("AlarmType");

					geofenceModelList.add(geofenceModel);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return geofenceModelList;

	}

	/**
	 * This is a smaller per-device record than returnDeviceList reads: it has no name, type, phone
	 * or battery, and no optional keys, so any missing key ends the parse.
	 */
	public ArrayList<DeviceStatusSEModel> returnDeviceSEList(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);

			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();

			deviceSEList = new ArrayList<DeviceStatusSEModel>();

			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					deviceStatusSE = new DeviceStatusSEModel();

					deviceStatusSE.id = jsonObjectTemp.getInt("id");

					deviceStatusSE.status = jsonObjectTemp.getInt("status");

					deviceStatusSE.lat = jsonObjectTemp.getString("latitude");

					deviceStatusSE.lng = jsonObjectTemp.getString("longitude");

					deviceStatusSE.acc = jsonObjectTemp.getInt("acc");

					deviceSEList.add(deviceStatusSE);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceSEList;

	}

	/**
	 * Reads id and name from each "arr" element; a bad element keeps the groups before it and
	 * drops the rest.
	 */
	public ArrayList<UserGroupModel> returnGroupList(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);

			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();

			groupList = new ArrayList<UserGroupModel>();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					userGroup = new UserGroupModel();

					userGroup.id = jsonObjectTemp.getInt("id");

					userGroup.name = jsonObjectTemp.getString("name");

					groupList.add(userGroup);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return groupList;

	}

	/**
	 * Every key is required, "Battery" included, and "Battery" is read last. A reply without it
	 * returns the new model with all other fields set, while a reply that is not JSON returns the
	 * previous TrackingModel.
	 */
	public TrackingModel returnTracking(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);

			trackingMod = new TrackingModel();

			trackingMod.deviceUtcDate = jsonObject.getString("deviceUtcDate");

			trackingMod.latitude = jsonObject.getString("latitude");

			trackingMod.longitude = jsonObject.getString("longitude");

			trackingMod.speed = jsonObject.getString("speed");

			trackingMod.course = jsonObject.getInt("course");

			trackingMod.isStop = jsonObject.getInt("isStop");

			trackingMod.icon = jsonObject.getString("icon");

			trackingMod.distance = jsonObject.getString("distance");

			trackingMod.acc = jsonObject.getInt("acc");

			trackingMod.status = jsonObject.getInt("status");

			trackingMod.olatitude = jsonObject.getString("olatitude");

			trackingMod.olongitude = jsonObject.getString("olongitude");
			
			trackingMod.battery = jsonObject.getInt("Battery");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return trackingMod;

	}

	public ArrayList<DeviceHistoryModel> returnDeviceHistoryList(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);

			// The array key here is "devices", not "arr".
			JSONArray jsonArray = jsonObject.getJSONArray("devices");
			arrayLength = jsonArray.length();

			deviceHistoryList = new ArrayList<DeviceHistoryModel>();

			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					deviceHistory = new DeviceHistoryModel();

					deviceHistory.date = jsonObjectTemp.getString("date");

					deviceHistory.lat = jsonObjectTemp.getString("lat");

					deviceHistory.lng = jsonObjectTemp.getString("lng");

					// The short keys s, c, stm and i are stored as text under fields of the same
					// names; stop is also text, and only id is read as an int.
					deviceHistory.s = jsonObjectTemp.getString("s");

					deviceHistory.c = jsonObjectTemp.getString("c");

					deviceHistory.stop = jsonObjectTemp.getString("stop");

					deviceHistory.stm = jsonObjectTemp.getString("stm");

					deviceHistory.i = jsonObjectTemp.getString("i");

					deviceHistory.id = jsonObjectTemp.getInt("id");

					deviceHistoryList.add(deviceHistory);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceHistoryList;

	}

	public ArrayList<WarmListModel> returnWarmList(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);

			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();

			warmList = new ArrayList<WarmListModel>();

			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);

					warmListMod = new WarmListModel();

					warmListMod.id = jsonObjectTemp.getInt("id");

					warmListMod.name = jsonObjectTemp.getString("name");

					warmListMod.model = jsonObjectTemp.getString("model");

					warmListMod.notificationType = jsonObjectTemp
							.getInt("notificationType");

					warmListMod.geoName = jsonObjectTemp.getString("geoName");

					warmListMod.deviceDate = jsonObjectTemp
							.getString("deviceDate");

					warmListMod.createDate = jsonObjectTemp
							.getString("createDate");

					Log.i("returnWarmList_geoName", warmListMod.geoName);
					warmList.add(warmListMod);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return warmList;

	}

	public ArrayList<JiMiWarmListModel> returnJiMiWarmList(String dataStr) {

		// The list is local and made before parsing, so the result is never null. A missing
		// "address" or "dataType" ends the parse at that element, keeping only the entries before
		// it.
		ArrayList<JiMiWarmListModel> jimiwarmList = new ArrayList<JiMiWarmListModel>();
		try {
			jsonObject = new JSONObject(dataStr);

			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();

			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);

					JiMiWarmListModel jimiwarmListMod = new JiMiWarmListModel();

					jimiwarmListMod.id = jsonObjectTemp.getInt("id");

					jimiwarmListMod.deviceName = jsonObjectTemp.getString("deviceName");

					jimiwarmListMod.notificationType = jsonObjectTemp.getInt("notificationType");

					jimiwarmListMod.deviceDate = jsonObjectTemp.getString("deviceDate");
					
					jimiwarmListMod.address = jsonObjectTemp.getString("address");

					jimiwarmListMod.dataType = jsonObjectTemp.getInt("dataType");

					jimiwarmList.add(jimiwarmListMod);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jimiwarmList;

	}

	/**
	 * "FaultCount" is read from the top level, then "carStatus" is read as text and parsed again,
	 * and all nine of its values are kept as strings. A missing "carStatus" returns the new model
	 * with only faultCountStr set.
	 */
	public VehicleConditionAnalysisModel returnVehicleConditionAnalysis(
			String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);

			vehicleConditionAnalysisModel = new VehicleConditionAnalysisModel();

			vehicleConditionAnalysisModel.faultCountStr = jsonObject
					.getString("FaultCount");

			jsonObjectTemp = new JSONObject(jsonObject.getString("carStatus"));

			vehicleConditionAnalysisModel.deviceUtcTimeStr = jsonObjectTemp
					.getString("deviceUtcTime");

			vehicleConditionAnalysisModel.vssStr = jsonObjectTemp
					.getString("vss");

			vehicleConditionAnalysisModel.rpmStr = jsonObjectTemp
					.getString("rpm");

			vehicleConditionAnalysisModel.ectStr = jsonObjectTemp
					.getString("ect");

			vehicleConditionAnalysisModel.vpwrStr = jsonObjectTemp
					.getString("vpwr");

			vehicleConditionAnalysisModel.loadingStr = jsonObjectTemp
					.getString("loading");

			vehicleConditionAnalysisModel.fuelLvStr = jsonObjectTemp
					.getString("fuelLv");

			vehicleConditionAnalysisModel.runTimeStr = jsonObjectTemp
					.getString("runTime");

			vehicleConditionAnalysisModel.fuelStr = jsonObjectTemp
					.getString("fuel");

			vehicleConditionAnalysisModel.distanceStr = jsonObjectTemp
					.getString("distance");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vehicleConditionAnalysisModel;

	}

	/**
	 * Each element needs all four keys; the entries before a bad one stay in faultList.
	 */
	public ArrayList<FaultModel> returnFaultList(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);

			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();

			faultList = new ArrayList<FaultModel>();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);

					faultModel = new FaultModel();

					faultModel.id = jsonObjectTemp.getInt("id");

					faultModel.deviceUtcTimeStr = jsonObjectTemp
							.getString("deviceUtcTime");

					faultModel.faultCodeStr = jsonObjectTemp
							.getString("faultCode");

					faultModel.faultDetailStr = jsonObjectTemp
							.getString("faultDetail");

					faultList.add(faultModel);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return faultList;

	}

	public DrivingModel returnDrivingModel(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);

			drivingModel = new DrivingModel();

			// The three summary strings come first, so a missing "avgFuel" means "arr" is never
			// read.
			drivingModel.dayFuelLvStr = jsonObject.getString("dayFuelLv");

			drivingModel.drivingDistanceStr = jsonObject
					.getString("drivingDistance");

			drivingModel.avgFuelStr = jsonObject.getString("avgFuel");

			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();

			drivingDestinationList = new ArrayList<DrivingDestinationModel>();

			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);

					drivingDestinationModel = new DrivingDestinationModel();

					drivingDestinationModel.beginDateStr = jsonObjectTemp
							.getString("beginDate");

					drivingDestinationModel.endDateStr = jsonObjectTemp
							.getString("endDate");

					drivingDestinationModel.distanceStr = jsonObjectTemp
							.getString("distance");

					drivingDestinationModel.formStr = jsonObjectTemp
							.getString("form");

					drivingDestinationModel.toStr = jsonObjectTemp
							.getString("to");

					drivingDestinationList.add(drivingDestinationModel);
				}
				// The list is attached only when "arr" has entries, and only after the loop ends.
				// An empty "arr", or an element missing one of its five keys, leaves the model's
				// drivingDestinationList unassigned by this call, though the field list keeps the
				// entries parsed before the bad one.
				drivingModel.drivingDestinationList = drivingDestinationList;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return drivingModel;

	}

	public MonthStatisModel returnMonthStatisModel(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);

			monthStatisModel = new MonthStatisModel();

			monthStatisModel.avgSpeedStr = jsonObject.getString("avgSpeed");

			monthStatisModel.totalDistanceStr = jsonObject
					.getString("totalDistance");

			monthStatisModel.totalTimeStr = jsonObject.getString("totalTime");

			monthStatisModel.monthFuelLvStr = jsonObject
					.getString("monthFuelLv");

			monthStatisModel.monthFuelCostsStr = jsonObject
					.getString("monthFuelCosts");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return monthStatisModel;

	}

	public AvgFuelModel returnAvgFuelModel(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);

			avgFuelModel = new AvgFuelModel();

			avgFuelModel.monthAvgFuelStr = jsonObject
					.getString("monthAvgFuel");

			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();

			fuelLvList = new ArrayList<String>();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);

					String fuelLvStr = jsonObjectTemp.getString("fuelLv");

					fuelLvList.add(fuelLvStr);

				}
			}
			// Unlike in returnDrivingModel, the list is attached even when "arr" is empty. It is
			// skipped only when an element lacks "fuelLv": for example, arr [{"fuelLv":"7.1"},{}]
			// leaves fuelLvList as ["7.1"] and fuelLvDataList unassigned.
			avgFuelModel.fuelLvDataList = fuelLvList;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return avgFuelModel;

	}

	/**
	 * Same shape as returnAvgFuelModel but with three summary strings; each element's "fuelLv"
	 * value goes into totalFuelLvDataList in array order.
	 */
	public TotalFuelModel returnTotalModel(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);

			totalFuelModel = new TotalFuelModel();

			totalFuelModel.monthTotalDistanceStr = jsonObject
					.getString("monthTotalDistance");

			totalFuelModel.dayAvgDistanceStr = jsonObject
					.getString("dayAvgDistance");

			totalFuelModel.monthFuelCostsStr = jsonObject
					.getString("monthFuelCosts");

			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();

			totalLvList = new ArrayList<String>();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);

					String fuelLvStr = jsonObjectTemp.getString("fuelLv");

					totalLvList.add(fuelLvStr);

				}
			}
			totalFuelModel.totalFuelLvDataList = totalLvList;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return totalFuelModel;

	}
	
	/**
	 * Same shape again, taking each element's "distance" value. A reply lacking "dayAvgDistance"
	 * returns the model with only monthTotalDistanceStr set.
	 */
	public DistanceModel returnDistanceModel(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);

			distanceModel = new DistanceModel();

			distanceModel.monthTotalDistanceStr = jsonObject
					.getString("monthTotalDistance");

			distanceModel.dayAvgDistanceStr = jsonObject
					.getString("dayAvgDistance");

			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();

			distanceList = new ArrayList<String>();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);

					String distanceStr = jsonObjectTemp.getString("distance");

					distanceList.add(distanceStr);

				}
			}
			distanceModel.distanceDataList = distanceList;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return distanceModel;

	}

	/**
	 * Every value, including numbers such as battery and signal, is read with getString and so
	 * stored as text. The keys "studentid", "datatype" and "lastcommunication" are all lower case.
	 */
	public ArrayList<StudentListModel> returnStudentList(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);

			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();

			studentList = new ArrayList<StudentListModel>();

			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					StudentListModel studentListModel = new StudentListModel();

					studentListModel.studentId = jsonObjectTemp
							.getString("studentid");

					studentListModel.studentName = jsonObjectTemp
							.getString("name");

					studentListModel.latitude = jsonObjectTemp
							.getString("latitude");

					studentListModel.longitude = jsonObjectTemp
							.getString("longitude");

					studentListModel.battery = jsonObjectTemp
							.getString("battery");

					studentListModel.signal = jsonObjectTemp
							.getString("signal");

					studentListModel.dataType = jsonObjectTemp
							.getString("datatype");

					studentListModel.lastCommunication = jsonObjectTemp
							.getString("lastcommunication");

					studentListModel.status = jsonObjectTemp
							.getString("status");

					studentList.add(studentListModel);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return studentList;

	}

	/**
	 * Reads two text keys per element; a missing "classname" drops that class and every class
	 * after it.
	 */
	public ArrayList<ClassListModel> returnClassList(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);

			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();

			classListModelList = new ArrayList<ClassListModel>();

			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					ClassListModel classListModel = new ClassListModel();

					classListModel.classId = jsonObjectTemp.getString("classid");

					classListModel.className = jsonObjectTemp
							.getString("classname");

					classListModelList.add(classListModel);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return classListModelList;

	}

	public ArrayList<TongZhiModel> returnTongZhiList(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);

			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();

			tongZhiModelList = new ArrayList<TongZhiModel>();

			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					TongZhiModel tongZhiModel = new TongZhiModel();

					// The element's "id", "title" and "content" keys go into MessageID,
					// MessageTitle and MessageContent, all as text.
					tongZhiModel.MessageID = jsonObjectTemp.getString("id");

					tongZhiModel.MessageTitle = jsonObjectTemp
							.getString("title");

					tongZhiModel.MessageContent = jsonObjectTemp
							.getString("content");

					tongZhiModelList.add(tongZhiModel);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tongZhiModelList;

	}

	public ArrayList<AttendanceModel> returnAttendanceList(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);

			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();

			attendanceModelList = new ArrayList<AttendanceModel>();

			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					
					jsonObjectTemp = jsonArray.getJSONObject(i);
					
					AttendanceModel attendanceModel = new AttendanceModel();

					attendanceModel.date = jsonObjectTemp.getString("date");

					attendanceModel.id = jsonObjectTemp.getString("id");

					attendanceModel.name = jsonObjectTemp.getString("name");

					attendanceModel.off = jsonObjectTemp.getString("off");

					// each entry gets its own list of attendances
					attendanceList = new ArrayList<Attendance>();

					// A missing "attendances" key ends the parse here, so every entry must carry
					// the array, even an empty one.
					JSONArray jsonArray2 = jsonObjectTemp.getJSONArray("attendances");

					arrayLength2 = jsonArray2.length();

					if (arrayLength2 != 0) {
						for (int j = 0; j < arrayLength2; j++) {
							jsonObjectSecond = jsonArray2.getJSONObject(j);

							Attendance attendance = new Attendance();

							attendance.att = jsonObjectSecond.getString("att");

							attendance.time = jsonObjectSecond
									.getString("time");

							attendance.ok = jsonObjectSecond.getString("ok");

							attendance.in = jsonObjectSecond.getString("in");

							attendanceList.add(attendance);

						}

					}
					
					// The entry is added only after its whole "attendances" array is read, so one
					// bad inner record drops that entry and every later one; an empty inner array
					// still gives the entry an empty list.
					attendanceModel.list = attendanceList;

					attendanceModelList.add(attendanceModel);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return attendanceModelList;

	}

	/**
	 * The result goes in phone, so a failed call returns the last SOS number read, or null.
	 */
	public String returnSosPhone(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);
			phone = jsonObject.getString("SOSPhone");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return phone;

	}

	/**
	 * The three CellPhone readers differ only in key and field, and each falls back to its own
	 * last value.
	 */
	public String returnQinPhone1(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);
			QinPhone1 = jsonObject.getString("CellPhone1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return QinPhone1;

	}

	public String returnQinPhone2(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);
			QinPhone2 = jsonObject.getString("CellPhone2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return QinPhone2;

	}

	public String returnQinPhone3(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);
			QinPhone3 = jsonObject.getString("CellPhone3");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return QinPhone3;

	}

	/**
	 * Returns "Content" as text; a number there becomes its digits.
	 */
	public String returnStealthTime(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);
			stealthTime = jsonObject.getString("Content");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return stealthTime;

	}

	/**
	 * The array key is "DeviceWhiteList". "CommandID" is read as an int, while "Name" and
	 * "CellPhone" are read as text.
	 */
	public ArrayList<WhiteListModel> returnWhiteList(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);

			JSONArray jsonArray = jsonObject.getJSONArray("DeviceWhiteList");
			arrayLength = jsonArray.length();

			whiteList = new ArrayList<WhiteListModel>();

			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					WhiteListModel whiteListModel = new WhiteListModel();

					whiteListModel.commandID = jsonObjectTemp
							.getInt("CommandID");

					whiteListModel.name = jsonObjectTemp.getString("Name");

					whiteListModel.cellPhone = jsonObjectTemp
							.getString("CellPhone");

					whiteList.add(whiteListModel);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return whiteList;

	}

	/**
	 * "GPSLBSOpen" is returned as text even when it holds a number or boolean; for example, true
	 * becomes "true".
	 */
	public String returnGPSLBSBtn(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);
			GPSLBSBtn = jsonObject.getString("GPSLBSOpen");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return GPSLBSBtn;
	}

	/**
	 * The value is cached in Interval, so a failed call returns the last interval read, or null.
	 */
	public String returnDeviceInterval(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);
			Interval = jsonObject.getString("Interval");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Interval;

	}

	/**
	 * Keys are read in order, so a missing WhiteNumber leaves Interval unset too; ClassTime and
	 * IsClassTime read "" when missing. If the outer parse fails, the previous model (or null) is
	 * returned.
	 */
	public KeJiaXunSttatusModel returnKeJiaXunSttatusModel(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);

			keJiaXunSttatusModel = new KeJiaXunSttatusModel();

			// "FamilyNumber" is required as well; without it, none of the new model's fields are
			// set.
			keJiaXunSttatusModel.FamilyNumber = jsonObject
					.getString("FamilyNumber");
			keJiaXunSttatusModel.WhiteNumber = jsonObject
					.getString("WhiteNumber");
			keJiaXunSttatusModel.Interval = jsonObject.getString("Interval");
			keJiaXunSttatusModel.ClassTime = jsonObject.optString("ClassTime");
			keJiaXunSttatusModel.IsClassTime = jsonObject.optString("IsClassTime");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return keJiaXunSttatusModel;
	}

}
