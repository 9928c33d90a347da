/*
 * The answer whose data holds the member's unread notification count.
 */
package com.coloros.bbs.modules.model.entity;

import com.coloros.bbs.modules.model.DataResponse;

public class NotificationCountResponse extends DataResponse<NotificationCount> {
}
