package app.model

/** One icon cell: a tag for the click, the top image and the text below it. */
class IconItem(val tag: Any?, val topImageRes: Int, val bottomText: CharSequence?)
