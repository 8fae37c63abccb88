/*
 * Fetches attendance records for one student between a start and an end time from the
 * "GetAttendanceByStudentID" web service, then parses the reply into a status code and a list of
 * AttendanceModel objects. getAttendanceDAL stores the arguments, creates the parser and performs
 * the request synchronously. returnState and returnAttendanceList each parse the same stored
 * reply, so both must follow the request, but they can be called in either order.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.AttendanceModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WebServiceProperty;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

//接口名："GetAttendanceByStudentID";
public class AttendanceDAL {
	private Context contextCon;
	private String Studentid;
	private String  Userid;
	private String  StartTime;
	private String  EndTime;
	private String  Access_token;
	private String result;
	private ResolveData resolveData;
	private ArrayList<AttendanceModel> attendanceList;
	//初始化并请求接口
	public void getAttendanceDAL(Context context,String studentid,String userid,String startTime,String endTime,String access_token){
		this.contextCon=context;
		this.resolveData=new ResolveData();
		this.Studentid=studentid;
		this.Userid=userid;
		this.StartTime=startTime;
		this.EndTime=endTime;
		this.Access_token=access_token;
		this.result=getAttendanceList(contextCon,Studentid,Userid,StartTime,EndTime,Access_token);
	}
	//接口名："GetAttendanceByStudentID";
	private  String getAttendanceList(Context context,String studentid,String userid,String startTime,String endTime,String access_token){
		WebService ws=new WebService(context,"GetAttendanceByStudentID");
		List<WebServiceProperty> listProperty=new LinkedList<WebServiceProperty>();
		// This operation takes positional keys in0 to in4, so this order fixes which value the
		// server reads as student, user, start time, end time and token.
		listProperty.add(new WebServiceProperty("in0", studentid));
		listProperty.add(new WebServiceProperty("in1", userid));
		listProperty.add(new WebServiceProperty("in2", startTime));
		listProperty.add(new WebServiceProperty("in3", endTime));
		listProperty.add(new WebServiceProperty("in4", access_token));
		ws.SetProperty(listProperty);
		// Only the identifiers and the time range are logged; the access token is left out.
		Log.v("GetAttendanceByStudentID传入的参数", "studentid="+studentid+",userid="+userid+",startTime="+startTime+",endTime="+endTime);
		// The reply is read from the generic "out" property rather than from an operation-specific
		// result name.
		String result=ws.Get("out");
		Log.v("GetAttendanceByStudentID返回的参数", "result="+result);
		return result;
	}
	//返回结果state
	public int returnState(){
		int state;
		// The literal reply "Error" short-circuits to 100 without reaching the parser.
		if(result.equals("Error")){
			state=100;
		}else{
		    state=resolveData.returnState(result);
		}
		
		Log.v("返回的state值", "state:"+state);
		return state;
				
	}
	//考勤记录
	public ArrayList<AttendanceModel> returnAttendanceList(){
		// Parses the stored reply again on each call, replaces the cached field, and does not
		// consult returnState itself.
		attendanceList=resolveData.returnAttendanceList(result);
		return attendanceList;
	}
	
	
}
