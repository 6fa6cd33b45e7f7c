package com.yt.xianxuan.mvp.model.bean

import java.io.Serializable

/**
 * Open Serializable base, so subclasses can travel as Intent extras.
 */
open class BaseBean : Serializable
