/*
 * Declares the Retrofit interface for the backend's HTTP endpoints, covering accounts, visits and
 * records, SMS templates, supply and demand posts, payments, withdrawals, dictionary lookups and
 * file upload. Retrofit builds a proxy from the annotations. Each call returns a cold Observable
 * that sends its request only when subscribed and emits the raw ResponseBody, so callers do their
 * own parsing and error handling. RequestBody arguments are sent exactly as built by the caller,
 * while bean, list and JSONObject bodies go through the converter configured on the Retrofit
 * instance.
 */
package com.yt.xianxuan.api

import com.alibaba.fastjson.JSONObject
import com.yt.xianxuan.mvp.model.bean.AddView
import com.yt.xianxuan.mvp.model.bean.BalanceForgotPhone
import com.yt.xianxuan.mvp.model.bean.MailBox
import com.yt.xianxuan.mvp.model.bean.Merchan
import com.yt.xianxuan.mvp.model.bean.Message
import com.yt.xianxuan.mvp.model.bean.ModifyPasswordDto
import com.yt.xianxuan.mvp.model.bean.OneClickLogin
import com.yt.xianxuan.mvp.model.bean.PayDto
import com.yt.xianxuan.mvp.model.bean.QFDX
import com.yt.xianxuan.mvp.model.bean.RecordDto
import com.yt.xianxuan.mvp.model.bean.Register
import com.yt.xianxuan.mvp.model.bean.SMSTemplate
import com.yt.xianxuan.mvp.model.bean.SendMail
import com.yt.xianxuan.mvp.model.bean.SendResult
import com.yt.xianxuan.mvp.model.bean.Supply
import com.yt.xianxuan.mvp.model.bean.TokerRecord
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.model.bean.Visit
import com.yt.xianxuan.mvp.model.bean.WebDto
import com.yt.xianxuan.mvp.model.bean.WithDrawApply
import com.yt.xianxuan.mvp.model.bean.WithDrawForgot
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap

@JvmSuppressWildcards
interface ApiService {


    /**
     * The caller builds the RequestBody, including its media type, so the JSON shape the server
     * expects is fixed at each call site rather than here.
     */
    @POST("/api/tokerUser/web/login")
    fun login(@Body requestBody: RequestBody): Observable<ResponseBody>


    @POST("/api/tokerUser/updatePass")
    fun loginPasswordChange(@Body requestBody: RequestBody): Observable<ResponseBody>

    @POST("/api/tokerUser/web/sendVerification")
    fun sendVerification(@Body requestBody: RequestBody): Observable<ResponseBody>


    @POST("/api/tokerUser/register")
    fun register(@Body register: Register): Observable<ResponseBody>

    @PUT("/api/tokerYwReturnvisit")
    fun updateVisit(@Body visit: Visit): Observable<ResponseBody>

    @POST("/api/tokerYwReturnvisit")
    fun addVisit(@Body visit:Visit):Observable<ResponseBody>

    /**
     * Kotlin fills in the default at the call site; Retrofit drops null query values but sends an
     * empty string, so the default request goes out as recordId= with an empty value.
     */
    @GET("/api/tokerYwReturnvisit")
    fun getVisitList(@Query("recordId") id:String = ""):Observable<ResponseBody>

    @POST("/api/web/info")
    fun  getPersonalInfo(@Body user: User):Observable<ResponseBody>

    @POST("/api/web/updateUserInfo")
    fun  updateUserInfo(@Body user: User):Observable<ResponseBody>


    @HTTP(method = "DELETE", path = "/api/tokerYwReturnvisit", hasBody = true)
    fun  deleteVisit(@Body visits:List<String>):Observable<ResponseBody>


    @GET("/api/web/queryTokerDxmb")
    fun getSMSTemplateList(@Query("userId") id:String,@Query("status") status :String):Observable<ResponseBody>

    @POST("/api/web/createTokerDxmb")
    fun createDXMB(@Body sms:SMSTemplate):Observable<ResponseBody>

    @POST("/api/web/massTexting")
    fun massTexting(@Body qfdx: QFDX):Observable<ResponseBody>

    @GET("/api/web/queryTokerNewsList")
    fun queryNews():Observable<ResponseBody>

    @POST("/api/web/addTokerNewsList")
    fun addTokerNewsList(@Body message: Message):Observable<ResponseBody>

    /**
     * Callers supply only page and size; sort defaults to id,desc, so the newest ids come first
     * unless another order is passed.
     */
    @GET("/api/web/getTokerKeywordCollectionList")
    fun getTokerRecordList(@Query("page")page:Int, @Query("size")size:Int, @Query("sort")sort:String = "id,desc"):Observable<ResponseBody>

    @POST("/api/web/getTokerRecordList")
    fun getRecordDetail(@Body tokerRecord: TokerRecord):Observable<ResponseBody>

    @POST("/api/web/updateTokerRecordList")
    fun updateRecord(@Body tokerRecord: TokerRecord):Observable<ResponseBody>

    @POST("/api/web/addRecord")
    fun addRecord(@Body record:RecordDto):Observable<ResponseBody>

    @POST("/api/tokerUser/web/forgetChangepasswordVerificationCode")
    fun forgetChangePasswordVerificationCode(@Body requestBody: RequestBody):Observable<ResponseBody>

    @POST("/api/web/cancellationApplication")
    fun logoff(@Body user: User):Observable<ResponseBody>

    @GET("/api/web/queryTokerLbt")
    fun getBanner(@Query("status") status:String ="0"):Observable<ResponseBody>


    @POST("/api/tokerUser/web/forgetChangepassword")
    fun forgetChangePassword(@Body register: Register):Observable<ResponseBody>

    @POST("/api/users/updatePass")
    fun modifyPassword(@Body dto:ModifyPasswordDto):Observable<ResponseBody>

    @Multipart
    @POST("/api/qiNiuContent")
    fun updatePic(@Part partList:List<MultipartBody.Part>):Observable<ResponseBody>

    @POST("/api/web/alipay")
    fun getAlipaySecret(@Body payDto: PayDto):Observable<ResponseBody>

    @POST("/api/web/zfb/apppay")
    fun getWxPaySecret(@Body payDto: PayDto):Observable<ResponseBody>

    @POST("/api/web/merchanApplication")
    fun merchanApplication(@Body merchan: Merchan):Observable<ResponseBody>

    @POST("/api/web/cancelApplication")
    fun cancelApplication(@Body requestBody: RequestBody):Observable<ResponseBody>

    @POST("/api/web/querySendResult")
    fun querySendResult(@Body sendResult:SendResult):Observable<ResponseBody>

    @POST("/api/tokerKeywordCollection/empty")
    fun clearRecord():Observable<ResponseBody>

    @HTTP(method = "DELETE", path = "/api/tokerRecord", hasBody = true)
    fun deleteRecordItem(@Body data : List<String>):Observable<ResponseBody>

    @POST("/api/web/addViews")
    fun addNeedView(@Body view:AddView):Observable<ResponseBody>

    @POST("/api/web/addSupplyViews")
    fun addProviderView(@Body view:AddView):Observable<ResponseBody>

    /**
     * Fastjson's JSONObject implements Map, so any key set the caller adds is serialized by the
     * converter as one JSON object.
     */
    @POST("/api/web/queryTokerSubordinate")
    fun queryTokerSubordinate(@Body map: JSONObject):Observable<ResponseBody>

    @POST("/api/web/delegateTemplateMail")
    fun delegateTemplateMail(@Body mail:MailBox):Observable<ResponseBody>


    /**
     * Map values are turned into strings for the query. A null key or null value makes Retrofit
     * throw when the request is built, so callers must leave such entries out rather than set them
     * to null.
     */
    @GET("/api/web/queryTokerMl")
    fun queryCompanyMenu(@QueryMap map:Map<String, Any>):Observable<ResponseBody>

    @GET("/api/web/enterpriseInformation")
    fun queryCountryData(@QueryMap map:Map<String, Any>):Observable<ResponseBody>

    @GET("/api/web/sendEnterpriseDirectory")
    fun sendEnterpriseDirectory(@QueryMap map:Map<String, Any>):Observable<ResponseBody>

    @GET("/api/web/sendNationalEnterprises")
    fun sendNationalEnterprises(@QueryMap map:Map<String, Any>):Observable<ResponseBody>

    @POST("/api/web/sendMailCollection")
    fun sendMail(@Body sendMail: SendMail):Observable<ResponseBody>

    @GET("/api/web/queryTokerSendRecord")
    fun queryTokerSendRecord(@QueryMap map:Map<String, Any>):Observable<ResponseBody>


    /**
     * The declared type is HashMap, not Map, so callers must pass a HashMap instance.
     */
    @GET("/api/web/queryTokerSupply")
    fun queryTokerSupply(@QueryMap map:HashMap<String, Any>):Observable<ResponseBody>


    @GET("/api/web/queryTokerSupplys")
    fun getDemandList(@QueryMap map:HashMap<String,Any>):Observable<ResponseBody>

    @POST("/api/web/addTokerSupplys")
    fun publishDemand(@Body supplyInfo: Supply):Observable<ResponseBody>

    @HTTP(method = "DELETE", path = "/api/tokerSupplys", hasBody = true)
    fun deleteNeed(@Body data: List<String>):Observable<ResponseBody>


    @HTTP(method = "DELETE", path = "/api/tokerSupply", hasBody = true)
    fun deleteProvider(@Body data: List<String>):Observable<ResponseBody>


    @POST("/api/web/addTokerSupply ")
    fun publishSupply(@Body supplyInfo: Supply):Observable<ResponseBody>

    @GET("/api/web/withdrawalList")
    fun withDrawList(@QueryMap map: Map<String, Any>):Observable<ResponseBody>


    @POST("/api/web/web/applyWithdrawal")
    fun withDrawApply(@Body withDrawApply: WithDrawApply): Observable<ResponseBody>

    /**
     * These four methods share one path and differ only in the dictName they send by default;
     * Kotlin callers can override the name, and Java callers must always pass it.
     */
    @GET("/api/dictDetail")
    fun getIsForceUpgrade(@Query("dictName") dictName : String = "is_force_upgrade"):Observable<ResponseBody>

    @GET("/api/dictDetail")
    fun getDownloadUrl(@Query("dictName") dicName : String = "download_url"):Observable<ResponseBody>

    @GET("/api/dictDetail")
    fun getVersionNumberApple(@Query("dictName") dicName : String = "version-number-android"):Observable<ResponseBody>

    @GET("/api/dictDetail")
    fun getVersionUpdateDescription(@Query("dictName")dicName:String = "version_update_description"):Observable<ResponseBody>

    /**
     * With no leading slash this path is resolved against the full base URL, including any base
     * path, while the leading-slash paths above are resolved from the host root.
     */
    @GET("api/web/queryTokerLBill")
    fun getBillList(@Query("type")type:String):Observable<ResponseBody>


    @GET("/api/exportAddressBook")
    fun exportAddressBook():Observable<ResponseBody>

    /**
     * The page of 0 and size of 9999 defaults fetch the entries for a dictionary in a single
     * request unless the caller asks for a narrower page.
     */
    @GET("/api/dictDetail")
    fun dicDetail(@Query("dictName") dicName: String, @Query("page") page: Int = 0, @Query("size") size: Int = 9999): Observable<ResponseBody>


    /**
     * The verification code is presumably requested through changePhoneVerificationCode first, but
     * both calls take caller-built RequestBody objects and this interface imposes no order between
     * them.
     */
    @POST("/api/tokerUser/web/changePhone")
    fun changePhone(@Body requestBody: RequestBody):Observable<ResponseBody>

    @POST("/api/tokerUser/web/changePhoneVerificationCode")
    fun changePhoneVerificationCode(@Body requestBody: RequestBody):Observable<ResponseBody>

    /**
     * The typed WithDrawForgot and BalanceForgotPhone beans are serialized by the configured
     * converter, unlike the RequestBody-based password and phone calls above.
     */
    @POST("/api/tokerUser/web/changeWithdrawalPassword")
    fun balanceForgotChangePassword(@Body withDrawForgot: WithDrawForgot): Observable<ResponseBody>


    @POST("/api/tokerUser/web/changeWithdrawalPasswordVerificationCode")
    fun balanceForgetChangePasswordVerificationCode(@Body balanceForgotPhone: BalanceForgotPhone): Observable<ResponseBody>

    @POST("/api/web/addFeedback")
    fun addFeedback(@Body webDto: WebDto): Observable<ResponseBody>


    @POST("/api/tokerUser/web/oneClickLoginAndroid")
    fun oneClickLoginAndroid(@Body oneClickLogin: OneClickLogin): Observable<ResponseBody>

    /**
     * This POST uses a caller-built RequestBody, unlike the DELETE-with-body calls above that take
     * a List<String> of ids.
     */
    @POST("/api/web/deleteTokerKeywordCollectionList")
    fun deleteTokerKeywordCollectionList(@Body requestBody: RequestBody):Observable<ResponseBody>

}
