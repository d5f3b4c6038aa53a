/*
 * Empty base type that account module entities can extend.
 */
package com.fx.arouterbase.accountmodule.entity;

public class BaseAccountModuleEntity {
}
