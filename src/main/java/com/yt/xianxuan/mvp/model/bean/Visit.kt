/*
 * Serializable visit entry; status is a String defaulting to "0".
 */
package com.yt.xianxuan.mvp.model.bean

import java.io.Serializable

data class Visit(var id: String = "", var recordId: String = "", var content: String = "", var createBy: String = "", var status: String = "0") : Serializable {
}
