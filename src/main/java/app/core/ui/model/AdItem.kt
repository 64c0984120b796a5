package app.core.ui.model

/** Marks the ad / look-refresh header row of a feed. */
class AdItem(val tag: String)
