package com.brilarix.app.tps.bean;

/**
 * 返回信息的父类
 * 
 */
public class BaseResponse {

}
