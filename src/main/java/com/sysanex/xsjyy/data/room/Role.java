package com.sysanex.xsjyy.data.room;

/**
 * The own role in a room (/api/room/getRoomUserRoleInfo): one of HttpConstant.MEMBER_ROLE_TYPE_*.
 */
public class Role {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
