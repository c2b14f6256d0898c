/*
 * Course service client built on BaseApi. Most methods send one named action with a query map
 * through execute, then copy the named result list into the ApiResponse. Course lists also gain a
 * computed image URL per course. Video access instead uses BaseApi.post against a separate
 * endpoint and parses the JSON reply.
 */
package ys.sdk.course;

import android.util.Log;

import com.ct.configdata.CacheInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ys.sdk.ApiResponse;
import ys.sdk.BaseApi;
import ys.sdk.core.ActionRequest;
import ys.sdk.core.ActionResponse;
import ys.sdk.core.ActionResult;
import ys.util.JsonUtil;

public class CourseApi extends BaseApi {
	/**
	 * Read once when the object is created, so a token changed later in CacheInfo is not seen by
	 * this instance.
	 */
	public String Key=CacheInfo.poConfig.token;
	//授权地址
	private static final  String URL_Video_Access="https://api.training.example/YSOrder.asmx";
	
	public ApiResponse getCourseList(Map<String, Object> prmQry,int ImageWidth,int ImageHeight)
			throws Exception {
		ActionRequest req = new ActionRequest("cos.course.list");
		req.addParam("qry", prmQry);

		ApiResponse apiRes = execute(req);
		// Only when the action succeeded are results copied; otherwise the response is returned
		// with no "courses" or "listAttr".
		if (apiRes.actSucc()) {
			// 以下获取返回的结果
			ActionResponse res = req.response();
			// 课程列表
			ActionResult rsCourses = res.getResult("courses");
			List<HashMap<String, Object>> listCourses = rsCourses.getList();
			for (int i=0;i<listCourses.size();i++)
			{
				HashMap<String, Object> oCourse=listCourses.get(i);
				// Each course map must have a "courseId", or this throws NullPointerException. The
				// map is edited in place, so the "courses" result holds the same maps with
				// "imgPath" added.
				String courseId = oCourse.get("courseId").toString();
				String imgPath=CreatCourseImageUrl(courseId,ImageWidth,ImageHeight);
				//在原有的数据基础上加上课程图片
				oCourse.put("imgPath", imgPath);
			}
			apiRes.setResult("courses", listCourses);

			// 以下是分页属性
			apiRes.setResult("listAttr", res.getResult("listAttr").getMap(0));
			return apiRes;
		} else {
			return apiRes;
		}
	}

	public ApiResponse getCourseCatList(Map<String, Object> prmQry)
			throws Exception {

		ActionRequest req = new ActionRequest("cos.courseCat.list");
		req.addParam("qry", prmQry);

		ApiResponse apiRes = execute(req);

		if (apiRes.actSucc()) {

			// 以下获取返回的结果
			ActionResponse res = req.response();

			// 考种列表
			HashMap<String, Object> map = new HashMap<String, Object>();
			ActionResult rsCats = res.getResult("cats");
			List<HashMap<String, Object>> listCats = rsCats.getList();
			for (int i = 0; i < listCats.size(); i++) {
				map = listCats.get(i);
			}
			apiRes.setResult("cats", listCats);

			return apiRes;
		} else {
			return apiRes;
		}
	}
   
	/**
	 * 生成课程制图图片地址
	 * @param CourseId
	 * @return
	 */
	private static String CreatCourseImageUrl(String CourseId, int ImageWidth,
			int ImageHeight) {
		int width = 100;
		int height = 80;
		// If either size is 0, both fall back to 100x80.
		if (ImageWidth == 0 || ImageHeight == 0) {

		} else {
			width = ImageWidth;
			height = ImageHeight;
		}

		// Ids are spread over 1024 directories. For example, id 2050 with sizes 0 gives 2050 %
		// 1024 = 2 and ".../files/2/2050/2050_100_80.jpg". A non-numeric id throws
		// NumberFormatException.
		int residue = (int) (Integer.parseInt(CourseId) % 1024);
		String picurl = "http://vimg.media.example/files/" + residue + "/" + CourseId + "/" + CourseId
				+ "_" + width + "_" + height + ".jpg";
		return picurl;
	
		
	}	
	/**
	 * 生成课程视频字幕地址
	 * @param VideoId
	 * @return
	 */
	private static String CreatVideoPlayUrl(String VideoId) {

		int video_residue = (int) (Integer.parseInt(VideoId) % 1024);
		String VideoUrl ="http://srt.media.example/files/" + video_residue + "/" + VideoId
				+ ".srt";
		Log.d(null, "videourl=================" + VideoUrl);
		return VideoUrl;
	} 
	//获取视频授权
	public ApiResponse getVideoAccess(Map<String, Object> params) throws Exception
	{
		String method="GetVideoAccess";
		 String key;
		  if(Key==null){key="123"; }else
		  {key=Key;}
		ApiResponse apiRes=post(URL_Video_Access, method, params,key);
		Map<String,Object> mapResult=JsonUtil.toMap(apiRes.responseText());
		apiRes.setResult("VideoAccess", mapResult);
		return apiRes;
		
	}
	public ApiResponse getjobClsList(Map<String, Object> prmQry)
			throws Exception {

		ActionRequest req = new ActionRequest("cos.courseJob.jobClsList");
		req.addParam("qry", prmQry);

		ApiResponse apiRes = execute(req);

		if (apiRes.actSucc()) {

			// 以下获取返回的结果
			ActionResponse res = req.response();

			HashMap<String, Object> map = new HashMap<String, Object>();
			ActionResult rsjobClss = res.getResult("jobClss");
			
			List<HashMap<String, Object>> listjobClss = rsjobClss.getList();
			for (int i = 0; i < listjobClss.size(); i++) {
				map = listjobClss.get(i);

			}
			apiRes.setResult("jobClss", listjobClss);

			return apiRes;
		} else {
			return apiRes;
		}
	}
	public ApiResponse getcourseFav(Map<String, Object> prmQry)
			throws Exception {

		ActionRequest req = new ActionRequest("cos.courseFav.get");
		req.addParam("qry", prmQry);

		ApiResponse apiRes = execute(req);

		if (apiRes.actSucc()) {

			// 以下获取返回的结果
			ActionResponse res = req.response();

			HashMap<String, Object> map = new HashMap<String, Object>();
			ActionResult rsjobClss = res.getResult("jobClss");
			
			List<HashMap<String, Object>> listjobClss = rsjobClss.getList();
			for (int i = 0; i < listjobClss.size(); i++) {
				map = listjobClss.get(i);

			}
			apiRes.setResult("jobClss", listjobClss);

			return apiRes;
		} else {
			return apiRes;
		}
	}

	/**
	 * Unlike the list call, the query goes under the "course" parameter and no "listAttr" is
	 * copied. The image URLs are added the same way.
	 */
	public ApiResponse getCourse(Map<String, Object> prmQry,int ImageWidth,int ImageHeight)
			throws Exception {

		ActionRequest req = new ActionRequest("cos.course.get");
		req.addParam("course", prmQry);

		ApiResponse apiRes = execute(req);
		if (apiRes.actSucc()) {

			// 以下获取返回的结果
			ActionResponse res = req.response();

			// 课程列表
			HashMap<String, Object> map = new HashMap<String, Object>();
			ActionResult rsCourses = res.getResult("courses");
			List<HashMap<String, Object>> listCats = rsCourses.getList();
			for (int i = 0; i < listCats.size(); i++) {
				HashMap<String, Object> oCourse = listCats.get(i);
				String courseId = oCourse.get("courseId").toString();
				String imgPath = CreatCourseImageUrl(courseId, ImageWidth, ImageHeight);
				//在原有的数据基础上加上课程图片
				oCourse.put("imgPath", imgPath);
			}
			apiRes.setResult("courses", listCats);

			return apiRes;
		} else {
			return apiRes;
		}
	}
	
}
