package com.lantelix.commonlibrary.net.expand.entity;

/**
 *
 *         description : 封装通用Response的实体类，可在该类添加参数
 */

public class BaseEntity {

}
