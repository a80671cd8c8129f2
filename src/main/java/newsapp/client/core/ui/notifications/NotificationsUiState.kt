/*
 * Both lists may be null; NotificationsObserver shows a null list as empty.
 */
package newsapp.client.core.ui.notifications

import news.client.core.ui.items.SettingsItem

data class NotificationsUiState(
        val pushSettings: List<SettingsItem>?,
        val newsSettings: List<SettingsItem>?
)
