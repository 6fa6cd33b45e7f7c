package com.yt.xianxuan.event

/** Switches the main screen's tab; the default is the records tab. */
class TabSwitch(val index: Int = 2)
