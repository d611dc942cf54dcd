package com.cmcm.quickpic.report;

public enum LoginMethod {
    Default(0),//未设置
    Eamil(1),//email 登录注册
    Facebook(2),//facebook 登录
    GooglePlus(3);//google+ 登录
    /**
     * The byte code that ReportEvent writes to the status column.
     */
    byte value;

    private LoginMethod(int value){
        this.value = (byte)value;
    }
}
