/*
 * Holds twelve string fields that default to empty. a() returns f, or b.a for the held context
 * when f is empty. b() is true only when c, a, f, g, d and b_3 are all non-empty. toString joins
 * d, a, b_3, c, f and g with underscores.
 */
package com.tencent.open.c;

import android.text.TextUtils;

import unnamed.ContextHolder;

public class f
{
	public String a = "";
	public String b_3 = "";
	public String c = "";
	public String d = "";
	public String e = "";
	public String f = "";
	public String g = "";
	public String h = "";
	public String i = "";
	public String j = "";
	public String k = "";
	public String l = "";

	public String a()
	{
		return TextUtils.isEmpty(this.f) ? b.a(ContextHolder.getContext()) : this.f;
	}

	public boolean b()
	{
		return (!TextUtils.isEmpty(this.c)) && (!TextUtils.isEmpty(this.a)) && (!TextUtils.isEmpty(this.f)) && (!TextUtils.isEmpty(this.g)) && (!TextUtils.isEmpty(this.d)) && (!TextUtils.isEmpty(this.b_3));
	}

	@Override
	public String toString()
	{
		return this.d + "_" + this.a + "_" + this.b_3 + "_" + this.c + "_" + this.f + "_" + this.g;
	}
}
