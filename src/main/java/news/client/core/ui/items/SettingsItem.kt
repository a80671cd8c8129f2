package news.client.core.ui.items

/**
 * One setting row. In the push and news-pack lists [isChecked] is the subscription and [enabled]
 * says whether the row can be changed; the autoplay settings keep their on/off value in [enabled].
 * Also known as news.app.core.views.settings.SettingsItem and, in the old settings screen,
 * dk.dr.nyheder.adapter.SettingItem; [notice] is the old rows' second line, shown when set.
 */
class SettingsItem(
        val key: String,
        val title: String = "",
        var isChecked: Boolean = false,
        @get:JvmName("isEnabled") var enabled: Boolean = true
) {
    /**
     * Not a constructor parameter, so it is set after creation. Null means no second line.
     */
    var notice: String? = null
}
