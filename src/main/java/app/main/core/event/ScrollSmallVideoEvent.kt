package app.main.core.event

class ScrollSmallVideoEvent(val typeId: String, val position: Int)
