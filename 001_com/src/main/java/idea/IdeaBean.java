/*
 * Holds one idea entry parsed from JSON and exposes it through the IdeaItem getters. fromJson maps
 * JSON keys onto this class's fields and onto fields not declared here (topic_id, circle_id,
 * likeNum, liked, isAuthor, ip, is_vip, level). It then copies like, author, vip and level values
 * into the nested AvatarFrame so it mirrors the bean. AvatarFrame writes itself out with toJson
 * and reads back with updateFromJson using the same keys.
 */
package idea;

import android.text.Spanned;
import android.text.TextUtils;

import com.torbedor.iReader.tools.LOG;

import org.json.JSONException;
import org.json.JSONObject;

public class IdeaBean extends IdeaItem{
	public String remark;
	public Spanned remarkFormat;
	public String nickName;
	public String userId;
	public String userIcon;
	public String unique;
	public int floor;
	public int rank;
	public boolean hasImage;
	public int replyCount;
	public double groupId;
	public int bookId;
	public int chapterId;
	public boolean isPercent;
	public int ext1;
	/**
	 * Created eagerly, so getUserAvatarUrl returns "" rather than null before any parsing.
	 */
	public AvatarFrame avatarFrame = new AvatarFrame();


	@Override
	public String getRemark() {
		return remark;
	}

	@Override
	public Spanned getRemarkFormat() {
		return remarkFormat;
	}

	@Override
	public String getNickName() {
		return nickName;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public int getFloor() {
		return floor;
	}

	@Override
	public double getGroupId() {
		return groupId;
	}

	@Override
	public String getSummary() {
		// Summary, time and idea type are constants here rather than parsed values.
		return "";
	}

	@Override
	public long getIdeaTime() {
		return 0;
	}

	@Override
	public int getIdeaType() {
		return 0;
	}

	@Override
	public String getUserIcon() {
		return userIcon;
	}

	@Override
	public String getUserAvatarUrl(){
		return avatarFrame.url;
	}

	@Override
	public String getUnique() {
		return unique;
	}

	@Override
	public String getId() {
		return topic_id;
	}

	@Override
	public boolean isOrthersIdea() {
		// Every instance reports itself as another user's idea and never as private.
		return true;
	}

	@Override
	public boolean isPercent() {
		return isPercent;
	}

	@Override
	public boolean isPrivate() {
		return false;
	}

	@Override
	public String getIp(){
		return ip;
	}


	/**
	 * A non-static inner class, so each frame is bound to the bean that created it.
	 */
	public class AvatarFrame{

		public static final String KEY_AVATAR_FRAME_URL = "avatarFrameUrl";
		public String url = "";
		public int likeNum;
		public boolean liked;
		public boolean isAuthor;
		public boolean isVip;
		public int level;

		// Always updates the enclosing bean's avatar frame
		public void updateFromJson(String json){

			// Empty input resets url, liked, isAuthor and likeNum but leaves isVip and level as
			// they were.
			if(TextUtils.isEmpty(json)){
				avatarFrame.url = "";
				avatarFrame.liked = false;
				avatarFrame.isAuthor = false;
				avatarFrame.likeNum = 0;
			}else{
				try {
					JSONObject jsonObject = new JSONObject(json);
					avatarFrame.url = jsonObject.optString(KEY_AVATAR_FRAME_URL,"");
					// Reads booleans, the form toJson writes, whereas fromJson reads liked and
					// is_author as integers equal to 1.
					avatarFrame.liked = jsonObject.optBoolean("liked");
					avatarFrame.isAuthor = jsonObject.optBoolean("is_author");
					avatarFrame.likeNum = jsonObject.optInt("like_num");
					avatarFrame.isVip = jsonObject.optBoolean("is_vip");
					avatarFrame.level = jsonObject.optInt("level");
				} catch (JSONException e) {
					// On malformed input only url is cleared and the error logged; fields read
					// before the failure keep their new values.
					avatarFrame.url = "";
					LOG.e(e);
				}
			}
		}

		public String toJson(){

			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put(KEY_AVATAR_FRAME_URL,url);
				jsonObject.put("like_num",likeNum);
				jsonObject.put("liked",liked);
				jsonObject.put("is_author",isAuthor);
				jsonObject.put("is_vip",isVip);
				jsonObject.put("level",level);
				return jsonObject.toString();
			} catch (JSONException e) {
				LOG.e(e);
				// Returns "" when a JSONException is thrown while building the object.
				return "";
			}
		}

	}

	/**
	 * Throws only when the top level is not valid JSON; a missing key gives "" for strings and 0
	 * for ints, e.g. {"liked":1,"floor":3} yields liked true, floor 3, nickName "".
	 */
	public static IdeaBean fromJson(String jsonStr) throws JSONException{

		JSONObject jsonObject = new JSONObject(jsonStr);
		
		IdeaBean bean = new IdeaBean();

		bean.topic_id = jsonObject.optString("topic_id");
		bean.remark = jsonObject.optString("content");
		bean.nickName = jsonObject.optString("nick_name");
		bean.userId = jsonObject.optString("user");
		bean.circle_id = jsonObject.optString("circle_id");
		bean.unique = jsonObject.optString("uniq_check");
		bean.userIcon = jsonObject.optString("avatar");
		bean.floor = jsonObject.optInt("floor");
		bean.likeNum = jsonObject.optInt("like_num");
		bean.liked = jsonObject.optInt("liked") == 1;
		bean.isAuthor = jsonObject.optInt("is_author") == 1;
		bean.ip = jsonObject.optString("ip_section");

		JSONObject jsonAvatarFrameUrl = jsonObject.optJSONObject("avatarFrame");
		if(jsonAvatarFrameUrl != null){
			// The frame URL comes from the nested object's "icon"; without that object it stays
			// "".
			bean.avatarFrame.url = jsonAvatarFrameUrl.optString("icon");
		}
		JSONObject userInfo = jsonObject.optJSONObject("user_info");
		if(userInfo != null){
			bean.is_vip = userInfo.optInt("is_vip") == 1;
			bean.level = userInfo.optInt("level");
		}
		// Runs after user_info is read so the frame gets the parsed vip and level values.
		bean.avatarFrame.liked = bean.liked;
		bean.avatarFrame.likeNum = bean.likeNum;
		bean.avatarFrame.isAuthor = bean.isAuthor;
		bean.avatarFrame.isVip = bean.is_vip;
		bean.avatarFrame.level = bean.level;
		return bean;
	}

}
