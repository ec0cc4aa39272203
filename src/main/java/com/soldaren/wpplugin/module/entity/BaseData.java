/*
 * Abstract Parcelable base for content records that supplies shared name, author and uploader text
 * and makes the integer dataid alone decide equality and hash code.
 */
package com.soldaren.wpplugin.module.entity;

import android.os.Parcelable;

public abstract class BaseData implements Parcelable {

	public String name = "";
	public String author = "";
	public String uploader = "";
	public int dataid;

	@Override
	public boolean equals(Object object) {
		if (object instanceof BaseData) {
			return dataid == ((BaseData) object).dataid;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return dataid;
	}
}
