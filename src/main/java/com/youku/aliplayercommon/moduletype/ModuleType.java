/*
 * Contract for module kinds that are identified by both a numeric id and a type string.
 */
package com.youku.aliplayercommon.moduletype;

public interface ModuleType {
    int getModuleId();
    String getTypeStr();
}
