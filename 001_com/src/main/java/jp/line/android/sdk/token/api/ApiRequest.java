/*
 * Mutable parameter holder for one SDK API call. The API type is fixed at construction, and each
 * other field is filled only as that type needs, either through the setters or directly, since the
 * fields are public. The dispatcher reads the type, start, display and file path to build the key
 * that merges identical pending calls, and toString prints only the fields that are set.
 */
package jp.line.android.sdk.token.api;

import java.util.Arrays;
import java.util.Map;

import jp.line.android.sdk.api.ApiType;

public final class ApiRequest {

	public final ApiType apiType;
	/**
	 * start, display and toChannel default to 0, which toString treats as unset, as it does any
	 * negative value.
	 */
	public int start;
	public int display;
	public String groupId;
	public String otp;
	public String requestToken;
	public String filePath;
	public String[] mids;
	public String logoutTarget;
	public String postEventType;
	public int toChannel;
	public Map<String, Object> content;
	public Map<String, Object> push;
	
	public ApiRequest(ApiType type) {
		apiType = type;
	}
	
	public final void setOtp(String otp) {
		this.otp = otp;
	}
	
	public final void setRequestToken(String reqToken) {
		requestToken = reqToken;
	}

	public final void setStart(int start) {
		this.start = start;
	}

	public final void setDisplay(int display) {
		this.display = display;
	}

	public final void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	
	/**
	 * Keeps the caller's array by reference, so later changes to it show up here. A call with no
	 * arguments stores an empty array, while an explicit null stores null.
	 */
	public final void setMids(String... mids) {
		this.mids = mids;
	}
	
	public final void setToChannel(int toChannel) {
		this.toChannel = toChannel;
	}
	
	public final void setPostEventType(String postEventType) {
		this.postEventType = postEventType;
	}
	
	public final void setContent(Map<String, Object> contentMap) {
		content = contentMap;
	}
	
	public final void setPush(Map<String, Object> pushMap) {
		push = pushMap;
	}
	
	public final void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public final void setLogoutTarget(String target) {
		logoutTarget = target;
	}
	
	public final String getOtp() {
		return otp;
	}
	
	public final String getRequestToken() {
		return requestToken;
	}

	public final int getStart() {
		return start;
	}

	public final int getDisplay() {
		return display;
	}

	public final String getGroupId() {
		return groupId;
	}
	
	/**
	 * Returns the held array itself, so a caller that changes it changes this request.
	 */
	public final String[] getMids() {
		return mids;
	}
	
	public final int getToChannel() {
		return toChannel;
	}
	
	public final String getPostEventType() {
		return postEventType;
	}
	
	public final Map<String, Object> getContent() {
		return content;
	}
	
	public final Map<String, Object> getPush() {
		return push;
	}
	
	public final String getFilePath() {
		return filePath;
	}
	
	public final String getLogoutTarget() {
		return logoutTarget;
	}
	
	/**
	 * Always prints apiType, then each other field in a fixed order, but only when it is non-null
	 * or above zero; groupId is never printed. For example, a GET_GROUPS request with start 1,
	 * display 20 and a group id prints apiType, start=1 and display=20, and nothing for the group.
	 */
	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ApiRequest[");
		builder.append("apiType=").append(apiType);
		
		if (otp != null) {
			builder.append(", otp=").append(otp);
		}
		if (requestToken != null) {
			builder.append(", requestToken=").append(requestToken);
		}
		if (start > 0) {
			builder.append(", start=").append(start);
		}
		if (display > 0) {
			builder.append(", display=").append(display);
		}
		if (mids != null) {
			builder.append(", mids=").append(Arrays.toString(mids));
		}
		if (filePath != null) {
			builder.append(", filePath=").append(filePath);
		}
		if (toChannel > 0) {
			builder.append(", toChannel=").append(toChannel);
		}
		if (postEventType != null) {
			builder.append(", postEventType=").append(postEventType);
		}
		if (content != null) {
			builder.append(", content=").append(content);
		}
		if (push != null) {
			builder.append(", push=").append(push);
		}
		if (logoutTarget != null) {
			builder.append(", logoutTarget=").append(logoutTarget);
		}
		builder.append("]"); 
		return builder.toString();
	}

}
