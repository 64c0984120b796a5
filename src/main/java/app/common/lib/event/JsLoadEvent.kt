package app.common.lib.event

class JsLoadEvent(val msg: String?)
