/*
 * Holds one member's profile as public fields that MemberInfoHelper fills from the database and
 * writes back to it. Fields ending in _n carry numeric codes beside their text counterparts.
 */
package com.kevin.akb48info;

public class MemberInfoValue {
	/**
	 * Left at 0, this marks an unsaved member, so setMemberInfoValue inserts it.
	 */
	public int _id = 0;
	public String name_chs="";
	public String name_jp="";
	public String name_wsy="";
	public String name_rm="";
	public String[] name_kit = new String[4];
	public float height = 0;
	public float sw_b = 0;
	public float sw_w = 0;
	public float sw_h = 0;
	public String bloodtype = "";
	public String team = "";
	public String old_team = "";
	public String now_team = "";
	public String birthday = "";
	public String in_time = "";
	public String m_co = "";
	public String birthplace = "";
	public String smallteam = "";
	public String belongs = "";
	public String introduce = "";
	public String constellation = "";
	public int team_n = 0;
	public int birthplace_n = 0;
	public int smallteam_n = 0;
	public int belongs_n = 0;
	public int constellation_n = 0;
	public int bloodtype_n = 0;
	public int team_o = 0;
	public byte[] avatar = null;
}
