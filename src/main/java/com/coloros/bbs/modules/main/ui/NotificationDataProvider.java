package com.coloros.bbs.modules.main.ui;

import com.coloros.bbs.modules.model.entity.NotificationCount;

/**
 * Holds the member's last notification count.
 */
public interface NotificationDataProvider {
	NotificationCount getNotificationData();
}
