/*
 * String constants for the production request base address and a LAN test server.
 */
package com.example.intentmanager.util;

/**
 * 服务器地址
 */
public class ServerUrl {
	 public static final String URL = "http://www.agriserver.example/bzywd_new";//请求数据
	public static final String URL97 = "http://192.168.3.97:8080";//97测试服务器
}
