/*
 * Holds a Serializable set of filter, paging and status values; every property has a default, so
 * it can be built with no arguments.
 */
package com.yt.xianxuan.mvp.model.bean

import java.io.Serializable

/**
 * Paging starts at page 0 with a size of 20 unless the caller sets them.
 */
data class QFDX(
        var type:Int=0,
        var massid:Int=0,
        val content:String="",
        val district:String="",
        val province:String="",
        val city:String="",
        val onlyPhone:String="",
        var page:Int=0,
        var size:Int=20,
        var mailbox:String="",
        var status:Int = 0,
        var tokerRecordDtoList:MutableList<TokerRecord> = mutableListOf(),
        var massId:Int =0
):Serializable
