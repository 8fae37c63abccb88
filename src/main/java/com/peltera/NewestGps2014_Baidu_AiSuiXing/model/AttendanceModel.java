/*
 * Holds seven text fields plus a list of Attendance records; the list starts null, so callers must
 * assign it before adding entries.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.model;

import java.util.ArrayList;

public class AttendanceModel {
    public String id;
    public String name;
    public ArrayList<Attendance> list;
    public String D1;
    public String D2;
    public String A1;
    public String A2;
    public String off;
    public String date;
}
