/*
 * This test checks that HardwarePlayerUtil keeps a hardware-player on or off choice for each type.
 * It also checks that a saved black-list value, reread by refreshUserSetting, overrides every
 * earlier choice until a new one is made.
 */
package com.youku.player.base.entity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.youku.player.base.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HardwarePlayerTest {

    @Test
    public void changeUserSettingKeepsTheUsersChoiceAcrossARefresh() {
        Context context = RuntimeEnvironment.getApplication();
        // getInstance returns a shared object, so choices made here stay in its state for later
        // calls.
        HardwarePlayer.HardwarePlayerUtil util = HardwarePlayer.HardwarePlayerUtil.getInstance();
        util.changeUserSetting(context, 2, true);
        util.changeUserSetting(context, 4, true);
        util.changeUserSetting(context, 2, false);
        assertTrue(util.shouldUseHardwarePlayer(4));
        // Turning type 2 off leaves type 4 on, so each type's choice is kept separately.
        assertFalse(util.shouldUseHardwarePlayer(2));

        // A blacklisted saved setting turns every type off, and a new choice replaces the marker.
        PreferencesUtil.HardwarePreferences.setHardwareSettingValue(context, HardwarePlayer.BLACK_LIST, false);
        util.refreshUserSetting(context);
        assertFalse(util.shouldUseHardwarePlayer(4));
        // After the black list, only this new choice survives the refresh. Type 4 stays off
        // because its earlier choice was lost.
        util.changeUserSetting(context, 2, true);
        util.refreshUserSetting(context);
        assertFalse(util.shouldUseHardwarePlayer(4));
        assertTrue(util.shouldUseHardwarePlayer(2));
    }
}
