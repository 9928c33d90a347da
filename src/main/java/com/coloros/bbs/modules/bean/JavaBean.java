/*
 * Empty Serializable base type that productionBean declares as its return type, so every bean it
 * produces can be serialized.
 */
package com.coloros.bbs.modules.bean;

import java.io.Serializable;

/**
 * 超类
 */
public class JavaBean implements Serializable {

    private static final long serialVersionUID = -3487447365723657138L;

}
