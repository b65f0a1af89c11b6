/*
 * Account record stored by AccountDataDao in the ACCOUNT_DATA table. The DAO binds its 18 fields
 * to statement parameters 1 to 18 and rebuilds instances from cursor columns 0 to 17, either
 * through the full constructor or through the setters. id is the row key: it stays null in an
 * unsaved instance, SQLite assigns a row id on insert, and the DAO writes it back with setId. The
 * ten varLaterUse fields are plain TEXT columns handled exactly like the others.
 */
package com.jalverex.xiaoyaozj.database.data;

public class AccountData {
    /**
     * Boxed Long so that null can stand for "not yet inserted"; the DAO's hasKey tests exactly
     * this null.
     */
    public Long id;
    public String userId;
    public String phone;
    public String nickname;
    public String headImageUrl;
    public String userType;
    public String openId;
    public String userStatus;
    public String varLaterUse01;
    public String varLaterUse02;
    public String varLaterUse03;
    public String varLaterUse04;
    public String varLaterUse05;
    public String varLaterUse06;
    public String varLaterUse07;
    public String varLaterUse08;
    public String varLaterUse09;
    public String varLaterUse10;

    /**
     * Constructor for a new account. id, userStatus and all ten varLaterUse fields stay null, so
     * an insert lets the database pick the key and leaves those columns NULL.
     */
    public AccountData( String userId, String phone, String nickname, String headImageUrl, String userType, String openId) {
        this.userId = userId;
        this.phone = phone;
        this.nickname = nickname;
        this.headImageUrl = headImageUrl;
        this.userType = userType;
        this.openId = openId;
    }

    public String getHeadImageUrl() {
        return this.headImageUrl;
    }

    public Long getId() {
        return this.id;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getOpenId() {
        return this.openId;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserStatus() {
        return this.userStatus;
    }

    public String getUserType() {
        return this.userType;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * userStatus is not taken by the six-argument constructor, so it has to be set here or through
     * the full constructor before it is stored.
     */
    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getVarLaterUse01() {
        return varLaterUse01;
    }

    public String getVarLaterUse02() {
        return varLaterUse02;
    }

    public String getVarLaterUse03() {
        return varLaterUse03;
    }

    public String getVarLaterUse04() {
        return varLaterUse04;
    }

    public String getVarLaterUse05() {
        return varLaterUse05;
    }

    public String getVarLaterUse06() {
        return varLaterUse06;
    }

    public String getVarLaterUse07() {
        return varLaterUse07;
    }

    public String getVarLaterUse08() {
        return varLaterUse08;
    }

    public String getVarLaterUse09() {
        return varLaterUse09;
    }

    public String getVarLaterUse10() {
        return varLaterUse10;
    }

    public void setVarLaterUse01(String varLaterUse01) {
        this.varLaterUse01 = varLaterUse01;
    }

    public void setVarLaterUse02(String varLaterUse02) {
        this.varLaterUse02 = varLaterUse02;
    }

    public void setVarLaterUse03(String varLaterUse03) {
        this.varLaterUse03 = varLaterUse03;
    }

    public void setVarLaterUse04(String varLaterUse04) {
        this.varLaterUse04 = varLaterUse04;
    }

    public void setVarLaterUse05(String varLaterUse05) {
        this.varLaterUse05 = varLaterUse05;
    }

    public void setVarLaterUse06(String varLaterUse06) {
        this.varLaterUse06 = varLaterUse06;
    }

    public void setVarLaterUse07(String varLaterUse07) {
        this.varLaterUse07 = varLaterUse07;
    }

    public void setVarLaterUse08(String varLaterUse08) {
        this.varLaterUse08 = varLaterUse08;
    }

    public void setVarLaterUse09(String varLaterUse09) {
        this.varLaterUse09 = varLaterUse09;
    }

    public void setVarLaterUse10(String varLaterUse10) {
        this.varLaterUse10 = varLaterUse10;
    }

    /**
     * Argument order must match the cursor column order in AccountDataDao.readEntity, from id at
     * column 0 to varLaterUse10 at column 17. Every parameter after id is a String, so swapping
     * two of them still compiles and stores values under the wrong columns.
     */
    public AccountData(Long id, String userId, String phone, String nickname, String headImageUrl, String userType,
            String openId, String userStatus, String varLaterUse01, String varLaterUse02, String varLaterUse03,
            String varLaterUse04, String varLaterUse05, String varLaterUse06, String varLaterUse07,
            String varLaterUse08, String varLaterUse09, String varLaterUse10) {
        this.id = id;
        this.userId = userId;
        this.phone = phone;
        this.nickname = nickname;
        this.headImageUrl = headImageUrl;
        this.userType = userType;
        this.openId = openId;
        this.userStatus = userStatus;
        this.varLaterUse01 = varLaterUse01;
        this.varLaterUse02 = varLaterUse02;
        this.varLaterUse03 = varLaterUse03;
        this.varLaterUse04 = varLaterUse04;
        this.varLaterUse05 = varLaterUse05;
        this.varLaterUse06 = varLaterUse06;
        this.varLaterUse07 = varLaterUse07;
        this.varLaterUse08 = varLaterUse08;
        this.varLaterUse09 = varLaterUse09;
        this.varLaterUse10 = varLaterUse10;
    }

    /**
     * Leaves every field null. Useful where values arrive later through setters.
     */
    public AccountData() {
    }

}
