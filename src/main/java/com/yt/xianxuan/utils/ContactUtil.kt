/*
 * Writes one contact into the system contacts provider. An empty raw contact row is inserted first
 * to get its id. A name row and up to two phone rows are then inserted into the data table, each
 * tied to that id. One ContentValues is reused and cleared after each insert, so keys from one row
 * never carry into the next.
 */
package com.yt.xianxuan.utils

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.RawContacts
import com.yt.xianxuan.mvp.model.bean.Contract

object ContactUtil {
    fun addContract(contentResolver:ContentResolver, contacts: Contract){
        // Numbers are separated by ";" and trailing empty parts are dropped: "139;138;" gives two
        // numbers and "" gives none.
        val phones = contacts.phone.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        val values = ContentValues()

        //首先向RawContacts.CONTENT_URI执行一个空值插入
        //目的是获取系统返回的rawContactId
        var uri: Uri? = contentResolver.insert(RawContacts.CONTENT_URI, values)
        var rawContactId: Long? = null
        if (uri != null) {
            // parseId reads the trailing numeric segment of the returned row URI, which is the new
            // raw contact id.
            rawContactId = ContentUris.parseId(uri)
        }
        values.clear()

        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
        /* 内容类型 */
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
        /* 联系人名字 */
        val name = contacts.name
        values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name)
        /* 向联系人URI添加联系人名字 */
        contentResolver.insert(ContactsContract.Data.CONTENT_URI, values)
        values.clear()

        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
        /* 联系人的电话号码 */
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, if (phones.isNotEmpty()) phones[0] else "")
        /* 电话类型 */
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
        /* 向联系人电话号码URI添加电话号码 */
        contentResolver.insert(ContactsContract.Data.CONTENT_URI, values)
        values.clear()
        // A second number, if present, is stored as a work mobile; numbers after the second are
        // ignored.
        if (phones.size > 1) {

            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
            /* 联系人的电话号码 */
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phones[1])
            /* 电话类型 */
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE)
            /* 向联系人电话号码URI添加电话号码 */
            contentResolver.insert(ContactsContract.Data.CONTENT_URI, values)
            values.clear()
        }
    }
}
