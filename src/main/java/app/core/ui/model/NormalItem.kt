package app.core.ui.model

/** Marks a plain single row of a feed. */
class NormalItem
