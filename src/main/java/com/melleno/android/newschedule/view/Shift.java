/*
 * One schedule cell entry holding a display name, color, code and flags.
 */
package com.melleno.android.newschedule.view;

public class Shift implements Cloneable{
	public String name;
	public int color;
	
	public String code;//班次代码
	public String label;
	public String tag;
	public String remark;
	public boolean holiday;
	public boolean selectable;
	public Integer position;
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}
	
	/**
	 * Copies fields through Object.clone, which is shallow; the catch returns a blank Shift
	 * instead.
	 */
	public Shift copy(){
		Shift shift = null;
		try {
			shift = (Shift) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			shift = new Shift();
		}
		return shift ;
	}

	@Override
	public String toString() {
		// Returns name, so a logged list of cells prints shift names.
		return name;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	
	
	
}
