/*
 * Integer codes shared across the app, grouped by feature: germplasm storage parameters,
 * planting-management lookups, harvest pickup and the cloud planting list. Each value is distinct,
 * so a switch on one code can tell every case apart. The numbering is not strictly in order, since
 * 10 is not used and the breeding-method explanation takes 15.
 */
package com.example.intentmanager.util;

import java.io.Serializable;

/**
 * 全局变量统归
 */
public class Counts implements Serializable{

//    种质资源存储基本参数
    public static final int PARAMS_OF_QYMC = 1;//区域名称

    public static final int PARAMS_OF_ZZZW = 2;

    public static final int PARAMS_OF_PINZHONG = 3;//品种

    public static final int PARAMS_OF_SZMX = 4; //繁殖方式

    /**
     * Numbered 15, after the later groups, rather than next to PARAMS_OF_SZMX.
     */
    public static final int PARAMS_OF_SZMXEXPLAIN = 15; //繁殖方式解释


    public static final int GNH_ZZZW_BY_AREA = 5;//区域下的种植作物
    public static final int GNH_ZZZW_REN = 6;//操作人员
    public static final int GNH_CZGX = 7;//操作工序
    public static final int GNH_TRP = 8;//投入品

    public static final int PARAMS_OF_ZZBZ = 9;//种植班主

//    领取收货农户相关参数
    public static final int HARVEST_AREA = 11;//区域
    public static final int HARVEST_PLANTMESSAGE = 12;//种植列表信息
    public static final int HARVEST_PEOPLE = 13;//收货人

//    云端获取种植管理列表
    public static final int PLANTMANA_FROM_SEVER = 14;//种植管理列表
}
