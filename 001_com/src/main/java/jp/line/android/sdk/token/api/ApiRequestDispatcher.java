/*
 * Implements the SDK API client by turning each public call into an ApiRequest and running it on a
 * cached thread pool through an HttpRequestHandler. Calls that map to the same key share one
 * pending future. The first caller creates and registers that future and starts a RequestTask, and
 * later callers only attach their listener to it. The task removes the key when it ends, so a
 * later identical call starts a fresh request. Before using the handler, the task asks the session
 * provider, when one is set and available, for credentials that already carry a response.
 */
package jp.line.android.sdk.token.api;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import jp.line.android.sdk.token.api.HttpRequestHandler;
import jp.line.android.sdk.api.ApiClient;
import jp.line.android.sdk.api.ApiRequestFuture;
import jp.line.android.sdk.api.ApiRequestFutureListener;
import jp.line.android.sdk.api.ApiType;
import jp.line.android.sdk.api.FutureStatus;
import jp.line.android.sdk.model.AccessToken;
import jp.line.android.sdk.model.GroupMembers;
import jp.line.android.sdk.model.Groups;
import jp.line.android.sdk.model.Otp;
import jp.line.android.sdk.model.PostEventResult;
import jp.line.android.sdk.model.Profile;
import jp.line.android.sdk.model.Users;

public final class ApiRequestDispatcher implements ApiClient {

	/**
	 * Pending futures by request key. An entry lives from the first dispatch of a key until its
	 * task ends, and it is read and changed only under the dispatcher's lock.
	 */
	public final Map<String, RequestFuture<?>> futures;
	public final Executor executor;
	public final RequestHandler requestHandler;
	public SessionProvider sessionProvider;

	public static final class RequestKeys {
		/**
		 * Source of the suffix for keys that must never merge; it is static, so every dispatcher
		 * draws from the same sequence.
		 */
		public static final AtomicInteger counter = new AtomicInteger(0);

		/**
		 * Keys start with the type's ordinal. Example: a GET_FRIENDS call with start 1 and display
		 * 20 gives ordinal + "_1_20", so two such calls in flight share one future. GET_PROFILES
		 * and POST_EVENT fall to the default branch, take a counter suffix and never merge.
		 */
		public static final String keyOf(ApiRequest apiRequest) {
			if (apiRequest == null)
				return null;

			ApiType apiType = apiRequest.apiType;
			StringBuilder builderStr = new StringBuilder();
			builderStr.append(apiType.ordinal());
			
			switch(apiType) {
				case GET_ACCESS_TOKEN:
				case LOGOUT:
				case REFRESH_ACCESS_TOKEN:
				case GET_MY_PROFILE:
				case GET_OTP: {
					break;
		    	}
		    	case UPLOAD_PROFILE_IMAGE: {
		    		builderStr.append("_").append(apiRequest.getFilePath());
		    		break;
		    	}
		    	case GET_SAME_CHANNEL_FRIENDS:
		    	case GET_FRIENDS:
		    	case GET_FAVORITE_FRIENDS:
		    	case GET_GROUP_MEMBERS:
		    	case GET_GROUPS: {
		    		builderStr.append("_").append(apiRequest.getStart()).append("_").append(apiRequest.getDisplay());
		    		break;
		    	}
		    	default: {
		    		// every other request gets a key of its own
		    		builderStr.append("_").append(counter.getAndIncrement());
		    		break;
		    	}
		    }
		    return builderStr.toString();
		}
	}
	
	/**
	 * Registered only when a session provider is available as the future is created, and always
	 * before that first caller's own listener.
	 */
	public static final class ApiResultListener<RO> implements ApiRequestFutureListener<RO> {
		public final ApiRequest request;
		public final SessionProvider sessionProvider;
		
		public ApiResultListener(ApiRequest request, SessionProvider sessionProvider) {
			this.request = request;
			this.sessionProvider = sessionProvider;
		}
		
		@Override
		public final void requestComplete(ApiRequestFuture<RO> future) {
			if (future.getStatus() == FutureStatus.SUCCESS) {
				future.getResponseObject();
			}
		}
	}

	public final class RequestTask<RO> implements Runnable {
		public final String key;
		public final ApiRequest request;
		public final RequestFuture<RO> future;
		
		public RequestTask(String key, ApiRequest request, RequestFuture<RO> requestFuture) {
			this.key = key;
			this.request = request;
			this.future = requestFuture;
		}
		
		@Override
		public final void run() {
			// The outer finally frees the key on every exit: the session answer, a handler result
			// or a handler error.
			try {
				try {
					SessionProvider sessionProvider = getSessionProvider();
					SessionCredentials selectedSess = null;
					if (sessionProvider != null && sessionProvider.isAvailable())
						selectedSess = sessionProvider.getCredentials();

					// answer from the session when it already holds a response
					if (selectedSess != null && selectedSess.response != null) {
						future.setResponse(selectedSess.response);
						return;
					}
				} catch (Throwable ignored) {
				}
				try {
					requestHandler.handle(this.request, this.future);
				} catch (Throwable throwable) {
					// Handler failures are delivered through the future instead of dying on the
					// pool thread.
					future.setError(throwable);
				}
			} finally {
				removeFuture(this.key);
			}
		}
	}
	
	// ================= constructors ==================

	public ApiRequestDispatcher() {
		// The HashMap is not thread-safe by itself; every access to it goes through
		// synchronized(this).
		futures = new HashMap<>();
		// The cached pool makes threads on demand and reuses idle ones, so distinct requests run
		// concurrently.
		executor = Executors.newCachedThreadPool();
		requestHandler = new HttpRequestHandler();
		sessionProvider = null;
	}

	/**
	 * Throws IllegalArgumentException for a null request; otherwise returns the future shared by
	 * every caller with this key.
	 */
	private <RO> ApiRequestFuture<RO> dispatch(ApiRequest request, ApiRequestFutureListener<RO> futureListener) {
		if (request == null)
			throw new IllegalArgumentException("request is null.");

		String requestId = RequestKeys.keyOf(request);
		boolean isFirst = false;
		RequestFuture<RO> future = null;
		// requests with the same key share one pending future
		synchronized(this) {
			try {
				// Each key begins with the type's ordinal, so a future found here was created by
				// the same public method and carries the same result type.
				future = (RequestFuture<RO>) futures.get(requestId);
			} catch (Exception e) {
			}

			if (future == null) {
				isFirst = true;
				future = new RequestFuture<RO>();
				if (sessionProvider != null && sessionProvider.isAvailable()) {
					future.addListener(new ApiResultListener<RO>(request, sessionProvider));
				}
				futures.put(requestId, future);
			}
		}

		// Only the caller that created the future submits a task, so each key has at most one task
		// at a time; the submit happens outside the lock.
		if (isFirst) {
			executor.execute( new RequestTask<RO>(requestId, request, future) );
		}
		
		// First and joining callers alike register on the same future.
		if (futureListener != null)
			future.addListener(futureListener);
		
		return future;
	}

	/**
	 * Called from the task's finally block; after this, a dispatch with the same key creates a new
	 * future and a new task.
	 */
	public final void removeFuture(String requestId) {
		synchronized(this) {
			futures.remove(requestId);
		}
	}
	
	// can be null
	public final SessionProvider getSessionProvider() {
		return sessionProvider;
	}
	// ================= public methods ==================

	@Override
	public final ApiRequestFuture<AccessToken> getAccessToken(String requestToken, String otp, ApiRequestFutureListener<AccessToken> listener) {
		ApiRequest request = new ApiRequest(ApiType.GET_ACCESS_TOKEN);
		request.setRequestToken(requestToken);
		request.setOtp(otp);
		return dispatch(request, listener);
	}

	@Override
	public final ApiRequestFuture<Users> getFavoriteFriends(int start, int display, ApiRequestFutureListener<Users> listener) {
		// Favorite friends, friends and same-channel friends pass start and display on unchanged,
		// unlike the two group calls.
		ApiRequest request = new ApiRequest(ApiType.GET_FAVORITE_FRIENDS);
		request.setStart(start);
		request.setDisplay(display);
		return dispatch(request, listener);
	}

	@Override
	public final ApiRequestFuture<Users> getFriends(int start, int display, ApiRequestFutureListener<Users> listener) {
		ApiRequest request = new ApiRequest(ApiType.GET_FRIENDS);
		request.setStart(start);
		request.setDisplay(display);
		return dispatch(request, listener);
	}

	@Override
	public final ApiRequestFuture<Users> getFriends(String[] mids, ApiRequestFutureListener<Users> listener) {
		// Uses GET_PROFILES, whose key has a counter suffix, so each call is its own request.
		ApiRequest request = new ApiRequest(ApiType.GET_PROFILES);
		request.setMids(mids);
		return dispatch(request, listener);
	}

	@Override
	public final ApiRequestFuture<GroupMembers> getGroupMembers(String groupId, int start, int display, ApiRequestFutureListener<GroupMembers> listener) {
		ApiRequest request = new ApiRequest(ApiType.GET_GROUP_MEMBERS);
		request.setGroupId(groupId);
		// Start below 1 becomes 1, and display is held to 1..500. For example, start 0 with
		// display 800 is sent as start 1, display 500.
		start = start > 0 ? start : 1;
		request.setStart(start);
		display = display > 0 ? display : 1;
		display = display > 500 ? 500 : display;
		request.setDisplay(display);
		return dispatch(request, listener);
	}

	@Override
	public final ApiRequestFuture<Groups> getGroups(int start, int display, ApiRequestFutureListener<Groups> listener) {
		ApiRequest request = new ApiRequest(ApiType.GET_GROUPS);
		// Same clamping as the group-members call: start -3 with display 0 is sent as 1 and 1.
		start = start > 0 ? start : 1;
		request.setStart(start);
		display = display > 0 ? display : 1;
		display = display > 500 ? 500 : display;
		request.setDisplay(display);
		return dispatch(request, listener);
	}

	@Override
	public final ApiRequestFuture<Profile> getMyProfile(ApiRequestFutureListener<Profile> listener) {
		return dispatch( new ApiRequest(ApiType.GET_MY_PROFILE), listener);
	}

	@Override
	public final ApiRequestFuture<Otp> getOtp(ApiRequestFutureListener<Otp> listener) {
		return dispatch( new ApiRequest(ApiType.GET_OTP), listener);
	}

	@Override
	public final ApiRequestFuture<Users> getSameChannelFriend(int start, int display, ApiRequestFutureListener<Users> listener) {
		ApiRequest request = new ApiRequest(ApiType.GET_SAME_CHANNEL_FRIENDS);
		request.setStart(start);
		request.setDisplay(display);
		return dispatch(request, listener);
	}

	@Override
	public final ApiRequestFuture<String> logout(String target, ApiRequestFutureListener<String> listener) {
		// LOGOUT is keyed by type alone, so concurrent logouts share one future, and the target
		// sent is the one from the call that created it.
		ApiRequest request = new ApiRequest(ApiType.LOGOUT);
		request.setLogoutTarget(target);
		return dispatch(request, listener);
	}

	@Override
	public final ApiRequestFuture<PostEventResult> postEvent(String[] mids, int toChannel, String postEventType, Map<String, Object> content, Map<String, Object> push, ApiRequestFutureListener<PostEventResult> listener) {
		// POST_EVENT takes a counter key, so identical events sent together still run separately.
		ApiRequest request = new ApiRequest(ApiType.POST_EVENT);
		request.setMids(mids);
		request.setToChannel(toChannel);
		request.setPostEventType(postEventType);
		request.setContent(content);
		request.setPush(push);
		return dispatch(request, listener);
	}

	@Override
	public final ApiRequestFuture<String> uploadProfileImage(String filePath, ApiRequestFutureListener<String> listener) {
		// The key includes the file path, so uploads of the same path while one is pending share a
		// future.
		ApiRequest request = new ApiRequest(ApiType.UPLOAD_PROFILE_IMAGE);
		request.setFilePath(filePath);
		return dispatch(request, listener);
	}
}
