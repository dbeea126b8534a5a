/*
 * Builds the server endpoint URLs by joining one base address with action paths, and offers static
 * helpers that fetch paged lists as raw response strings. Every POST helper sends the same form
 * fields in the same order: pfkey, userID, a sign value from RSAUtils.getSign(userID, pfkey), any
 * endpoint-specific filters, then page and rows. The form is UTF-8 encoded and sent with a new
 * DefaultHttpClient. The body comes back only on HTTP 200; every other outcome yields null. The
 * one GET helper goes through the shared MyHttpConnection instead. All helpers block on network
 * I/O until the exchange finishes.
 */
package com.example.zaowushaonian_android.http;

import android.util.Log;

import com.example.zaowushaonian_android.sign.RSAUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Holds only static members, so callers use the class directly without creating an instance.
 */
public class Contants{
	/**
	 * One connection object is created at class load and shared by every caller. Only the GET
	 * helper uses it; the POST helpers each build their own client.
	 */
	private static MyHttpConnection myConn = new MyHttpConnection();
	/**
	 * Every URL field below is concatenated from this value once, when the class initializes.
	 * Reassigning it later at run time does not change those fields; they keep the old base.
	 */
	public static String ZAOWUSHAONIAN = "http://app.learnhub.example:8080/zwsn/";	
	
	//应用变量（1）登录/注册/忘记密码变量
	public static String URL_LOGIN = ZAOWUSHAONIAN + "appLogin!userLogin?";  //登录链接
	/**
	 * Like most endpoints here, this one ends in '?' so a query string can be appended straight
	 * after it.
	 */
	public static String URL_REGISTER = ZAOWUSHAONIAN + "appLogin!userRegister?";  //注册链接
	public static String URL_FORGET = ZAOWUSHAONIAN+ "appLogin!resetPwd?";  //忘记密码链接
	
	//应用变量（2）课程变量
	/*List列表*/
	public static String URL_HOME = ZAOWUSHAONIAN + "app_category!categoryList?"; // 礼包、分类
	/**
	 * The GET helper appends its own query to this URL, while the POST helper sends the same URL
	 * with a form body.
	 */
	public static String URL_HOMELB = ZAOWUSHAONIAN + "app_detail!detailList?"; // 活动产品列表
	public static String URL_HOMEXQLB = ZAOWUSHAONIAN+ "app_detail!getDetail?";
	/**
	 * Points at a JSP page rather than an '!' action path. It still ends in '?' so a query can
	 * follow.
	 */
	public static String URL_HOMEXQLBHDNR = ZAOWUSHAONIAN + "course/_content.jsp?";// 活动详情内容
	public static String URL_CLASSLABE = ZAOWUSHAONIAN + "app_categorylabel!getCategoryLabelList?";
	public static String URL_CITY = ZAOWUSHAONIAN + "app_city!getCityInfo?";
	/**
	 * Target of PostActivityWantListenList, which is the only helper that sends region, label and
	 * free-text filters.
	 */
	public static String URL_SOUSOU = ZAOWUSHAONIAN + "app_orglist!getOrgListList?";
	public static String URL_CLASSIFY = ZAOWUSHAONIAN + "app_dept!getDeptInfo?";
	public static String URL_COURSE = ZAOWUSHAONIAN + "app_dept!getLessonInfo?"; // 活动课程表
	public static String URL_CLASSIFYHD = ZAOWUSHAONIAN + "app_dept!getCourseinfo?"; // 课程信息
	public static String URL_TEACHER = ZAOWUSHAONIAN + "app_dept!getTeacherInfo?";
	public static String URL_DIVIDE = ZAOWUSHAONIAN + "app_myTeacher!getMyTeacherScore?";  //得分链接
	public static String URL_VALUATION = ZAOWUSHAONIAN + "app_myTeacher!getScoreList?";  //得分评价链接
	public static String URL_DISCOVER = ZAOWUSHAONIAN + "app_myTeacher!getGiftList?";  //惊喜一刻链接
	public static String URL_PROGRESS = ZAOWUSHAONIAN + "app_myTeacher!getMarkerList?";  //恢复进度链接
	/**
	 * Unlike its neighbours this one has no trailing '?', so anyone appending a query must add the
	 * '?' separator themselves.
	 */
	public static String URL_PROGRESSTJ = ZAOWUSHAONIAN + "app_myTeacher!saveAppMyTeacherMarker";  //添加恢复进度链接
	public static String URL_TEACHERS = ZAOWUSHAONIAN + "app_myTeacher!getMyteacherList?";  //老师信息链接
	public static String URL_TEACHERXQ = ZAOWUSHAONIAN + "teacher/_content.jsp?"; //老师详细信息
	/**
	 * Target of PostActivityTutorList. It lives under a different action prefix from URL_TEACHERS
	 * above.
	 */
	public static String URL_TEACHERLB = ZAOWUSHAONIAN + "app_myteacherlist!getTeacherList?"; //老师列表
	/*订单*/
	public static String URL_INFORMATION = ZAOWUSHAONIAN + "app_orderInfo!getSubmitOrderInfo?";
	/**
	 * Separate endpoints for the two payment channels, both under the same order action as
	 * URL_INFORMATION.
	 */
	public static String URL_WXPAY = ZAOWUSHAONIAN + "app_orderInfo!wxPay?";
	public static String URL_ZFBPAY = ZAOWUSHAONIAN + "app_orderInfo!aliPay?";
	public static String URL_ORDERS = ZAOWUSHAONIAN + "app_mycenter!getMyOrder?";
	/*功课表*/
	public static String URL_SYLLABUS = ZAOWUSHAONIAN + "app_coursetable!getCourseTable?";
	/*报名/退款 */
	public static String URL_DRAWBACK = ZAOWUSHAONIAN + "app_orderInfo!changRe?";
	public static String URL_DELETE = ZAOWUSHAONIAN + "app_orderInfo!destroyOrderInfo?";
	public static String URL_PLACE = ZAOWUSHAONIAN + "app_orderInfo!saveOrderInfo?";
	public static String URL_CANCEL = ZAOWUSHAONIAN + "app_orderInfo!cancelRe?";
	public static String URL_MEMBERCY = ZAOWUSHAONIAN + "app_orderInfo!saveVipOrderInfo?";
	public static String URL_MEMBERQX = ZAOWUSHAONIAN + "app_orderInfo!cancelVipRe?";
	/*内化*/
	public static String URL_MEMORY = ZAOWUSHAONIAN + "app_detail!getAppCourseDetailSummaryList?";
	/**
	 * Another JSP page, paired with the URL_MEMORY list endpoint just above.
	 */
	public static String URL_MEMORYXQ = ZAOWUSHAONIAN + "course/summary_content.jsp?";
	/*收藏*/
	public static String URL_COLLECT = ZAOWUSHAONIAN + "app_keep!saveMyKeep?";
	public static String URL_QXCOLLECT = ZAOWUSHAONIAN + "app_keep!delMyKeep?";
	public static String URL_MYCOLLECT = ZAOWUSHAONIAN + "app_keep!getMyKeepList?";
	//应用变量（3）个人中心变量
	/*个人资料*/
	public static String URL_PROFIL = ZAOWUSHAONIAN + "app_userinfo!androidEditUser?";
	/*点滴*/
	public static String URL_DRIBSLBADD = ZAOWUSHAONIAN + "app_bitbybit!saveBitByBit?";
	public static String URL_DRIBSLBSX = ZAOWUSHAONIAN + "app_bitbybit!destroyBitByBit?";
	//发现变量
	/*首页*/
	public static String URL_CAROUSEL = ZAOWUSHAONIAN + "app_carousel!getCarouselBaseList?";
	public static String URL_VIDEOLIST = ZAOWUSHAONIAN + "app_umpeg!getAppUmpegList?";
    /*视频点赞*/
	public static String URL_LIKE = ZAOWUSHAONIAN + "app_umpeglike!saveUmpegLike?";
	public static String URL_QXLIKE = ZAOWUSHAONIAN + "app_umpeglike!delUmpegLike?";
	/*视频品论*/
	public static String URL_FEED = ZAOWUSHAONIAN + "app_umpegreview!getUmpegReviewList?";
	public static String URL_CONTENT = ZAOWUSHAONIAN + "app_umpegreview!saveUmpegReview?";
	public static String URL_DELETECONTENT = ZAOWUSHAONIAN + "app_umpegreview!destroyUmpegReview?";
	/*话题*/
	public static String URL_TOPICELB = ZAOWUSHAONIAN + "app_clubtopic!getTopicBaseList?";
	public static String URL_TOPICEXQ = ZAOWUSHAONIAN + "app_clubtopicreview!getAppTopicReviewBase?";
	public static String URL_TOPICEHTLB = ZAOWUSHAONIAN + "app_clubtopicreview!getAppTopicReviewList?";
	public static String URL_ADDCOMMENTS = ZAOWUSHAONIAN + "app_clubtopicreview!saveTopicReview?";
	public static String URL_SCCOMMENTS = ZAOWUSHAONIAN + "app_clubtopicreview!destroyTopicReview?";
	/*朋友动态*/
	public static String URL_TIMELIST = ZAOWUSHAONIAN + "app_bitbybit!getTimeList?";
	/**
	 * The point-drip list helper posts here, not to URL_TIMELIST.
	 */
	public static String URL_APPTIMELIST = ZAOWUSHAONIAN + "app_bitbybit!getAppBitByBitList?";
	/*跳蚤市场*/
	public static String URL_FLEA = ZAOWUSHAONIAN + "app_market!getMarketList?";
	public static String URL_ADDFLEA = ZAOWUSHAONIAN + "app_market!saveMarket?";
	public static String URL_FLEAXQ = ZAOWUSHAONIAN + "app_market!getMarketAppView?";
	public static String URL_FLEAPLLB = ZAOWUSHAONIAN + "app_marketreview!getAppMarketReviewList?";
	public static String URL_FLEAPLPL = ZAOWUSHAONIAN + "app_marketreview!saveMarketReview?";
	public static String URL_FLEAPLHF = ZAOWUSHAONIAN + "app_marketreply!saveMarketReply?";
	public static String URL_FLEAPLSCPL = ZAOWUSHAONIAN + "app_marketreview!destroyMarketReview?";
	public static String URL_FLEAPLSCHF = ZAOWUSHAONIAN + "app_marketreply!destroyMarketReply?";
	/*作品*/
	public static String URL_INDIVIDUALGRLB = ZAOWUSHAONIAN + "app_works!getMyWorksList?";
	/**
	 * The all-works list helper posts here; URL_INDIVIDUALGRLB above is its per-user counterpart.
	 */
	public static String URL_INDIVIDUALQBLB = ZAOWUSHAONIAN + "app_works!getAllWorksList?";
	public static String URL_INDIVIDUALFB = ZAOWUSHAONIAN + "app_works!saveWorks?";
	public static String URL_INDIVIDUALSC = ZAOWUSHAONIAN + "app_works!destroyWorks?";
	public static String URL_INDIVIDUALZPXQ = ZAOWUSHAONIAN+ "app_works!getWorksAppView?";
	public static String URL_INDIVIDUALPLLB = ZAOWUSHAONIAN+ "app_worksreview!getAppWorksReviewList?";
	public static String URL_INDIVIDUALZPPL = ZAOWUSHAONIAN+ "app_worksreview!saveWorksReview?";
	public static String URL_INDIVIDUALPLHF = ZAOWUSHAONIAN+ "app_worksreply!saveWorksReply?";
	public static String URL_INDIVIDUALPLSC = ZAOWUSHAONIAN+ "app_worksreview!destroyWorksReview?";
	public static String URL_INDIVIDUALHFSC = ZAOWUSHAONIAN+ "app_worksreply!destroyMarketReply?";
	public static String URL_INDIVIDUALZPDZ = ZAOWUSHAONIAN+ "app_workslike!saveWorksLike?";
	public static String URL_INDIVIDUALQXDZ = ZAOWUSHAONIAN+ "app_workslike!delWorksLike?";
	//个人中心
	/*生活笔记*/
	public static String URL_LIFENOTESLB = ZAOWUSHAONIAN+ "app_myTeacherNote!getMyTeacherNoteBase?";
	/**
	 * These three note endpoints also lack the trailing '?' that the list endpoint above has.
	 */
	public static String URL_LIFENOTESADD = ZAOWUSHAONIAN+ "app_myTeacherNote!saveMyTeacherNote";
	public static String URL_LIFENOTESXG = ZAOWUSHAONIAN+ "app_myTeacherNote!editMyTeacherNote";
	public static String URL_LIFENOTESSC = ZAOWUSHAONIAN+ "app_myTeacherNote!destroyMyTeacherNote";
	/*学习计划*/
	public static String URL_BUYINGLB = ZAOWUSHAONIAN+ "app_myTeacherPlan!getMyTeacherPlanBaseList?";
	public static String URL_BUYINGXQ = ZAOWUSHAONIAN+ "app_myTeacherPlan!getMyTeacherPlan?";
	public static String URL_BUYINGZJ = ZAOWUSHAONIAN+ "app_myTeacherPlan!saveMyTeacherPlan?";
	public static String URL_BUYINGXG = ZAOWUSHAONIAN+ "app_myTeacherPlan!editMyTeacherPlan?";
	public static String URL_BUYINGSC = ZAOWUSHAONIAN+ "app_myTeacherPlan!destroyMyTeacherPlan?";
	public static String URL_BUYINGWC = ZAOWUSHAONIAN+ "app_myTeacherPlan!endMyTeacherPlan?";
	/*记忆彩云*/
	public static String URL_MEMORYLB = ZAOWUSHAONIAN+ "app_photo!getPhotoBaseList?";
	public static String URL_MEMORYCJXC = ZAOWUSHAONIAN+ "app_photo!savePhoto?";
	public static String URL_MEMORYXGXC = ZAOWUSHAONIAN+ "app_photo!editPhoto?";
	public static String URL_MEMORYWC = ZAOWUSHAONIAN+ "app_photo!destroyPhoto?";
	public static String URL_MEMORYXPLB = ZAOWUSHAONIAN+ "app_photoimages!getPhotoImagesBaseList?";
	public static String URL_MEMORYXPSC = ZAOWUSHAONIAN+ "app_photoimages!savePhotoImages?";
	public static String URL_MEMORYSXXP = ZAOWUSHAONIAN+ "app_photoimages!delSelectImages?";
	

    //活动商品列表
	public static String getGetActivityProductList(String userID,String pfkey,String categoryRid,int pageIndex, int pageCount) {
		// Argument values are joined in raw, with no URL encoding. A null argument becomes the
		// literal text "null", and a '&' or space inside a value goes straight into the query.
		String 	url = null;
		try {
			// Worked example: userID "12", pfkey "k", categoryRid "3", pageIndex 1, pageCount 10
			// gives URL_HOMELB + "userID=12&pfkey=k&categoryRid=3&page=1&rows=10". No sign field
			// is sent on this GET path.
			url = URL_HOMELB + "userID="+userID+ "&pfkey="+pfkey+ "&categoryRid="+categoryRid
				+ "&page=" + pageIndex + "&rows=" + pageCount;
			// Writes the complete URL, including pfkey, to logcat at error level under the tag
			// "--url---".
			Log.e("--url---",""+url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Starts as null so that any failure inside doGet leaves the method returning null.
		String result = null;
		try {
			// Whatever doGet returns is passed through unchanged. Its exceptions are caught and
			// dropped without logging, unlike the POST helpers below, which print a stack trace.
			result = myConn.doGet(url);
		} catch (Exception e) {
		}
		return result;
	}
	//活动商品列表POST提交
	public static String PostActivityProductList(String userID,String pfkey,String categoryRid,String sign,int pageIndex, int pageCount) {
		// POST form of the activity product list. The category argument is sent under the field
		// name "categoryCode" here, while the GET helper above sends it as "categoryRid".
		String url = URL_HOMELB;
		HttpPost post;
		String result = null;
		try{
	        // The URL is used as-is. The trailing '?' stays in the request line, and all
	        // parameters travel in the body.
	        post = new HttpPost(url);
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	        params.add(new BasicNameValuePair("pfkey",pfkey));
	        params.add(new BasicNameValuePair("userID", userID));
	        // The sign field is always recomputed from userID and pfkey at this point, so it
	        // depends on those two values only.
	        params.add(new BasicNameValuePair("sign",RSAUtils.getSign(userID,pfkey)));
	        params.add(new BasicNameValuePair("categoryCode",categoryRid));
	        // Paging numbers become plain decimal strings; for example, pageIndex 2 and pageCount
	        // 20 give "page=2" and "rows=20".
	        params.add(new BasicNameValuePair("page", Integer.toString(pageIndex)));
	        params.add(new BasicNameValuePair("rows", Integer.toString(pageCount)));
	        // Encodes the list as application/x-www-form-urlencoded using UTF-8, so non-ASCII text
	        // is sent as percent-escaped UTF-8 bytes.
	        post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
	       
	        // A fresh DefaultHttpClient is made for every call. No connection manager or client is
	        // shared between requests, and the call blocks until the response headers arrive.
	        HttpResponse httpResponse = new DefaultHttpClient().execute(post);
	        // Only status 200 is read. Any other status, such as 404 or 500, leaves result null
	        // and the body unread.
	        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	            HttpEntity entity = httpResponse.getEntity();
	            // EntityUtils falls back to UTF-8 only when the response's Content-Type names no
	            // charset; a declared charset takes precedence.
	            result = EntityUtils.toString(entity, HTTP.UTF_8);
	        }
		}catch(Exception e){
			// Any exception in building, sending or reading turns into a null result. A caller
			// therefore cannot tell a network failure apart from a non-200 status.
			e.printStackTrace();
    		result = null;
			}
		return result;
	}
	//意欲课程列表
	public static String PostActivityWantListenList(String userID,String pfkey,String regionCode,String labelCode,String queryStr,String sign,int pageIndex, int pageCount) {
		// Same request shape as the product list POST, plus three filter fields: regionCode,
		// labelCode and queryStr. All three are sent after sign and before the paging fields.
		String url = URL_SOUSOU;
		HttpPost post;
		String result = null;
		try{
			post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("pfkey",pfkey));
			params.add(new BasicNameValuePair("userID", userID));
	        params.add(new BasicNameValuePair("sign",RSAUtils.getSign(userID,pfkey)));
			params.add(new BasicNameValuePair("regionCode",regionCode));
			params.add(new BasicNameValuePair("labelCode",labelCode));
			// queryStr is free text. It reaches the server through the UTF-8 form encoding below,
			// not through the URL.
			params.add(new BasicNameValuePair("queryStr",queryStr));
			params.add(new BasicNameValuePair("page", Integer.toString(pageIndex)));
			params.add(new BasicNameValuePair("rows", Integer.toString(pageCount)));
			// Logs the parameter list's text form, including pfkey and the computed sign, at error
			// level before the body is built.
			Log.e("list00=="+ "","list00==" +params);
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			// Sending and reading follow the same pattern as the product list POST. The body is
			// returned only on 200, and null otherwise.
			HttpResponse httpResponse = new DefaultHttpClient().execute(post);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				result = EntityUtils.toString(entity, HTTP.UTF_8);
			}
		}catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	//导师列表
	public static String PostActivityTutorList(String userID,String pfkey,String sign,int pageIndex, int pageCount) {
		// Sends only the five common fields: pfkey, userID, sign, page and rows. The helpers from
		// here to PostActivityWorksMy share this exact body and differ only in the target URL.
		String url = URL_TEACHERLB;
		HttpPost post;
		String result = null;
		try{
			post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("pfkey",pfkey));
			params.add(new BasicNameValuePair("userID", userID));
			params.add(new BasicNameValuePair("sign",RSAUtils.getSign(userID,pfkey)));
			params.add(new BasicNameValuePair("page", Integer.toString(pageIndex)));
			params.add(new BasicNameValuePair("rows", Integer.toString(pageCount)));
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			// Blocks until the server replies. On a thrown exception the catch below resets result
			// to null.
			HttpResponse httpResponse = new DefaultHttpClient().execute(post);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				result = EntityUtils.toString(entity, HTTP.UTF_8);
			}
		}catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	//功课表
	public static String PostActivitySyllabus(String userID,String pfkey,String sign,int pageIndex, int pageCount) {
		// The course timetable list uses the same five-field body as the tutor list.
		String url = URL_SYLLABUS;
		HttpPost post;
		String result = null;
		try{
			post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("pfkey",pfkey));
			params.add(new BasicNameValuePair("userID", userID));
			params.add(new BasicNameValuePair("sign",RSAUtils.getSign(userID,pfkey)));
			params.add(new BasicNameValuePair("page", Integer.toString(pageIndex)));
			params.add(new BasicNameValuePair("rows", Integer.toString(pageCount)));
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			// Each call opens its own client, so repeated paging calls do not reuse any
			// connection.
			HttpResponse httpResponse = new DefaultHttpClient().execute(post);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				result = EntityUtils.toString(entity, HTTP.UTF_8);
			}
		}catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	//我的订单
	public static String PostActivityOrder(String userID,String pfkey,String sign,int pageIndex, int pageCount) {
		// Fetches the current user's orders, identified only by the userID and pfkey sent in the
		// body.
		String url = URL_ORDERS;
		HttpPost post;
		String result = null;
		try{
			post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("pfkey",pfkey));
			params.add(new BasicNameValuePair("userID", userID));
			params.add(new BasicNameValuePair("sign",RSAUtils.getSign(userID,pfkey)));
			params.add(new BasicNameValuePair("page", Integer.toString(pageIndex)));
			params.add(new BasicNameValuePair("rows", Integer.toString(pageCount)));
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			HttpResponse httpResponse = new DefaultHttpClient().execute(post);
			// A 200 response with an empty body yields an empty string rather than null, so
			// callers should check for both.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				result = EntityUtils.toString(entity, HTTP.UTF_8);
			}
		}catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	//我的收藏
	public static String PostActivityMyCollectList(String userID,String pfkey,String sign,int pageIndex, int pageCount) {
		// Fetches the saved-items list with the common five-field body.
		String url = URL_MYCOLLECT;
		HttpPost post;
		String result = null;
		try{
			post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("pfkey",pfkey));
			params.add(new BasicNameValuePair("userID", userID));
			params.add(new BasicNameValuePair("sign",RSAUtils.getSign(userID,pfkey)));
			params.add(new BasicNameValuePair("page", Integer.toString(pageIndex)));
			params.add(new BasicNameValuePair("rows", Integer.toString(pageCount)));
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			HttpResponse httpResponse = new DefaultHttpClient().execute(post);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				result = EntityUtils.toString(entity, HTTP.UTF_8);
			}
		}catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	//点滴列表
	public static String PostActivityDribsList(String userID,String pfkey,String sign,String createTime,int pageIndex, int pageCount) {
		// Adds createTime after sign, ahead of the paging fields. The value is passed through as
		// the caller's string, with no formatting applied here.
		String url = URL_APPTIMELIST;
		HttpPost post;
		String result = null;
		try{
			post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("pfkey",pfkey));
			params.add(new BasicNameValuePair("userID", userID));
			params.add(new BasicNameValuePair("sign",RSAUtils.getSign(userID,pfkey)));
			// A null createTime is stored in the pair as-is; this helper applies no default.
			params.add(new BasicNameValuePair("createTime",createTime));
			params.add(new BasicNameValuePair("page", Integer.toString(pageIndex)));
			params.add(new BasicNameValuePair("rows", Integer.toString(pageCount)));
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			HttpResponse httpResponse = new DefaultHttpClient().execute(post);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				result = EntityUtils.toString(entity, HTTP.UTF_8);
			}
		}catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	//惊喜时刻
	public static String PostActivityGiftList(String userID,String pfkey,String sign,int pageIndex, int pageCount) {
		// The surprise-moment list uses the same five-field body as the tutor list.
		String url = URL_DISCOVER;
		HttpPost post;
		String result = null;
		try{
			post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("pfkey",pfkey));
			params.add(new BasicNameValuePair("userID", userID));
			params.add(new BasicNameValuePair("sign",RSAUtils.getSign(userID,pfkey)));
			params.add(new BasicNameValuePair("page", Integer.toString(pageIndex)));
			params.add(new BasicNameValuePair("rows", Integer.toString(pageCount)));
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			HttpResponse httpResponse = new DefaultHttpClient().execute(post);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				result = EntityUtils.toString(entity, HTTP.UTF_8);
			}
		}catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	//恢复进度时刻
	public static String PostActivityMilestoneList(String userID,String pfkey,String sign,int pageIndex, int pageCount) {
		// Fetches progress markers. Saving a marker uses URL_PROGRESSTJ, which no helper here
		// calls.
		String url = URL_PROGRESS;
		HttpPost post;
		String result = null;
		try{
			post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("pfkey",pfkey));
			params.add(new BasicNameValuePair("userID", userID));
			params.add(new BasicNameValuePair("sign",RSAUtils.getSign(userID,pfkey)));
			params.add(new BasicNameValuePair("page", Integer.toString(pageIndex)));
			params.add(new BasicNameValuePair("rows", Integer.toString(pageCount)));
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			HttpResponse httpResponse = new DefaultHttpClient().execute(post);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				result = EntityUtils.toString(entity, HTTP.UTF_8);
			}
		}catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	//总视频列表
	public static String PostActivityVideoAll(String userID,String pfkey,String sign,int pageIndex, int pageCount) {
		// The full video list uses the common five-field body.
		String url = URL_VIDEOLIST;
		HttpPost post;
		String result = null;
		try{
			post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("pfkey",pfkey));
			params.add(new BasicNameValuePair("userID", userID));
			params.add(new BasicNameValuePair("sign",RSAUtils.getSign(userID,pfkey)));
			params.add(new BasicNameValuePair("page", Integer.toString(pageIndex)));
			params.add(new BasicNameValuePair("rows", Integer.toString(pageCount)));
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			HttpResponse httpResponse = new DefaultHttpClient().execute(post);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				result = EntityUtils.toString(entity, HTTP.UTF_8);
			}
		}catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	//跳蚤市场列表
	public static String PostActivityFleaMarketList(String userID,String pfkey,String sign,int pageIndex, int pageCount) {
		// The flea market list uses the common five-field body. Detail and review endpoints exist
		// for it but have no helpers here.
		String url = URL_FLEA;
		HttpPost post;
		String result = null;
		try{
			post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("pfkey",pfkey));
			params.add(new BasicNameValuePair("userID", userID));
			params.add(new BasicNameValuePair("sign",RSAUtils.getSign(userID,pfkey)));
			params.add(new BasicNameValuePair("page", Integer.toString(pageIndex)));
			params.add(new BasicNameValuePair("rows", Integer.toString(pageCount)));
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			HttpResponse httpResponse = new DefaultHttpClient().execute(post);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				result = EntityUtils.toString(entity, HTTP.UTF_8);
			}
		}catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	//全部作品列表
	public static String PostActivityWorksAll(String userID,String pfkey,String sign,int pageIndex, int pageCount) {
		// Lists everyone's works; PostActivityWorksMy below sends an identical body to the
		// per-user endpoint.
		String url = URL_INDIVIDUALQBLB;
		HttpPost post;
		String result = null;
		try{
			post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("pfkey",pfkey));
			params.add(new BasicNameValuePair("userID", userID));
			params.add(new BasicNameValuePair("sign",RSAUtils.getSign(userID,pfkey)));
			params.add(new BasicNameValuePair("page", Integer.toString(pageIndex)));
			params.add(new BasicNameValuePair("rows", Integer.toString(pageCount)));
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			HttpResponse httpResponse = new DefaultHttpClient().execute(post);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				result = EntityUtils.toString(entity, HTTP.UTF_8);
			}
		}catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	//我的作品列表
	public static String PostActivityWorksMy(String userID,String pfkey,String sign,int pageIndex, int pageCount) {
		// The server tells the two works lists apart only by URL, since the bodies are the same.
		String url = URL_INDIVIDUALGRLB;
		HttpPost post;
		String result = null;
		try{
			post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("pfkey",pfkey));
			params.add(new BasicNameValuePair("userID", userID));
			params.add(new BasicNameValuePair("sign",RSAUtils.getSign(userID,pfkey)));
			params.add(new BasicNameValuePair("page", Integer.toString(pageIndex)));
			params.add(new BasicNameValuePair("rows", Integer.toString(pageCount)));
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			HttpResponse httpResponse = new DefaultHttpClient().execute(post);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				result = EntityUtils.toString(entity, HTTP.UTF_8);
			}
		}catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	//生活笔记列表
	public static String PostActivityLifeRemarksList(String userID,String pfkey,String sign,String title,int pageIndex, int pageCount) {
		// Adds a title filter as the last field, after page and rows, unlike the other helpers,
		// which put extra fields before paging.
		String url = URL_LIFENOTESLB;
		HttpPost post;
		String result = null;
		try{
			post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("pfkey",pfkey));
			params.add(new BasicNameValuePair("userID", userID));
			params.add(new BasicNameValuePair("sign",RSAUtils.getSign(userID,pfkey)));
			params.add(new BasicNameValuePair("page", Integer.toString(pageIndex)));
			params.add(new BasicNameValuePair("rows", Integer.toString(pageCount)));
			// The title is sent exactly as given. With the UTF-8 form encoding, a Chinese title
			// arrives as percent-escaped UTF-8.
			params.add(new BasicNameValuePair("title", title));
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			HttpResponse httpResponse = new DefaultHttpClient().execute(post);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				result = EntityUtils.toString(entity, HTTP.UTF_8);
			}
		}catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	//学习计划列表
	public static String PostActivityLifeBuyingList(String userID,String pfkey,String sign,int pageIndex, int pageCount) {
		// The study plan list uses the common five-field body. Create, edit, delete and finish
		// have URL constants above but no helpers here.
		String url = URL_BUYINGLB;
		HttpPost post;
		String result = null;
		try{
			post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("pfkey",pfkey));
			params.add(new BasicNameValuePair("userID", userID));
			params.add(new BasicNameValuePair("sign",RSAUtils.getSign(userID,pfkey)));
			params.add(new BasicNameValuePair("page", Integer.toString(pageIndex)));
			params.add(new BasicNameValuePair("rows", Integer.toString(pageCount)));
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			// As in every POST helper, the result is the raw response text. Parsing it is left to
			// the caller.
			HttpResponse httpResponse = new DefaultHttpClient().execute(post);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				result = EntityUtils.toString(entity, HTTP.UTF_8);
			}
		}catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
