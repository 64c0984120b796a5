/*
 * Gives QuestFragment two settings: the config key whose URL it shows, read afresh on each access,
 * and a fixed refresh tag.
 */
package com.norrofen.qq.ui.main

import app.home.QuestFragment
import app.util.AppConfig

/** Centre tab: the web page of the highlighted menu entry; reloads on RefreshEvent "shoutu". */
class ShoutuFragment : QuestFragment() {
    override val urlKey: String get() = AppConfig.keyHighlightMenuUrl()
    override val refreshTag = "shoutu"
}
