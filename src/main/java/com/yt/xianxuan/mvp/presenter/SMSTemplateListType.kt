/*
 * Captures List<SMSTemplate> with Guava's TypeToken; getSMSTemplateList passes its type to Gson.
 */
package com.yt.xianxuan.mvp.presenter

import com.google.common.reflect.TypeToken
import com.yt.xianxuan.mvp.model.bean.SMSTemplate

class SMSTemplateListType : TypeToken<List<SMSTemplate>>()
