/*
 * Four module constants with ids 21 to 24 exposed through the ModuleType interface; getTypeStr
 * returns the constant's name, since the enum does not override toString.
 */
package com.youku.aliplayer.moduletype;

import com.youku.aliplayercommon.moduletype.ModuleType;

public enum ApModuleType implements ModuleType {
    ModuleType_P2P(21),
    ModuleType_Ali_Player_Api(22),
    ModuleType_Merge_Url(23),
    ModuleType_Hard_Codec(24);

    private int moduleId = 0;

    ApModuleType(int moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public int getModuleId() {
        return moduleId;
    }

    @Override
    public String getTypeStr() {
        return this.toString();
    }
}
