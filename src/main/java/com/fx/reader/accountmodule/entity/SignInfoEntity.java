/*
 * Parsed reply of LoginModel.requestSignInfo; the caller reads its signOut flag.
 */
package com.fx.reader.accountmodule.entity;

public class SignInfoEntity {
    public boolean signOut;
}
