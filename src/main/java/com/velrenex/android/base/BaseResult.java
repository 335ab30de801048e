/*
 * Response fields errcode, errmsg and errdialog, inherited by every result class that extends this
 * one.
 */
package com.velrenex.android.base;

import java.io.Serializable;

/**
 * 基础数据模型，所有数据模型的父类，返回的数据为Json格式的，给出上述标准格式后，给定特有的属性。
 */
public class BaseResult implements Serializable {
    private static final long serialVersionUID = 1L;
    public int errcode;
    public String errmsg;
    public int errdialog;
}
