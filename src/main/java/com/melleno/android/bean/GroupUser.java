/*
 * Plain holder for a group member's identity, profile, contact details, role, state and sort
 * order. sortOrder is an Integer with its own getter and setter, so it may be null.
 */
package com.melleno.android.bean;

public class GroupUser {
    public String userId;

	/** id，用户id */
	public String id;
	/** 管家课程用户id */
	public String name;
    /** 姓名 */
    public String nickname;
	/** 头像Url */
	public String avatarUrl;
	/** 医院名称 */
	public String hospital;
    /** 科室 */
	public String department;
    /** 职称 */
	public String title;
    /** 手机号码 */
	public String mobile;

	/**出现的位置*/
    public int position;

	/**手机号码*/
	public String phone;

	public boolean enabled;
	/**角色*/
	public String role;

	public boolean verified;

	public int level;

    /**
     * 排序位置
     */
    public Integer sortOrder;

    /**
     * Returns null when no sort order has been set.
     */
    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }
}
