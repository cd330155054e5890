package com.garbelia.users.issue.customfields.impl;

import com.garbelia.users.issue.customfields.config.bean.UserDisplayMode;

import java.util.List;

/**
 * Interface providing for user custom fields ability to return their configured displays modes
 *
 */
public interface UserDisplayModeAware
{
    List<UserDisplayMode> getUserDisplayModes();
}
