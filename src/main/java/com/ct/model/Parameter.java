/*
 * One name/value pair, which SyncHttp form-encodes into a POST body.
 */
package com.ct.model;

/**
 * 一个POST参数
 */
public class Parameter {
	public String name;
	public String value;

	public Parameter(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
