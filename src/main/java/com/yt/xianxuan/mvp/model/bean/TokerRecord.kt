/*
 * Holds one record as serializable properties, all strings including id, each defaulting to empty
 * except mapType, which starts as "高德".
 */
package com.yt.xianxuan.mvp.model.bean

import java.io.Serializable

data class TokerRecord(

    var collectionId: String = "",
    var dial: String = "",
    var export: String = "",
    var id: String = "",
    var mapType: String = "高德",
    var name: String = "",
    var phone: String = "",
    var phones: String = "",
    var sign: String = "",
    var visit: String = ""
) : Serializable
